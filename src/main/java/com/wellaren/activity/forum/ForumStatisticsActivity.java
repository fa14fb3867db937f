/*
 * Hosts the forum statistics fragment, passing the intent's extras to it unchanged as its
 * arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.forum.account.StatisticsFragment;

public final class ForumStatisticsActivity extends ForumFragmentActivity {
    @Override
    protected Fragment newFragment(Bundle args) {
        return new StatisticsFragment();
    }
}
