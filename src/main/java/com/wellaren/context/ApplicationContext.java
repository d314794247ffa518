/*
 * Creates the shared managers once, when the process starts. Screens and tests reach them through
 * this class's public fields, so every screen sees the same caches and session.
 */
package com.wellaren.context;

import android.app.Application;

import com.ary.tv.network.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellaren.manager.AuthManager;
import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ForumStore;

/**
 * The application: creates the managers that the screens read through getApplicationContext().
 */
public class ApplicationContext extends Application {
	public ConfigManager configManager;
	public ForumStore forumStore;
	public CredentialStore credentialStore;
	public AuthManager authManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// Fresco has to be initialised before any of its views are inflated.
		Fresco.initialize(this);
		configManager = new ConfigManager(this);
		// Both server addresses come from string resources.
		forumStore = new ForumStore(getString(R.string.forum_server_url));
		credentialStore = new CredentialStore(this);
		authManager = new AuthManager(getString(R.string.auth_server_url));
	}
}
