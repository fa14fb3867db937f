/*
 * Shows a forum module's account screen as two list cards, one for account actions and one for
 * forum-wide pages. Each time the activity is created, a background task loads the forum
 * configuration and, when absent, the user into the session kept on the application context. It
 * then rebuilds both cards, asks the activity to rebuild its options menu and fades out the
 * progress bar. Each card row carries an action string that its click listener maps to an
 * activity, started with the module id. Sign-out clears the session user and stored credentials,
 * then runs a second task that ends the session on the store.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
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
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.BaseFragment;
import com.wellaren.manager.ForumSessionStore;
import com.wellaren.data.forum.ForumSession;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.cookie.swirlc.movies.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Read from the fragment arguments in onActivityCreated; it is the key for the session lookup
     * and is passed as ARG_MODULE_ID to every activity this screen starts.
     */
    protected long moduleId;
    /**
     * Set in onCreate, which must run before onCreateView because the layout choice reads the
     * theme through it.
     */
    protected ApplicationContext appContext;
    /**
     * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it after launching a
     * search.
     */
    protected MenuItem searchItem = null;
    private SearchView searchView;

    /**
     * Looked up once per onActivityCreated; both cards read its user, config and capability checks
     * each time they build rows, so they show whatever the load task left in it.
     */
    private ForumSession forumSession;
    /**
     * Kept so the refresh menu item can tell whether a load is still running before starting
     * another.
     */
    private LoadAccountTask loadTask;
    /**
     * Card views stay GONE until the first load finishes, and then receive a new card after every
     * load.
     */
    private CardViewNative accountCard;
    private CardViewNative forumCard;

    public ForumAccountFragment() {

    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    /**
     * A null root means the layout root's XML layout parameters are not applied against the
     * container.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
            v = inflater.inflate(R.layout.forum_account_dark, null);
        } else {
            v = inflater.inflate(R.layout.forum_account_light, null);
        }
        return v;
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getLong yields 0 when the key is missing, so the arguments must carry
        // ARG_MODULE_ID for the session lookup to find the right forum.
        this.moduleId = getArguments().getLong("ARG_MODULE_ID");
        this.forumSession = appContext.forumSessionStore.getSession(moduleId);

        accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
        // Both cards stay hidden until LoadAccountTask.onPostExecute fills them, so no half-built
        // rows appear.
        accountCard.setVisibility(View.GONE);

        forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        // The load runs on every activity creation, including after a configuration change.
        loadTask = new LoadAccountTask();
        loadTask.execute();
    }

    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_browse_option_menu, menu);

        try {
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);

            // Search is offered when the forum supports search or the user is signed in, and only
            // inside MainActivity. Right after creation the config and user may not be loaded yet,
            // so the load task invalidates the menu and this check runs again with fresh data.
            if ((forumSession.supportsSearch() || forumSession.isSignedIn()) && getActivity() instanceof MainActivity) {
                searchItem.setVisible(true);
                searchView = (SearchView) searchItem.getActionView();

                // A separate try keeps a failure while setting up the search view from skipping
                // the icon tinting below.
                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(getString(R.string.search_hint));
                    SearchManager searchManager = (SearchManager) appContext
                            .getSystemService(Context.SEARCH_SERVICE);
                    // The searchable configuration is attached only when the search service is
                    // available; without it the view still sends submitted queries to this
                    // fragment.
                    if (null != searchManager) {
                        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(info);
                    }
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                // Icon colour follows the action bar background. When the text colour computed for
                // that background is white, white icons are used; any other result picks black. An
                // unparsable colour string throws out to the outer catch, leaving the default
                // icons. Refresh icons are tinted only in this branch.
                int color = Color.parseColor(appContext.themeManager.theme.ActionBarBgColor);
                if (ColorUtils.getTextColor(color) == Color.WHITE) {
                    refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            } else {
                searchItem.setVisible(false);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case R.id.menu_refresh:
                // A refresh starts a new load only when none has run or the last one has finished;
                // taps during a running load are ignored. The item still falls through to the
                // superclass.
                if (loadTask == null || loadTask.status == AsyncTaskBase.Status.FINISHED) {
                    loadTask = new LoadAccountTask();
                    loadTask.execute();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 reloads the account data; any other result is handled by the
        // superclass only.
        if (requestCode == 111) {
            loadTask = new LoadAccountTask();
            loadTask.execute();
        }
    }

    /**
     * Returning false lets SearchView apply its default close behaviour.
     */
    public final boolean onClose() {
        return false;
    }

    /**
     * The query goes to the search activity with the module id. Returning true tells SearchView
     * the submission was handled, so it does not launch its own search intent.
     */
    public final boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        appContext.startActivity(intent);
        searchItem.collapseActionView();
        return true;
    }

    /**
     * Returning false leaves text changes to SearchView's default handling.
     */
    public final boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Loads the missing session data off the main thread and then rebuilds both cards on the main
     * thread.
     */
    private final class LoadAccountTask extends AsyncTaskBase {
        protected final Object doInBackground() {
            // The Boolean from fetchAccount is not read by onPostExecute, so the cards are rebuilt
            // whether or not the fetch succeeded.
            return fetchAccount();
        }

        protected final void onPostExecute(Object result) {
            // The task can finish after the fragment is detached, when getActivity would be null;
            // the whole UI update is skipped then.
            if (ForumAccountFragment.this.isAdded()) {

                AccountCard accountCard = new AccountCard(appContext);
                accountCard.w();
                // A new card is built on each load. The view takes it through setCard only when it
                // has none yet; later loads hand it to the view's a method instead.
                if (ForumAccountFragment.this.accountCard.getCard() == null)
                    ForumAccountFragment.this.accountCard.setCard(accountCard);
                else
                    ForumAccountFragment.this.accountCard.a(accountCard);
                ForumAccountFragment.this.accountCard.setVisibility(View.VISIBLE);

                ForumInfoCard forumCard = new ForumInfoCard(appContext);
                forumCard.w();
                if (ForumAccountFragment.this.forumCard.getCard() == null)
                    ForumAccountFragment.this.forumCard.setCard(forumCard);
                else
                    ForumAccountFragment.this.forumCard.a(forumCard);
                ForumAccountFragment.this.forumCard.setVisibility(View.VISIBLE);
                // The search item depends on the config and user just loaded.
                getActivity().supportInvalidateOptionsMenu();

                try {
                    // getView can be null if the view was destroyed while the task ran.
                    if (getView() != null) {
                        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        // The bar is set to GONE only when the fade-out ends, so the fade is
                        // visible and the bar no longer takes up space afterwards.
                        animation.setAnimationListener(new ProgressHideListener(progressBar));
                        progressBar.startAnimation(animation);
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        }

        protected final void onCancelled() {

        }

        /**
         * Runs before the background work; getView is expected to exist because execute is called
         * from onActivityCreated or later, and any failure is only logged.
         */
        protected final void onPreExecute() {
            try {
                ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        /**
         * Loads the forum config when it is null and the user when it is null. Before loading the
         * user it copies saved credentials into the session store, but only when the store has
         * none yet. Returns true also when nothing needed loading, and false on the first
         * exception, so a config failure also skips the user load.
         */
        private Boolean fetchAccount() {
            try {
                if (forumSession.forumConfig == null) {
                    appContext.forumSessionStore.loadForumConfig(moduleId);
                }

                if (forumSession.user == null) {
                    // Credentials already in the store take precedence over those in the
                    // credential store; they are read from the credential store only when missing.
                    if(!appContext.forumSessionStore.hasCredentials()){
                        String username = appContext.credentialStore.getUserName(forumSession);
                        String password = appContext.credentialStore.getPassword(forumSession);
                        appContext.forumSessionStore.setCredentials(username, password);
                    }

                    appContext.forumSessionStore.loadUser(moduleId);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                return false;
            }

            return true;
        }
    }

    /**
     * Hides the progress bar once its fade-out animation ends; the start and repeat callbacks do
     * nothing.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    public final class AccountCard extends a_2 {
        private List<a_2.c_2> items;

        public AccountCard(Context context) {
            super(context);
        }

        /**
         * With a signed-in user whose name is not empty, the header shows that name and the avatar
         * URL. Otherwise it shows the generic account label and leaves imageUrl null, so the
         * header falls back to the theme's default avatar.
         */
        protected final it.gmariotti.cardslib.library.a.i a() {
            AccountHeader cardHeader = new AccountHeader(v);
            if (forumSession.isSignedIn() && !TextUtils.isEmpty(forumSession.user.userName)) {
                cardHeader.A = forumSession.user.userName;
                cardHeader.imageUrl = forumSession.user.avatarUrl;

            } else {
                cardHeader.A = getString(R.string.account);
            }

            return cardHeader;
        }

        protected final void b() {
            a(false);
        }

        protected final List<a_2.c_2> c() {
            // Worked cases: signed out with signUpEnabled "1" gives Sign in, Sign up, Settings (3
            // rows); signed in with messages supported but not conversations gives Messages,
            // Profile, Sign out, Settings (4 rows).
            items = new ArrayList<a_2.c_2>();

            // The list is rebuilt on every call. Signed out, it shows sign-in and possibly
            // sign-up; signed in, it shows messages and conversations if supported, then profile
            // and sign-out. Settings is listed in both states.
            if (!forumSession.isSignedIn()) {
                AccountItem signInItem = new AccountItem(this);
                signInItem.label = getString(R.string.sign_in);
                signInItem.action = "SIGNIN";
                signInItem.iconResId = R.drawable.ic_person_grey600_18dp;
                items.add(signInItem);
            }

            // SignUp
            if (!forumSession.isSignedIn() && forumSession.forumConfig != null
                    && forumSession.forumConfig.signUpEnabled != null
                    && forumSession.forumConfig.signUpEnabled.equals("1")) {
                // Sign-up needs a loaded config whose signUpEnabled is exactly "1"; a null config,
                // as after a failed load, hides it.
                AccountItem signUpItem = new AccountItem(this);
                signUpItem.label = getString(R.string.sign_up);
                signUpItem.action = "SIGNUP";
                signUpItem.iconResId = R.drawable.ic_person_grey600_18dp;
                items.add(signUpItem);
            }

            if (forumSession.isSignedIn() && forumSession.supportsMessages()) {
                AccountItem messageItem = new AccountItem(this);
                messageItem.label = getString(R.string.messages);
                messageItem.action = "MESSAGE";
                messageItem.iconResId = R.drawable.ic_message_grey600_18dp;
                items.add(messageItem);
            }

            if (forumSession.isSignedIn() && forumSession.supportsConversations()) {
                AccountItem conversationItem = new AccountItem(this);
                conversationItem.label = getString(R.string.conversations);
                conversationItem.action = "CONVERSATION";
                conversationItem.iconResId = R.drawable.ic_message_grey600_18dp;
                items.add(conversationItem);
            }

            if (forumSession.isSignedIn()) {
                AccountItem profileItem = new AccountItem(this);
                profileItem.label = getString(R.string.profile);
                profileItem.action = "PROFILE";
                profileItem.iconResId = R.drawable.ic_account_circle_grey600_48dp;
                items.add(profileItem);
            }

            // SignOut
            if (forumSession.isSignedIn()) {
                AccountItem signOutItem = new AccountItem(this);
                signOutItem.label = getString(R.string.sign_out);
                signOutItem.action = "SIGNOUT";
                signOutItem.iconResId = R.drawable.ic_person_grey600_18dp;
                items.add(signOutItem);
            }

            AccountItem settingsItem = new AccountItem(this);
            settingsItem.label = getString(R.string.settings);
            settingsItem.action = "SETTINGS";
            settingsItem.iconResId = R.drawable.ic_view_list_grey600_18dp;
            items.add(settingsItem);

            return items;
        }

        /**
         * Binds one row from its item. value is never assigned in this file, so the value column
         * gets null, which TextView shows as empty. Every icon gets the same fixed tint, with
         * alpha 200 of 255, in both themes.
         */
        public final View a(a_2.c_2 cardListItem, View v) {
            TextView rowLabel = (TextView) v.findViewById(R.id.row_label);
            TextView rowValue = (TextView) v.findViewById(R.id.row_value);
            ImageView icon = (ImageView) v.findViewById(R.id.icon);

            AccountItem item = (AccountItem) cardListItem;
            rowLabel.setText(item.label);
            rowValue.setText(item.value);
            icon.setImageResource(item.iconResId);
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            return v;
        }

        @Override
        public final int d() {
            // The row layout follows the theme in the same way as the fragment layout in
            // onCreateView.
            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * Header for the account card; imageUrl is filled by the card's a method only for a
         * signed-in user.
         */
        public final class AccountHeader extends it.gmariotti.cardslib.library.a.i {

            public String imageUrl;

            public AccountHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view) {
                // A null view returns early and leaves the header unbound.
                if (view == null) {
                    return;
                }

                SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                if (icon != null) {

                    try {
                        // An empty or null URL shows the bundled default avatar for the current
                        // theme; otherwise the image is requested from the URL. setOldController
                        // lets Fresco reuse the previous controller, and failures, including a bad
                        // URI, are only logged.
                        if (TextUtils.isEmpty(this.imageUrl)) {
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
                            icon.setController(Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
                                    .setTapToRetryEnabled(false)
                                    .setOldController(icon.getController())
                                    .build());
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }

                TextView title = (TextView) view.findViewById(R.id.card_header_title);
                if (title != null) {
                    // A holds the title the card's a method assigned: the user name or the generic
                    // account label.
                    title.setText(A);

                    if(appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
                        title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                    else
                        title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                }
            }
        }

        /**
         * A row of the account card. Its click listener maps the action string to a screen; label
         * and action are set by the card's c method before the row is shown.
         */
        public final class AccountItem extends a_2.a_3 {
            public String label;
            public String value;
            public int iconResId;
            public String action;

            public AccountItem(it.gmariotti.cardslib.library.a.b_2 innerParent) {
                super(innerParent);

                // The listener is registered in the constructor, so every item created gets the
                // dispatch; an action matching no branch does nothing on click.
                a(new a_2.d_2() {
                    @Override
                    public final void a(a_2.c_2 listObject) {
                        AccountItem accountItem = (AccountItem) listObject;
                        if (accountItem.action.equals("MESSAGE")) {
                            Intent intent = new Intent(appContext, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (accountItem.action.equals("CONVERSATION")) {
                            Intent intent = new Intent(appContext, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (accountItem.action.equals("SETTINGS")) {
                            Intent intent = new Intent(appContext, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (accountItem.action.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (accountItem.action.equals("PROFILE")) {
                            // Sign-in state is checked again at click time, because the session
                            // can change between building the rows and the tap.
                            if (forumSession.isSignedIn()) {
                                Intent intent = new Intent(appContext, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", forumSession.user.userName);
                                intent.putExtra("ARG_USER_ID", forumSession.user.userId);
                                appContext.startActivity(intent);
                            }
                        } else if (accountItem.action.equals("SIGNIN")) {
                            Intent intent = new Intent(appContext, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Sign-in and sign-up are started through the hosting activity, so
                            // their results reach the activity's onActivityResult, with request
                            // codes 3 and 7.
                            getActivity().startActivityForResult(intent, 3);
                        } else if (accountItem.action.equals("SIGNUP")) {
                            Intent intent = new Intent(appContext, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        } else if (accountItem.action.equals("SIGNOUT")) {
                          AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                  .setIcon(android.R.drawable.ic_dialog_alert)
                                  .setMessage(getString(R.string.sign_out_prompt))
                                  .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog, int whichButton) {
                                          // The in-memory user is cleared first and then the saved
                                          // credentials, so a later fetchAccount that copies
                                          // credentials gets these cleared values rather than the
                                          // old ones. The store sign-out runs in the background,
                                          // while the navigation refresh runs right away without
                                          // waiting for it. The host must be MainActivity for the
                                          // cast.
                                          forumSession.user = null;
                                          appContext.credentialStore.setUserName(forumSession, null);
                                          appContext.credentialStore.setPassword(forumSession, null);
                                          new ClearSessionTask().execute();
                                          ((MainActivity) getActivity()).refreshNavigation();
                                      }
                                  })
                                  .setNegativeButton(getString(R.string.no), null);
                          // The dialog acts only on "yes"; "no" has no listener and just dismisses
                          // it.
                          builder.show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Card for forum-wide pages; its header shows a fixed forum title and its rows depend on
     * config and sign-in state.
     */
    public final class ForumInfoCard extends a_2 {
        private List<a_2.c_2> items;

        public ForumInfoCard(Context context) {
            super(context);
        }

        protected final it.gmariotti.cardslib.library.a.i a() {
            ForumInfoHeader cardHeader = new ForumInfoHeader(v);
            cardHeader.A = getString(R.string.forum);
            return cardHeader;
        }

        protected final void b() {
            a(false);
        }

        /**
         * Statistics is always listed. People also needs a loaded config, a session that is not
         * restricted, and either memberListEnabled equal to "1" or a signed-in user. For example,
         * signed out with memberListEnabled "0" leaves only Statistics.
         */
        protected final List<a_2.c_2> c() {
            items = new ArrayList<a_2.c_2>();

            // People
            if (forumSession.forumConfig != null && !forumSession.isRestricted()
                    && ((forumSession.forumConfig.memberListEnabled != null
                    && forumSession.forumConfig.memberListEnabled.equals("1"))
                    || forumSession.isSignedIn())) {
                ForumInfoItem peopleItem = new ForumInfoItem(this);
                peopleItem.label = getString(R.string.people);
                peopleItem.action = "PEOPLE";
                peopleItem.iconResId = R.drawable.ic_group_grey600_48dp;
                items.add(peopleItem);
            }

            ForumInfoItem statisticsItem = new ForumInfoItem(this);
            statisticsItem.label = getString(R.string.statistics);
            statisticsItem.action = "STATISTICS";
            statisticsItem.iconResId = R.drawable.ic_view_list_grey600_18dp;
            items.add(statisticsItem);

            return items;
        }

        /**
         * Binds rows the same way as the account card, with the same empty value column and fixed
         * icon tint.
         */
        public final View a(a_2.c_2 cardListItem, View v) {
            TextView rowLabel = (TextView) v.findViewById(R.id.row_label);
            TextView rowValue = (TextView) v.findViewById(R.id.row_value);
            ImageView icon = (ImageView) v.findViewById(R.id.icon);

            ForumInfoItem item = (ForumInfoItem) cardListItem;
            rowLabel.setText(item.label);
            rowValue.setText(item.value);
            icon.setImageResource(item.iconResId);
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            return v;
        }

        @Override
        public final int d() {
            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        public final class ForumInfoHeader extends it.gmariotti.cardslib.library.a.i {

            public String imageUrl;

            public ForumInfoHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view) {
                if (view == null) {
                    return;
                }

                // imageUrl is not assigned anywhere in this file, so the header icon is hidden;
                // the Fresco branch runs only if a caller sets a URL.
                SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                if (icon != null) {
                    if (TextUtils.isEmpty(this.imageUrl)) {
                        icon.setVisibility(View.GONE);
                    } else {
                        try {

                            icon.setController(Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
                                    .setTapToRetryEnabled(false)
                                    .setOldController(icon.getController())
                                    .build());
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                }

                TextView title = (TextView) view.findViewById(R.id.card_header_title);
                if (title != null) {
                    title.setText(A);

                    if(appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
                        title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                    else
                        title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                }
            }
        }

        /**
         * A row of the forum card; its listener handles only STATISTICS and PEOPLE and ignores
         * other actions.
         */
        public final class ForumInfoItem extends a_2.a_3 {
            public String label;
            public String value;
            public int iconResId;
            public String action;

            public ForumInfoItem(it.gmariotti.cardslib.library.a.b_2 innerParent) {
                super(innerParent);

                a(new a_2.d_2() {
                    @Override
                    public final void a(a_2.c_2 listObject) {
                        ForumInfoItem forumInfoItem = (ForumInfoItem) listObject;
                        if (forumInfoItem.action.equals("STATISTICS")) {
                            Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        } else if (forumInfoItem.action.equals("PEOPLE")) {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Ends the forum session on the store in the background and then drops the stored cookie and
     * token.
     */
    private final class ClearSessionTask extends AsyncTaskBase {
        private boolean signedOut;

        protected final Object doInBackground() {
            // signOut runs before the cookie and token are cleared, so it still sees them. They
            // are cleared whatever signOut returns.
            signedOut = appContext.forumSessionStore.signOut(moduleId);
            ForumSessionStore store = appContext.forumSessionStore;
            store.sessionCookie = null;
            store.sessionToken = null;
            return null;
        }

        protected final void onPostExecute(Object result) {
            try {
                isAdded();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        protected final void onCancelled() {
        }

        protected final void onPreExecute() {

        }
    }
}
