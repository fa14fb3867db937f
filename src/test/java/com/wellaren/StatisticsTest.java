/*
 * Opens ForumStatisticsActivity from the start screen and checks each figure it shows. It then
 * signs a member in over HTTP outside the app and checks that refresh picks up the changed online
 * count. It also checks the empty view and message when the forum admits only members.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cookie.swirlc.movies.R;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class StatisticsTest extends ForumTestBase {
    @Test
    public void statisticsItemShowsTheForumsFigures() throws Exception {
        tap(start(), "Statistics");
        ForumStatisticsActivity statistics = next(ForumStatisticsActivity.class);
        // Labels and values alternate in the list; the guest count is shown with digit grouping.
        assertEquals(Arrays.asList("Statistics", "Threads", "3", "Posts", "6", "Members", "3", "Active members", "2",
                "Members online", "0", "Guests online", "1,250"), texts(statistics));
        tap(statistics, "1,250");
        assertEquals("1,250", ShadowToast.getTextOfLatestToast());

        // another member signs in elsewhere; refresh shows it
        HttpURLConnection signIn = (HttpURLConnection) new URL(forum.address() + "login").openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST with the form body below.
        signIn.setDoOutput(true);
        signIn.getOutputStream().write("user=bob&password=builder".getBytes("UTF-8"));
        // Reading the response code sends the request; the new session belongs to this connection,
        // not to the app.
        assertEquals(200, signIn.getResponseCode());
        menu(statistics).performIdentifierAction(R.id.menu_refresh, 0);
        settle();
        // Index 10 is the value after "Members online" (0 "Statistics", 1 "Threads", 2 "3", and so
        // on); it goes from 0 to 1.
        assertEquals("1", texts(statistics).get(10));
    }

    @Test
    public void refusedStatisticsShowEmptyViewAndMessage() {
        // Set before start(); the app is still signed out, so the statistics call is refused.
        forum.config.put("restricted", "1");
        tap(start(), "Statistics");
        ForumStatisticsActivity statistics = next(ForumStatisticsActivity.class);
        assertEquals(View.VISIBLE, statistics.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, statistics.findViewById(R.id.card_statistics_stats).getVisibility());
        assertEquals("This forum is for members only: sign in first", ShadowToast.getTextOfLatestToast());
    }
}
