package com.wellaren.activity.auth;

/**
 * Told by the auth screens when they start loading.
 */
public interface AuthOnLoadingListener {
	public void onLoadingStart();
}
