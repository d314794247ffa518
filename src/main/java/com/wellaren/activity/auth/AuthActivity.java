package com.wellaren.activity.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.ary.tv.network.R;
import com.wellaren.auth.fragment.AuthLoginFragment;
import com.wellaren.auth.fragment.AuthLoginHelpFragment;
import com.wellaren.auth.fragment.AuthSignupFragment;
import com.wellaren.data.AuthResultEvent;

import de.greenrobot.event.EventBus;

/**
 * Hosts the login screen and, from it, the sign-up and login help screens, with the AuthConfig
 * options of its intent's extras.
 */
public class AuthActivity extends AppCompatActivity implements AuthLoginFragment.AuthLoginFragmentListener,
		AuthOnLoginSuccessListener, AuthOnLoadingListener, AuthLoginHelpFragment.AuthLoginHelpListener {
	private Bundle options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, AuthLoginFragment.newInstance(options)).commit();
		}
	}

	@Override
	public void onSignupClicked() {
		show(AuthSignupFragment.newInstance(options, null, null));
	}

	@Override
	public void onLoginHelpClicked() {
		show(AuthLoginHelpFragment.newInstance(options));
	}

	/** Shows the screen in place of the current one; back returns to it. */
	private void show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null)
				.commit();
	}

	@Override
	public void onLoadingStart() {
		ProgressDialog.show(this, null, getString(R.string.loading), true, true);
	}

	@Override
	public void onLoginHelpSuccess() {
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onLogin(String accessToken, String serviceName) {
		setResult(RESULT_OK);
		finish();
	}

	/** Results of the sign-in's account choice reach the login screen as an AuthResultEvent. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EventBus.getDefault().post(new AuthResultEvent(requestCode, resultCode));
	}
}
