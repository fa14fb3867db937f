/*
 * Hosts the profile tab fragment, which receives the intent's extras unchanged as its arguments;
 * this screen adds nothing to them.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.forum.account.ForumProfileTabFragment;

public final class ForumProfileActivity extends ForumFragmentActivity {
    @Override
    protected Fragment newFragment(Bundle args) {
        return new ForumProfileTabFragment();
    }
}
