/*
 * Every server call goes through call, which posts the body plus the module id to the server
 * address joined with the method name. Loads write into the ForumModuleCache that getModuleCache
 * hands out, so screens holding a cache see later updates. The session is one field shared by
 * signIn and signOut, not kept per module. signIn does nothing until setCredentials has run, and
 * getStatistics returns only what the last loadStatistics for that module stored.
 */
package com.wellaren.manager;

import android.text.TextUtils;

import com.wellaren.model.forum.ForumModuleCache;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.util.ErrorLogger;
import com.wellaren.util.HttpJson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The forum modules' caches, and the calls to the forum server (JSON over HTTP) that fill them.
 */
public final class ForumStore {
	/** The server's address, ending in "/": the setting forum_server_url. */
	public String serverUrl;
	/**
	 * Set by setCredentials and sent as they are by signIn; signOut does not clear them.
	 */
	public String userName;
	public String password;
	/** The forum's session of the signed-in user. */
	private String session;
	private final Map<Long, ForumModuleCache> modules = new HashMap<Long, ForumModuleCache>();
	private final Map<Long, ServiceResult<ForumStatistics>> statisticsResults = new HashMap<Long, ServiceResult<ForumStatistics>>();

	public ForumStore(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	/** The outcome of a call: its data, or the forum's or the error's message. */
	public static final class ServiceResult<T> {
		/**
		 * When the forum says no or the call throws, success is false, message holds the reason
		 * and data stays null.
		 */
		public boolean success;
		public String message;
		public T data;
	}

	public ForumModuleCache getModuleCache(long moduleId) {
		// The same instance is returned for an id every time; entries are never removed.
		ForumModuleCache cache = modules.get(moduleId);
		if (cache == null) {
			cache = new ForumModuleCache(moduleId);
			modules.put(moduleId, cache);
		}
		return cache;
	}

	public void loadConfig(long moduleId) throws IOException, JSONException {
		// An answer without a "config" object throws before the cache is touched, so the previous
		// config stays. A missing flag stays null, which the cache reads as off.
		JSONObject flags = call("config", moduleId, new JSONObject()).getJSONObject("config");
		ForumModuleCache.Config config = new ForumModuleCache.Config();
		config.signUpEnabled = flags.optString("signUpEnabled", null);
		config.guestPeopleEnabled = flags.optString("guestPeopleEnabled", null);
		config.guestSearchEnabled = flags.optString("guestSearchEnabled", null);
		config.messageEnabled = flags.optString("messageEnabled", null);
		config.conversationEnabled = flags.optString("conversationEnabled", null);
		config.restricted = flags.optString("restricted", null);
		getModuleCache(moduleId).config = config;
	}

	public boolean hasCredentials() {
		// TextUtils.isEmpty treats null and "" alike, so both values must be non-empty.
		return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password);
	}

	public void setCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/** Signs in with the credentials held; without them, or when the forum refuses, the user stays a guest. */
	public void signIn(long moduleId) throws IOException, JSONException {
		if (!hasCredentials()) {
			return;
		}
		JSONObject answer = call("login", moduleId, new JSONObject().put("userName", userName).put("password", password));
		// A refusal throws IOException carrying the forum's message, or "" when it sends none; the
		// cached user is left unchanged.
		if (!answer.getBoolean("success")) {
			throw new IOException(answer.optString("message"));
		}
		JSONObject found = answer.getJSONObject("user");
		ForumModuleCache.User user = new ForumModuleCache.User();
		user.userName = found.getString("userName");
		user.userId = found.getString("userId");
		user.avatarUrl = found.optString("avatarUrl", null);
		// The user is parsed first and stored last, so a missing field throws before either the
		// session or the cache's user changes.
		session = answer.getString("session");
		getModuleCache(moduleId).user = user;
	}

	/** Ends the forum's session; false when the forum could not be told. */
	public boolean signOut(long moduleId) {
		try {
			// With no sign-in the session is null, and JSONObject.put with null drops the key, so
			// the body then carries only the module.
			return call("logout", moduleId, new JSONObject().put("session", session)).getBoolean("success");
		} catch (IOException | JSONException e) {
			ErrorLogger.log(e);
			return false;
		} finally {
			// The session is cleared whatever the outcome. The cache's user and the credentials
			// are not touched here.
			session = null;
		}
	}

	/**
	 * Never throws: a failed call or a bad answer becomes an unsuccessful result with the
	 * exception's message, and the cache keeps its previous figures.
	 */
	public void loadStatistics(long moduleId) {
		ServiceResult<ForumStatistics> result = new ServiceResult<ForumStatistics>();
		try {
			JSONObject answer = call("statistics", moduleId, new JSONObject());
			result.success = answer.getBoolean("success");
			result.message = answer.optString("message", null);
			if (result.success) {
				JSONObject figures = answer.getJSONObject("statistics");
				ForumStatistics statistics = new ForumStatistics();
				statistics.totalThreads = figure(figures, "totalThreads");
				statistics.totalPosts = figure(figures, "totalPosts");
				statistics.totalMembers = figure(figures, "totalMembers");
				statistics.activeMembers = figure(figures, "activeMembers");
				statistics.totalOnline = figure(figures, "totalOnline");
				statistics.guestOnline = figure(figures, "guestOnline");
				result.data = statistics;
				getModuleCache(moduleId).statistics = statistics;
			}
		} catch (IOException | JSONException e) {
			result.success = false;
			result.message = e.getMessage();
		}
		// Each load replaces the module's previous result, whether it failed or not.
		statisticsResults.put(moduleId, result);
	}

	/** The outcome of the last loadStatistics of the module. */
	public ServiceResult<ForumStatistics> getStatistics(long moduleId) {
		return statisticsResults.get(moduleId);
	}

	private static Long figure(JSONObject figures, String name) throws JSONException {
		// A figure the forum leaves out becomes null, not zero: {"totalOnline":3} gives
		// totalOnline 3 and the other five null.
		return figures.has(name) ? figures.getLong(name) : null;
	}

	private JSONObject call(String method, long moduleId, JSONObject body) throws IOException, JSONException {
		// The passed body is changed in place. call("login", 1, body) adds "module":1 to body and
		// posts it to serverUrl + "login".
		return HttpJson.post(serverUrl + method, body.put("module", moduleId));
	}
}
