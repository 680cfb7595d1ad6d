package at.brisabex.dangerousgoods;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import at.brisabex.dangerousgoods.utils.ActivityHelper;

/**
 * About line and settings: search mode, language and privacy policy.
 */
public class AboutSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// The language screen follows the search mode stored at the time of the click.
		if ("language".equals(preference.getKey())) {
			startActivity(new Intent(this, ActivityHelper.isNormalSearchMode(getApplicationContext()) ? LanguageSelection.class
					: LanguageSelectionUN.class));
			return true;
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
