package com.wellaren.auth.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.wellaren.activity.auth.AuthOnLoadingListener;

/**
 * The base of the auth screens: toasts, and the host's loading listener.
 */
public abstract class AuthBaseFragment extends Fragment {
	protected AuthOnLoadingListener loadingListener;

	protected void showToast(int id) {
		showToast(getString(id));
	}

	protected void showToast(CharSequence message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	protected void loadingStart() {
		if (loadingListener != null) {
			loadingListener.onLoadingStart();
		}
	}
}
