package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * A screen that the account screen opens; its content is outside this app's code.
 */
public class ForumSignInActivity extends Activity {
}
