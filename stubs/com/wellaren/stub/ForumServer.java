package com.wellaren.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the forum's server, over its own small data (stubs/forum.json: the module id, its
 * config flags, members with passwords and avatars, threads with their posts' authors, the guests
 * online, and optionally which figures it publishes). POST /config, /login, /logout and
 * /statistics, each with the "module"; a module it does not hold is refused.
 * Run by hand: ForumServer PORT [DATA_FILE].
 */
public final class ForumServer extends JsonServer {
	public static final String DATA_FILE = "stubs/forum.json";
	private final JSONObject forum;
	/** Open sessions: session id to member name. */
	private final Map<String, String> sessions = new HashMap<String, String>();

	public ForumServer(int port, JSONObject forum) throws IOException {
		super(port);
		this.forum = forum;
	}

	public static JSONObject readData(String file) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
	}

	@Override
	protected JSONObject answer(String method, JSONObject request) throws JSONException {
		if (request.optLong("module") != forum.getLong("module")) {
			return refusal("Unknown forum module " + request.optLong("module"));
		}
		if (method.equals("config")) {
			return success().put("config", forum.getJSONObject("config"));
		}
		if (method.equals("login")) {
			JSONObject member = member(request.optString("userName"));
			if (member == null || !member.getString("password").equals(request.optString("password"))) {
				return refusal("Wrong user name or password");
			}
			String session = UUID.randomUUID().toString();
			sessions.put(session, member.getString("name"));
			return success().put("session", session).put("user", new JSONObject().put("userName", member.getString("name"))
					.put("userId", member.getString("id")).put("avatarUrl", member.optString("avatar")));
		}
		if (method.equals("logout")) {
			return sessions.remove(request.optString("session")) != null ? success() : refusal("No such session");
		}
		if (method.equals("statistics")) {
			return success().put("statistics", statistics());
		}
		return refusal("Unknown method " + method);
	}

	private JSONObject statistics() throws JSONException {
		JSONArray threads = forum.getJSONArray("threads");
		long posts = 0;
		Set<String> authors = new HashSet<String>();
		for (int t = 0; t < threads.length(); t++) {
			JSONArray postAuthors = threads.getJSONObject(t).getJSONArray("posts");
			posts += postAuthors.length();
			for (int p = 0; p < postAuthors.length(); p++) {
				if (member(postAuthors.getString(p)) != null) {
					authors.add(postAuthors.getString(p));
				}
			}
		}
		long guests = forum.optLong("guestsOnline");
		JSONObject figures = new JSONObject().put("totalThreads", threads.length()).put("totalPosts", posts)
				.put("totalMembers", forum.getJSONArray("members").length()).put("activeMembers", authors.size())
				.put("totalOnline", new HashSet<String>(sessions.values()).size() + guests).put("guestOnline", guests);
		JSONArray published = forum.optJSONArray("published");
		if (published != null) {
			JSONObject shown = new JSONObject();
			for (int f = 0; f < published.length(); f++) {
				shown.put(published.getString(f), figures.get(published.getString(f)));
			}
			return shown;
		}
		return figures;
	}

	private JSONObject member(String name) throws JSONException {
		JSONArray members = forum.getJSONArray("members");
		for (int m = 0; m < members.length(); m++) {
			if (members.getJSONObject(m).getString("name").equals(name)) {
				return members.getJSONObject(m);
			}
		}
		return null;
	}

	private static JSONObject success() throws JSONException {
		return new JSONObject().put("success", true);
	}

	private static JSONObject refusal(String message) throws JSONException {
		return new JSONObject().put("success", false).put("message", message);
	}

	public static void main(String[] args) throws IOException, JSONException {
		ForumServer server = new ForumServer(Integer.parseInt(args[0]), readData(args.length > 1 ? args[1] : DATA_FILE));
		System.out.println("forum stand-in at " + server.url());
	}
}
