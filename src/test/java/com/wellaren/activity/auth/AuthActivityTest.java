/*
 * Drives AuthActivity under Robolectric through its login, signup and login-help screens. The
 * tests check which views the Bundle options show and which toast each validation step gives.
 * start passes the options as intent extras and drains the main looper. tap and tapForToast also
 * click and then drain it, so each assertion sees finished work. Each test reassigns the activity
 * field, so the helpers always act on the activity started last.
 */
package com.wellaren.activity.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ary.tv.network.R;
import com.wellaren.auth.fragment.AuthLoginHelpFragment;
import com.wellaren.auth.fragment.AuthSignupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
	/**
	 * Set by every test before any helper runs; the helpers dereference it, so calling one first
	 * fails with a NullPointerException.
	 */
	private AuthActivity activity;

	/**
	 * Static and package-visible because GoogleSignInTest starts its activity through it too.
	 * setup() takes the activity through create, start and resume.
	 */
	static AuthActivity start(Bundle options) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtras(options);
		AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
		// Runs tasks posted to the paused main looper during setup, such as fragment transactions,
		// which otherwise stay queued when the first assertion runs.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * The base options for most tests: with an empty Bundle the login form stays GONE, as the
	 * first test asserts.
	 */
	private static Bundle usernameLogin() {
		Bundle options = new Bundle();
		options.putBoolean(AuthConfig.USERNAME_LOGIN_ENABLED, true);
		return options;
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Clearing earlier toasts first means a null result says this tap showed none, which the final
	 * check of the signup test relies on.
	 */
	private String tapForToast(int id) {
		ShadowToast.reset();
		tap(id);
		return ShadowToast.getTextOfLatestToast();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void optionsDecideTheLoginScreen() {
		// With no options, both the username form and the Google button are hidden, so every
		// provider is off by default.
		activity = start(new Bundle());
		assertEquals(View.GONE, visibility(R.id.auth_login));
		assertEquals(View.GONE, visibility(R.id.google_login));

		Bundle options = usernameLogin();
		options.putBoolean(AuthConfig.EMAIL_AS_USERNAME, true);
		options.putBoolean(AuthConfig.GOOGLE_LOGIN_ENABLED, true);
		// Facebook and Twitter are enabled here yet asserted GONE below, so these two flags alone
		// do not show their buttons.
		options.putBoolean(AuthConfig.FACEBOOK_LOGIN_ENABLED, true);
		options.putBoolean(AuthConfig.TWITTER_LOGIN_ENABLED, true);
		options.putCharSequence(AuthConfig.LOGIN_BUTTON_TEXT, "Enter");
		options.putCharSequence(AuthConfig.GOOGLE_LOGIN_BUTTON_TEXT, "Google it");
		activity = start(options);
		assertEquals(View.VISIBLE, visibility(R.id.auth_login));
		EditText username = activity.findViewById(R.id.login_username_input);
		// EMAIL_AS_USERNAME changes both the hint and the keyboard class of the username field.
		assertEquals("Email", username.getHint().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, username.getInputType());
		assertEquals("Enter", ((TextView) activity.findViewById(R.id.auth_login_button)).getText().toString());
		assertEquals(View.VISIBLE, visibility(R.id.google_login));
		assertEquals("Google it", ((TextView) activity.findViewById(R.id.google_login)).getText().toString());
		assertEquals(View.GONE, visibility(R.id.facebook_login));
		assertEquals(View.GONE, visibility(R.id.twitter_login));
	}

	@Test
	public void loginFormChecksUsernameThenPassword() {
		activity = start(usernameLogin());
		// Only the first failing field is reported: the password message appears only once the
		// username is filled.
		assertEquals("Please enter a username", tapForToast(R.id.auth_login_button));
		type(R.id.login_username_input, "alice");
		assertEquals("Please enter a password", tapForToast(R.id.auth_login_button));

		Bundle options = usernameLogin();
		options.putBoolean(AuthConfig.EMAIL_AS_USERNAME, true);
		activity = start(options);
		// With email as the username, an empty username field is reported as a missing email
		// address.
		assertEquals("Please enter an email address", tapForToast(R.id.auth_login_button));
	}

	@Test
	public void signupFormChecksInItsOrder() {
		// Fields are filled one at a time in the order the form checks them, so each tap reports
		// exactly the next unmet rule.
		activity = start(usernameLogin());
		tap(R.id.auth_signup_button);
		// The signup tap replaces the login screen with AuthSignupFragment as the first fragment.
		assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof AuthSignupFragment);
		assertEquals("Please enter a username", tapForToast(R.id.create_account));
		type(R.id.signup_username_input, "alice");
		assertEquals("Please enter a password", tapForToast(R.id.create_account));
		type(R.id.signup_password_input, "abc");
		// The default minimum length is at least 4 and at most 6: "abc" (3 characters) fails it,
		// and "abcdef" (6) passes.
		assertEquals("The password must be at least 6 characters long", tapForToast(R.id.create_account));
		type(R.id.signup_password_input, "abcdef");
		assertEquals("Please re-enter your password", tapForToast(R.id.create_account));
		type(R.id.signup_confirm_password_input, "abcdeg");
		assertEquals("The passwords do not match", tapForToast(R.id.create_account));
		EditText confirmation = activity.findViewById(R.id.signup_confirm_password_input);
		// After a mismatch, the confirmation field takes focus with its whole text selected: end
		// minus start equals the 6 characters of "abcdeg".
		assertTrue(confirmation.hasFocus());
		assertEquals(6, confirmation.getSelectionEnd() - confirmation.getSelectionStart());
		type(R.id.signup_confirm_password_input, "abcdef");
		assertEquals("Please enter an email address", tapForToast(R.id.create_account));
		type(R.id.signup_email_input, "alice@example.org");
		assertEquals("Please enter your name", tapForToast(R.id.create_account));
		type(R.id.signup_name_input, "Alice");
		// Every field is now valid, so no toast shows; the reset in tapForToast keeps older ones
		// from answering.
		assertNull(tapForToast(R.id.create_account));
	}

	@Test
	public void signupTakesTheMinimumFromTheOptionsAndEmailFromTheUsername() {
		Bundle options = usernameLogin();
		// A minimum of 1 lets the one-character password "a" pass.
		options.putInt(AuthConfig.MIN_PASSWORD_LENGTH, 1);
		options.putBoolean(AuthConfig.EMAIL_AS_USERNAME, true);
		activity = start(options);
		tap(R.id.auth_signup_button);
		// With email as the username, the separate email field is hidden and the username value
		// supplies the email check, so filling it moves the form on to the name.
		assertEquals(View.GONE, visibility(R.id.signup_email_input));
		assertEquals("Please enter an email address", tapForToast(R.id.create_account));
		type(R.id.signup_username_input, "alice@example.org");
		type(R.id.signup_password_input, "a");
		type(R.id.signup_confirm_password_input, "a");
		assertEquals("Please enter your name", tapForToast(R.id.create_account));
	}

	@Test
	public void loginHelpChecksTheEmailThenStartsLoading() {
		activity = start(usernameLogin());
		tap(R.id.auth_login_help);
		assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof AuthLoginHelpFragment);
		// An empty email is rejected before anything loads, so no progress dialog exists yet; a
		// valid email then shows one.
		assertEquals("Please enter an email address", tapForToast(R.id.login_help_submit));
		assertNull(ShadowDialog.getLatestDialog());
		type(R.id.login_help_email_input, "alice@example.org");
		tap(R.id.login_help_submit);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
	}

	@Test
	public void backReturnsToTheLoginScreen() {
		activity = start(usernameLogin());
		tap(R.id.auth_signup_button);
		// Back from signup pops the fragment; the looper must drain before the login button is
		// visible again.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, visibility(R.id.auth_login_button));
	}
}
