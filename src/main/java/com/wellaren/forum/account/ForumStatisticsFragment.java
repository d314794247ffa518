/*
 * Shows one forum module's statistics as a card of labelled rows, with an empty view when nothing
 * can be shown. onActivityCreated reads the module id, finds its cache, hides the card and the
 * empty view, then starts a StatisticsLoadTask. The task loads statistics into the forum store
 * only if the cache holds none, then reads the result back. onPostExecute turns each non-null
 * counter into a StatisticsItem, wraps the list in a StatisticsCard, and fades out the progress
 * bar. The refresh menu item and an activity result with request code 111 start a new task. A
 * PrimaryBgColor of "DARK" picks dark layouts and colours throughout.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.model.StatisticsItem;
import com.wellaren.model.forum.ForumModuleCache;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.manager.ForumStore.ServiceResult;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {

	private CardViewNative statsCard;
	/**
	 * Holds the latest task. The refresh menu checks its status so that only one refresh task runs
	 * at a time.
	 */
	private StatisticsLoadTask loadTask;
	private TextView emptyView;

	protected ApplicationContext appContext;
	/**
	 * Comes from the ARG_MODULE_ID argument. Bundle.getLong returns 0 when the key is missing.
	 */
	protected long moduleId;

	private ForumModuleCache forumModuleCache;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The cast requires the application object to be an ApplicationContext. Every config and
		// store lookup below goes through this field.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the exact string "DARK" selects the dark layout. Any other value, including "dark",
		// falls through to the light one.
		if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		}
		return inflater.inflate(R.layout.forum_statistics_light, null);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle b = getArguments();
		// A fragment created without arguments makes b null, so this call throws.
		moduleId = b.getLong("ARG_MODULE_ID");

		forumModuleCache = appContext.forumStore.getModuleCache(moduleId);

		// The views are looked up in the activity's hierarchy, not in this fragment's own view.
		// The hosting activity must therefore contain these ids.
		statsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
		statsCard.setVisibility(View.GONE);

		emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		// Load statistics
		loadTask = new StatisticsLoadTask();
		loadTask.execute();
	}

	@Override
	public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);

		try {

			MenuItem menuRefreshItem = menu.findItem(R.id.menu_refresh);

			// The icon follows the contrast colour of the action bar background. If that colour
			// string cannot be parsed, the exception is logged and the icon from the menu resource
			// stays.
			int textColor = ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor));
			if (textColor == Color.WHITE) {
				menuRefreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				menuRefreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);

		}
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// This skips starting a second task while one is still pending or running.
			if (loadTask == null || loadTask.status == AsyncLoadTask.TaskState.FINISHED) {
				loadTask = new StatisticsLoadTask();
				loadTask.execute();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only this request code reloads; resultCode and data are ignored. Unlike refresh, this
		// path does not check whether a task is already running.
		if (requestCode == 111) {
			loadTask = new StatisticsLoadTask();
			loadTask.execute();
		}
	}

	private final class StatisticsLoadTask extends AsyncLoadTask {

		@Override
		protected final void onCancelled() {
		}

		@Override
		protected final Object doInBackground() {
			return fetchStatistics();
		}

		@Override
		protected final void onPreExecute() {
			try {

				ProgressBar progressBar = (ProgressBar) ForumStatisticsFragment.this.getView().findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);

			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected final void onPostExecute(Object result) {
			// The result is null when fetchStatistics caught an exception. That case takes the
			// failure branch below, with no toast.
			ServiceResult<ForumStatistics> serviceResult = (ServiceResult<ForumStatistics>) result;

			// If the fragment is no longer attached, nothing is touched, including the progress
			// bar.
			if (ForumStatisticsFragment.this.isAdded()) {

				if (serviceResult != null && serviceResult.success && serviceResult.data != null) {

					// The default pattern groups digits for the default locale. For example, 12345
					// becomes "12,345" in an English locale.
					DecimalFormat formatter = new DecimalFormat();
					List<StatisticsItem> items = new ArrayList<StatisticsItem>();
					StatisticsItem item = null;

					// A null counter produces no row. Rows keep this fixed order: threads, posts,
					// members, active members, online, guests.
					if (serviceResult.data.totalThreads != null) {
						item = new StatisticsItem();
						item.label = ForumStatisticsFragment.this.getString(R.string.total_threads);
						item.value = formatter.format(serviceResult.data.totalThreads);
						items.add(item);
					}

					if (serviceResult.data.totalPosts != null) {
						item = new StatisticsItem();
						item.label = ForumStatisticsFragment.this.getString(R.string.total_posts);
						item.value = formatter.format(serviceResult.data.totalPosts);
						items.add(item);
					}

					if (serviceResult.data.totalMembers != null) {
						item = new StatisticsItem();
						item.label = ForumStatisticsFragment.this.getString(R.string.total_members);
						item.value = formatter.format(serviceResult.data.totalMembers);
						items.add(item);
					}

					if (serviceResult.data.activeMembers != null) {
						item = new StatisticsItem();
						item.label = ForumStatisticsFragment.this.getString(R.string.active_members);
						item.value = formatter.format(serviceResult.data.activeMembers);
						items.add(item);
					}

					if (serviceResult.data.totalOnline != null) {
						item = new StatisticsItem();
						item.label = ForumStatisticsFragment.this.getString(R.string.total_online);
						item.value = formatter.format(serviceResult.data.totalOnline);
						items.add(item);
					}

					if (serviceResult.data.guestOnline != null) {
						item = new StatisticsItem();
						item.label = ForumStatisticsFragment.this.getString(R.string.guest_online);
						item.value = formatter.format(serviceResult.data.guestOnline);
						items.add(item);
					}

					// A successful result whose counters are all null still ends in the empty
					// view.
					if (items.size() > 0) {
						// A fresh card is built on every successful load, so stale rows never
						// carry over.
						final StatisticsCard statsCardItem = new StatisticsCard(ForumStatisticsFragment.this.appContext);
						statsCardItem.stats = items;
						statsCardItem.init();

						// The first result attaches the card. Later refreshes pass the new card to
						// replaceCard() instead of calling setCard again.
						if (statsCard.getCard() == null) {
							statsCard.setCard(statsCardItem);
						} else {
							statsCard.replaceCard(statsCardItem);
						}

						statsCard.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					} else {
						statsCard.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {

					// This failure branch covers a null result, success set to false, or missing
					// data.
					statsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);

					// show error
					// A toast appears only for a non-empty message. A failure without one just
					// shows the empty view.
					if (serviceResult != null && serviceResult.message != null && serviceResult.message.length() > 0) {
						Toast.makeText(ForumStatisticsFragment.this.getActivity(), serviceResult.message, Toast.LENGTH_LONG).show();
					}
				}

				try {
					if (getView() != null) {
						ProgressBar progressBar = (ProgressBar) ForumStatisticsFragment.this.getView().findViewById(R.id.progress);
						Animation animation = AnimationUtils.loadAnimation(ForumStatisticsFragment.this.getActivity(), R.anim.fade_out_fast);
						// If the layout lacks the progress id, progressBar is null here. The
						// exception is then caught and logged.
						animation.setAnimationListener(new OnAnimationListener(progressBar));
						progressBar.startAnimation(animation);
					}

				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		private final ServiceResult<ForumStatistics> fetchStatistics() {
			ServiceResult<ForumStatistics> serviceResult = null;
			try {
				// The store is asked to load only when the cache has no statistics. Once loaded,
				// later runs, including refreshes, just read what getStatistics returns.
				if (forumModuleCache.statistics == null) {
					appContext.forumStore.loadStatistics(moduleId);
				}
				serviceResult = appContext.forumStore.getStatistics(moduleId);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			return serviceResult;
		}

	}

	final class OnAnimationListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public OnAnimationListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The view is hidden once the fade ends, so the bar stays invisible after the
			// animation stops.
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Card listing one row per StatisticsItem. stats must be set before initChildren() runs, or the loop over
	 * it throws.
	 */
	public final class StatisticsCard extends CardWithList {

		/**
		 * The fragment assigns this list before calling init(), which builds the rows from it.
		 */
		List<StatisticsItem> stats;
		private List<ListObject> rows;

		public StatisticsCard(Context context) {
			super(context);
		}

		@Override
		protected final CardHeader initCardHeader() {
			// Only mTitle is assigned here. iconUrl stays null, so setupInnerViewElements hides
			// the header icon.
			final StatisticsHeaderCard headerCard = new StatisticsHeaderCard(mContext);
			headerCard.mTitle = ForumStatisticsFragment.this.getString(R.string.statistics);
			return headerCard;
		}

		@Override
		protected final void initCard() {
			setUseProgressBar(false);
		}

		@Override
		protected final List<ListObject> initChildren() {

			// The rows are rebuilt from stats on each call, so their order matches the item order
			// chosen in onPostExecute.
			rows = new ArrayList<ListObject>();

			for (StatisticsItem item : stats) {
				final StatisticsRow row = new StatisticsRow(this);
				row.label = item.label;
				row.value = item.value;
				// Every row gets the same icon. setupChildView tints it with one fixed colour.
				row.iconRes = R.drawable.ic_view_list_grey600_18dp;
				rows.add(row);
			}

			return rows;
		}

		@Override
		public final View setupChildView(ListObject row, View convertView) {

			TextView labelTextView = (TextView) convertView.findViewById(R.id.row_label);
			TextView valueTextView = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			StatisticsRow statisticsRow = (StatisticsRow) row;
			labelTextView.setText(statisticsRow.label);
			// Values longer than 20 characters are cut to 19 plus "...". A 25-character value
			// shows 22 characters; one of exactly 20 is shown whole.
			if (statisticsRow.value.length() > 20) {
				valueTextView.setText(statisticsRow.value.substring(0, 19) + "...");
			} else {
				valueTextView.setText(statisticsRow.value);
			}

			icon.setImageResource(statisticsRow.iconRes);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;
		}

		@Override
		public final int getChildLayoutId() {
			// The row layout follows the same "DARK" test as the fragment's own layout.
			if (ForumStatisticsFragment.this.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			} else {
				return R.layout.forum_statistics_cardwithlist_item_light;
			}
		}

		public final class StatisticsRow extends DefaultListObject {
			public String label;
			public String value;
			public int iconRes;

			public StatisticsRow(Card card) {
				super(card);
				// Tapping a row shows its full value, including any part cut off in the list. The
				// toast uses the application context, so it does not depend on the activity.
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public final void onItemClick(ListObject row) {
						StatisticsRow item = (StatisticsRow) row;
						Toast.makeText(ForumStatisticsFragment.this.appContext, item.value, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		public final class StatisticsHeaderCard extends CardHeader {

			public String iconUrl;

			public StatisticsHeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public final void setupInnerViewElements(View view) {
				if (view != null) {

					SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);

					if (ivIcon != null) {
						// A null or empty URL hides the icon entirely instead of leaving an empty
						// image slot.
						if (TextUtils.isEmpty(iconUrl)) {
							ivIcon.setVisibility(View.GONE);
						} else {
							try {
								// Fresco
								ivIcon.setController(Fresco.newDraweeControllerBuilder()
										.setOldController(ivIcon.getController())
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl))
												.build()).setAutoPlayAnimations(false).build());
							} catch (Exception ex) {
								ErrorLogger.log(ex);
							}
						}
					}

					TextView tvTitle = (TextView) view.findViewById(R.id.card_header_title);
					if (tvTitle != null) {
						tvTitle.setText(mTitle);

						// The title colour matches the theme chosen from PrimaryBgColor, using the
						// same exact "DARK" comparison.
						if (ForumStatisticsFragment.this.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
							tvTitle.setTextColor(ForumStatisticsFragment.this.appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							tvTitle.setTextColor(ForumStatisticsFragment.this.appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}

	}

}
