package com.wellaren.data.auth;

/**
 * The auth server's answer: "SUCCESS" with a session, or a status that says why not.
 */
public final class LoginResponse {
	public String status;
	public String session;
}
