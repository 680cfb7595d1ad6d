/*
 * Shared helpers of the Robolectric tests. start builds an activity through its whole setup, idle
 * and until run the main looper, and rows, text and search read what a screen shows. Loader
 * results arrive from background threads, so tests read a list only after until has seen the
 * expected row count.
 */
package at.brisabex.dangerousgoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the tests: start screens, let loaders finish, read what lists show. */
final class Screens {

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, with short waits for background loaders, until the condition holds. */
	static void until(BooleanSupplier condition) {
		// Up to 300 rounds of idle plus a 10 ms sleep, which gives a condition about 3 seconds.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle and check, so a condition met during the final sleep still passes; the
		// assertion fails only if it never held.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("condition not reached", condition.getAsBoolean());
	}

	static Fragment fragment(FragmentActivity activity, int id) {
		return activity.getSupportFragmentManager().findFragmentById(id);
	}

	/** The texts of each row of a list, joined by " | ". */
	static List<String> rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<String>();
		// Builds every row with getView and no convert view, so rows beyond the visible area are
		// read too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(text(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	static String text(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		// Walks the view tree depth first and joins the non-empty texts of TextViews with " | "; a
		// view that is neither a TextView nor a ViewGroup yields an empty string and is skipped.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = text(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty())
					sb.append(sb.length() > 0 ? " | " : "").append(t);
			}
		return sb.toString();
	}

	/** The search view in the action bar of the screen. */
	static SearchView search(Activity screen) {
		// The search view is the action view of R.id.menu_search on the first Toolbar found in the
		// window's view tree.
		return (SearchView) MenuItemCompat.getActionView(
				toolbar(screen.getWindow().getDecorView()).getMenu().findItem(R.id.menu_search));
	}

	/**
	 * Depth-first search that returns the first Toolbar, or null when there is none.
	 */
	private static Toolbar toolbar(View v) {
		if (v instanceof Toolbar)
			return (Toolbar) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Toolbar t = toolbar(((ViewGroup) v).getChildAt(i));
				if (t != null)
					return t;
			}
		return null;
	}

	/**
	 * Reads and writes string settings in the application's default preferences; setPref uses
	 * commit, which writes synchronously, so the value is there for the next screen.
	 */
	static String pref(String key) {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
	}

	static void setPref(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
	}
}
