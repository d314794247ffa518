package com.wellaren.model.forum;

/**
 * What the app holds of one forum module: its config flags, the signed-in user and the figures.
 */
public final class ForumModuleCache {
	public final long moduleId;
	public Config config;
	public User user;
	public ForumStatistics statistics;

	public ForumModuleCache(long moduleId) {
		this.moduleId = moduleId;
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean isGuestSearchEnabled() {
		return config != null && isOn(config.guestSearchEnabled);
	}

	public boolean isMessageEnabled() {
		return config != null && isOn(config.messageEnabled);
	}

	public boolean isConversationEnabled() {
		return config != null && isOn(config.conversationEnabled);
	}

	public boolean isRestricted() {
		return config != null && isOn(config.restricted);
	}

	private static boolean isOn(String flag) {
		return "1".equals(flag);
	}

	/** The forum's flags, as it gives them: "1" is on. */
	public static final class Config {
		public String signUpEnabled;
		public String guestPeopleEnabled;
		public String guestSearchEnabled;
		public String messageEnabled;
		public String conversationEnabled;
		public String restricted;
	}

	public static final class User {
		public String userName;
		public String userId;
		public String avatarUrl;
	}
}
