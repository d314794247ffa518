package com.wellaren.activity.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.ary.tv.network.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.stub.AuthServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
	private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
	private AuthServer server;
	private AuthActivity activity;

	@Before
	public void setUp() {
		// Runs AsyncTask work synchronously on the thread that executes it, so a tap plus one
		// looper drain completes the whole sign-in, including the HTTP call.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Bundle options = new Bundle();
		options.putBoolean(AuthConfig.GOOGLE_LOGIN_ENABLED, true);
		activity = AuthActivityTest.start(options);
	}

	@After
	public void tearDown() {
		// Null in the tests that never start a server.
		if (server != null) {
			server.stop();
		}
	}

	private void startServer(String serverClientId) throws Exception {
		// Port 0 lets the system pick a free port; url() then reports the port actually bound.
		server = new AuthServer(0, serverClientId);
		app.authManager.authService.serverUrl = server.url();
	}

	private static void addAccount() {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.org", "com.google"));
	}

	private void tapGoogle() {
		activity.findViewById(R.id.google_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertSignedIn() {
		// "SUCCESS" is the auth server's status, shown as the toast; success also stores a session
		// and finishes the activity.
		assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
		assertNotNull(app.authManager.session);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void accountOnTheDeviceSignsIn() throws Exception {
		startServer(AuthServer.APP_SERVER_CLIENT_ID);
		addAccount();
		tapGoogle();
		assertSignedIn();
	}

	@Test
	public void noAccountStartsTheResolutionThenSignsInOnResultOk() throws Exception {
		startServer(AuthServer.APP_SERVER_CLIENT_ID);
		tapGoogle();
		// With no account, connecting fails with a resolution that the activity launches with
		// request code 0. A RESULT_OK for code 0 then signs in with the account added meanwhile.
		assertEquals(0, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		addAccount();
		activity.onActivityResult(0, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertSignedIn();
	}

	@Test
	public void cancelledAccountChoiceStops() {
		tapGoogle();
		IntentSenderRequest resolution = shadowOf(activity).getLastIntentSenderRequest();
		activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		// A cancel must not launch the chooser again: the last request is still the same object,
		// and no toast or finish follows.
		assertSame(resolution, shadowOf(activity).getLastIntentSenderRequest());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cancelledResolutionDoesNotSignInWithAnAccountAddedMeanwhile() {
		tapGoogle();
		addAccount();
		activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void refusedTokenToastsStatusAndFailed() throws Exception {
		// A different client id gives a different audience, so the token cannot match and the
		// server answers INVALID_TOKEN. The activity toasts that status and then "failed", two
		// toasts in all.
		startServer("another-client.apps.googleusercontent.com");
		addAccount();
		tapGoogle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("INVALID_TOKEN"));
		assertEquals("failed", ShadowToast.getTextOfLatestToast());
		assertNull(app.authManager.session);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void unreachableServerToastsFailed() {
		addAccount();
		tapGoogle();
		assertEquals("failed", ShadowToast.getTextOfLatestToast());
		assertNull(app.authManager.session);
		assertFalse(activity.isFinishing());
	}
}
