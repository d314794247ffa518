/*
 * Turns the auth screens' options Bundle into one typed object: fromBundle reads every key into
 * its field, and the screens then read the fields or the getter. A key that is absent leaves its
 * field null, so each screen must treat null as its own default. Only isEmailAsUsername folds null
 * into false for its caller. The two setters let a caller override the Facebook and Twitter
 * switches after reading.
 */
package com.wellaren.activity.auth;

import android.content.Context;
import android.os.Bundle;

/**
 * The options of the auth screens, read from AuthActivity's intent extras under the keys below.
 * An option that is not set stays null, which the screens take as off or as their default.
 */
public final class AuthConfig {
	/**
	 * Every key is this prefix plus the field's name in capitals, so the APP_LOGO key is the
	 * prefix followed by APP_LOGO; whoever puts the options must use these constants, not bare
	 * names.
	 */
	private static final String PREFIX = "com.wellaren.activity.auth.AuthConfig.";
	public static final String APP_LOGO = PREFIX + "APP_LOGO";
	public static final String USERNAME_LOGIN_ENABLED = PREFIX + "USERNAME_LOGIN_ENABLED";
	public static final String EMAIL_AS_USERNAME = PREFIX + "EMAIL_AS_USERNAME";
	public static final String FACEBOOK_LOGIN_ENABLED = PREFIX + "FACEBOOK_LOGIN_ENABLED";
	public static final String TWITTER_LOGIN_ENABLED = PREFIX + "TWITTER_LOGIN_ENABLED";
	public static final String GOOGLE_LOGIN_ENABLED = PREFIX + "GOOGLE_LOGIN_ENABLED";
	public static final String LOGIN_BUTTON_TEXT = PREFIX + "LOGIN_BUTTON_TEXT";
	public static final String SIGNUP_BUTTON_TEXT = PREFIX + "SIGNUP_BUTTON_TEXT";
	public static final String LOGIN_HELP_TEXT = PREFIX + "LOGIN_HELP_TEXT";
	public static final String FACEBOOK_LOGIN_BUTTON_TEXT = PREFIX + "FACEBOOK_LOGIN_BUTTON_TEXT";
	public static final String TWITTER_LOGIN_BUTTON_TEXT = PREFIX + "TWITTER_LOGIN_BUTTON_TEXT";
	public static final String GOOGLE_LOGIN_BUTTON_TEXT = PREFIX + "GOOGLE_LOGIN_BUTTON_TEXT";
	public static final String CREATE_ACCOUNT_BUTTON_TEXT = PREFIX + "CREATE_ACCOUNT_BUTTON_TEXT";
	public static final String MIN_PASSWORD_LENGTH = PREFIX + "MIN_PASSWORD_LENGTH";

	public Integer appLogo;
	public Boolean usernameLoginEnabled;
	private Boolean emailAsUsername;
	public Boolean facebookLoginEnabled;
	public Boolean twitterLoginEnabled;
	public Boolean googleLoginEnabled;
	public CharSequence loginButtonText;
	public CharSequence signupButtonText;
	public CharSequence loginHelpText;
	public CharSequence facebookLoginButtonText;
	public CharSequence twitterLoginButtonText;
	public CharSequence googleLoginButtonText;
	public CharSequence createAccountButtonText;
	public Integer minPasswordLength;

	public static AuthConfig fromBundle(Bundle options, Context context) {
		AuthConfig config = new AuthConfig();
		// The boxed options are read with get and a cast. A missing key casts null and leaves the
		// field null, while a value stored with another type, such as a String under APP_LOGO,
		// throws ClassCastException here.
		config.appLogo = (Integer) options.get(APP_LOGO);
		config.usernameLoginEnabled = (Boolean) options.get(USERNAME_LOGIN_ENABLED);
		config.emailAsUsername = (Boolean) options.get(EMAIL_AS_USERNAME);
		config.facebookLoginEnabled = (Boolean) options.get(FACEBOOK_LOGIN_ENABLED);
		config.twitterLoginEnabled = (Boolean) options.get(TWITTER_LOGIN_ENABLED);
		config.googleLoginEnabled = (Boolean) options.get(GOOGLE_LOGIN_ENABLED);
		// getCharSequence gives null for a missing key, so unset texts stay null.
		config.loginButtonText = options.getCharSequence(LOGIN_BUTTON_TEXT);
		config.signupButtonText = options.getCharSequence(SIGNUP_BUTTON_TEXT);
		config.loginHelpText = options.getCharSequence(LOGIN_HELP_TEXT);
		config.facebookLoginButtonText = options.getCharSequence(FACEBOOK_LOGIN_BUTTON_TEXT);
		config.twitterLoginButtonText = options.getCharSequence(TWITTER_LOGIN_BUTTON_TEXT);
		config.googleLoginButtonText = options.getCharSequence(GOOGLE_LOGIN_BUTTON_TEXT);
		config.createAccountButtonText = options.getCharSequence(CREATE_ACCOUNT_BUTTON_TEXT);
		config.minPasswordLength = (Integer) options.get(MIN_PASSWORD_LENGTH);
		return config;
	}

	public boolean isEmailAsUsername() {
		// Null, meaning the option was never set, counts as false.
		return emailAsUsername != null && emailAsUsername;
	}

	public void setFacebookLoginEnabled(boolean enabled) {
		facebookLoginEnabled = enabled;
	}

	public void setTwitterLoginEnabled(boolean enabled) {
		twitterLoginEnabled = enabled;
	}
}
