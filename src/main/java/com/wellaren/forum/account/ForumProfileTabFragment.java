/*
 * Hosts three tabs about one forum user: the profile, the topics they started and the topics they
 * replied to, shown with a PagerSlidingTabStrip over a ViewPager. onViewCreated reads the module
 * id, user name and user id from the arguments and styles the strip from the theme's action bar
 * color. It then attaches ProfilePagerAdapter, which gives every tab's fragment those same three
 * values. The child fragment manager ties the tab fragments to this fragment.
 */
package com.wellaren.forum.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellaren.context.ApplicationContext;
import com.wellaren.context.ForumModes;
import com.wellaren.data.forum.ForumSession;
import com.wellaren.forum.BaseFragment;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.astuetz.PagerSlidingTabStrip;
import com.cookie.swirlc.movies.R;

public final class ForumProfileTabFragment extends BaseFragment {
	protected ApplicationContext appContext;

	private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private ProfilePagerAdapter pagerAdapter;
    
    private long moduleId;
    private ForumSession forumSession;
    private String userName;
    private String userId;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.forum_profile_tab, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// If reading the arguments fails, the error is logged and the fields keep 0 or null, which
		// the tabs then receive.
		try {
			Bundle args = getArguments();
			this.moduleId = args.getLong("ARG_MODULE_ID");
			this.userName = args.getString("ARG_USER_NAME");
			this.userId = args.getString("ARG_USER_ID");

			this.forumSession = appContext.forumSessionStore.getSession(this.moduleId);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		tabStrip.setBackgroundColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor));
		// The indicator color is fixed, while the tab text color is chosen to contrast with the
		// action bar background.
		tabStrip.setIndicatorColor(0xff96aa39);
		tabStrip.setIndicatorHeight(8);
		tabStrip.setTextColor(ColorUtils.getTextColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)));
		// Zero colors and heights hide the underline and the dividers.
		tabStrip.setUnderlineColor(0);
		tabStrip.setUnderlineHeight(0);
		tabStrip.setDividerColor(0);
		tabStrip.setDividerPadding(0);
		tabStrip.setAllCaps(true);

		pager = (ViewPager) view.findViewById(R.id.pager);
		// ViewPager treats a limit below 1 as 1, so one neighboring page is still kept alive.
		pager.setOffscreenPageLimit(0);
		pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
		pager.setAdapter(pagerAdapter);
		// Converts 4dp to pixels; at a density of 2.0 the margin is 8 pixels.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabStrip.setViewPager(pager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	public final class ProfilePagerAdapter extends FragmentPagerAdapter {
		/**
		 * The titles are resolved with getString when the adapter is built, which happens in
		 * onViewCreated while the fragment is attached; their order matches the positions in
		 * getItem.
		 */
		private final String[] titles = {
				getString(R.string.profile), 
				getString(R.string.started_by), 
				getString(R.string.replies) 
		};

		public ProfilePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
        public Fragment getItem(int position) {
			// Position 1 shows topics started and position 2 topics replied to, and every other
			// position, including 0, gets the profile fragment. The topic lists differ only in
			// ARG_DISPLAY_MODE. A null user name or id is still stored under its key, which the
			// profile fragment reads back as null.
			BaseFragment fragment = null;

			if (position == 1) {
				fragment = new ForumTopicListFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("ARG_MODULE_ID", moduleId);
				bundle.putString("ARG_USER_NAME", userName);
				bundle.putString("ARG_USER_ID", userId);
				bundle.putSerializable("ARG_DISPLAY_MODE", ForumModes.DisplayMode.StartedBy);
				fragment.setArguments(bundle);
				fragment.setRetainInstance(true);
			} else if (position == 2) {
				fragment = new ForumTopicListFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("ARG_MODULE_ID", moduleId);
				bundle.putString("ARG_USER_NAME", userName);
				bundle.putString("ARG_USER_ID", userId);
				bundle.putSerializable("ARG_DISPLAY_MODE", ForumModes.DisplayMode.RepliedBy);
				fragment.setArguments(bundle);
				fragment.setRetainInstance(true);
			} else {
				fragment = new ForumProfileFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("ARG_MODULE_ID", moduleId);
				bundle.putString("ARG_USER_NAME", userName);
				bundle.putString("ARG_USER_ID", userId);
				fragment.setArguments(bundle);
				fragment.setRetainInstance(true);
			}

			return fragment;
		}

	}

}
