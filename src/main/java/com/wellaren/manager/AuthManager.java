package com.wellaren.manager;

/**
 * The auth server's session of the signed-in user, and the service that signs in.
 */
public final class AuthManager {
	public String session;
	public final AuthService authService;

	public AuthManager(String serverUrl) {
		authService = new AuthService(serverUrl);
	}
}
