/*
 * Checks the start screen a signed-out user sees under each theme and while the forum is
 * unreachable. Also checks that refresh reloads the cards and never queues a second load while one
 * is still waiting.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cookie.swirlc.movies.R;
import com.wellaren.activity.MainActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class AccountScreenTest extends ForumTestBase {
    @Test
    public void signedOutUserSeesAccountAndForumCards() {
        MainActivity main = start();
        // The expected list is every visible, non-empty text in depth-first order, so adding,
        // hiding or reordering a card text changes it.
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up", "Settings", "Forum", "People", "Statistics"), texts(main));
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
        assertEquals(app.getResources().getColor(R.color.theme_light_title), ((TextView) main.findViewById(R.id.card_header_title)).getCurrentTextColor());
    }

    @Test
    public void darkThemeUsesDarkLayouts() {
        // Set before start() because the assertion expects the activity to come up already showing
        // the dark title color.
        app.themeManager.theme.PrimaryBgColor = "DARK";
        MainActivity main = start();
        assertEquals(app.getResources().getColor(R.color.theme_dark_title), ((TextView) main.findViewById(R.id.card_header_title)).getCurrentTextColor());
    }

    @Test
    public void unreachableForumStillShowsCardsAndRefreshLoadsThem() throws Exception {
        int port = Integer.parseInt(forum.address().replaceAll("\\D+$", "").replaceAll(".*:", ""));
        forum.stop();
        MainActivity main = start();
        assertEquals(Arrays.asList("Account", "Sign in", "Settings", "Forum", "Statistics"), texts(main));

        forum = new forum.ForumServer(port, java.nio.file.Paths.get("stubs/forum/forum.data"));
        menu(main).performIdentifierAction(R.id.menu_refresh, 0);
        settle();
        List<String> texts = texts(main);
        assertTrue(texts.contains("Sign up"));
        assertTrue(texts.contains("People"));
    }

    @Test
    public void refreshNeverRunsTwoLoadsAtOnce() {
        MainActivity main = start();
        menu(main).performIdentifierAction(R.id.menu_refresh, 0);
        menu(main).performIdentifierAction(R.id.menu_refresh, 0);
        // runAll returns how many tasks ran; the executor is paused, so both taps happen before
        // anything runs and a count of 1 shows the second tap queued nothing.
        assertEquals(1, executor.runAll());
    }
}
