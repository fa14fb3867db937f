/*
 * Shows one forum user's account statistics on a card. The user is the one named by the fragment
 * arguments, or the signed-in account when neither a name nor an id is given. onActivityCreated
 * reads the arguments, hides both the card and the empty label, and starts LoadProfileTask. The
 * refresh menu item and an activity result with request code 111 start that task again. The task
 * fetches a ServiceResult<UserProfile> in the background, then turns every non-null profile field,
 * plus the profile's own statistics, into StatisticRow entries that ProfileCard draws as a header
 * and one row each. The search view sends submitted queries to ForumSearchActivity for the same
 * module.
 */
package com.wellaren.forum.account;

import android.content.Context;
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
import android.widget.Toast;

import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.StatisticRow;
import com.wellaren.data.forum.ForumSession;
import com.wellaren.data.forum.UserProfile;
import com.wellaren.forum.BaseFragment;
import com.wellaren.manager.forum.ServiceResult;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.DateUtils;
import com.wellaren.util.ErrorLogger;
import com.cookie.swirlc.movies.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class ForumProfileFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	protected ApplicationContext appContext;
	protected long moduleId;
	/**
	 * Last profile that loaded successfully; ProfileCard reads it for the header title and avatar.
	 * Only the success branch of onPostExecute assigns it, so a failed reload leaves the previous
	 * value in place.
	 */
	private UserProfile profile;
	/**
	 * userName and userId are optional; when both stay null, fetchProfile loads the signed-in
	 * account instead.
	 */
	private String userName;
	private String userId;

	private ForumSession forumSession;
	private CardViewNative statsCard;
	private TextView emptyView;
    /**
     * Most recent load; the refresh item checks its status so taps during a running load start
     * nothing new.
     */
    private LoadProfileTask loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// The theme's PrimaryBgColor string "DARK" selects the dark layout; any other value gets
		// the light one, and the same test is repeated for row layouts and header colors.
		if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
            view = inflater.inflate(R.layout.forum_profile_dark, null);
        } else {
            view = inflater.inflate(R.layout.forum_profile_light, null);
        }
		return view;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        Bundle args = getArguments();
        // Bundle.getLong yields 0 when the key is absent, so a missing module id becomes module 0.
        this.moduleId = args.getLong("ARG_MODULE_ID");
        
        if (args.containsKey("ARG_USER_NAME"))
        	this.userName = args.getString("ARG_USER_NAME");
        if (args.containsKey("ARG_USER_ID"))
        	this.userId = args.getString("ARG_USER_ID");
        
        // The session must be fetched before the task starts, because fetchProfile reads its
        // forumConfig and user.
        this.forumSession = appContext.forumSessionStore.getSession(this.moduleId);
        // Both views are hidden until a load result decides which one shows.
        this.statsCard = (CardViewNative)getActivity().findViewById(R.id.card_profile_stats);
    	this.statsCard.setVisibility(View.GONE);
    	this.emptyView = (TextView)getActivity().findViewById(R.id.empty);
    	this.emptyView.setVisibility(View.GONE);
        
        this.loadTask = new LoadProfileTask();
        this.loadTask.execute();
    }
    
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        
        inflater.inflate(R.menu.forum_profile_option_menu, menu);
        
	    // Any failure here, such as a missing item or an action bar color that Color.parseColor
	    // rejects, is logged, and the inflated menu stays as is.
	    try {
		    MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
		    SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		    searchView.setOnQueryTextListener(this);
		    searchView.setOnCloseListener(this);
	        // The refresh icon follows the text color chosen for the action bar: white text gets
	        // the white icon, anything else the black one.
	        int textColor = ColorUtils.getTextColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor));
	        if (textColor == Color.WHITE) {
	        	refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
	        } else {
	        	refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
	        }
	    } catch (Exception ex) {
	    	ErrorLogger.log(ex);
	    }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh: {
			// A new load starts only when there is no task yet or the last one reached FINISHED.
			if (this.loadTask == null || this.loadTask.status == AsyncTaskBase.Status.FINISHED) {
				this.loadTask = new LoadProfileTask();
				this.loadTask.execute();
			}
			break;
		}
		}

		// Every item, refresh included, is still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Request code 111 reloads whatever the resultCode is, and unlike refresh it does not
	    // check whether a load is still running.
	    if (requestCode == 111) {
	    	this.loadTask = new LoadProfileTask();
			this.loadTask.execute();
	    }
	}


	/**
	 * Sets the progress bar to GONE once its fade-out ends, so it does not reappear after the
	 * animation finishes.
	 */
	final class HideProgressListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public HideProgressListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }
	
	private final class LoadProfileTask extends AsyncTaskBase {

		@Override
		protected Object doInBackground() {
			// May return null, which onPostExecute treats as a failed load.
			return this.fetchProfile();
		}
		
		@Override
		protected void onPreExecute() {
			try {
				// getView() can be null if the view is gone; the resulting exception is logged and
				// the load still runs.
				ProgressBar progressBar = (ProgressBar)getView().findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
		
		@Override
		protected void onCancelled() {

		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			ServiceResult<UserProfile> fr = (ServiceResult<UserProfile>) result;
			// Once the fragment is detached, getString and getActivity can no longer be used, so
			// the task stops here and also skips the progress fade-out.
			if (!isAdded()) return;
			
			// A null result, an unsuccessful result or one without data all show the empty label;
			// the service message is toasted only when it is non-empty.
			if (fr == null || !fr.success || fr.data == null) {
				statsCard.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				
				if (fr != null) {
					if (fr.message != null && fr.message.length() > 0) {
						Toast.makeText(getActivity(), fr.message, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// Rows are added in a fixed order: online, last activity, registration, posts,
				// following, followers, then the profile's own statistics, each only when present.
				// For example, a profile with only isOnline=true and postCount=12 yields two rows,
				// the yes string and "12".
				profile = fr.data;
				
				List<StatisticRow> rows = new ArrayList<StatisticRow>();
				
				if (profile.isOnline != null) {
					StatisticRow row = new StatisticRow();
					row.label = getString(R.string.online);
					row.value = profile.isOnline ? getString(R.string.yes) : getString(R.string.no);
					rows.add(row);
				}

				if (profile.lastActivity != null) {
					StatisticRow row = new StatisticRow();
					row.label = getString(R.string.last_activity);
					// Both dates are formatted in the device's default time zone.
					row.value = DateUtils.formatDate(appContext, profile.lastActivity, TimeZone.getDefault());
					rows.add(row);
				}

				if (profile.registerDate != null) {
					StatisticRow row = new StatisticRow();
					row.label = getString(R.string.register_on);
					row.value = DateUtils.formatDate(appContext, profile.registerDate, TimeZone.getDefault());
					rows.add(row);
				}
				
				if (profile.postCount != null) {
					StatisticRow row = new StatisticRow();
					row.label = getString(R.string.post_count);
					row.value = profile.postCount.toString();
					rows.add(row);
				}
				
				if (profile.followingCount != null) {
					StatisticRow row = new StatisticRow();
					row.label = getString(R.string.following_count);
					row.value = profile.followingCount.toString();
					rows.add(row);
				}
				
				if (profile.followerCount != null) {
					StatisticRow row = new StatisticRow();
					row.label = getString(R.string.follower_count);
					row.value = profile.followerCount.toString();
					rows.add(row);
				}

				if (profile.statistics != null) {
					for (StatisticRow stats : profile.statistics) {
						// Custom statistics with a null or empty label or value are dropped.
						if (!TextUtils.isEmpty(stats.label) && !TextUtils.isEmpty(stats.value)) {
							StatisticRow row = new StatisticRow();
							row.label = stats.label;
							row.value = stats.value;
							rows.add(row);
						}
					}
				}
				
				// A new card is built on every load. The first load attaches it with setCard; when
				// the view already holds a card, the new one goes through statsCard.a instead.
				if (rows.size() > 0) {
					ProfileCard card = new ProfileCard(appContext);
					card.rows = rows;
					card.w();
					if (statsCard.getCard() == null) {
						statsCard.setCard(card);
					} else {
						statsCard.a(card);
					}
					statsCard.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				} else {
					statsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
			
			try {
				// The progress bar fades out after success and failure alike, provided the view
				// still exists.
				if (getView() != null) {
					ProgressBar progressBar = (ProgressBar)getView().findViewById(R.id.progress);
			        Animation animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
			        animFadeOut.setAnimationListener(new HideProgressListener(progressBar));
			        progressBar.startAnimation(animFadeOut);
				}
				
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
		
		/**
		 * Returns null when an exception is thrown (it is logged, not rethrown) or when no account
		 * is signed in.
		 */
		private ServiceResult<UserProfile> fetchProfile() {
			ServiceResult<UserProfile> sr = null;
			
			try {
				// The forum config is loaded only when the session has none, before any profile
				// request.
				if (forumSession.forumConfig == null) {
					appContext.forumSessionStore.loadForumConfig(moduleId);
				}
				
				// Either value is enough; both are passed through, and one of them may be null.
				if (userName != null || userId != null) {
					// fetch stats for username/userid
					sr = appContext.forumSessionStore.fetchProfile(moduleId, userName, userId);
				} else {
					// fetch stats for current logged on account
					if (forumSession.user == null) {
						// Hands the saved credentials to the store only when it holds none. The
						// account is loaded either way.
						if (!appContext.forumSessionStore.hasCredentials()) {
							String username = appContext.credentialStore.getUserName(forumSession);
							String password = appContext.credentialStore.getPassword(forumSession);
							
							appContext.forumSessionStore.setCredentials(username, password);
						}
						
						appContext.forumSessionStore.loadUser(moduleId);
					}
					
					// If loadUser still leaves the session signed out, sr stays null and the
					// screen shows the empty label without a toast.
					if (forumSession.isSignedIn()) {
						sr = appContext.forumSessionStore.fetchProfile(moduleId, forumSession.user.userName, forumSession.user.userId);
					}
				}
				
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			
			return sr;
		}
	}
	
	/**
	 * Card whose header comes from the fragment's profile field and whose list comes from rows.
	 * onPostExecute sets rows right after construction, and c() iterates it, so rows must be set
	 * before the list is built.
	 */
	public final class ProfileCard extends it.gmariotti.cardslib.library.prototypes.a_2
	{
	    public ProfileCard(Context context) {
			super(context);
		}

		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> items;
	    List<StatisticRow> rows;
	    
	    @Override
	    protected it.gmariotti.cardslib.library.a.i a() {
	    	// The title falls back to R.string.info when the profile has no label. An empty avatar
	    	// URL becomes null so that the header draws the default avatar.
	    	ProfileHeader header = new ProfileHeader(v);

	    	if (profile != null && !TextUtils.isEmpty(profile.label)) {
	    		header.A = profile.label;
	    	} else {
	    		header.A = getString(R.string.info);
	    	}
	    	
	    	if (profile != null && !TextUtils.isEmpty(profile.avatarUrl)) {
				header.avatarUrl = profile.avatarUrl;
			} else {
				header.avatarUrl = null;
			}
	    	return header;
	    }
	    
	    @Override
	    protected void b() {
	    	a(false);
	    }
	    
	    @Override
	    protected List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
	    	// Builds a fresh list with one ProfileRow per StatisticRow, all with the same list
	    	// icon.
	    	items = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();
	    	
			for (StatisticRow row : this.rows) {
				ProfileRow item = new ProfileRow(this);
				item.label = row.label;
				item.value = row.value;
				item.iconRes = R.drawable.ic_view_list_grey600_18dp;
				items.add(item);
			}
			return items;
	    }
	    
	    @Override
	    public View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 listObject, View view) {
			TextView rowLabel = (TextView) view.findViewById(R.id.row_label);
			TextView rowValue = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);

			ProfileRow row = (ProfileRow) listObject;
			rowLabel.setText(row.label);
			// Values longer than 20 characters show their first 19 characters followed by "..." (a
			// 25-character value shows 19 characters plus "..."), while a value of exactly 20
			// characters is shown whole.
			if (row.value.length() > 20) {
				rowValue.setText(row.value.substring(0, 19) + "...");
			} else {
				rowValue.setText(row.value);
			}
			icon.setImageResource(row.iconRes);
	    	// Every icon gets the same tint, light blue at alpha 200 of 255, whatever the theme.
	    	icon.setColorFilter(Color.argb(200, 60, 178, 239));

	        return view;
	    }
	    
		@Override
		public int d() {
			// Picks the row layout using the same dark or light test as onCreateView.
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_profile_cardwithlist_item_dark;
            } else {
                return R.layout.forum_profile_cardwithlist_item_light;
            }
		}

	    public final class ProfileHeader extends it.gmariotti.cardslib.library.a.i
	    {
	        public String avatarUrl;
	        
	    	public ProfileHeader(Context context) {
	    		super(context, R.layout.forum_profile_cardwithlist_header_info);
			}
	    	
	    	@SuppressWarnings("deprecation")
			@Override
	        public void a(View view) {
	            if (view != null) {
	            	SimpleDraweeView icon = (SimpleDraweeView)view.findViewById(R.id.card_header_ico);
	                if (icon != null) {
	                	try {
	                		// An empty URL loads the bundled default avatar for the current theme,
	                		// otherwise the image comes from the URL. setOldController lets Fresco
	                		// reuse the view's previous controller, and any failure is logged
	                		// without stopping the title update below.
	                		if (TextUtils.isEmpty(this.avatarUrl)) {
	                			// set default
		                		if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
	                                icon.setController(Fresco.newDraweeControllerBuilder()
	                                        .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
	                                        .setTapToRetryEnabled(false)
	                                        .setOldController(icon.getController())
	                                        .build());
	                            } else {
	                                icon.setController(Fresco.newDraweeControllerBuilder()
	                                        .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
	                                        .setTapToRetryEnabled(false)
	                                        .setOldController(icon.getController())
	                                        .build());
	                            }
	            	    	} else {
	            	    		// set avatar from url
	            	    		icon.setController(Fresco.newDraweeControllerBuilder()
	                                    .setUri(Uri.parse(this.avatarUrl))
	                                    .setTapToRetryEnabled(false)
	                                    .setOldController(icon.getController())
	                                    .build());
	            	    	}
	                	} catch (Exception ex) {
	                		ErrorLogger.log(ex);
	                	}
	            	}
	                
	                TextView titleTextView = (TextView) view.findViewById(R.id.card_header_title);
	                if (titleTextView != null) {
	                	// A holds the title text assigned in ProfileCard.a().
	                	titleTextView.setText(A);
	                	if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
	                        // Resources.getColor(int) is deprecated, which is why the method
	                        // suppresses deprecation warnings.
	                        titleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
	                    } else {
	                        titleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
	                    }
	                }
	            }
	        }
	    }

	    /**
	     * One card row; tapping it toasts the full value, which the list may have truncated.
	     */
	    public final class ProfileRow extends it.gmariotti.cardslib.library.prototypes.a_2.a_3
	    {
	    	public String label;
	    	public String value;
	    	public int iconRes;
	    	
	    	public ProfileRow(it.gmariotti.cardslib.library.a.b_2 parentCard) {
				super(parentCard);
				a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
					@Override
					public void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 listObject) {
						ProfileRow row = (ProfileRow) listObject;
						Toast.makeText(appContext, row.value, Toast.LENGTH_LONG).show();
					}
				});
			}
	    }
	    
	}

	@Override
	public boolean onClose() {
		// Returning false lets SearchView carry out its default close behavior.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// The query and module id travel as extras; returning true marks the submission as
		// handled.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", this.moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        appContext.startActivity(intent);
        return true;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// No live filtering while typing; returning false leaves the change to SearchView's
		// default handling.
		return false;
	}

}
