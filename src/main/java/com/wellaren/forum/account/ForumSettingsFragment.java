/*
 * Settings screen for one forum module, inflated from R.xml.forum_settings. The signature
 * preference is moved to a key ending in the module id, so each module stores its own signature.
 * The theme is applied again on resume and on every configuration change.
 */
package com.wellaren.forum.account;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ThemeHelper;
import com.wellaren.util.ErrorLogger;
import com.cookie.swirlc.movies.R;
import com.github.machinarius.preferencefragment.PreferenceFragment;

public final class ForumSettingsFragment extends PreferenceFragment {
	private EditTextPreference signaturePreference;
	private ApplicationContext appContext;
	protected long moduleId;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeHelper.apply(getActivity());
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		appContext = (ApplicationContext) getActivity().getApplicationContext();

		Bundle args = getArguments();
		try {
			// The module id is read before super.onCreate. Arguments without ARG_MODULE_ID finish
			// the activity, while null arguments leave moduleId at 0.
			if (args != null) {
				if (args.containsKey("ARG_MODULE_ID")) {
					this.moduleId = args.getLong("ARG_MODULE_ID");
				} else {
					getActivity().finish();
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.forum_settings);

		// the signature is stored per forum module
		signaturePreference = (EditTextPreference) findPreference("FORUM_SETTINGS_SIGNATURE");
		// The key changes after inflation, so the stored text is read again by hand. With moduleId
		// 42 the key becomes "FORUM_SETTINGS_SIGNATURE_42", and setText receives null when nothing
		// is saved under it.
		signaturePreference.setKey("FORUM_SETTINGS_SIGNATURE_" + this.moduleId);
		signaturePreference.setText(signaturePreference.getSharedPreferences().getString(signaturePreference.getKey(), null));
	}

	@Override
	public void onResume() {
		// The theme is applied before super.onResume runs.
		ThemeHelper.apply(getActivity());
		super.onResume();
	}
}
