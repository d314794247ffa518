package com.google.android.gms.auth;

/**
 * Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): just what the app calls.
 */
public class GoogleAuthException extends Exception {
	public GoogleAuthException(String message) {
		super(message);
	}
}
