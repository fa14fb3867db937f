/*
 * Shows the forum's messages through the shared topic-list fragment; ARG_LIST selects the list and
 * the intent's other extras become its arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.forum.account.ForumTopicListFragment;

public final class ForumMessageActivity extends ForumFragmentActivity {
    @Override
    protected Fragment newFragment(Bundle args) {
        args.putString("ARG_LIST", "messages");
        return new ForumTopicListFragment();
    }
}
