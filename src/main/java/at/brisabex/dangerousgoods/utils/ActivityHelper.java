package at.brisabex.dangerousgoods.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import at.brisabex.dangerousgoods.Consts;
import at.brisabex.dangerousgoods.DangerousGoodsMainOld;
import at.brisabex.dangerousgoods.DangerousGoodsMainUN;

/**
 * Provider to generate the main intent
 * 
 */
public class ActivityHelper {

	/**
	 * Create an intent to guide back to the main activity
	 * 
	 * @param activity
	 *            The current activity
	 */
	public static void goHome(Activity activity) {
		// Nothing is started only when already on the normal main activity; from the UN main
		// activity a new intent is still sent, and CLEAR_TOP brings the chosen main activity to
		// the top.
		if (!(activity instanceof DangerousGoodsMainOld)) {
			Intent intent = new Intent(activity, isNormalSearchMode(activity.getApplicationContext()) ? DangerousGoodsMainOld.class
					: DangerousGoodsMainUN.class);
			// Closes all activities until the home activity is present
			// If the activity is not existing yet create it
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
	}

	/**
	 * Checks the global setting to show the normal or UN search mode
	 * 
	 * @param applicationContext
	 *            The context to get the setting from
	 * @return True if normal search mode otherwise false (UN)
	 */
	public static boolean isNormalSearchMode(Context applicationContext) {
		// A missing preference counts as normal mode; any stored value other than
		// SEARCH_MODE_NORMAL selects UN mode.
		return PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(Consts.PREF_SEARCH_MODE, Consts.SEARCH_MODE_NORMAL)
				.equals(Consts.SEARCH_MODE_NORMAL);
	}
}
