package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): just what the app calls.
 * The current person is the connected account.
 */
public final class Plus {
	public static final Api API = new Api();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");
	public static final People PeopleApi = new People();
	public static final Accounts AccountApi = new Accounts();

	private Plus() {
	}

	public static final class People {
		/** The people visible to the user: this stand-in knows of none. */
		public PendingResult loadVisible(GoogleApiClient client, String pageToken) {
			return new PendingResult(new Result() {
			});
		}

		public Person getCurrentPerson(GoogleApiClient client) {
			return client.isConnected() ? new Person(client.accountName) : null;
		}
	}

	public static final class Accounts {
		public String getAccountName(GoogleApiClient client) {
			return client.accountName;
		}
	}
}
