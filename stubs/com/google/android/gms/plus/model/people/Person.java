package com.google.android.gms.plus.model.people;

/**
 * Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): just what the app calls.
 * A person made from an account name.
 */
public final class Person {
	private final String accountName;

	public Person(String accountName) {
		this.accountName = accountName;
	}

	public String getDisplayName() {
		return accountName.split("@")[0];
	}
}
