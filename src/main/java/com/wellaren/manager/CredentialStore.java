/*
 * Saves and reads each module's credentials in the private preferences file "credentials", under
 * keys built from the module id: module 1 uses "userName.1" and "password.1".
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumModuleCache;

/**
 * Keeps each forum module's user name and password in SharedPreferences. A null value removes it.
 */
public final class CredentialStore {
	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
	}

	public String getUserName(ForumModuleCache module) {
		// Null when nothing is stored for this module.
		return preferences.getString("userName." + module.moduleId, null);
	}

	public String getPassword(ForumModuleCache module) {
		return preferences.getString("password." + module.moduleId, null);
	}

	public void setUserName(ForumModuleCache module, String userName) {
		// apply makes the value readable at once and writes the file in the background; putting
		// null removes the key.
		preferences.edit().putString("userName." + module.moduleId, userName).apply();
	}

	public void setPassword(ForumModuleCache module, String password) {
		preferences.edit().putString("password." + module.moduleId, password).apply();
	}
}
