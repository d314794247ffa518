package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): just what the app calls.
 */
public final class Scope {
	public final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}
}
