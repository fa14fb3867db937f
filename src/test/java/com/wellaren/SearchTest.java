/*
 * Drives the search item in the action bar of MainActivity and of a profile screen. It expands the
 * item, submits a query and follows the started ForumSearchActivity to read the matching topic
 * titles. It also checks that the item is hidden when the forum turns search off for signed-out
 * users.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

import com.cookie.swirlc.movies.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class SearchTest extends ForumTestBase {
    private ForumSearchActivity search(android.app.Activity activity, String query) {
        MenuItem item = menu(activity).findItem(R.id.menu_search);
        // Fails here, with a clear assertion, when the search item is hidden.
        assertTrue(item.isVisible());
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        // Submitting the query starts ForumSearchActivity; settle() runs what the submission
        // queued before next() looks for the started intent.
        settle();
        return next(ForumSearchActivity.class);
    }

    @Test
    public void searchItemListsMatchingTopics() {
        MainActivity main = start();
        ForumSearchActivity found = search(main, "piano");
        // The search view must collapse again after submitting, so the same menu can start a
        // second search.
        assertFalse(menu(main).findItem(R.id.menu_search).isActionViewExpanded());
        assertEquals(Collections.singletonList("Best trailers of the year"), texts(found));
        // A query that matches nothing shows only the "Nothing to show" text.
        assertEquals(Collections.singletonList("Nothing to show"), texts(search(main, "zebra")));
    }

    @Test
    public void searchItemIsHiddenWhenUnsupportedAndSignedOut() {
        forum.config.put("searchEnabled", "0");
        assertFalse(menu(start()).findItem(R.id.menu_search).isVisible());
    }

    @Test
    public void profileSearchItemOpensSearch() {
        // Built from an intent naming a user, so the search item is reached from a profile screen
        // instead of MainActivity.
        ForumProfileActivity profile = Robolectric.buildActivity(ForumProfileActivity.class,
                new Intent().putExtra("ARG_MODULE_ID", 1L).putExtra("ARG_USER_NAME", "bob")).setup().get();
        settle();
        assertEquals(Collections.singletonList("Old posters worth framing"), texts(search(profile, "frames")));
    }
}
