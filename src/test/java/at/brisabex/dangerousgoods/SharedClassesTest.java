/*
 * Tests code that many screens share: up navigation in BaseActivity, applying the stored language
 * through LanguageHelper, and the fast-scroll sections of the goods list. The up helper starts a
 * screen, checks that its action bar shows the up arrow, presses home and returns the Intent this
 * fired. The stored search mode decides which home screen that Intent opens.
 */
package at.brisabex.dangerousgoods;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ListView;
import android.widget.SectionIndexer;

import at.brisabex.dangerousgoods.activities.BaseActivity;
import at.brisabex.dangerousgoods.fragments.DangerousGoodsListFragment;
import at.brisabex.dangerousgoods.utils.DangerousGoodsIndexer;
import at.brisabex.dangerousgoods.utils.LanguageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharedClassesTest {

	private static Intent up(Class<? extends BaseActivity> type) {
		BaseActivity screen = Screens.start(type, new Intent());
		// The DISPLAY_HOME_AS_UP bit must be set among the action bar's display options.
		assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// Pressing home must be reported as handled.
		assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void upGoesHome() {
		Intent home = up(HazardNumberInfo.class);
		assertEquals(DangerousGoodsMainOld.class.getName(), home.getComponent().getClassName());
		// The masked flag proves CLEAR_TOP is set, so screens above home are dropped from the back
		// stack.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Storing UN mode changes where up leads.
		Screens.setPref(Consts.PREF_SEARCH_MODE, Consts.SEARCH_MODE_UN);
		assertEquals(DangerousGoodsMainUN.class.getName(), up(SegregationActivityUN.class).getComponent().getClassName());
	}

	@Test
	public void storedLanguageIsApplied() {
		DangerousGoodsList screen = Screens.start(DangerousGoodsList.class, new Intent());
		String language = screen.getResources().getConfiguration().locale.getLanguage();
		// Precondition: the default locale is not German, so the switch below can be seen.
		assertNotEquals("de", language);
		assertEquals(language, LanguageHelper.getActivityLanguage(screen));

		Screens.setPref(Consts.PREF_LANGUAGE, "de");
		// updateLanguage applies the stored preference to the running screen's configuration, as
		// the next two checks confirm.
		LanguageHelper.updateLanguage(screen);
		assertEquals("de", screen.getResources().getConfiguration().locale.getLanguage());
		assertEquals("de", LanguageHelper.getActivityLanguage(screen));
	}

	@Test
	public void fastScrollSectionsFollowTheList() {
		DangerousGoodsList screen = Screens.start(DangerousGoodsList.class, new Intent());
		ListView list = ((DangerousGoodsListFragment) Screens.fragment(screen, R.id.fragment)).getListView();
		Screens.until(() -> list.getAdapter().getCount() == 10);
		SectionIndexer indexer = (SectionIndexer) list.getAdapter();
		assertTrue(Screens.rows(list).get(3).startsWith("1203 |"));
		int section = indexer.getSectionForPosition(3);
		// Sections are labelled by the first two digits: row 3 (1203) falls under "12". That
		// section starts at row 2, so row 2 also begins with 12.
		assertEquals("12", indexer.getSections()[section]);
		assertEquals(2, indexer.getPositionForSection(section));
		// Section 0 begins at the row for 0004, and row 9 falls under "33".
		assertEquals("0004", Screens.rows(list).get(indexer.getPositionForSection(0)).substring(0, 4));
		assertEquals("33", indexer.getSections()[indexer.getSectionForPosition(9)]);

		// a hazard number's X marker is left out, as in getPositionForSection
		DangerousGoodsIndexer numbers = new DangerousGoodsIndexer("hazardnumber");
		// This is a separate indexer over the hazard-number column, given a cursor from the
		// provider's hazard-number URI.
		numbers.setCursor(screen.getContentResolver().query(DangerousGoodsProvider.CONTENT_URI_HAZARD_NUMBER, null, null, null, null));
		// Section 29 resolves to row 4, and row 4 maps back to the label "33", so the two lookups
		// agree.
		assertEquals(4, numbers.getPositionForSection(29));
		assertEquals("33", numbers.getSections()[numbers.getSectionForPosition(4)]);
	}
}
