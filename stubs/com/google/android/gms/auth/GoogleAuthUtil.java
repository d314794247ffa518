package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): just what the app calls.
 * Tokens are signed for an account of the device and an audience; the auth server stand-in checks
 * them with tokenFor.
 */
public final class GoogleAuthUtil {
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
	private static final byte[] SIGNING_KEY = "sign-in stand-in".getBytes(StandardCharsets.UTF_8);

	private GoogleAuthUtil() {
	}

	/** A token for the account, which must be on the device, and the audience (the scope). */
	public static String getToken(Context context, Account account, String scope) throws GoogleAuthException {
		for (Account known : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
			if (known.equals(account)) {
				return tokenFor(account.name, scope);
			}
		}
		throw new GoogleAuthException("No such account on this device: " + account.name);
	}

	/** The token that this stand-in issues for the account and the audience. */
	public static String tokenFor(String accountName, String audience) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(SIGNING_KEY, "HmacSHA256"));
			StringBuilder token = new StringBuilder();
			for (byte b : mac.doFinal((accountName + "\n" + audience).getBytes(StandardCharsets.UTF_8))) {
				token.append(String.format("%02x", b));
			}
			return token.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
