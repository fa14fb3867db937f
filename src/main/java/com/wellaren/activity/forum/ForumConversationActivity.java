/*
 * Shows the forum's conversations through the shared topic-list fragment; ARG_LIST tells it which
 * list to fetch, and the intent's other extras, such as the module id, pass on unchanged.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.forum.account.ForumTopicListFragment;

public final class ForumConversationActivity extends ForumFragmentActivity {
    @Override
    protected Fragment newFragment(Bundle args) {
        args.putString("ARG_LIST", "conversations");
        return new ForumTopicListFragment();
    }
}
