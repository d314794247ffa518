package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): just what the app calls.
 * connect() connects with the device's first Google account (AccountManager); with none, it fails
 * with a resolution that opens the system's account chooser.
 */
public final class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			this.failedListener = listener;
			return this;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Builder settings;
	/** The connected account's name; null while not connected. */
	public String accountName;

	private GoogleApiClient(Builder settings) {
		this.settings = settings;
	}

	public void connect() {
		if (isConnected()) {
			return;
		}
		Account[] accounts = AccountManager.get(settings.context).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
		if (accounts.length > 0) {
			accountName = accounts[0].name;
			settings.callbacks.onConnected(null);
		} else {
			Intent chooser = AccountManager.newChooseAccountIntent(null, null,
					new String[] { GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE }, null, null, null, null);
			settings.failedListener.onConnectionFailed(new ConnectionResult(
					PendingIntent.getActivity(settings.context, 0, chooser, PendingIntent.FLAG_IMMUTABLE)));
		}
	}

	public void reconnect() {
		accountName = null;
		connect();
	}

	public boolean isConnected() {
		return accountName != null;
	}
}
