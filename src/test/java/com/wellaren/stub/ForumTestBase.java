package com.wellaren.stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Runs the forum stand-in over stubs/forum.json and points the app at it; loads run on the calling thread. */
public abstract class ForumTestBase {
	protected ForumServer forum;
	protected JSONObject data;
	protected ApplicationContext app;

	@Before
	public void startForum() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		data = ForumServer.readData(ForumServer.DATA_FILE);
		forum = new ForumServer(0, data);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		app.forumStore.serverUrl = forum.url();
	}

	@After
	public void stopForum() {
		forum.stop();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The non-empty texts under the view, in order, each followed by "|". */
	protected static String texts(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text.length() == 0 ? "" : text + "|";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
				all.append(texts(((ViewGroup) view).getChildAt(c)));
			}
		}
		return all.toString();
	}

	/** Taps the row of the card that shows the text. */
	protected static void tapRow(ViewGroup card, String text) {
		for (int c = 0; c < card.getChildCount(); c++) {
			if (texts(card.getChildAt(c)).startsWith(text + "|")) {
				card.getChildAt(c).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(card));
	}
}
