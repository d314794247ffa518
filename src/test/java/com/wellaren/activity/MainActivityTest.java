/*
 * Starts MainActivity under Robolectric for module 1 against forum answers prepared by
 * ForumTestBase. It then checks which rows the account and forum cards list, which menu items
 * show, which screens the rows start and what sign-out does. Each test changes the answers in data
 * or the settings before start(), because the activity reads them while starting. Card contents
 * are compared as their texts, each ended by "|".
 */
package com.wellaren.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ary.tv.network.R;
import com.wellaren.activity.forum.*;
import com.wellaren.model.forum.ForumModuleCache;
import com.wellaren.stub.ForumTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import it.gmariotti.cardslib.library.view.CardViewNative;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ForumTestBase {
	private MainActivity activity;

	/**
	 * setup() takes the activity through create, start and resume; idle() follows before any card
	 * is read.
	 */
	private MainActivity start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	private CardViewNative card(int id) {
		return activity.findViewById(id);
	}

	/**
	 * Writes to the store the activity reads when it loads module 1. Calling it after start()
	 * shows nothing until a refresh, which refreshReloadsTheCards relies on.
	 */
	private void storeCredentials(String userName, String password) {
		ForumModuleCache module = app.forumStore.getModuleCache(1);
		app.credentialStore.setUserName(module, userName);
		app.credentialStore.setPassword(module, password);
	}

	/**
	 * refreshNavigation invalidates the menu first, so the item read follows the current sign-in
	 * state.
	 */
	private MenuItem menuItem(int id) {
		activity.refreshNavigation();
		idle();
		Menu menu = shadowOf(activity).getOptionsMenu();
		return menu.findItem(id);
	}

	@Test
	public void guestSeesSignInSignUpPeopleAndStatistics() {
		start();
		assertEquals("Account|Sign in|Sign up|", texts(card(R.id.card_account)));
		assertEquals("Forum|People|Statistics|", texts(card(R.id.card_forum)));
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
		assertFalse(menuItem(R.id.menu_search).isVisible());
	}

	@Test
	public void forumFlagsHideSignUpAndPeopleForGuests() throws Exception {
		// A "0" flag turns an option off; ForumModuleCache counts any value but "1" as off.
		data.getJSONObject("config").put("signUpEnabled", "0").put("guestPeopleEnabled", "0");
		start();
		assertEquals("Account|Sign in|", texts(card(R.id.card_account)));
		assertEquals("Forum|Statistics|", texts(card(R.id.card_forum)));
	}

	@Test
	public void darkSettingUsesDarkLayouts() {
		// Set before start() because the layouts are chosen while the activity builds; the dark
		// ones give white header text.
		app.configManager.config.PrimaryBgColor = "DARK";
		start();
		TextView title = card(R.id.card_account).findViewById(R.id.card_header_title);
		assertEquals(Color.WHITE, title.getCurrentTextColor());
	}

	@Test
	public void storedCredentialsSignIn() throws Exception {
		// guestPeopleEnabled "0" still leaves People for a member, because the flag only hides it
		// from guests.
		data.getJSONObject("config").put("guestPeopleEnabled", "0");
		storeCredentials("alice", "wonderland");
		start();
		assertEquals("alice|Messages|Conversations|Profile|Sign out|", texts(card(R.id.card_account)));
		assertEquals("Forum|People|Statistics|", texts(card(R.id.card_forum)));
		assertTrue(menuItem(R.id.menu_search).isVisible());
	}

	@Test
	public void wrongStoredPasswordStaysGuest() {
		// alice with "rabbit" is refused, so the card stays the guest one.
		storeCredentials("alice", "rabbit");
		start();
		assertEquals("Account|Sign in|Sign up|", texts(card(R.id.card_account)));
	}

	@Test
	public void restrictedForumHidesPeopleEvenForMembers() throws Exception {
		// restricted "1" removes People even for a signed-in member, and messageEnabled "0"
		// removes Messages.
		data.getJSONObject("config").put("restricted", "1").put("messageEnabled", "0");
		storeCredentials("bob", "builder");
		start();
		assertEquals("bob|Conversations|Profile|Sign out|", texts(card(R.id.card_account)));
		assertEquals("Forum|Statistics|", texts(card(R.id.card_forum)));
	}

	@Test
	public void rowsOpenTheirScreens() {
		storeCredentials("alice", "wonderland");
		start();
		tapRow(card(R.id.card_account), "Profile");
		// Profile carries the module id and the signed-in user's name and id, which is "1" for
		// alice.
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(1L, profile.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		assertEquals("1", profile.getStringExtra("ARG_USER_ID"));
		tapRow(card(R.id.card_account), "Messages");
		assertEquals(ForumMessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tapRow(card(R.id.card_account), "Conversations");
		assertEquals(ForumConversationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tapRow(card(R.id.card_forum), "People");
		assertEquals(ForumPeopleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tapRow(card(R.id.card_forum), "Statistics");
		Intent statistics = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
		assertEquals(1L, statistics.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void guestRowsStartSignInAndSignUpForResult() {
		start();
		tapRow(card(R.id.card_account), "Sign in");
		// Sign in and Sign up start for a result, with request codes 3 and 7.
		assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		tapRow(card(R.id.card_account), "Sign up");
		assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void refreshReloadsTheCards() {
		start();
		// Credentials stored after start show up only because the refresh item reloads the cards.
		storeCredentials("alice", "wonderland");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		idle();
		assertEquals("alice|Messages|Conversations|Profile|Sign out|", texts(card(R.id.card_account)));
	}

	@Test
	public void searchShowsForGuestsWhenEnabledAndOpensSearchScreen() throws Exception {
		// guestSearchEnabled "1" shows search to a guest, and submitting "welcome" starts the
		// search screen with the query and the module id.
		data.getJSONObject("config").put("guestSearchEnabled", "1");
		start();
		MenuItem search = menuItem(R.id.menu_search);
		assertTrue(search.isVisible());
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("welcome", true);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("welcome", intent.getStringExtra("ARG_SEARCH_QUERY"));
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void menuIconsFollowTheActionBarColour() {
		// A white action bar must get the black refresh icon.
		app.configManager.config.ActionBarBgColor = "#FFFFFF";
		storeCredentials("alice", "wonderland");
		start();
		assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menuItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
	}

	private long online() {
		// Loads the statistics directly through the store and reads totalOnline; unboxing throws
		// if the forum left it out.
		app.forumStore.loadStatistics(1);
		return app.forumStore.getStatistics(1).data.totalOnline;
	}

	@Test
	public void signOutYesClearsTheSessionAndShowsTheGuestCard() {
		storeCredentials("alice", "wonderland");
		start();
		// The forum counts 3 online while alice is signed in and 2 once she has signed out.
		assertEquals(3, online());
		tapRow(card(R.id.card_account), "Sign out");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming sign-out clears the stored user name and ForumStore.userName as well as the
		// card.
		assertEquals("Account|Sign in|Sign up|", texts(card(R.id.card_account)));
		assertNull(app.credentialStore.getUserName(app.forumStore.getModuleCache(1)));
		assertNull(app.forumStore.userName);
		assertEquals(2, online());
	}

	@Test
	public void signOutNoChangesNothing() {
		storeCredentials("alice", "wonderland");
		start();
		tapRow(card(R.id.card_account), "Sign out");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Cancelling leaves both the card and the stored credentials as they were.
		assertEquals("alice|Messages|Conversations|Profile|Sign out|", texts(card(R.id.card_account)));
		assertEquals("alice", app.credentialStore.getUserName(app.forumStore.getModuleCache(1)));
	}
}
