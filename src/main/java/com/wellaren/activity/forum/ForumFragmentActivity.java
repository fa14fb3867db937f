/*
 * Base of the forum screens that host one fragment in the forum_host layout. onCreate calls
 * fragment(), which takes the intent's extras, lets the subclass's newFragment choose the fragment
 * and add keys, then sets the extras as that fragment's arguments. When the activity is recreated,
 * the fragment manager restores the fragment it already had, so a new one is added only on a first
 * start.
 */
package com.wellaren.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.cookie.swirlc.movies.R;
import com.wellaren.manager.ThemeHelper;

/**
 * A screen that hosts one fragment, handing the intent's extras on as its arguments.
 */
public abstract class ForumFragmentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_host);
        ThemeHelper.apply(this);
        // Skipped when state is restored: the fragment manager brings the earlier fragment back,
        // and adding another would put two fragments in fragment_host.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_host, fragment()).commit();
        }
    }

    /**
     * A new fragment to show, with the intent's extras as its arguments.
     */
    protected final Fragment fragment() {
        Bundle args = arguments(getIntent());
        Fragment fragment = newFragment(args);
        // Called after newFragment, so any keys the subclass put into args are part of the
        // arguments.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The intent's extras, or an empty bundle when it has none.
     */
    static Bundle arguments(Intent intent) {
        Bundle extras = intent.getExtras();
        // An empty bundle is returned when the intent has no extras, so newFragment never gets
        // null and can always add keys.
        return extras != null ? extras : new Bundle();
    }

    /**
     * The fragment to show; args, which it gets as its arguments, may be added to.
     */
    protected abstract Fragment newFragment(Bundle args);
}
