/*
 * Launches the forum's account screen through the base screen's single fragment slot, and rebuilds
 * that screen whenever a sign-in or sign-up screen it started reports success.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cookie.swirlc.movies.R;
import com.wellaren.activity.forum.ForumFragmentActivity;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The launcher: the account screen of the app's forum module.
 */
public final class MainActivity extends ForumFragmentActivity {
    @Override
    protected Fragment newFragment(Bundle args) {
        // The module id comes from an integer resource, not from the intent, so the account screen
        // always targets the configured module. It ends up in the fragment's arguments because
        // fragment() sets args on the fragment after this call returns.
        args.putLong("ARG_MODULE_ID", getResources().getInteger(R.integer.forum_module_id));
        return new ForumAccountFragment();
    }

    /**
     * Rebuilds the account screen from the session.
     */
    public void refreshNavigation() {
        // replace, not add: a fresh fragment() built from the current intent takes the old one's
        // place in fragment_host, so the account screen is drawn again from the session as it now
        // stands.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_host, fragment()).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3 is sign in, 7 sign up.
        if ((requestCode == 3 || requestCode == 7) && resultCode == RESULT_OK) {
            // Only an OK result refreshes; a cancelled or refused attempt leaves the screen as it
            // was.
            refreshNavigation();
        }
    }
}
