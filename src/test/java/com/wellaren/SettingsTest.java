/*
 * Opens ForumSettingsActivity from the start screen's Settings item and edits the signature
 * preference in its hosted ForumSettingsFragment. It then checks that the value lands in default
 * shared preferences under a key carrying module id 1, and that a rebuilt activity reads it back.
 * It also checks that an intent without a module id makes the activity finish at once.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import com.cookie.swirlc.movies.R;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.forum.account.ForumSettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends ForumTestBase {
    @Test
    public void settingsItemSavesTheSignaturePerModule() {
        tap(start(), "Settings");
        ForumSettingsActivity settings = next(ForumSettingsActivity.class);
        ForumSettingsFragment fragment = (ForumSettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_host);
        ((EditTextPreference) fragment.findPreference("FORUM_SETTINGS_SIGNATURE_1")).setText("See you at the film night");
        // EditTextPreference.setText persists its value, so it is readable straight away from the
        // default shared preferences without saving anything else.
        assertEquals("See you at the film night",
                PreferenceManager.getDefaultSharedPreferences(app).getString("FORUM_SETTINGS_SIGNATURE_1", null));
        // A second instance from the same intent shows that the value is read back, not just kept
        // in the first fragment.
        settings = Robolectric.buildActivity(ForumSettingsActivity.class, settings.getIntent()).setup().get();
        fragment = (ForumSettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_host);
        assertEquals("See you at the film night", ((EditTextPreference) fragment.findPreference("FORUM_SETTINGS_SIGNATURE_1")).getText());
    }

    @Test
    public void settingsWithoutModuleIdClose() {
        // An empty intent carries no ARG_MODULE_ID, and the activity is expected to finish during
        // setup.
        assertTrue(Robolectric.buildActivity(ForumSettingsActivity.class, new Intent()).setup().get().isFinishing());
    }
}
