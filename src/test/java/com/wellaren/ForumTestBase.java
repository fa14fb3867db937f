/*
 * Gives each Robolectric test its own ForumServer on a free port and saves that server's address
 * as the app's forum address. AsyncTask work is routed into a paused executor, so nothing in the
 * background runs until a test calls settle() or runAll. The helpers start activities, follow
 * started intents, read visible texts top to bottom and tap rows by their text. Everything assumes
 * startForum has run first, which JUnit ensures through @Before.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import forum.ForumServer;

/**
 * Runs the app as a user does: MainActivity on Robolectric, against a fresh forum stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestBase {
    /**
     * Not final: a test may stop this server and assign a new one, and stopForum then stops
     * whichever instance the field holds.
     */
    protected ForumServer forum;
    protected ApplicationContext app;
    protected final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void startForum() throws Exception {
        // Port 0 lets the system pick a free port; address() reports the one chosen.
        forum = new ForumServer(0, Paths.get("stubs/forum/forum.data"));
        app = (ApplicationContext) org.robolectric.RuntimeEnvironment.getApplication();
        // The key ends in 1, the module id the tests also pass as ARG_MODULE_ID; commit() writes
        // synchronously, so the value is stored before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("FORUM_ADDRESS_1", forum.address()).commit();
        // From here on, AsyncTasks the app starts wait in executor instead of running by
        // themselves.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopForum() {
        forum.stop();
    }

    protected MainActivity start() {
        // setup() takes the activity through create, start and resume before it is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric leaves the window hidden, and Fresco loads images only into a shown view.
        main.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        settle();
        return main;
    }

    /** Starts with alice's credentials saved, so she is signed in. */
    protected MainActivity signedIn() {
        // Credentials are stored before start() so MainActivity finds them when it first loads and
        // signs in with them.
        ForumSession session = app.forumSessionStore.getSession(1);
        app.credentialStore.setUserName(session, "alice");
        app.credentialStore.setPassword(session, "wonderland");
        return start();
    }

    /** Runs the background tasks and the UI thread until both are idle. */
    protected void settle() {
        // Ten fixed rounds because finishing a background task can post UI work that starts
        // another task; for example, a load whose result triggers a second load needs two rounds,
        // and a longer chain than ten is left unfinished.
        for (int i = 0; i < 10; i++) {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the activity that the last tap started, as Android would. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity also removes the intent it returns, so each started activity can
        // be followed only once; when nothing was started, intent is null and this line throws
        // NullPointerException instead.
        if (!type.getName().equals(intent.getComponent().getClassName())) throw new AssertionError(intent);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The texts shown, top to bottom. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A hidden view hides its whole subtree, because the recursion starts at the root and
        // stops here.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Buttons and edit fields are TextViews too, so their labels and typed text are counted.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.findViewById(android.R.id.content));
    }

    /** The action bar's menu. */
    protected static android.view.Menu menu(Activity activity) {
        return ((android.support.v7.widget.Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    /** Taps the row that shows text. */
    protected void tap(Activity activity, String text) {
        // find() does not check visibility and returns the first depth-first match, or null, which
        // makes the loop below throw when no view shows that text.
        View view = find(activity.findViewById(android.R.id.content), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // performClick runs the listener at once; settle() then runs the loads and UI work it
        // queued.
        view.performClick();
        settle();
    }

    private static View find(View view, String text) {
        // The whole text must match exactly, so a truncated label has to be given in its truncated
        // form.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
