/*
 * Shows the login help screen with an optional logo from the AuthConfig in the fragment arguments,
 * plus an email field and a submit button. The host activity must implement AuthOnLoadingListener
 * and AuthLoginHelpListener, or onAttach throws. Submit branches on helpCompleted: while false it
 * checks the email and starts the loading indicator, and once true it reports success to the host.
 */
package com.wellaren.auth.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ary.tv.network.R;

/**
 * The fragment for starting the login help flow. The fragment hosting this
 * fragment must implement {@link AuthLoginHelpListener} to receive status
 * events for login help sent by this fragment.
 */
public final class AuthLoginHelpFragment extends AuthBaseFragment implements View.OnClickListener {
	/****************************************************
	 * Listeners that the hosting activity must implement
	 ****************************************************/

	/** Login help listener. */
	public interface AuthLoginHelpListener {
		public void onLoginHelpSuccess();
	}

	/**
	 * onClick chooses between validating the email and calling onLoginHelpSuccess based on this
	 * flag.
	 */
	private boolean helpCompleted = false;
	private AuthLoginHelpListener helpListener;
	private TextView helpInstructions;
	private EditText emailInput;
	private Button submitButton;

	private com.wellaren.activity.auth.AuthConfig authConfig;

	public static AuthLoginHelpFragment newInstance(Bundle configOptions) {
		AuthLoginHelpFragment fragment = new AuthLoginHelpFragment();
		fragment.setArguments(configOptions);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		final Bundle configOptions = getArguments();

		// Built once per view creation from the arguments set by newInstance.
		authConfig = com.wellaren.activity.auth.AuthConfig.fromBundle(configOptions, getActivity());

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.auth_login_help_fragment, parent, false);

		/** Configure logo * */
		ImageView headerImageView = (ImageView) view.findViewById(R.id.app_logo);
		helpInstructions = (TextView) view.findViewById(R.id.login_help_instructions);
		emailInput = (EditText) view.findViewById(R.id.login_help_email_input);
		submitButton = (Button) view.findViewById(R.id.login_help_submit);
		if (headerImageView != null && authConfig.appLogo != null) {
			headerImageView.setImageResource(authConfig.appLogo);
		}

		// The fragment itself handles the button, and onClick does not check which view was
		// clicked.
		submitButton.setOnClickListener(this);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The loading check runs first, so a host lacking both interfaces fails with the loading
		// listener message.
		if (activity instanceof com.wellaren.activity.auth.AuthOnLoadingListener) {
			this.loadingListener = (com.wellaren.activity.auth.AuthOnLoadingListener) activity;
		} else {
			throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
		}
		if (activity instanceof AuthLoginHelpListener) {
			helpListener = (AuthLoginHelpListener) activity;
		} else {
			throw new IllegalArgumentException("Activity must implemement AuthOnLoginHelpSuccessListener");
		}
	}

	@Override
	public void onClick(View v) {
		if (!helpCompleted) {
			String emailAddress = emailInput.getText().toString();
			boolean validationError = false;
			// Notify the user that their email address is empty
			if (emailAddress.length() == 0) {
				validationError = true;
				showToast(R.string.auth_no_email_toast);
			}
			if (!validationError) {
				loadingStart();
			}
		} else {
			helpListener.onLoginHelpSuccess();
		}
	}
}
