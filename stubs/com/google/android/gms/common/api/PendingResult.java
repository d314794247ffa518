package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): just what the app calls.
 */
public final class PendingResult {
	private final Result result;

	public PendingResult(Result result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback callback) {
		callback.onResult(result);
	}
}
