/*
 * Loads a forum module's statistics on a background task and shows them as labelled rows in a
 * themed card, or shows an empty view if nothing came back. onActivityCreated reads the module id,
 * looks up its session and starts the first StatisticsLoadTask. The refresh menu item and
 * onActivityResult start later loads. Each load fetches the forum config only if the session lacks
 * one, then fetches the statistics. onPostExecute turns each non-null count into a StatisticRow,
 * passes the list to a StatisticsCard and fades out the progress bar; StatisticsRow and
 * StatisticsHeader bind each row and the header.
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

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.StatisticRow;
import com.wellaren.data.forum.ForumSession;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.manager.forum.ServiceResult;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.cookie.swirlc.movies.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class StatisticsFragment extends Fragment {

	/**
	 * Cast from the activity's application context in onCreate, so the application object must be
	 * an ApplicationContext or the cast fails.
	 */
	protected ApplicationContext appContext;
	/**
	 * Read from the "ARG_MODULE_ID" argument; Bundle.getLong yields 0 when that key is absent.
	 */
	protected long moduleId;
	/**
	 * Looked up once per onActivityCreated and read on the background thread to decide whether the
	 * forum config must be loaded first.
	 */
	private ForumSession forumSession;
	/**
	 * The most recently started load; the refresh item checks its status so a tap during a load
	 * does not start a second one.
	 */
	private StatisticsLoadTask loadTask;
	private CardViewNative statisticsCard;
	private TextView emptyView;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this, onCreateOptionsMenu is never called and the refresh item never appears.
		setHasOptionsMenu(true);
		appContext = (ApplicationContext) this.getActivity().getApplicationContext();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the exact string "DARK" picks the dark layout; every other value, including a
		// different case, gets the light one.
		if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		else
			return inflater.inflate(R.layout.forum_statistics_light, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getArguments() must be non-null, so the fragment has to be created with an arguments
		// bundle.
		Bundle bundle = this.getArguments();
		moduleId = bundle.getLong("ARG_MODULE_ID");
		forumSession = appContext.forumSessionStore.getSession(moduleId);

		// Looked up through the activity's view tree, which works here because onCreateView has
		// already returned the layout; both views start hidden until the first load decides which
		// one to show.
		statisticsCard = (CardViewNative) this.getActivity().findViewById(R.id.card_statistics_stats);
		statisticsCard.setVisibility(View.GONE);

		emptyView = (TextView) this.getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		loadTask = new StatisticsLoadTask();
		loadTask.execute();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu,
	 * android.view.MenuInflater)
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		menuInflater.inflate(R.menu.forum_statistics_option_menu, menu);

		// Set menu item icon color
		try {
			// A parse failure of the action bar color lands in the catch, so the refresh item
			// keeps whatever icon the menu resource gives it.
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			int color = Color.parseColor(appContext.themeManager.theme.ActionBarBgColor);
			int textColor = ColorUtils.getTextColor(color);
			// Only a white result from ColorUtils.getTextColor selects the white icon; any other
			// color gets the black one.
			if (textColor == Color.WHITE)
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
			else
				refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A task that is still pending or running is left alone, so repeated taps while
			// loading start nothing new.
			if (loadTask == null || loadTask.status == AsyncTaskBase.Status.FINISHED) {
				loadTask = new StatisticsLoadTask();
				loadTask.execute();
			}
			break;
		}

		// Returns the superclass result even for the refresh item, so the item is not reported as
		// consumed here.
		return super.onOptionsItemSelected(item);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Refresh
		if (requestCode == 111) {
			// Only request code 111 triggers a reload, and unlike the menu path it does not check
			// whether a load is already running.
			loadTask = new StatisticsLoadTask();
			loadTask.execute();
		}
	}

	private final class StatisticsLoadTask extends AsyncTaskBase {

		@Override
		protected Object doInBackground() {
			return loadStatistics();
		}

		@Override
		protected void onPostExecute(Object serviceResultObj) {
			// A null result means loadStatistics hit an exception; it falls into the failure
			// branch with no toast.
			ServiceResult<ForumStatistics> serviceResult = (ServiceResult<ForumStatistics>) serviceResultObj;
			// Skips all UI work once the fragment is detached, since getString and the view
			// lookups need an attached fragment.
			if (StatisticsFragment.this.isAdded()) {
				if (serviceResult != null && serviceResult.success && serviceResult.data != null) {
					// Rows are added in a fixed order: threads, posts, members, active members,
					// online, guests. Any null count is skipped, so the list holds zero to six
					// rows.
					List<StatisticRow> statistics = new ArrayList<StatisticRow>();

					if (serviceResult.data.totalThreads != null) {
						StatisticRow row = new StatisticRow();
						row.label = getString(R.string.total_threads);

						// A default DecimalFormat groups digits for the device locale; in an
						// English locale 1234567 becomes "1,234,567".
						DecimalFormat myFormatter = new DecimalFormat();
						row.value = myFormatter.format(serviceResult.data.totalThreads);
						statistics.add(row);
					}

					if (serviceResult.data.totalPosts != null) {
						StatisticRow row = new StatisticRow();
						row.label = getString(R.string.total_posts);

						DecimalFormat myFormatter = new DecimalFormat();
						row.value = myFormatter.format(serviceResult.data.totalPosts);
						statistics.add(row);
					}

					if (serviceResult.data.totalMembers != null) {
						StatisticRow row = new StatisticRow();
						row.label = getString(R.string.total_members);

						DecimalFormat myFormatter = new DecimalFormat();
						row.value = myFormatter.format(serviceResult.data.totalMembers);
						statistics.add(row);
					}

					if (serviceResult.data.activeMembers != null) {
						StatisticRow row = new StatisticRow();
						row.label = getString(R.string.active_members);

						DecimalFormat myFormatter = new DecimalFormat();
						row.value = myFormatter.format(serviceResult.data.activeMembers);
						statistics.add(row);
					}

					if (serviceResult.data.totalOnline != null) {
						StatisticRow row = new StatisticRow();
						row.label = getString(R.string.total_online);

						DecimalFormat myFormatter = new DecimalFormat();
						row.value = myFormatter.format(serviceResult.data.totalOnline);
						statistics.add(row);
					}

					if (serviceResult.data.guestOnline != null) {
						StatisticRow row = new StatisticRow();
						row.label = getString(R.string.guest_online);

						DecimalFormat myFormatter = new DecimalFormat();
						row.value = myFormatter.format(serviceResult.data.guestOnline);
						statistics.add(row);
					}

					// A success with every count null still counts as empty and shows the empty
					// view.
					if (statistics.size() > 0) {
						StatisticsCard card = new StatisticsCard(appContext);
						card.statistics = statistics;
						card.w();
						// The first load installs the card with setCard; later loads hand the new
						// card to a() on the existing view.
						if (statisticsCard.getCard() == null)
							statisticsCard.setCard(card);
						else
							statisticsCard.a(card);
						statisticsCard.setVisibility(View.VISIBLE);

						emptyView.setVisibility(View.GONE);
					} else {
						statisticsCard.setVisibility(View.GONE);

						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					statisticsCard.setVisibility(View.GONE);
					
					emptyView.setVisibility(View.VISIBLE);
					
					// The server message is toasted only when it is non-empty; the empty view is
					// shown either way.
					if (serviceResult != null && serviceResult.message != null && serviceResult.message.length() > 0) {
						Toast toast = Toast.makeText(StatisticsFragment.this.getActivity(), serviceResult.message, Toast.LENGTH_LONG);
						toast.show();
					}
				}

				try {
					View view = StatisticsFragment.this.getView();
					if (view != null) {
						ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
						Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						// The listener hides the bar when the fade ends; otherwise the bar would
						// show again at full opacity after the animation.
						anim.setAnimationListener(new FadeOutListener(progressBar));
						progressBar.startAnimation(anim);
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				// getView() can be null here; the resulting exception is caught and logged, and
				// the load still runs.
				ProgressBar progressBar = (ProgressBar) StatisticsFragment.this.getView().findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {
		}

		/**
		 * Any exception from either store call is logged and turned into a null result instead of
		 * reaching the task.
		 */
		private ServiceResult<ForumStatistics> loadStatistics() {
			ServiceResult<ForumStatistics> serviceResult = null;

			try {
				// The forum config is loaded first only when the session has none yet.
				if (forumSession.forumConfig == null) {
					appContext.forumSessionStore.loadForumConfig(moduleId);
				}

				serviceResult = appContext.forumSessionStore.getForumStatistics(moduleId);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			return serviceResult;
		}
	}

	final class FadeOutListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public FadeOutListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			this.progressBar.setVisibility(ProgressBar.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Turns the list of StatisticRow values into the card's header and row objects and binds each
	 * row's views.
	 */
	public final class StatisticsCard extends a_2 {

		/**
		 * Must be set before c() runs, since c() loops over it; onPostExecute assigns it before
		 * calling w().
		 */
		List<StatisticRow> statistics;
		private List<c_2> items;

		public StatisticsCard(Context applicationContext) {
			super(applicationContext);
		}

		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			StatisticsHeader header = new StatisticsHeader(v);
			header.A = StatisticsFragment.this.getString(R.string.statistics);
			return header;
		}

		@Override
		protected void b() {
			a(false);
		}

		@Override
		protected List<c_2> c() {
			// Builds a fresh list on every call, and every row gets the same icon.
			items = new ArrayList<c_2>();
			for (StatisticRow stat : statistics) {
				StatisticsRow row = new StatisticsRow(this);
				row.label = stat.label;
				row.value = stat.value;
				row.iconRes = R.drawable.ic_view_list_grey600_18dp;
				items.add(row);
			}
			return items;
		}

		@Override
		public View a(c_2 listObject, View view) {
			TextView rowLabel = (TextView) view.findViewById(R.id.row_label);
			TextView rowValue = (TextView) view.findViewById(R.id.row_value);
			ImageView imageView = (ImageView) view.findViewById(R.id.icon);

			StatisticsRow row = (StatisticsRow) listObject;
			rowLabel.setText(row.label);

			// Values over 20 characters are cut to 19 plus "..."; a 25-character value shows its
			// first 19 characters and then the dots, 22 in total.
			if (row.value.length() > 20) {
				rowValue.setText(row.value.substring(0, 19) + "...");
			} else {
				rowValue.setText(row.value);
			}
			imageView.setImageResource(row.iconRes);

			int alpha = 200;
			int red = 60;
			int green = 178;
			int blue = 239;
			// Every row icon gets the same fixed tint, with alpha 200 of 255, so it is about 78%
			// opaque.
			imageView.setColorFilter(Color.argb(alpha, red, green, blue));

			return view;
		}

		@Override
		public int d() {
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
				return R.layout.forum_statistics_cardwithlist_item_dark;
			else
				return R.layout.forum_statistics_cardwithlist_item_light;
		}

		/**
		 * Holds the label and the already formatted value; iconRes is set by c().
		 */
		public final class StatisticsRow extends a_3 {

			public String label;
			public String value;
			public int iconRes;

			public StatisticsRow(it.gmariotti.cardslib.library.a.b_2 card) {
				super(card);

				// Registers a d_2 callback that shows the row's full value in a long toast, which
				// also reveals values cut short by the 20-character limit.
				a(new d_2() {
					@Override
					public void a(c_2 listObject) {
						StatisticsRow row = (StatisticsRow) listObject;
						Toast toast = Toast.makeText(appContext, row.value, Toast.LENGTH_LONG);
						toast.show();
					}

				});
			}
		}

		/**
		 * The title text is A, which StatisticsCard.a() sets to the statistics string.
		 */
		public final class StatisticsHeader extends it.gmariotti.cardslib.library.a.i {

			public String imageUrl;

			public StatisticsHeader(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public void a(View view) {
				if (view != null) {
					SimpleDraweeView headerIco = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (headerIco != null) {
						// A null or empty imageUrl hides the icon view instead of leaving an empty
						// placeholder.
						if (TextUtils.isEmpty(imageUrl)) {
							headerIco.setVisibility(View.GONE);
						} else {
							try {
								// Passing the old controller lets Fresco reuse it on rebind; a bad
								// URI or request is logged and the icon keeps its previous state.
								headerIco.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setTapToRetryEnabled(false)
										.setOldController(headerIco.getController()).build());
							} catch (Exception e) {
								ErrorLogger.log(e);
							}
						}
					}

					TextView headerTitle = (TextView) view.findViewById(R.id.card_header_title);
					if (headerTitle != null) {
						headerTitle.setText(A);
						// Uses the same "DARK" check as the layouts so the title color matches the
						// chosen theme.
						if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
							headerTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							headerTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}
	}
}
