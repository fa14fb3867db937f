/*
 * Hosts the settings fragment in the forum_host layout. It does not extend the fragment-hosting
 * base screen but uses that screen's helper to turn the intent's extras into the fragment's
 * arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cookie.swirlc.movies.R;
import com.wellaren.forum.account.ForumSettingsFragment;

/**
 * Hosts the settings screen.
 */
public final class ForumSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_host);
        // Only on a first start; after recreation the fragment manager restores the fragment it
        // already had.
        if (savedInstanceState == null) {
            ForumSettingsFragment fragment = new ForumSettingsFragment();
            fragment.setArguments(ForumFragmentActivity.arguments(getIntent()));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_host, fragment).commit();
        }
    }
}
