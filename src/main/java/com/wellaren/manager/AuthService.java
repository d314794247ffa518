package com.wellaren.manager;

import com.wellaren.data.auth.LoginRequest;
import com.wellaren.data.auth.LoginResponse;
import com.wellaren.util.HttpJson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Talks JSON over HTTP to the auth server.
 */
public final class AuthService {
	/** The server's address, ending in "/": the setting auth_server_url. */
	public String serverUrl;

	public AuthService(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	/** Exchanges a provider's ID token for the auth server's session. */
	public LoginResponse login(LoginRequest request) throws IOException, JSONException {
		JSONObject body = new JSONObject().put("appId", request.appId.toString()).put("provider", request.provider)
				.put("idToken", request.idToken).put("displayName", request.displayName)
				.put("accountName", request.accountName).put("clientId", request.clientId);
		JSONObject answer = HttpJson.post(serverUrl + "login", body);
		LoginResponse response = new LoginResponse();
		response.status = answer.getString("status");
		response.session = answer.optString("session", null);
		return response;
	}
}
