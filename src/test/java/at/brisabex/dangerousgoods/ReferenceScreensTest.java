/*
 * Robolectric tests of the reference screens as separate activities: hazard-number digits, the
 * hazard-number list, the class and GHS pictogram lists with their detail screen, and the
 * segregation gallery. Each screen is started with an explicit intent from intent(). list() reads
 * the ListFragment held in R.id.fragment of a ClassificationList. Rows are read with Screens.rows,
 * so a row's texts appear joined by " | " in the expected strings.
 */
package at.brisabex.dangerousgoods;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReferenceScreensTest {

	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	private static ListView list(ClassificationList screen) {
		return ((ListFragment) Screens.fragment(screen, R.id.fragment)).getListView();
	}

	@Test
	public void hazardNumberDigits() {
		HazardNumberInfo screen = Screens.start(HazardNumberInfo.class, intent(HazardNumberInfo.class));
		// Here the fragment's view is itself the list, and its rows are read at once without
		// Screens.until.
		List<String> rows = Screens.rows((ListView) Screens.fragment(screen, R.id.fragment).getView());
		// Ten rows, starting with digit 2 and ending with X.
		assertEquals(10, rows.size());
		assertEquals("2 | Emission of gas due to pressure or to chemical reaction", rows.get(0));
		assertTrue(rows.get(9).startsWith("X | Reacts dangerously with water"));
		assertEquals("Hazard numbers", screen.getTitle().toString());
	}

	@Test
	public void hazardNumberList() {
		HazardNumberList screen = Screens.start(HazardNumberList.class, intent(HazardNumberList.class));
		ListView list = ((ListFragment) Screens.fragment(screen, R.id.fragment)).getListView();
		// The rows come from HazardNumberListFragment's loader, so the test waits for all 15 rows
		// of the table.
		Screens.until(() -> list.getAdapter().getCount() == 15);
		List<String> rows = Screens.rows(list);
		assertEquals("20 | asphyxiant gas or gas with no subsidiary hazard", rows.get(0));
		// The expected order puts X33 before 33 and X423 before 423, as the provider's default
		// order returns them.
		assertEquals("X33 | highly flammable liquid which reacts dangerously with water", rows.get(4));
		assertTrue(rows.get(5).startsWith("33 | "));
		assertTrue(rows.get(7).startsWith("X423 | ") && rows.get(8).startsWith("423 | "));
		assertEquals("Hazard number list", screen.getTitle().toString());
	}

	@Test
	public void classesOpenDivisionsAndInfo() {
		ClassificationList classes = Screens.start(ClassificationList.class, intent(ClassificationList.class));
		// The top level has 13 rows; clicking one starts another ClassificationList for its
		// divisions instead of a detail screen.
		assertEquals(13, list(classes).getAdapter().getCount());
		assertEquals("Explosive substances and articles | Class 1", Screens.rows(list(classes)).get(0));
		assertEquals("Classes", classes.getTitle().toString());

		list(classes).performItemClick(null, 0, 0);
		Intent next = shadowOf(classes).getNextStartedActivity();
		assertEquals(ClassificationList.class.getName(), next.getComponent().getClassName());
		ClassificationList divisions = Screens.start(ClassificationList.class, next);
		List<String> rows = Screens.rows(list(divisions));
		// Class 1 has six divisions, with 1.3 at row 2.
		assertEquals(6, rows.size());
		assertEquals("Explosive substances and articles | Division 1.3", rows.get(2));

		// A division row opens ClassificationInfo, whose three text views show name, number and
		// description.
		list(divisions).performItemClick(null, 2, 2);
		next = shadowOf(divisions).getNextStartedActivity();
		assertEquals(ClassificationInfo.class.getName(), next.getComponent().getClassName());
		ClassificationInfo info = Screens.start(ClassificationInfo.class, next);
		assertEquals("Explosive substances and articles", text(info, R.id.ClassificationName));
		assertEquals("Division 1.3", text(info, R.id.ClassificationNumber));
		assertTrue(text(info, R.id.ClassificationDescription).startsWith("Substances and articles which have a fire hazard"));
	}

	@Test
	public void ghsPictograms() {
		// The Filter extra "GHS" switches the same screen to the nine GHS pictograms and its title
		// to "GHS pictograms".
		ClassificationList ghs = Screens.start(ClassificationList.class, intent(ClassificationList.class).putExtra("Filter", "GHS"));
		List<String> rows = Screens.rows(list(ghs));
		assertEquals(9, rows.size());
		assertEquals("Exploding bomb | GHS01", rows.get(0));
		assertEquals("Environment | GHS09", rows.get(8));
		assertEquals("GHS pictograms", ghs.getTitle().toString());

		// Row 4 is GHS05; its description keeps the newline between its two statements.
		list(ghs).performItemClick(null, 4, 4);
		ClassificationInfo info = Screens.start(ClassificationInfo.class, shadowOf(ghs).getNextStartedActivity());
		assertEquals("Corrosion", text(info, R.id.ClassificationName));
		assertEquals("GHS05", text(info, R.id.ClassificationNumber));
		assertEquals("Corrosive to metals.\nCauses severe skin burns and serious eye damage.", text(info, R.id.ClassificationDescription));
	}

	@Test
	public void segregationGallery() {
		// Items are built with the adapter's getView and read with Screens.text: item 0 is class
		// 1.1, item 9 class 3 and item 19 class 9, out of 20.
		SegregationActivity screen = Screens.start(SegregationActivity.class, intent(SegregationActivity.class));
		Gallery gallery = (Gallery) screen.findViewById(R.id.gallery);
		assertEquals(20, gallery.getAdapter().getCount());
		assertEquals("Class 1.1", Screens.text(gallery.getAdapter().getView(0, null, gallery)));
		assertEquals("Class 3", Screens.text(gallery.getAdapter().getView(9, null, gallery)));
		assertEquals("Class 9", Screens.text(gallery.getAdapter().getView(19, null, gallery)));
	}

	/**
	 * Text of one view of the ClassificationInfo screen; the id must name a TextView.
	 */
	private static String text(ClassificationInfo info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}
}
