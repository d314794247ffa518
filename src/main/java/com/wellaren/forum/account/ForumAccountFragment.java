/*
 * Shows a forum module's account screen as two cards, one with account actions and one with forum
 * links, both built from the module's cached session. Once the activity exists, a background load
 * fetches the module config if it is absent. When no user is cached, the load first copies stored
 * credentials into the forum store if needed and then signs in. When the load ends, both cards are
 * rebuilt from the session and the progress bar fades out. The refresh menu item, a result with
 * request code 111 and the end of a sign-out each start a new load. Card rows open other forum
 * screens by their type string, each passing the module id.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.ForumModuleCache;
import com.wellaren.forum.BaseFragment;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.manager.ForumStore;
import com.wellaren.task.AsyncLoadTask;
import com.wellaren.context.ApplicationContext;
import com.ary.tv.network.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the search view's listener. Submitting opens the search screen, while text changes and
 * close return false so the view keeps its default handling.
 */
public final class ForumAccountFragment
  extends BaseFragment
  implements SearchView.OnCloseListener, SearchView.OnQueryTextListener
{
  /**
   * Application-wide context, set in onCreate before any other member runs. It holds the config,
   * the forum store and the credential store that the rest of the fragment reads.
   */
  protected ApplicationContext appContext;
  private CardViewNative accountCard;
  private CardViewNative forumCard;
  /**
   * Stays null until onCreateOptionsMenu runs. onQueryTextSubmit collapses it, and that method is
   * only reached when the search view was wired up.
   */
  protected MenuItem searchItem = null;
  /**
   * Read from the fragment arguments under ARG_MODULE_ID, then passed as an extra to every screen
   * this fragment opens.
   */
  protected long moduleId;
  /**
   * Cached state of the module, fetched once in onActivityCreated. The loader checks its config
   * and user to decide what to fetch, and both cards read sign-in state and flags from it when
   * they are built.
   */
  private ForumModuleCache session;
  private SearchView searchView;
  /**
   * The most recent load task. Refresh replaces it only when it is null or FINISHED, while an
   * activity result or a finished sign-out replaces it without checking.
   */
  private LoadCardsTask loadTask;
  
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Without this flag, onCreateOptionsMenu is never called for this fragment.
    setHasOptionsMenu(true);
    this.appContext = ((ApplicationContext)getActivity().getApplicationContext());
  }
  
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Only the exact value DARK selects the dark layout, and any other value gets the light one.
    // Passing null as the root means the container supplies no layout params.
    if (this.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
      return inflater.inflate(R.layout.forum_account_dark, null);
    }
    return inflater.inflate(R.layout.forum_account_light, null);
  }
  
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // The arguments must carry ARG_MODULE_ID. A missing key yields 0, and null arguments would
    // throw here.
    this.moduleId = getArguments().getLong("ARG_MODULE_ID");
    this.session = this.appContext.forumStore.getModuleCache(this.moduleId);
    // Both cards are looked up through the activity, not this fragment's view. They stay hidden
    // until the first load completes, so no empty card is ever shown.
    this.accountCard = ((CardViewNative)getActivity().findViewById(R.id.card_account));
    this.accountCard.setVisibility(View.GONE);
    this.forumCard = ((CardViewNative)getActivity().findViewById(R.id.card_forum));
    this.forumCard.setVisibility(View.GONE);
    // Starts the first load. Its onPostExecute fills both cards and makes them visible.
    this.loadTask = new LoadCardsTask();
    this.loadTask.execute();
  }
  
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.forum_browse_option_menu, menu);
    // Any failure while configuring the menu is logged, and the menu stays as far as it got.
    try
    {
      MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
      this.searchItem = menu.findItem(R.id.menu_search);
      // Search is hidden when the module allows neither guest search nor has a signed-in user, or
      // when the host is not MainActivity. In that case searchView stays unset and neither icon is
      // recoloured.
      if (((!this.session.isGuestSearchEnabled()) && (!this.session.isSignedIn())) || (!(getActivity() instanceof MainActivity)))
      {
        this.searchItem.setVisible(false);
      }
      else
      {
        this.searchItem.setVisible(true);
        this.searchView = ((SearchView)this.searchItem.getActionView());
        try
        {
          this.searchView.setIconifiedByDefault(true);
          this.searchView.setQueryHint(getString(R.string.search_hint));
          // Searchable info is attached only when the system search service is available. Without
          // it, the listeners set next still handle submission.
          SearchManager searchManager = (SearchManager)this.appContext.getSystemService(Context.SEARCH_SERVICE);
          if (searchManager != null)
          {
            this.searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
          }
          this.searchView.setOnQueryTextListener(this);
          this.searchView.setOnCloseListener(this);
        }
        catch (Exception e)
        {
          ErrorLogger.log(e);
        }
        // A white contrast colour gets the white icons, anything else the black ones.
        if (ColorUtils.getContrastColor(Color.parseColor(this.appContext.configManager.config.ActionBarBgColor)) == Color.WHITE)
        {
          refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
          this.searchItem.setIcon(R.drawable.ic_search_white_24dp);
        }
        else
        {
          refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
          this.searchItem.setIcon(R.drawable.ic_search_black_24dp);
        }
      }
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId()) {
      case R.id.menu_refresh: 
        // A refresh is ignored while a load is still running, so this path never starts a second
        // overlapping load.
        if ((this.loadTask == null) || (this.loadTask.status == AsyncLoadTask.TaskState.FINISHED))
        {
          this.loadTask = new LoadCardsTask();
          this.loadTask.execute();
        }
        break;
    }
    // Always defers to the superclass, so refresh and every other item report the same result.
    return super.onOptionsItemSelected(item);
  }
  
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 111 triggers a reload. Any other code is left to the superclass alone.
    if (requestCode == 111)
    {
      this.loadTask = new LoadCardsTask();
      this.loadTask.execute();
    }
  }
  
  public final boolean onClose()
  {
    // Returning false lets the search view clear and collapse itself as usual.
    return false;
  }
  
  public final boolean onQueryTextSubmit(String query)
  {
    // Opens the search screen with the module id and the raw query, then collapses the search item
    // so the bar closes after a submit.
    Intent intent = new Intent(this.appContext, ForumSearchActivity.class);
    intent.putExtra("ARG_MODULE_ID", this.moduleId);
    intent.putExtra("ARG_SEARCH_QUERY", query);
    this.appContext.startActivity(intent);
    this.searchItem.collapseActionView();
    return true;
  }
  
  public final boolean onQueryTextChange(String queryText)
  {
    // Returning false leaves text changes to the view's default behaviour, so no live search
    // happens while typing.
    return false;
  }
  
  /**
   * Background loader shared by every reload path. The fetch runs in doInBackground, the progress
   * bar is shown before it, and the cards are rebuilt after it.
   */
  private final class LoadCardsTask
    extends AsyncLoadTask
  {
    private LoadCardsTask() {}
    
    /**
     * Runs off the main thread. onPostExecute ignores the Boolean returned here and rebuilds the
     * cards whether the load succeeded or failed.
     */
    protected final Object doInBackground()
    {
      return loadData();
    }
    
    /**
     * Fetches only what the session lacks: the config when it is null, then a sign-in when no user
     * is cached. For example, with config present and user null, only the sign-in steps run. The
     * first exception skips the remaining steps and turns the result to false.
     */
    private Boolean loadData()
    {
      Boolean result = true;
      try
      {
        if (ForumAccountFragment.this.session.config == null) {
          ForumAccountFragment.this.appContext.forumStore.loadConfig(ForumAccountFragment.this.moduleId);
        }
        if (ForumAccountFragment.this.session.user == null)
        {
          // Stored credentials are copied into the forum store only when it reports none, so
          // credentials it already holds take precedence.
          if (!ForumAccountFragment.this.appContext.forumStore.hasCredentials())
          {
            String username = ForumAccountFragment.this.appContext.credentialStore.getUserName(ForumAccountFragment.this.session);
            String password = ForumAccountFragment.this.appContext.credentialStore.getPassword(ForumAccountFragment.this.session);
            ForumAccountFragment.this.appContext.forumStore.setCredentials(username, password);
          }
          ForumAccountFragment.this.appContext.forumStore.signIn(ForumAccountFragment.this.moduleId);
        }
      }
      catch (Exception e)
      {
        result = false;
        ErrorLogger.log(e);
      }
      return result;
    }
    
    protected final void onPreExecute()
    {
      try
      {
        // If getView() is null or lacks the progress bar, the resulting exception is only logged
        // and the load still runs.
        ProgressBar progress = (ProgressBar)ForumAccountFragment.this.getView().findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
      }
      catch (Exception e)
      {
        ErrorLogger.log(e);
      }
    }
    
    /**
     * Cancellation leaves the progress bar and both cards exactly as they were.
     */
    protected final void onCancelled() {}
    
    protected final void onPostExecute(Object result)
    {
      // A load that ends after the fragment is detached must not touch views or resources, so it
      // stops here.
      if (!ForumAccountFragment.this.isAdded()) {
        return;
      }
      // New card objects are built on every load because their rows and header are computed from
      // the session when init() runs. This is how the lists come to reflect the current sign-in
      // state.
      ForumAccountFragment.AccountCard accountCardObj = new ForumAccountFragment.AccountCard(ForumAccountFragment.this.appContext);
      accountCardObj.init();
      // The first load attaches the card with setCard. Once a card is present, later loads pass
      // the new one to replaceCard() instead.
      if (ForumAccountFragment.this.accountCard.getCard() == null) {
        ForumAccountFragment.this.accountCard.setCard(accountCardObj);
      } else {
        ForumAccountFragment.this.accountCard.replaceCard(accountCardObj);
      }
      ForumAccountFragment.this.accountCard.setVisibility(View.VISIBLE);
      // Uses the same attach-or-replace step as the account card above.
      ForumAccountFragment.ForumCard forumCardObj = new ForumAccountFragment.ForumCard(ForumAccountFragment.this.appContext);
      forumCardObj.init();
      if (ForumAccountFragment.this.forumCard.getCard() == null) {
        ForumAccountFragment.this.forumCard.setCard(forumCardObj);
      } else {
        ForumAccountFragment.this.forumCard.replaceCard(forumCardObj);
      }
      ForumAccountFragment.this.forumCard.setVisibility(View.VISIBLE);
      try
      {
        // The progress bar fades out rather than vanishing at once. ProgressFadeListener sets it
        // to GONE when the animation ends.
        if (ForumAccountFragment.this.getView() != null)
        {
          ProgressBar progress = (ProgressBar)ForumAccountFragment.this.getView().findViewById(R.id.progress);
          Animation fadeOut = AnimationUtils.loadAnimation(ForumAccountFragment.this.getActivity(), R.anim.fade_out_fast);
          fadeOut.setAnimationListener(new ProgressFadeListener(progress));
          progress.startAnimation(fadeOut);
        }
      }
      catch (Exception e)
      {
        ErrorLogger.log(e);
      }
    }
  }
  
  /**
   * Background sign-out started from the confirmation dialog. It clears the forum store's
   * credentials and then reloads the cards.
   */
  private final class ClearSessionTask
    extends AsyncLoadTask
  {
    private boolean loaded;
    
    private ClearSessionTask() {}
    
    protected final Object doInBackground()
    {
      loaded = ForumAccountFragment.this.appContext.forumStore.signOut(ForumAccountFragment.this.moduleId);
      ForumStore forumStore = ForumAccountFragment.this.appContext.forumStore;
      // These lines run only after signOut returns, so an exception thrown by signOut leaves both
      // fields as they were.
      forumStore.userName = null;
      forumStore.password = null;
      return null;
    }
    
    protected final void onPreExecute() {}
    
    protected final void onCancelled() {}
    
    protected final void onPostExecute(Object result)
    {
      try
      {
        // Reloads only while the fragment is still attached, rebuilding the cards for the
        // signed-out session.
        if (ForumAccountFragment.this.isAdded())
        {
          ForumAccountFragment.this.loadTask = new LoadCardsTask();
          ForumAccountFragment.this.loadTask.execute();
        }
      }
      catch (Exception e)
      {
        ErrorLogger.log(e);
      }
    }
  }
  
  /**
   * Hides the given progress bar once its fade-out ends, so the bar no longer takes up space.
   * Start and repeat events are ignored.
   */
  final class ProgressFadeListener
    implements Animation.AnimationListener
  {
    private ProgressBar progressBar;
    
    public ProgressFadeListener(ProgressBar progressBar)
    {
      this.progressBar = progressBar;
    }
    
    public final void onAnimationStart(Animation animation) {}
    
    public final void onAnimationRepeat(Animation animation) {}
    
    public final void onAnimationEnd(Animation animation)
    {
      progressBar.setVisibility(View.GONE);
    }
  }
  
  /**
   * Forum card: a People row appears when allowed, and a Statistics row is always added after it.
   */
  public final class ForumCard
    extends CardWithList
  {
    private List<CardWithList.ListObject> items;
    
    public ForumCard(Context context)
    {
      super(context);
    }
    
    protected final CardHeader initCardHeader()
    {
      ForumAccountFragment.ForumCard.ForumCardHeader header = new ForumAccountFragment.ForumCard.ForumCardHeader(mContext);
      header.mTitle = ForumAccountFragment.this.getString(R.string.forum);
      return header;
    }
    
    protected final void initCard()
    {
      // Turns off the card library's own progress bar, since the fragment shows its own.
      setUseProgressBar(false);
    }
    
    protected final List<CardWithList.ListObject> initChildren()
    {
      this.items = new ArrayList<>();
      boolean hasPeople = false;
      // People appears only when the config is loaded, the session is not restricted, and either
      // guestPeopleEnabled is the string "1" or the user is signed in. Example: config loaded,
      // unrestricted, flag "0" and signed out gives only the Statistics row.
      if ((ForumAccountFragment.this.session.config != null) && (!ForumAccountFragment.this.session.isRestricted()) && (((ForumAccountFragment.this.session.config.guestPeopleEnabled != null) && (ForumAccountFragment.this.session.config.guestPeopleEnabled.equals("1"))) || (ForumAccountFragment.this.session.isSignedIn()))) {
        hasPeople = true;
      }
      if (hasPeople)
      {
        ForumAccountFragment.ForumCard.ForumCardItem peopleItem = new ForumAccountFragment.ForumCard.ForumCardItem(this);
        peopleItem.label = ForumAccountFragment.this.getString(R.string.people);
        peopleItem.type = "PEOPLE";
        peopleItem.iconRes = R.drawable.ic_group_grey600_48dp;
        this.items.add(peopleItem);
      }
      ForumAccountFragment.ForumCard.ForumCardItem statisticsItem = new ForumAccountFragment.ForumCard.ForumCardItem(this);
      statisticsItem.label = ForumAccountFragment.this.getString(R.string.statistics);
      statisticsItem.type = "STATISTICS";
      statisticsItem.iconRes = R.drawable.ic_view_list_grey600_18dp;
      this.items.add(statisticsItem);
      return this.items;
    }
    
    public final View setupChildView(CardWithList.ListObject cardItem, View view)
    {
      // Rows are looked up by id in the layout from getChildLayoutId. Both the dark and light item
      // layouts must define row_label, row_value and icon, or these lookups return null.
      TextView label = (TextView)view.findViewById(R.id.row_label);
      TextView value = (TextView)view.findViewById(R.id.row_value);
      ImageView icon = (ImageView)view.findViewById(R.id.icon);
      ForumAccountFragment.ForumCard.ForumCardItem myCardItem = (ForumAccountFragment.ForumCard.ForumCardItem)cardItem;
      label.setText(myCardItem.label);
      // value stays null for every item built in initChildren(), and TextView shows null as empty text.
      value.setText(myCardItem.value);
      icon.setImageResource(myCardItem.iconRes);
      icon.setColorFilter(Color.argb(200, 60, 178, 239));
      return view;
    }
    
    /**
     * Picks the dark row layout only for DARK, matching the choice made in onCreateView.
     */
    public final int getChildLayoutId()
    {
      if (ForumAccountFragment.this.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
        return R.layout.forum_account_cardwithlist_item_dark;
      }
      return R.layout.forum_account_cardwithlist_item_light;
    }
    
    /**
     * Header with an optional image and a themed title. The forum card never assigns avatarUrl, so
     * its image view is always hidden.
     */
    public final class ForumCardHeader
      extends CardHeader
    {
      public String avatarUrl;
      
      public ForumCardHeader(Context context)
      {
        super(context, R.layout.forum_account_cardwithlist_header_main);
      }
      
      public final void setupInnerViewElements(View view)
      {
        if (view != null)
        {
          SimpleDraweeView dv = (SimpleDraweeView)view.findViewById(R.id.card_header_ico);
          if (dv != null) {
            // A null or empty URL hides the image. Otherwise Fresco loads the URL, reusing the
            // previous controller and leaving animations paused.
            if (TextUtils.isEmpty(avatarUrl)) {
              dv.setVisibility(View.GONE);
            } else {
              try
              {
                dv.setController(Fresco.newDraweeControllerBuilder()
                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build()).setAutoPlayAnimations(false)
                        .setOldController(dv.getController()).build());
              }
              catch (Exception e)
              {
                ErrorLogger.log(e);
              }
            }
          }
          TextView cardHeaderTitle = (TextView)view.findViewById(R.id.card_header_title);
          if (cardHeaderTitle != null)
          {
            cardHeaderTitle.setText(mTitle);
            if (ForumAccountFragment.this.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
              cardHeaderTitle.setTextColor(ForumAccountFragment.this.appContext.getResources().getColor(R.color.theme_dark_title));
            } else {
              cardHeaderTitle.setTextColor(ForumAccountFragment.this.appContext.getResources().getColor(R.color.theme_light_title));
            }
          }
        }
      }
    }
    
    /**
     * One row of the forum card. initChildren sets its label, type and icon after construction.
     */
    public final class ForumCardItem
      extends CardWithList.DefaultListObject
    {
      public String label;
      public String value;
      public String type;
      public int iconRes;
      
      public ForumCardItem(Card card)
      {
        super(card);
        // Clicks dispatch on type, so each type must match a string set in initChildren() exactly. Unknown
        // types do nothing.
        setOnItemClickListener(new CardWithList.OnItemClickListener()
        {
          public final void onItemClick(CardWithList.ListObject cardItem)
          {
            ForumAccountFragment.ForumCard.ForumCardItem myCardItem = (ForumAccountFragment.ForumCard.ForumCardItem)cardItem;
            Intent intent;
            // equals is called on type directly, so every item must have type set before it can be
            // clicked.
            if (myCardItem.type.equals("STATISTICS"))
            {
              intent = new Intent(ForumAccountFragment.this.appContext, ForumStatisticsActivity.class);
              intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
              ForumAccountFragment.this.appContext.startActivity(intent);
            }
            else if (myCardItem.type.equals("PEOPLE"))
            {
              intent = new Intent(ForumAccountFragment.this.appContext, ForumPeopleActivity.class);
              intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
              ForumAccountFragment.this.appContext.startActivity(intent);
            }
          }
        });
      }
    }
  }
  
  /**
   * Account card. Signed-out users see Sign in and, when allowed, Sign up. Signed-in users see
   * Messages and Conversations when enabled, then Profile and Sign out.
   */
  public final class AccountCard
    extends CardWithList
  {
    private List<CardWithList.ListObject> items;
    
    public AccountCard(Context context)
    {
      super(context);
    }
    
    protected final CardHeader initCardHeader()
    {
      ForumAccountFragment.AccountCard.AccountCardHeader header = new ForumAccountFragment.AccountCard.AccountCardHeader(mContext);
      // The user name becomes the title only when the user is signed in and the name is non-empty.
      // Otherwise the generic Account title is used and avatarUrl stays null, which makes the
      // header show a default avatar.
      if ((ForumAccountFragment.this.session.isSignedIn()) && (!TextUtils.isEmpty(ForumAccountFragment.this.session.user.userName)))
      {
        header.mTitle = ForumAccountFragment.this.session.user.userName;
        header.avatarUrl = ForumAccountFragment.this.session.user.avatarUrl;
      }
      else
      {
        header.mTitle = ForumAccountFragment.this.getString(R.string.account);
      }
      return header;
    }
    
    protected final void initCard()
    {
      setUseProgressBar(false);
    }
    
    protected final List<CardWithList.ListObject> initChildren()
    {
      this.items = new ArrayList<>();
      // Rows are appended in a fixed order: Sign in, Sign up, Messages, Conversations, Profile,
      // Sign out, each subject to its own condition.
      if (!ForumAccountFragment.this.session.isSignedIn())
      {
        ForumAccountFragment.AccountCard.AccountCardItem signInItem = new ForumAccountFragment.AccountCard.AccountCardItem(this);
        signInItem.label = ForumAccountFragment.this.getString(R.string.sign_in);
        signInItem.type = "SIGNIN";
        signInItem.iconRes = R.drawable.ic_person_grey600_18dp;
        this.items.add(signInItem);
      }
      if (!ForumAccountFragment.this.session.isSignedIn())
      {
        // Sign up needs a loaded config whose signUpEnabled is exactly the string "1". A null
        // config or null flag hides the row.
        boolean hasSignUp = (ForumAccountFragment.this.session.config != null) && (ForumAccountFragment.this.session.config.signUpEnabled != null) && (ForumAccountFragment.this.session.config.signUpEnabled.equals("1"));
        if (hasSignUp)
        {
          ForumAccountFragment.AccountCard.AccountCardItem signUpItem = new ForumAccountFragment.AccountCard.AccountCardItem(this);
          signUpItem.label = ForumAccountFragment.this.getString(R.string.sign_up);
          signUpItem.type = "SIGNUP";
          signUpItem.iconRes = R.drawable.ic_person_grey600_18dp;
          this.items.add(signUpItem);
        }
      }
      if ((ForumAccountFragment.this.session.isSignedIn()) && (ForumAccountFragment.this.session.isMessageEnabled()))
      {
        ForumAccountFragment.AccountCard.AccountCardItem messagesItem = new ForumAccountFragment.AccountCard.AccountCardItem(this);
        messagesItem.label = ForumAccountFragment.this.getString(R.string.messages);
        messagesItem.type = "MESSAGE";
        messagesItem.iconRes = R.drawable.ic_message_grey600_18dp;
        this.items.add(messagesItem);
      }
      if ((ForumAccountFragment.this.session.isSignedIn()) && (ForumAccountFragment.this.session.isConversationEnabled()))
      {
        ForumAccountFragment.AccountCard.AccountCardItem conversationsItem = new ForumAccountFragment.AccountCard.AccountCardItem(this);
        conversationsItem.label = ForumAccountFragment.this.getString(R.string.conversations);
        conversationsItem.type = "CONVERSATION";
        conversationsItem.iconRes = R.drawable.ic_message_grey600_18dp;
        this.items.add(conversationsItem);
      }
      if (ForumAccountFragment.this.session.isSignedIn())
      {
        ForumAccountFragment.AccountCard.AccountCardItem profileItem = new ForumAccountFragment.AccountCard.AccountCardItem(this);
        profileItem.label = ForumAccountFragment.this.getString(R.string.profile);
        profileItem.type = "PROFILE";
        profileItem.iconRes = R.drawable.ic_account_circle_grey600_48dp;
        this.items.add(profileItem);
      }
      if (ForumAccountFragment.this.session.isSignedIn())
      {
        ForumAccountFragment.AccountCard.AccountCardItem signOutItem = new ForumAccountFragment.AccountCard.AccountCardItem(this);
        signOutItem.label = ForumAccountFragment.this.getString(R.string.sign_out);
        signOutItem.type = "SIGNOUT";
        signOutItem.iconRes = R.drawable.ic_person_grey600_18dp;
        this.items.add(signOutItem);
      }
      return this.items;
    }
    
    /**
     * Binds rows the same way the forum card does, since both item types carry the same four
     * fields.
     */
    public final View setupChildView(CardWithList.ListObject cardItem, View view)
    {
      TextView label = (TextView)view.findViewById(R.id.row_label);
      TextView value = (TextView)view.findViewById(R.id.row_value);
      ImageView icon = (ImageView)view.findViewById(R.id.icon);
      ForumAccountFragment.AccountCard.AccountCardItem myCardItem = (ForumAccountFragment.AccountCard.AccountCardItem)cardItem;
      label.setText(myCardItem.label);
      value.setText(myCardItem.value);
      icon.setImageResource(myCardItem.iconRes);
      icon.setColorFilter(Color.argb(200, 60, 178, 239));
      return view;
    }
    
    public final int getChildLayoutId()
    {
      if (ForumAccountFragment.this.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
        return R.layout.forum_account_cardwithlist_item_dark;
      }
      return R.layout.forum_account_cardwithlist_item_light;
    }
    
    /**
     * Unlike the forum header, this one always shows an image: a theme-matched default avatar when
     * avatarUrl is empty, otherwise the image at the URL.
     */
    public final class AccountCardHeader
      extends CardHeader
    {
      public String avatarUrl;
      
      public AccountCardHeader(Context context)
      {
        super(context, R.layout.forum_account_cardwithlist_header_main);
      }
      
      public final void setupInnerViewElements(View view)
      {
        if (view != null)
        {
          SimpleDraweeView dv = (SimpleDraweeView)view.findViewById(R.id.card_header_ico);
          if (dv != null) {
            try
            {
              if (TextUtils.isEmpty(avatarUrl))
              {
                if (ForumAccountFragment.this.appContext.configManager.config.PrimaryBgColor.equals("DARK"))
                {
                  dv.setController(Fresco.newDraweeControllerBuilder()
                          .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark)
                          .build()).setAutoPlayAnimations(false).setOldController(dv.getController()).build());
                }
                else
                {
                  dv.setController(Fresco.newDraweeControllerBuilder()
                          .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light)
                          .build()).setAutoPlayAnimations(false).setOldController(dv.getController()).build());
                }
              }
              else
              {
                dv.setController(Fresco.newDraweeControllerBuilder()
                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build()).setAutoPlayAnimations(false)
                        .setOldController(dv.getController()).build());
              }
            }
            catch (Exception e)
            {
              ErrorLogger.log(e);
            }
          }
          TextView cardHeaderTitle = (TextView)view.findViewById(R.id.card_header_title);
          if (cardHeaderTitle != null)
          {
            cardHeaderTitle.setText(mTitle);
            if (ForumAccountFragment.this.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
              cardHeaderTitle.setTextColor(ForumAccountFragment.this.appContext.getResources().getColor(R.color.theme_dark_title));
            } else {
              cardHeaderTitle.setTextColor(ForumAccountFragment.this.appContext.getResources().getColor(R.color.theme_light_title));
            }
          }
        }
      }
    }
    
    /**
     * One row of the account card. Its type alone decides what a click does.
     */
    public final class AccountCardItem
      extends CardWithList.DefaultListObject
    {
      public String label;
      public String value;
      public String type;
      public int iconRes;
      
      public AccountCardItem(Card card)
      {
        super(card);
        setOnItemClickListener(new CardWithList.OnItemClickListener()
        {
          // Dispatch on type. Strings must match those assigned in initChildren(). An unmatched type is
          // ignored.
          public final void onItemClick(CardWithList.ListObject cardItem)
          {
            ForumAccountFragment.AccountCard.AccountCardItem myCardItem = (ForumAccountFragment.AccountCard.AccountCardItem)cardItem;
            if (myCardItem.type.equals("MESSAGE"))
            {
              Intent intent = new Intent(ForumAccountFragment.this.appContext, ForumMessageActivity.class);
              intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
              ForumAccountFragment.this.appContext.startActivity(intent);
            }
            else
            {
              Intent intent;
              if (myCardItem.type.equals("CONVERSATION"))
              {
                intent = new Intent(ForumAccountFragment.this.appContext, ForumConversationActivity.class);
                intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                ForumAccountFragment.this.appContext.startActivity(intent);
              }
              else if (myCardItem.type.equals("SETTINGS"))
              {
                intent = new Intent(ForumAccountFragment.this.appContext, ForumSettingsActivity.class);
                intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                ForumAccountFragment.this.appContext.startActivity(intent);
              }
              else if (myCardItem.type.equals("PEOPLE"))
              {
                intent = new Intent(ForumAccountFragment.this.appContext, ForumPeopleActivity.class);
                intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                ForumAccountFragment.this.appContext.startActivity(intent);
              }
              else if (myCardItem.type.equals("PROFILE"))
              {
                // Profile opens only while the session is still signed in, passing the cached
                // user's name and id along with the module id.
                if (ForumAccountFragment.this.session.isSignedIn())
                {
                  intent = new Intent(ForumAccountFragment.this.appContext, ForumProfileActivity.class);
                  intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                  intent.putExtra("ARG_USER_NAME", ForumAccountFragment.this.session.user.userName);
                  intent.putExtra("ARG_USER_ID", ForumAccountFragment.this.session.user.userId);
                  ForumAccountFragment.this.appContext.startActivity(intent);
                }
              }
              else if (myCardItem.type.equals("SIGNIN"))
              {
                intent = new Intent(ForumAccountFragment.this.appContext, ForumSignInActivity.class);
                intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                // Sign-in and sign-up are started from the host activity with request codes 3 and
                // 7, so their results are delivered to the activity's onActivityResult.
                ForumAccountFragment.this.getActivity().startActivityForResult(intent, 3);
              }
              else if (myCardItem.type.equals("SIGNUP"))
              {
                intent = new Intent(ForumAccountFragment.this.appContext, ForumSignUpActivity.class);
                intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                ForumAccountFragment.this.getActivity().startActivityForResult(intent, 7);
              }
              else if (myCardItem.type.equals("SIGNOUT"))
              {
                // Sign-out first asks for confirmation. No passes a null listener, so the dialog
                // just closes and nothing else happens.
                new AlertDialog.Builder(ForumAccountFragment.this.getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(ForumAccountFragment.this.getString(R.string.sign_out_prompt)).setPositiveButton(ForumAccountFragment.this.getString(R.string.yes), new DialogInterface.OnClickListener()
                {
                  public final void onClick(DialogInterface dialog, int whichButton)
                  {
                    // The cached user and stored credentials are cleared on the main thread before
                    // ClearSessionTask starts. The navigation refresh that follows also runs at
                    // once, without waiting for the task, and its cast requires the host to be
                    // MainActivity.
                    ForumAccountFragment.this.session.user = null;
                    ForumAccountFragment.this.appContext.credentialStore.setUserName(ForumAccountFragment.this.session, null);
                    ForumAccountFragment.this.appContext.credentialStore.setPassword(ForumAccountFragment.this.session, null);
                    ForumAccountFragment.ClearSessionTask clearSessionTask = new ForumAccountFragment.ClearSessionTask();
                    clearSessionTask.execute();
                    ((MainActivity)ForumAccountFragment.this.getActivity()).refreshNavigation();
                  }
                }).setNegativeButton(ForumAccountFragment.this.getString(R.string.no), null).show();
              }
            }
          }
        });
      }
    }
  }
}
