package com.wellaren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ary.tv.network.R;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The launcher: the account screen of the forum module named in the settings.
 */
public class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putLong("ARG_MODULE_ID", getResources().getInteger(R.integer.forum_module_id));
			ForumAccountFragment fragment = new ForumAccountFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	/** Rebuilds the options menu, whose items follow the sign-in state. */
	public void refreshNavigation() {
		supportInvalidateOptionsMenu();
	}
}
