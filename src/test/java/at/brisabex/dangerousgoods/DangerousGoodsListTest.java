/*
 * Robolectric tests of the dangerous-goods list with its live and system search, the search
 * suggestions, and the detail and ERI card screens, all run against the provider's bundled data.
 * listAndLiveSearch drives the main screen's search view and waits on Screens.until for the
 * background loaders. The detail tests open DangerousGoodsInfo through view(), which gets a row id
 * from id() and builds a content URI. detail() stores the started screen in the info field, so a
 * test that reads info must call detail first.
 */
package at.brisabex.dangerousgoods;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import at.brisabex.dangerousgoods.fragments.DangerousGoodsInfoFragment;
import at.brisabex.dangerousgoods.fragments.DangerousGoodsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DangerousGoodsListTest {

	/**
	 * Namespace of the android: attributes, needed to read them from the parsed searchable XML.
	 */
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";


	@Test
	public void listAndLiveSearch() {
		DangerousGoodsMain main = Robolectric.buildActivity(DangerousGoodsMain.class).setup().get();
		ListView list = ((DangerousGoodsListFragment) Screens.fragment(main, R.id.container)).getListView();
		// The list fills from a loader, so the test polls until all 10 entries of the sample data
		// are there before reading them.
		Screens.until(() -> list.getAdapter().getCount() == 10);
		// Rows come from Screens.rows, so a row's UN number and description appear joined with " |
		// ".
		assertEquals("1203 | MOTOR SPIRIT or GASOLINE or PETROL", Screens.rows(list).get(3));
		assertTrue(list.isFastScrollEnabled());

		// onSearchRequested must report that it handled the search key and leave the search view
		// expanded.
		assertTrue(main.onSearchRequested());
		SearchView search = Screens.search(main);
		assertFalse(search.isIconified());
		// The query is set without submitting, which tests live filtering; "12" leaves 4 of the 10
		// entries, each with a UN number starting with 12.
		search.setQuery("12", false);
		Screens.until(() -> list.getAdapter().getCount() == 4);
		for (String row : Screens.rows(list))
			assertTrue(row, row.startsWith("12"));
		// A text query also matches the description regardless of case: lower-case "petrol" finds
		// only 1203.
		search.setQuery("petrol", false);
		Screens.until(() -> list.getAdapter().getCount() == 1);
		assertTrue(Screens.rows(list).get(0).startsWith("1203 |"));
		// Clearing the query brings back all 10 rows.
		search.setQuery("", false);
		Screens.until(() -> list.getAdapter().getCount() == 10);

		// Back first collapses the expanded search view and must not finish the activity.
		main.onBackPressed();
		assertTrue(search.isIconified());
		assertFalse(main.isFinishing());

		// after a rotation the search key and Back still reach the list
		DangerousGoodsMain rotated = Robolectric.buildActivity(DangerousGoodsMain.class).setup().recreate().get();
		// recreate rebuilds the activity as a rotation would; the new instance must still connect
		// the search key and Back to its own search view.
		assertTrue(rotated.onSearchRequested());
		SearchView rotatedSearch = Screens.search(rotated);
		assertFalse(rotatedSearch.isIconified());
		rotated.onBackPressed();
		assertTrue(rotatedSearch.isIconified());
		assertFalse(rotated.isFinishing());

		// the system search hands its query to the list
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "12");
		// ACTION_SEARCH opens the separate list screen, whose fragment sits in R.id.fragment
		// rather than R.id.container; its query "12" gives the same 4 rows as the live search.
		DangerousGoodsList searched = Screens.start(DangerousGoodsList.class, intent);
		ListView found = ((DangerousGoodsListFragment) Screens.fragment(searched, R.id.fragment)).getListView();
		Screens.until(() -> found.getAdapter().getCount() == 4);
	}

	@Test
	public void suggestionOpensTheDetail() throws Exception {
		// what the searchable configuration tells the search framework
		XmlResourceParser xml = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.searchable);
		// Skips parser events until the searchable start tag, whose attributes are read next.
		while (!"searchable".equals(xml.getName()))
			xml.next();
		String authority = xml.getAttributeValue(ANDROID, "searchSuggestAuthority");
		String action = xml.getAttributeValue(ANDROID, "searchSuggestIntentAction");
		String data = xml.getAttributeValue(ANDROID, "searchSuggestIntentData");

		// Queries the suggestion path the way the search framework would, with the typed text as
		// the last path segment and a limit parameter.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/1203?limit=50"),
				null, null, null, null);
		// 1203 gives exactly one suggestion, showing the UN number with its hazard number 33.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("1203 / 33", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		String id = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
		c.close();

		// Builds the intent the framework sends when a suggestion is picked: the configured
		// action, with the configured data URI plus the suggestion's row id.
		DangerousGoodsList searchable = Screens.start(DangerousGoodsList.class, new Intent(action, Uri.parse(data + "/" + id)));
		// The list screen passes the suggestion on with startActivityForResult; resolving that
		// intent proves it reaches DangerousGoodsInfo.
		ShadowActivity.IntentForResult started = shadowOf(searchable).getNextStartedActivityForResult();
		Intent view = started.intent;
		assertEquals(DangerousGoodsInfo.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(view, 0).activityInfo.name);
		assertEquals("MOTOR SPIRIT or GASOLINE or PETROL (1203)", detail(view).get(0));

		// the detail returns (ShadowActivity.receiveResult misses intents that were resolved after the call)
		ReflectionHelpers.callInstanceMethod(searchable, "onActivityResult", ClassParameter.from(int.class, started.requestCode),
				ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));
		// Once the detail's result arrives, even RESULT_CANCELED, the list screen must finish.
		assertTrue(searchable.isFinishing());
	}

	/**
	 * Looks up the row id of a UN number from column 0 of the provider's cursor. The first row is
	 * read without checking the count, so the UN number must exist in the data.
	 */
	private static String id(String unNumber) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DangerousGoodsProvider.CONTENT_URI,
				null, "dg.unnumber = ?", new String[] { unNumber }, null);
		c.moveToFirst();
		String id = c.getString(0);
		c.close();
		return id;
	}

	private static Intent view(String unNumber) {
		// The row id goes last in the path, as in the suggestion intent.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("content://dangerousgoods.provider.example/dangerousgoods/" + id(unNumber)));
	}

	/**
	 * The detail screen last started by detail(), kept so tests can check its title, list and
	 * started activities.
	 */
	private DangerousGoodsInfo info;

	/** The non-empty rows of the detail screen. */
	private List<String> detail(Intent intent) {
		info = Screens.start(DangerousGoodsInfo.class, intent);
		ListView list = ((DangerousGoodsInfoFragment) Screens.fragment(info, R.id.fragment)).getListView();
		List<String> rows = Screens.rows(list);
		// Empty rows are dropped so the expected lists hold only visible text.
		rows.removeIf(String::isEmpty);
		return rows;
	}

	@Test
	public void detailShowsTheEntryAndOpensItsEriCard() {
		// The expected rows trace one full entry: header, Characteristics, then class, hazard
		// number, packing group, transport category, tunnel code, EAC, and the ERI card heading
		// with its card row.
		assertEquals(Arrays.asList("MOTOR SPIRIT or GASOLINE or PETROL (1203)", "Characteristics", "Class 3 - Flammable liquids",
				"Hazard number 33 - highly flammable liquid (flash-point below 23 °C)", "Packing group II",
				"Transport category 2", "Tunnel code D/E", "EAC 3YE", "ERI card", "ERI card 3-07 | Hazard number 33"),
				detail(view("1203")));
		assertEquals("Dangerous goods information", info.getTitle().toString());

		ListView list = ((DangerousGoodsInfoFragment) Screens.fragment(info, R.id.fragment)).getListView();
		// The last row is the ERI card link and must be clickable; the header row must not be.
		int last = list.getAdapter().getCount() - 1;
		assertTrue(list.getAdapter().isEnabled(last));
		assertFalse(list.getAdapter().isEnabled(0));
		list.performItemClick(null, last, last);
		Intent eric = shadowOf(info).getNextStartedActivity();
		assertEquals(EricInfo.class.getName(), eric.getComponent().getClassName());
		// The plain card number is handed to EricInfo in the Filter extra.
		assertEquals("3-07", eric.getStringExtra("Filter"));
	}

	@Test
	public void detailRulesOfTheOtherEntries() {
		// two hazard numbers, a comma list of packing groups, an EAC list, an ERI card with "*"
		List<String> paint = detail(view("1263"));
		// Comma-separated values are shown joined with ", ", and each of the two hazard numbers
		// gets its own row; 1263's card is listed for hazard number 33 or unknown, and 1993's for
		// unknown only.
		assertTrue(paint.containsAll(Arrays.asList("Hazard number 30 - flammable liquid (flash-point between 23 °C and 60 °C)",
				"Hazard number 33 - highly flammable liquid (flash-point below 23 °C)", "Packing group I, II, III",
				"Transport category 1, 2, 3", "EAC 3Y", "ERI card 3-07 | Hazard number 33 or unknown")));
		assertTrue(detail(view("1993")).contains("ERI card 3-07 | Hazard number unknown"));
		List<String> methanol = detail(view("1230"));
		// Methanol has two ERI cards, each listed with the same hazard number 336.
		assertTrue(methanol.containsAll(Arrays.asList("ERI card 3-07 | Hazard number 336", "ERI card 6-04 | Hazard number 336")));
		// an explosive without hazard number, X in a hazard number
		assertEquals(Arrays.asList("AMMONIUM PICRATE dry or wetted with less than 10% water, by mass (0004)", "Characteristics",
				"Class 1 - Explosive substances and articles", "Transport category 1", "Tunnel code B1000C"), detail(view("0004")));
		assertTrue(detail(view("1428")).contains("Hazard number X423 - solid which reacts dangerously with water, emitting flammable gases"));
		// no transport category, tunnel code, EAC or ERI card
		assertEquals(4, detail(view("3373")).size());
		// an unknown id closes the screen
		info = Screens.start(DangerousGoodsInfo.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("content://dangerousgoods.provider.example/dangerousgoods/999")));
		// An id with no row finishes the detail screen.
		assertTrue(info.isFinishing());
	}

	@Test
	public void eriCardShowsItsSections() {
		// The trailing "*" in the filter still finds card 3-07.
		EricInfo card = Screens.start(EricInfo.class, new Intent(RuntimeEnvironment.getApplication(), EricInfo.class)
				.putExtra("Filter", "3-07*"));
		assertEquals("ERI card 3-07: Flammable liquid", card.getTitle().toString());
		ExpandableListAdapter sections = ((ExpandableListView) Screens.fragment(card, R.id.fragment).getView()).getExpandableListAdapter();
		// Ten groups, one per section 1, 2, 3, 4.1, 4.2, 4.3, 5, 6, 7.1 and 7.2, matching the ten
		// section columns of Eric.
		assertEquals(10, sections.getGroupCount());
		assertEquals("1. Characteristics", ((Map<?, ?>) sections.getGroup(0)).get("text"));
		assertEquals("7.2 After intervention: equipment cleanup", ((Map<?, ?>) sections.getGroup(9)).get("text"));
		// Section 1 shows two texts, while each of the other nine sections shows one.
		assertEquals(2, sections.getChildrenCount(0));
		assertEquals("The vapour is heavier than air and spreads along the ground.", ((Map<?, ?>) sections.getChild(0, 1)).get("text"));
		for (int i = 1; i < 10; i++)
			assertEquals(1, sections.getChildrenCount(i));
	}
}
