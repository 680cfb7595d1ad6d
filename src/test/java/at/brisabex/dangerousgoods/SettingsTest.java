/*
 * Robolectric tests that click through the settings list, the language picker and the search-mode
 * dialog, then check which screen each click starts and which preference is stored. The tap helper
 * clicks one row of AboutSettings and returns the Intent it fired. chooseSearchMode opens the mode
 * dialog from row 1 and picks an entry in it. The started helper builds a home screen and reads
 * which screen it forwards to. Stored preferences carry over from step to step in a test, so the
 * UN checks only hold after UN mode was chosen, and the test ends by choosing normal mode again.
 */
package at.brisabex.dangerousgoods;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.widget.ListView;

import at.brisabex.dangerousgoods.fragments.DangerousGoodsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Taps the entry at the position in the settings and returns the screen it starts, if any. */
	private static Intent tap(AboutSettings settings, int position) {
		ListView list = settings.getListView();
		// The click uses the adapter's own view for the row and passes the position as the id, as
		// a real tap on that row would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Idle first, so that work posted by the click has run before the started screen is read.
		Screens.idle();
		// Robolectric returns null here when the click started no screen.
		return shadowOf(settings).getNextStartedActivity();
	}

	private static void chooseSearchMode(int choice) {
		AboutSettings settings = Screens.start(AboutSettings.class, new Intent());
		// Row 1 opens the search-mode dialog, and the latest dialog shown is taken to be that
		// AlertDialog.
		tap(settings, 1);
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The choice indexes the dialog's rows: 0 stores normal mode and 1 stores UN mode, as the
		// assertions after each call check.
		choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
		Screens.idle();
	}

	/**
	 * The home screen must finish at once. The result is the class it started in its place, for
	 * example DangerousGoodsMainUN when UN mode is stored.
	 */
	private static String started(Class<? extends DangerousGoodsMainOld> home) {
		DangerousGoodsMainOld screen = Robolectric.buildActivity(home).setup().get();
		assertTrue(screen.isFinishing());
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void searchModeAndSettingsEntries() {
		AboutSettings settings = Screens.start(AboutSettings.class, new Intent());
		// Row 0 is a header row with the app's name, not a setting.
		assertEquals("Dangerous Goods", Screens.text(settings.getListView().getAdapter().getView(0, null, settings.getListView())));
		// In normal mode, row 2 opens the language picker and row 3 opens the privacy screen.
		assertEquals(LanguageSelection.class.getName(), tap(settings, 2).getComponent().getClassName());
		Intent privacy = tap(settings, 3);
		assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
		PrivacyActivity policy = Screens.start(PrivacyActivity.class, privacy);
		assertTrue(Screens.text(policy.findViewById(android.R.id.content)).contains("Ads are loaded only after you agree"));

		chooseSearchMode(1);
		assertEquals(Consts.SEARCH_MODE_UN, Screens.pref(Consts.PREF_SEARCH_MODE));
		assertEquals(DangerousGoodsMainUN.class.getName(), started(DangerousGoodsMainOld.class));
		// Once UN mode is stored, row 2 leads to the UN language picker instead.
		assertEquals(LanguageSelectionUN.class.getName(), tap(Screens.start(AboutSettings.class, new Intent()), 2).getComponent().getClassName());

		ClassificationListUN classes = Screens.start(ClassificationListUN.class, new Intent());
		((ListFragment) Screens.fragment(classes, R.id.fragment)).getListView().performItemClick(null, 0, 0);
		// A click on the first class row starts another ClassificationListUN screen.
		assertEquals(ClassificationListUN.class.getName(), shadowOf(classes).getNextStartedActivity().getComponent().getClassName());

		DangerousGoodsMainUN un = Robolectric.buildActivity(DangerousGoodsMainUN.class).setup().get();
		SearchView search = Screens.search(un);
		// The UN search field takes digits only.
		assertEquals(InputType.TYPE_CLASS_NUMBER, search.getInputType());
		ListView list = ((DangerousGoodsListFragment) Screens.fragment(un, R.id.fragment)).getListView();
		// The list fills in the background, so the test waits until all 10 rows are there.
		Screens.until(() -> list.getAdapter().getCount() == 10);
		// The row's item id is passed, so the Intent that is started carries the id of row 3.
		list.performItemClick(null, 3, list.getAdapter().getItemId(3));
		// The Intent is resolved through the package manager, not read for a component. The
		// activity it resolves to must be DangerousGoodsInfoUN.
		Intent view = shadowOf(un).getNextStartedActivity();
		assertEquals(DangerousGoodsInfoUN.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(view, 0).activityInfo.name);

		chooseSearchMode(0);
		assertEquals(Consts.SEARCH_MODE_NORMAL, Screens.pref(Consts.PREF_SEARCH_MODE));
		// With normal mode restored, the UN home screen forwards back to DangerousGoodsMainOld.
		assertEquals(DangerousGoodsMainOld.class.getName(), started(DangerousGoodsMainUN.class));
	}

	@Test
	public void languageChangesTheList() {
		ActivityController<DangerousGoodsMain> controller = Robolectric.buildActivity(DangerousGoodsMain.class).setup();
		// The main screen is paused and stopped, so it sits in the background while the language
		// changes.
		controller.pause().stop();

		LanguageSelection languages = Screens.start(LanguageSelection.class, new Intent());
		ListView list = (ListView) languages.findViewById(android.R.id.list);
		// There are six languages in this order, so index 1, clicked next, is Deutsch.
		assertEquals("[English, Deutsch, Español, Français, Italiano, Nederlands]", Screens.rows(list).toString());
		list.performItemClick(null, 1, 1);
		assertEquals("de", Screens.pref(Consts.PREF_LANGUAGE));
		assertTrue(languages.isFinishing());
		// The picker applies the new locale to its own resources at once.
		assertEquals("de", languages.getResources().getConfiguration().locale.getLanguage());

		// Once restarted and resumed, the main screen must reload its list in German. Row 3 then
		// reads the German name of 1203.
		controller.restart().resume();
		Screens.idle();
		DangerousGoodsMain main = controller.get();
		ListView goods = ((DangerousGoodsListFragment) Screens.fragment(main, R.id.container)).getListView();
		Screens.until(() -> goods.getAdapter().getCount() == 10 && Screens.rows(goods).get(3).equals("1203 | BENZIN oder OTTOKRAFTSTOFF"));
	}
}
