package com.wellaren.stub;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the app's auth server. POST /login takes a LoginRequest and answers a LoginResponse:
 * "SUCCESS" with a new session only for a GOOGLE ID token that the sign-in stand-in issued for the
 * request's account and this server's client id; any other request gets a status that says why.
 * Run by hand: AuthServer PORT [SERVER_CLIENT_ID].
 */
public final class AuthServer extends JsonServer {
	/** The app's server client id, as in AuthLoginFragment. */
	public static final String APP_SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
	private final String serverClientId;

	public AuthServer(int port, String serverClientId) throws IOException {
		super(port);
		this.serverClientId = serverClientId;
	}

	@Override
	protected JSONObject answer(String method, JSONObject request) throws JSONException {
		JSONObject response = new JSONObject();
		if (!method.equals("login")) {
			return response.put("status", "UNKNOWN_METHOD");
		}
		if (!"GOOGLE".equals(request.optString("provider"))) {
			return response.put("status", "UNSUPPORTED_PROVIDER");
		}
		String audience = "audience:server:client_id:" + serverClientId;
		if (!GoogleAuthUtil.tokenFor(request.optString("accountName"), audience).equals(request.optString("idToken"))) {
			return response.put("status", "INVALID_TOKEN");
		}
		return response.put("status", "SUCCESS").put("session", UUID.randomUUID().toString());
	}

	public static void main(String[] args) throws IOException {
		AuthServer server = new AuthServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : APP_SERVER_CLIENT_ID);
		System.out.println("auth stand-in at " + server.url());
	}
}
