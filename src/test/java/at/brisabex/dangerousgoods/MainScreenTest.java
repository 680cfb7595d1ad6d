/*
 * Robolectric tests of the main screen: the drawer's five pages, the privacy consent dialog that
 * holds back the ad, the donation that hides the ad, and cancelling consent.
 * IabHelper.setPurchasesForTest replaces the purchases the billing helper reports. unpaid() calls
 * it with none after each test, so a donation set in one test does not carry into the next.
 */
package at.brisabex.dangerousgoods;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import at.brisabex.dangerousgoods.billing.IabHelper;
import at.brisabex.dangerousgoods.fragments.ClassificationListFragment;
import at.brisabex.dangerousgoods.fragments.DangerousGoodsListFragment;
import at.brisabex.dangerousgoods.fragments.HazardNumberInfoFragment;
import at.brisabex.dangerousgoods.fragments.HazardNumberListFragment;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@After
	public void unpaid() {
		IabHelper.setPurchasesForTest();
	}

	@Test
	public void drawerEntriesShowTheirPages() {
		DangerousGoodsMain main = Robolectric.buildActivity(DangerousGoodsMain.class).setup().get();
		ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
		assertEquals("[Dangerous goods, Hazard numbers, Hazard number list, Classes, GHS pictograms]",
				Screens.rows(drawer).toString());

		// Pages in drawer order; Classes and GHS pictograms share ClassificationListFragment.
		Class<?>[] pages = { DangerousGoodsListFragment.class, HazardNumberInfoFragment.class,
				HazardNumberListFragment.class, ClassificationListFragment.class, ClassificationListFragment.class };
		// Clicks the drawer entries from the last to the first. After each click the container
		// must hold that page's fragment, and the title must equal the row's text.
		for (int i = pages.length - 1; i >= 0; i--) {
			drawer.performItemClick(null, i, i);
			Screens.idle();
			assertEquals(pages[i], Screens.fragment(main, R.id.container).getClass());
			assertEquals(Screens.rows(drawer).get(i), main.getTitle().toString());
		}

		// Entry 4 is clicked again to read the GHS list, because the loop ended on entry 0.
		drawer.performItemClick(null, 4, 4);
		Screens.idle();
		ListView ghs = ((ClassificationListFragment) Screens.fragment(main, R.id.container)).getListView();
		assertEquals("Exploding bomb | GHS01", Screens.rows(ghs).get(0));
	}

	@Test
	public void consentLoadsTheAdAndADonationHidesIt() {
		ActivityController<DangerousGoodsMain> controller = Robolectric.buildActivity(DangerousGoodsMain.class).setup();
		DangerousGoodsMain main = controller.get();
		AdView ad = (AdView) main.findViewById(R.id.adView);
		// On first start the privacy policy dialog is showing, and the ad has not loaded yet, so
		// its text is still empty.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Privacy policy", shadowOf(dialog).getTitle().toString());
		assertEquals("", ad.getText().toString());

		// The neutral button opens PrivacyActivity without giving consent, so after a pause and
		// resume the dialog shows again.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Screens.idle();
		assertEquals(PrivacyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		controller.pause().resume();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// The positive button gives consent: the ad loads and is visible, and the dialog does not
		// return on the next resume.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals("Advertisement", ad.getText().toString());
		assertEquals(View.VISIBLE, ad.getVisibility());
		controller.pause().resume();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// the donation: stored, and the ad stays hidden
		IabHelper.setPurchasesForTest("at.brisabex.dangerousgoods.donation");
		// A fresh activity that sees the donation purchase stores PREF_DONATION as true and sets
		// the ad view to GONE.
		DangerousGoodsMain paid = Robolectric.buildActivity(DangerousGoodsMain.class).setup().get();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(paid).getBoolean(Consts.PREF_DONATION, false));
		assertEquals(View.GONE, paid.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void cancellingTheConsentClosesTheApp() {
		DangerousGoodsMain main = Robolectric.buildActivity(DangerousGoodsMain.class).setup().get();
		// Cancelling the dialog counts as refusing consent and finishes the activity.
		ShadowDialog.getLatestDialog().cancel();
		Screens.idle();
		assertTrue(main.isFinishing());
	}
}
