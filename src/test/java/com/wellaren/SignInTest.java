/*
 * Walks the account flow through the real screens: sign in, sign up, sign out, refused input and
 * saved credentials used at start. The forms are filled and submitted by hand, and their result is
 * handed back to MainActivity. Afterwards the tests check MainActivity's texts and what the app
 * keeps in its credential and session stores.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;

import com.cookie.swirlc.movies.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.data.forum.ForumSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SignInTest extends ForumTestBase {
    /**
     * Returns the same form, so a refused submission can be followed by another one on that
     * instance.
     */
    private <T extends Activity> T submit(T form, String name, String password) {
        ((EditText) form.findViewById(R.id.user_name)).setText(name);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.submit).performClick();
        settle();
        return form;
    }

    /** The form's result handed back to MainActivity, as Android does. */
    private void finish(MainActivity main, Activity form) {
        // The result is only handed over if the form actually closed.
        assertTrue(form.isFinishing());
        // Robolectric does not route results by itself: the intent MainActivity started for result
        // is taken back here, and only the form's result code is passed, with no data.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(form).getResultCode(), null);
        settle();
    }

    /** Taps Sign out and answers the dialog with button. */
    private void signOut(MainActivity main, int button) {
        tap(main, "Sign out");
        // getButton takes the DialogInterface button constant, so the test chooses which answer
        // the sign-out dialog receives.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    @Test
    public void memberSignsInSeesAvatarAndSignsOut() throws Exception {
        MainActivity main = start();
        tap(main, "Sign in");
        finish(main, submit(next(ForumSignInActivity.class), "alice", "wonderland"));
        assertEquals(Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign out", "Settings", "Forum", "People", "Statistics"), texts(main));
        ForumSession session = app.forumSessionStore.getSession(1);
        assertEquals("wonderland", app.credentialStore.getPassword(session));
        Uri avatar = Uri.parse(session.user.avatarUrl);
        // Fresco fetches on its own threads, outside the paused executor, so this waits in real
        // time: up to 50 rounds of 100 ms, about five seconds, with settle() between them to
        // deliver callbacks.
        for (int i = 0; i < 50 && !Fresco.getImagePipeline().isInDiskCacheSync(avatar); i++) {
            Thread.sleep(100);
            settle();
        }
        assertTrue(Fresco.getImagePipeline().isInDiskCacheSync(avatar));

        // The negative answer cancels, and the member stays signed in.
        signOut(main, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(texts(main).contains("alice"));
        signOut(main, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up", "Settings", "Forum", "People", "Statistics"), texts(main));
        // Signing out must clear the stored user name and both the session cookie and the token.
        assertNull(app.credentialStore.getUserName(session));
        assertNull(app.forumSessionStore.sessionCookie);
        assertNull(app.forumSessionStore.sessionToken);
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        MainActivity main = start();
        tap(main, "Sign in");
        ForumSignInActivity form = submit(next(ForumSignInActivity.class), "alice", "");
        assertEquals("Enter a user name and a password", ShadowToast.getTextOfLatestToast());
        submit(form, "alice", "rabbit");
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in keeps the form open, so the same instance can be submitted again.
        assertFalse(form.isFinishing());
        submit(form, "alice", "wonderland");
        assertTrue(form.isFinishing());
    }

    @Test
    public void newNameSignsUpAndTakenNameIsRefused() {
        MainActivity main = start();
        tap(main, "Sign up");
        ForumSignUpActivity form = submit(next(ForumSignUpActivity.class), "bob", "another");
        assertEquals("The name bob is taken", ShadowToast.getTextOfLatestToast());
        // The refused sign-up form is reused; a new name and password make it finish, and its
        // result goes back to MainActivity.
        finish(main, submit(form, "dave", "diver"));
        // After sign-up the first text on the start screen is the new member's name.
        assertEquals("dave", texts(main).get(0));
    }

    @Test
    public void savedCredentialsSignInAtStart() {
        // Credentials are saved before start(), so sign-in has to happen during MainActivity's
        // first load.
        ForumSession session = app.forumSessionStore.getSession(1);
        app.credentialStore.setUserName(session, "bob");
        app.credentialStore.setPassword(session, "builder");
        assertEquals("bob", texts(start()).get(0));
    }
}
