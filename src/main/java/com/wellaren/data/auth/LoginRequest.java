package com.wellaren.data.auth;

import java.util.UUID;

/**
 * What the auth server's login takes: a provider's ID token and the account it was issued for.
 */
public final class LoginRequest {
	public UUID appId;
	public String provider;
	public String idToken;
	public String displayName;
	public String accountName;
	public String clientId;
}
