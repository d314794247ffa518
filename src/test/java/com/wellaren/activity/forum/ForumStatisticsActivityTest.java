package com.wellaren.activity.forum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ary.tv.network.R;
import com.wellaren.stub.ForumServer;
import com.wellaren.stub.ForumTestBase;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import it.gmariotti.cardslib.library.view.CardViewNative;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsActivityTest extends ForumTestBase {
	private ForumStatisticsActivity activity;

	private void start(long moduleId) {
		Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", moduleId);
		activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
		idle();
	}

	private CardViewNative card() {
		return activity.findViewById(R.id.card_statistics_stats);
	}

	private boolean showsEmptyView() {
		// The empty state requires both conditions: the empty view visible and the card gone.
		return activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE && card().getVisibility() == View.GONE;
	}

	@Test
	public void figuresShowOneRowEachWithGroupedDigits() throws Exception {
		// The server reports guests both as the guest figure and added to the online total. With
		// no sessions open the total is 0 + 1234, so both rows read 1,234 with grouped digits.
		data.put("guestsOnline", 1234);
		start(1);
		assertEquals("Statistics|Threads|2|Posts|4|Members|3|Active members|2|Online|1,234|Guests online|1,234|",
				texts(card()));
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void figureTheForumLacksHasNoRow() throws Exception {
		// Only the listed figures are sent. The rows follow the screen's own order, Threads before
		// Posts, not the order in the list.
		data.put("published", new JSONArray().put("totalPosts").put("totalThreads"));
		start(1);
		assertEquals("Statistics|Threads|2|Posts|4|", texts(card()));
	}

	@Test
	public void noFiguresShowTheEmptyView() throws Exception {
		// An empty list gives an empty statistics object, which shows the empty view without any
		// toast.
		data.put("published", new JSONArray());
		start(1);
		assertTrue(showsEmptyView());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void refusalShowsTheEmptyViewAndTheForumsMessage() {
		start(9);
		assertTrue(showsEmptyView());
		// The refusal message from the server is toasted as given.
		assertEquals("Unknown forum module 9", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longValueIsCutAndTapShowsItWhole() throws Exception {
		data.put("guestsOnline", 1234567890123456789L);
		start(1);
		// Child 6 is the last row, Guests online, after the header and five other rows.
		TextView value = (TextView) card().getChildAt(6).findViewById(R.id.row_value);
		// The grouped value has 25 characters. The row shows its first 19, "1,234,567,890,123,4",
		// plus "...", and the tap toasts it whole.
		assertEquals("1,234,567,890,123,4...", value.getText().toString());
		tapRow(card(), "Guests online");
		assertEquals("1,234,567,890,123,456,789", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void result111AndRefreshReloadAfterAFailure() throws Exception {
		// With the server stopped, the first load fails with one toast. Request code 111 on the
		// first fragment reloads and fails again, a second toast.
		forum.stop();
		start(1);
		assertTrue(showsEmptyView());
		assertEquals(1, ShadowToast.shownToastCount());
		activity.getSupportFragmentManager().getFragments().get(0).onActivityResult(111, 0, null);
		idle();
		assertEquals(2, ShadowToast.shownToastCount());
		// A stopped server is replaced, not restarted, and gets a new free port, so the app's URL
		// must be reset. stopForum then stops this new one.
		forum = new ForumServer(0, data);
		app.forumStore.serverUrl = forum.url();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		idle();
		// The first 21 characters cover "Statistics|" (11), "Threads|" (8) and "2|" (2), enough to
		// show the refresh loaded data.
		assertEquals("Statistics|Threads|2|", texts(card()).substring(0, 21));
	}

	@Test
	public void darkSettingUsesDarkLayouts() {
		// "DARK" selects the dark layouts, whose card header title is white.
		app.configManager.config.PrimaryBgColor = "DARK";
		start(1);
		TextView title = card().findViewById(R.id.card_header_title);
		assertEquals(Color.WHITE, title.getCurrentTextColor());
	}
}
