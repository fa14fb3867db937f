/*
 * Checks the lists opened from the start screen's Messages, Conversations and People items, and
 * that the People item is left out when the forum closes its member list to signed-out users. Each
 * expected list comes from the forum's data file.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ListsTest extends ForumTestBase {
    @Test
    public void messagesItemListsOnlyTheMembersMessages() {
        // Messages and Conversations appear only when signed in, so these tests begin with
        // signedIn().
        tap(signedIn(), "Messages");
        assertEquals(Arrays.asList("bob: Poster swap on Saturday?", "carol: Welcome back"), texts(next(ForumMessageActivity.class)));
    }

    @Test
    public void conversationsItemListsOnlyTheMembersConversations() {
        tap(signedIn(), "Conversations");
        assertEquals(Collections.singletonList("Planning the film night"), texts(next(ForumConversationActivity.class)));
    }

    @Test
    public void peopleItemListsTheMembers() {
        tap(start(), "People");
        // Names come back in the order of the forum's member records.
        assertEquals(Arrays.asList("alice", "bob", "carol"), texts(next(ForumPeopleActivity.class)));
    }

    @Test
    public void peopleIsNotOfferedWhenMemberListIsClosedAndSignedOut() {
        // Changed before start() because the forum's config is read when MainActivity loads.
        forum.config.put("memberListEnabled", "0");
        assertFalse(texts(start()).contains("People"));
    }
}
