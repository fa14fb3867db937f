/*
 * Opens ForumProfileActivity either by tapping Profile or straight from an intent. It checks the
 * first tab's figures, the toast that shows a truncated title in full, and the topic titles on the
 * other two tabs. It also checks the empty view for an unknown name and that a missing user name
 * falls back to the signed-in account.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cookie.swirlc.movies.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProfileTest extends ForumTestBase {
    /**
     * Builds the activity straight from the intent, skipping MainActivity, then runs its loads.
     */
    private ForumProfileActivity open(Intent intent) {
        ForumProfileActivity profile = Robolectric.buildActivity(ForumProfileActivity.class, intent).setup().get();
        settle();
        return profile;
    }

    /** The texts of the tab at position, once it is shown. */
    private List<String> tab(ForumProfileActivity profile, int position) {
        ((ViewPager) profile.findViewById(R.id.pager)).setCurrentItem(position, false);
        // settle() lets the page that setCurrentItem just created load its data before its texts
        // are read.
        settle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages; the pager belongs to the child fragment manager of the activity's first fragment.
        return texts(profile.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView());
    }

    @Test
    public void profileItemShowsTheMembersTabs() {
        tap(signedIn(), "Profile");
        ForumProfileActivity profile = next(ForumProfileActivity.class);
        List<String> texts = tab(profile, 0);
        // containsAll is used because the tab's order and other texts are not fixed by this test;
        // the message shows the actual texts when it fails.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Alice Liddell", "Online", "Yes", "Posts", "2", "Following", "1",
                "Followers", "2", "Topics started", "1", "Title", "Moderator of the fi...")));
        assertTrue(texts(profile).containsAll(Arrays.asList("Profile", "Started by", "Replies")));
        // The title row shows a shortened form, and tapping it raises a toast with the full text.
        tap(profile, "Moderator of the fi...");
        assertEquals("Moderator of the film club", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Welcome to the film club"), tab(profile, 1));
        assertEquals(Collections.singletonList("Old posters worth framing"), tab(profile, 2));
    }

    @Test
    public void unknownUserShowsEmptyViewAndMessage() {
        ForumProfileActivity profile = open(new Intent().putExtra("ARG_MODULE_ID", 1L).putExtra("ARG_USER_NAME", "nobody"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.empty).getVisibility());
        assertEquals("No member named nobody", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noUserInArgumentsShowsTheSignedInAccount() {
        // The returned MainActivity is not used; signing in only stores the credentials and the
        // session the profile screen then relies on.
        signedIn();
        assertTrue(tab(open(new Intent().putExtra("ARG_MODULE_ID", 1L)), 0).contains("Alice Liddell"));
    }
}
