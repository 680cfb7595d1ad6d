package at.brisabex.dangerousgoods.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import at.brisabex.dangerousgoods.Consts;

import java.util.Locale;

/**
 * Reads and applies the language chosen in the settings.
 */
public class LanguageHelper {

	/**
	 * The language in use: PREF_LANGUAGE, or the configuration's language when none is stored.
	 */
	public static String getActivityLanguage(Activity activity) {
		return PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
				.getString(Consts.PREF_LANGUAGE, activity.getResources().getConfiguration().locale.getLanguage());
	}

	/**
	 * Applies a stored PREF_LANGUAGE as the locale of the activity's resources.
	 */
	public static void updateLanguage(Activity activity) {
		String language = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
				.getString(Consts.PREF_LANGUAGE, null);
		if (language != null) {
			Resources r = activity.getResources();
			Configuration config = r.getConfiguration();
			config.locale = new Locale(language);
			r.updateConfiguration(config, r.getDisplayMetrics());
		}
	}
}
