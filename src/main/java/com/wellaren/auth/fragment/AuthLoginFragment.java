/*
 * Builds a login screen from an AuthConfig read from the fragment arguments, showing the
 * username/password section and each social button only when its flag is set and the layout has
 * the views. Google sign-in is a chain: the button sets resultPending and connects
 * googleApiClient, and a failed connection with a resolution launches it through the activity with
 * request code 0. An AuthResultEvent with that code clears resolvingError and reconnects. Each
 * successful connection starts a GoogleLoginTask that gets an ID token off the main thread, sends
 * a LoginRequest through appContext.authManager, and on status SUCCESS stores the session and
 * finishes the activity.
 */
package com.wellaren.auth.fragment;

import android.accounts.Account;
import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.AuthResultEvent;
import com.wellaren.data.auth.LoginRequest;
import com.wellaren.data.auth.LoginResponse;
import com.wellaren.task.AsyncLoadTask;
import com.ary.tv.network.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.UUID;

/**
 * The fragment that displays the username/email and password login or OAuth
 * login option for various services. The fragment hosting this fragment must
 * implement {@link AuthLoginFragmentListener}.
 */
public final class AuthLoginFragment extends AuthBaseFragment implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, ResultCallback {

	/****************************************************
	 * Listeners that the hosting activity must implement
	 ****************************************************/

	/**
	 * Login or signup listeners that the hosting activity must implement to
	 * receive events from this fragment.
	 */
	public interface AuthLoginFragmentListener {
		/**
		 * Called by the signup button's click listener, which is attached only when username login
		 * stays enabled.
		 */
		public void onSignupClicked();

		/** Called from the login help button. */
		public void onLoginHelpClicked();

		public void onLogin(String accessToken, String serviceName);
	}

	/***************************************
	 * Instance variables
	 ***************************************/
	private ApplicationContext appContext;

	/**
	 * Each social button is made visible only when its authConfig flag is true and the view
	 * exists; onCreateView forces the facebookLoginEnabled and twitterLoginEnabled flags to false,
	 * so only the Google button can appear.
	 */
	private Button facebookLoginButton;
	private Button twitterLoginButton;
	private Button googleLoginButton;

	private Button loginButton;
	private TextView loginHelpButton;
	private Button signupButton;
	/**
	 * Package-private, and read at click time by the login button listener, so the text checked is
	 * whatever the user typed last.
	 */
	EditText usernameInput;
	EditText passwordInput;

	private View loginContainer;

	/**
	 * Rebuilt from the arguments on every onCreateView, so changes made to it are lost when the
	 * view is recreated.
	 */
	com.wellaren.activity.auth.AuthConfig authConfig;

	/****************
	 * Listeners
	 ****************/
	private com.wellaren.activity.auth.AuthOnLoginSuccessListener loginSuccessListener;
	/**
	 * Bound in onAttach, which the fragment lifecycle runs before onCreateView, so the click
	 * listeners can call it without a null check.
	 */
	AuthLoginFragmentListener loginListener;

	/******************************************
	 * Constructor and drop-in replacements for
	 * the Android SDK constructor.
	 ******************************************/
	public static AuthLoginFragment newInstance(Bundle configOptions) {
		// Options go into the arguments so they survive fragment recreation; onCreateView reads
		// them back with getArguments.
		AuthLoginFragment fragment = new AuthLoginFragment();
		fragment.setArguments(configOptions);
		return fragment;
	}

	/*****************************************
	 * Lifecycle events for the Android Fragment
	 *****************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the application object is an ApplicationContext, or the cast throws;
		// GoogleLoginTask later reaches authManager through this field.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
		
		// The client is only built here; it does not connect until the Google button is clicked,
		// and all its callbacks come back to this fragment.
		googleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_PROFILE)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		// register runs only when isRegistered is false, and onDestroy runs unregister under the
		// same check, so the two calls stay paired.
		if (!EventBus.getDefault().isRegistered(this)) {
			// While registered, EventBus delivers AuthResultEvent instances to onEventMainThread.
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		final Bundle configOptions = getArguments();
		// The Boolean flags may arrive as null; each section below treats null as disabled.
		authConfig = com.wellaren.activity.auth.AuthConfig.fromBundle(configOptions, getActivity());
		authConfig.setFacebookLoginEnabled(false);
		authConfig.setTwitterLoginEnabled(false);
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.auth_login_fragment, parent, false);
		/** Configure logo * */
		ImageView headerImageView = (ImageView) view.findViewById(R.id.app_logo);
		// Made visible only when username login survives the checks below; otherwise it keeps the
		// visibility set in the layout.
		loginContainer = view.findViewById(R.id.auth_login);

		usernameInput = (EditText) view.findViewById(R.id.login_username_input);
		passwordInput = (EditText) view.findViewById(R.id.login_password_input);
		loginHelpButton = (Button) view.findViewById(R.id.auth_login_help);
		loginButton = (Button) view.findViewById(R.id.auth_login_button);
		signupButton = (Button) view.findViewById(R.id.auth_signup_button);
		facebookLoginButton = (Button) view.findViewById(R.id.facebook_login);
		twitterLoginButton = (Button) view.findViewById(R.id.twitter_login);
		googleLoginButton = (Button) view.findViewById(R.id.google_login);

		// appLogo is a nullable resource id and is applied only when the layout also has the logo
		// view.
		if (headerImageView != null && authConfig.appLogo != null) {
			headerImageView.setImageResource(authConfig.appLogo);
		}

		/*************************************************
		 * Configure Email/Password login method UI
		 * elements.
		 *************************************************/
		boolean usernameLoginEnabled = false;
		if (authConfig.usernameLoginEnabled != null) {
			usernameLoginEnabled = authConfig.usernameLoginEnabled;
		}
		if (usernameLoginEnabled) {
			// The warning texts are looked up but not shown
			if (usernameInput == null) {
				getString(R.string.auth_login_warning_layout_missing_username_field);
			}
			if (passwordInput == null) {
				getString(R.string.auth_login_warning_layout_missing_password_field);
			}
			if (loginButton == null) {
				getString(R.string.auth_login_warning_layout_missing_login_button);
			}
			if (signupButton == null) {
				getString(R.string.auth_login_warning_layout_missing_signup_button);
			}
			if (loginHelpButton == null) {
				getString(R.string.auth_login_warning_layout_missing_login_help_button);
			}
			// All five views are required. For example, a layout without the signup button turns
			// this false, so the container is not shown and no listeners are attached.
			usernameLoginEnabled = usernameInput != null && passwordInput != null && loginButton != null
					&& signupButton != null && loginHelpButton != null;

			if (!usernameLoginEnabled) {
				getString(R.string.auth_login_warning_disabled_username_password_login);
			}
		}
		if (usernameLoginEnabled) {
			loginContainer.setVisibility(View.VISIBLE);
			// Email-as-username only changes the hint and keyboard type; validation still checks
			// just for empty text.
			if (authConfig.isEmailAsUsername()) {
				usernameInput.setHint(R.string.auth_email_input_hint);
				usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			if (authConfig.loginButtonText != null) {
				loginButton.setText(authConfig.loginButtonText);
			}
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String username = usernameInput.getText().toString();
					String password = passwordInput.getText().toString();

					// Validate the login data
					if (username.length() == 0) {
						if (authConfig.isEmailAsUsername()) {
							showToast(R.string.auth_no_email_toast);
						} else {
							showToast(R.string.auth_no_username_toast);
						}
					} else if (password.length() == 0) {
						showToast(R.string.auth_no_password_toast);
					}
				}
			});
			if (authConfig.signupButtonText != null) {
				signupButton.setText(authConfig.signupButtonText);
			}
			signupButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loginListener.onSignupClicked();
				}
			});
			if (authConfig.loginHelpText != null) {
				loginHelpButton.setText(authConfig.loginHelpText);
			}
			loginHelpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loginListener.onLoginHelpClicked();
				}
			});
		}

		/** Configure Facebook login button * */
		boolean facebookLoginEnabled = false;
		if (authConfig.facebookLoginEnabled != null) {
			facebookLoginEnabled = authConfig.facebookLoginEnabled;
		}
		// An enabled flag with a missing view disables the button instead of failing later on a
		// null view.
		if (facebookLoginEnabled && facebookLoginButton == null) {
			getString(R.string.auth_login_warning_disabled_facebook_login);
			facebookLoginEnabled = false;
		}
		if (facebookLoginEnabled) {
			facebookLoginButton.setVisibility(View.VISIBLE);
			if (authConfig.facebookLoginButtonText != null) {
				facebookLoginButton.setText(authConfig.facebookLoginButtonText);
			}
			facebookLoginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		/** Configure Twitter login button * */
		boolean twitterLoginEnabled = false;
		if (authConfig.twitterLoginEnabled != null) {
			twitterLoginEnabled = authConfig.twitterLoginEnabled;
		}
		if (twitterLoginEnabled && twitterLoginButton == null) {
			getString(R.string.auth_login_warning_disabled_twitter_login);
			twitterLoginEnabled = false;
		}
		if (twitterLoginEnabled) {
			twitterLoginButton.setVisibility(View.VISIBLE);
			if (authConfig.twitterLoginButtonText != null) {
				twitterLoginButton.setText(authConfig.twitterLoginButtonText);
			}
			twitterLoginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		/** Configure Google login button * */
		boolean googleLoginEnabled = false;
		// A null flag leaves Google sign-in off, and the button keeps its layout visibility.
		if (authConfig.googleLoginEnabled != null) {
			googleLoginEnabled = authConfig.googleLoginEnabled;
		}
		if (googleLoginEnabled && googleLoginButton == null) {
			getString(R.string.auth_login_warning_disabled_google_login);
			googleLoginEnabled = false;
		}
		if (googleLoginEnabled) {
			googleLoginButton.setVisibility(View.VISIBLE);
			if (authConfig.googleLoginButtonText != null) {
				googleLoginButton.setText(authConfig.googleLoginButtonText);
			}
			googleLoginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is set before connecting so that onConnectionFailed may launch a
					// resolution and onEventMainThread may reconnect for this sign-in.
					resultPending = true;
					googleApiClient.connect();
				}
			});
		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The three listener checks run in order, and the first interface the host lacks throws
		// IllegalArgumentException, which stops the attach.
		if (activity instanceof AuthLoginFragmentListener) {
			loginListener = (AuthLoginFragmentListener) activity;
		} else {
			throw new IllegalArgumentException("Activity must implemement AuthLoginFragmentListener");
		}

		if (activity instanceof com.wellaren.activity.auth.AuthOnLoginSuccessListener) {
			loginSuccessListener = (com.wellaren.activity.auth.AuthOnLoginSuccessListener) activity;
		} else {
			throw new IllegalArgumentException("Activity must implemement AuthOnLoginSuccessListener");
		}

		if (activity instanceof com.wellaren.activity.auth.AuthOnLoadingListener) {
			// loadingListener is inherited, not declared in this class; the same host activity
			// serves all three roles.
			this.loadingListener = (com.wellaren.activity.auth.AuthOnLoadingListener) activity;
		} else {
			throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
		}
	}

	/**
	 * Shared with GoogleLoginTask, which reads the signed-in person and account from it on a
	 * background thread.
	 */
	GoogleApiClient googleApiClient;
	/**
	 * True while a resolution intent is outstanding, so a second failure does not launch another
	 * one.
	 */
	private boolean resolvingError;
	/**
	 * True from the Google button click until a resolution returns a result other than RESULT_OK.
	 */
	boolean resultPending;

	@Override
	public void onConnected(Bundle connectionHint) {
		// The people result goes to onResult, which ignores it; a new GoogleLoginTask starts on
		// every connection, including reconnects after a resolution.
		Plus.PeopleApi.loadVisible(googleApiClient, null).setResultCallback(this);
        new GoogleLoginTask().execute();
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
		// After a suspension the client simply tries to connect again.
		googleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Could not connect to Google Play Services. The user needs to select an
		// account,
		// grant permissions or resolve an error in order to sign in. Refer to the
		// javadoc for
		// ConnectionResult to see possible error codes. A resolution starts only while a sign-in is
		// pending, so a cancelled account choice stops the sign-in instead of prompting again.
		if (resultPending && !resolvingError && result.hasResolution()) {
			try {
				resolvingError = true;
				// Request code 0 is the code onEventMainThread checks for. The intent is started
				// on the activity, so the result goes to the activity, not to this fragment.
				getActivity().startIntentSenderForResult(result.getResolution().getIntentSender(), 0, null, 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				// There was an error with the resolution intent. Try again.
				resolvingError = false;
				// Connecting again can fail again and come back here, because resolvingError is
				// now false.
				googleApiClient.connect();
			}
		}
	}

	@Override
	public void onDestroy() {
        // Matches the guarded register in onCreate, so the fragment is unregistered only if it was
        // registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onResult(Result result) {
	}

	/**
	 * With greenrobot EventBus, a method named onEventMainThread receives its events on the main
	 * thread, so touching the client here needs no extra handoff.
	 */
	public void onEventMainThread(AuthResultEvent event) {
		// Only results for request code 0, the one used in onConnectionFailed, are handled.
		// resolvingError is cleared whatever the result so that a later failure can start a new
		// resolution, and reconnect runs only when the sign-in is still pending (the result was
		// RESULT_OK) and the client is not already connected.
		if (event.requestCode == 0) {
			// For example, a cancelled account chooser gives RESULT_CANCELED, so resultPending
			// becomes false and the check below skips the reconnect.
			if (event.resultCode != Activity.RESULT_OK)
				resultPending = false;
			resolvingError = false;
			if (resultPending && !googleApiClient.isConnected())
				googleApiClient.reconnect();
		}
	}

    /**
     * doInBackground runs getIdToken, but onPostExecute ignores the token it returns and reads the
     * loginResponse field that the background step filled in.
     */
    private final class GoogleLoginTask extends AsyncLoadTask {
        private LoginResponse loginResponse;
        /**
         * serverClientId forms the token audience, and clientId is sent in the LoginRequest.
         */
        private String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
        private String clientId = "YOUR_CLIENT_ID.apps.googleusercontent.com";

        @Override
        protected final void onPostExecute(Object result) {
            // The broad catch also covers a null loginResponse, left when getIdToken returned
            // early or threw, and turns it into the failed toast.
            try
            {
                // The raw status is always shown first; only an exact match on SUCCESS stores the
                // session, and any other status adds a second toast.
                Toast.makeText(getActivity(),loginResponse.status,Toast.LENGTH_LONG).show();
                if (loginResponse.status.equals("SUCCESS"))
                {                    
                    // The session goes on the shared authManager, so it outlives this fragment and
                    // its activity.
                    appContext.authManager.session = loginResponse.session;
                    getActivity().finish();                  
                }
                else
                {
                    Toast.makeText(getActivity(),"failed",Toast.LENGTH_LONG).show();
                }
            }
            catch (final Exception ex)
            {
                Toast.makeText(getActivity(),"failed",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected final Object doInBackground() {
            return getIdToken();
        }

        private String getIdToken() {

            String idToken = null;

            final Person user = Plus.PeopleApi.getCurrentPerson(googleApiClient);
            // With no current person, no token is requested and no login request is sent, so
            // loginResponse stays null.
            if (user == null)
                return null;

            final String name = user.getDisplayName();
            
            // Both accountName and email come from the same getAccountName call, so they hold the
            // same value.
            final String accountName = Plus.AccountApi.getAccountName(googleApiClient);
            final String email = Plus.AccountApi.getAccountName(googleApiClient);
            Account account = new Account(email, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);

            // This audience format asks GoogleAuthUtil for an ID token issued to the server's
            // client id, rather than an OAuth access token.
            final String audience = "audience:server:client_id:" + serverClientId;
            idToken = "";

            try {
                // getToken blocks on network I/O and must not run on the main thread, so it is
                // called only inside doInBackground.
                idToken = GoogleAuthUtil.getToken(getActivity(), account, audience);

                LoginRequest request = new LoginRequest();
                request.appId=UUID.fromString("00000000-0000-0000-0000-000000000000");
                request.provider="GOOGLE";
                request.idToken=idToken;
                request.displayName=name;
                request.accountName=accountName;
                request.clientId=clientId;
                // The login call also runs on the background thread, and its response is kept in a
                // field for onPostExecute.
                loginResponse = appContext.authManager.authService.login(request);

            } catch (IOException transientEx) {
                // Network or server error, try later
                Log.e("AuthLogin", "Error retrieving ID token.", transientEx);
            } catch (GoogleAuthException e) {
                // Failed to authenticate, don't try again
                Log.e("AuthLogin", "Error retrieving ID token.", e);
            }
            catch (Exception e) {
                // Errors are only logged, and a failure in getToken leaves idToken as the empty
                // string set above.
                Log.e("AuthLogin", "Error retrieving ID token.", e);
            }

            return idToken;
        }

    }

}
