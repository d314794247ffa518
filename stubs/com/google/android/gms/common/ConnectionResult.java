package com.google.android.gms.common;

import android.app.PendingIntent;

/**
 * Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): just what the app calls.
 */
public final class ConnectionResult {
	private final PendingIntent resolution;

	public ConnectionResult(PendingIntent resolution) {
		this.resolution = resolution;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public PendingIntent getResolution() {
		return resolution;
	}
}
