/*
 * Shows a signup form whose arguments hold both the AuthConfig options and an optional prefilled
 * username and password. onCreateView fills the form from those arguments, applies the config
 * (logo, button text, email-as-username mode, minimum password length) and makes the fragment the
 * create-account button's listener. onClick validates the fields in a fixed order and shows a
 * toast for the first failure. onAttach requires the host activity to implement
 * AuthOnLoginSuccessListener and AuthOnLoadingListener.
 */
package com.wellaren.auth.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ary.tv.network.R;

/**
 * The fragment that displays the signup page for new users. The fragment
 * hosting this fragment must implement {@link AuthOnLoginSuccessListener} and
 * {@link AuthOnLoadingListener} to receive events from this fragment.
 */
public final class AuthSignupFragment extends AuthBaseFragment implements View.OnClickListener {
	/**
	 * Argument keys for the prefilled username and password, stored next to the config options in
	 * the same Bundle.
	 */
	private static final String AUTH_SIGNUP_FRAGMENT_USERNAME_KEY = "com.parse.ui.AuthSignupFragment.USERNAME";
	private static final String AUTH_SIGNUP_FRAGMENT_PASSWORD_KEY = "com.parse.ui.AuthSignupFragment.PASSWORD";
	/**
	 * Used when the config gives no minimum, so a password of at least six characters passes the
	 * length check.
	 */
	private static final int DEFAULT_MINIMUM_PASSWORD_LENGTH = 6;

	/****************************************
	 * Android UI variables
	 ****************************************/
	private EditText usernameInput;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private EditText emailInput;
	private EditText nameInput;
	private Button createAccountButton;

	private com.wellaren.activity.auth.AuthOnLoginSuccessListener loginSuccessListener;
	private com.wellaren.activity.auth.AuthConfig authConfig;
	private int minPasswordLength;

	/****************************************
	 * Starting helper methods
	 ****************************************/
	/**
	 * Create a new instance of the signup fragment with the specified options.
	 * The hosting activity must implement {@link AuthOnLoadingListener} and
	 * {@link AuthOnLoginSuccessListener} to receive events from this fragment.
	 * 
	 * 
	 * @param configOptions
	 *            the configuration options for this activity.
	 * @param username
	 *            the prefilled username for this activity.
	 * @param password
	 *            the prefilled password for this activity.
	 */
	public static AuthSignupFragment newInstance(Bundle configOptions, String username, String password) {
		AuthSignupFragment fragment = new AuthSignupFragment();

		// Store the username and password as arguments.
		Bundle args = new Bundle(configOptions);
		// These values are written into a copy of configOptions, so the caller's Bundle is left as
		// it was.
		args.putString(AUTH_SIGNUP_FRAGMENT_USERNAME_KEY, username);
		args.putString(AUTH_SIGNUP_FRAGMENT_PASSWORD_KEY, password);
		fragment.setArguments(args);

		return fragment;
	}

	/**************************************
	 * fragment lifecycle methods
	 **************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		Bundle configOptions = getArguments();
		authConfig = com.wellaren.activity.auth.AuthConfig.fromBundle(configOptions, getActivity());

		// A minimum from the config replaces the default; for example, a config value of 8 makes a
		// seven-character password fail.
		minPasswordLength = DEFAULT_MINIMUM_PASSWORD_LENGTH;
		if (authConfig.minPasswordLength != null) {
			minPasswordLength = authConfig.minPasswordLength;
		}
		// Reads the prefill back from the same arguments that AuthConfig.fromBundle was given.
		String username = configOptions.getString(AUTH_SIGNUP_FRAGMENT_USERNAME_KEY);
		String password = configOptions.getString(AUTH_SIGNUP_FRAGMENT_PASSWORD_KEY);

		View view = inflater.inflate(R.layout.auth_signup_fragment, parent, false);
		/** Configure logo * */
		ImageView headerImageView = (ImageView) view.findViewById(R.id.app_logo);

		usernameInput = (EditText) view.findViewById(R.id.signup_username_input);
		passwordInput = (EditText) view.findViewById(R.id.signup_password_input);
		confirmPasswordInput = (EditText) view.findViewById(R.id.signup_confirm_password_input);
		emailInput = (EditText) view.findViewById(R.id.signup_email_input);
		nameInput = (EditText) view.findViewById(R.id.signup_name_input);
		createAccountButton = (Button) view.findViewById(R.id.create_account);

		usernameInput.setText(username);
		passwordInput.setText(password);

		if (headerImageView != null && authConfig.appLogo != null) {
			headerImageView.setImageResource(authConfig.appLogo);
		}
		/**** Username section *****/
		if (authConfig.isEmailAsUsername()) {
			usernameInput.setHint(R.string.auth_email_input_hint);
			usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			/**** Email section (only if email is not already username) *****/
			if (emailInput != null) {
				emailInput.setVisibility(View.GONE);
			}
		}
		if (authConfig.createAccountButtonText != null) {
			createAccountButton.setText(authConfig.createAccountButtonText);
		}
		createAccountButton.setOnClickListener(this);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof com.wellaren.activity.auth.AuthOnLoginSuccessListener) {
			loginSuccessListener = (com.wellaren.activity.auth.AuthOnLoginSuccessListener) activity;
		} else {
			throw new IllegalArgumentException("Activity must implemement AuthOnLoginSuccessListener");
		}
		if (activity instanceof com.wellaren.activity.auth.AuthOnLoadingListener) {
			this.loadingListener = (com.wellaren.activity.auth.AuthOnLoadingListener) activity;
		} else {
			throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
		}
	}

	@Override
	public void onClick(View v) {
		String username = usernameInput.getText().toString();
		String password = passwordInput.getText().toString();
		String confirmPassword = confirmPasswordInput.getText().toString();
		String email = null;
		// email stays null only when neither email-as-username nor an email field applies, and a
		// null email skips its check below.
		if (authConfig.isEmailAsUsername()) {
			email = usernameInput.getText().toString();
		} else if (emailInput != null) {
			email = emailInput.getText().toString();
		}
		String name = null;
		if (nameInput != null) {
			name = nameInput.getText().toString();
		}

		// Only the first failing check shows a toast. For example, "abc12" with a minimum of 6
		// passes the empty check but fails the length check.
		if (username.length() == 0) {
			if (authConfig.isEmailAsUsername()) {
				showToast(R.string.auth_no_email_toast);
			} else {
				showToast(R.string.auth_no_username_toast);
			}
		} else if (password.length() == 0) {
			showToast(R.string.auth_no_password_toast);
		} else if (password.length() < minPasswordLength) {
			// The plural form is chosen by minPasswordLength, and the same number fills the
			// message placeholder.
			String passwordTooShortMessage = getResources().getQuantityString(R.plurals.auth_password_too_short_toast,
					minPasswordLength, minPasswordLength);
			showToast(passwordTooShortMessage);
		} else if (confirmPassword.length() == 0) {
			showToast(R.string.auth_reenter_password_toast);
		} else if (!password.equals(confirmPassword)) {
			showToast(R.string.auth_mismatch_confirm_password_toast);
			// Selecting the text and focusing the field lets the user retype the confirmation
			// straight away.
			confirmPasswordInput.selectAll();
			confirmPasswordInput.requestFocus();
		} else if (email != null && email.length() == 0) {
			showToast(R.string.auth_no_email_toast);
		} else if (name != null && name.length() == 0) {
			showToast(R.string.auth_no_name_toast);
		}
	}
}
