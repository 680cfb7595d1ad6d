/*
 * Checks that the provider builds its database from the bundled assets, and that changeDBLanguage
 * swaps in another language's data. count() and description() query through the ContentResolver
 * and close each cursor. description() also asserts exactly one row for the UN number.
 */
package at.brisabex.dangerousgoods;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DangerousGoodsProviderTest {

	private static int count(Uri uri) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	private static String description(String unNumber) {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		Cursor c = cr.query(DangerousGoodsProvider.CONTENT_URI, null, "dg.unnumber = ?", new String[] { unNumber }, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		String description = DangerousGoods.getFromCursor(c).getDescription();
		c.close();
		return description;
	}

	@Test
	public void databaseIsCreatedFromTheAssets() {
		assertEquals(10, count(DangerousGoodsProvider.CONTENT_URI));
		assertEquals(15, count(DangerousGoodsProvider.CONTENT_URI_HAZARD_NUMBER));
		assertEquals(3, count(DangerousGoodsProvider.CONTENT_URI_ERIC));
		assertEquals(18, count(DangerousGoodsProvider.CONTENT_URI_ERIC_TEXT));
		// The search URI takes the query as an extra path segment; "12" matches the same 4 entries
		// as the list search.
		assertEquals(4, count(Uri.withAppendedPath(DangerousGoodsProvider.SEARCH_URI, "12")));
		assertEquals("MOTOR SPIRIT or GASOLINE or PETROL", description("1203"));
		// An ERI card number appended to the eric URI selects that single card.
		assertEquals(1, count(Uri.withAppendedPath(DangerousGoodsProvider.CONTENT_URI_ERIC, "8-05")));
	}

	@Test
	public void languageChangeReloadsTheData() {
		// Each pair is a language code and the expected description of 1203; for "pt" the English
		// text is expected.
		String[][] petrol = { { "de", "BENZIN oder OTTOKRAFTSTOFF" }, { "es", "COMBUSTIBLE PARA MOTORES o GASOLINA" },
				{ "fr", "ESSENCE" }, { "it", "BENZINA" }, { "nl", "BENZINE" }, { "pt", "MOTOR SPIRIT or GASOLINE or PETROL" } };
		// changeDBLanguage must report success, and the row counts must stay the same after every
		// switch, so only the texts differ between languages.
		for (String[] language : petrol) {
			assertTrue(DangerousGoodsProvider.changeDBLanguage(RuntimeEnvironment.getApplication(), language[0]));
			assertEquals(language[1], description("1203"));
			assertEquals(10, count(DangerousGoodsProvider.CONTENT_URI));
			assertEquals(15, count(DangerousGoodsProvider.CONTENT_URI_HAZARD_NUMBER));
			assertEquals(3, count(DangerousGoodsProvider.CONTENT_URI_ERIC));
		}
	}
}
