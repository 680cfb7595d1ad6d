/*
 * Stand-in for the in-app billing helper; the billing service is not rebuilt here. Setup always
 * succeeds and the inventory holds no purchase (unpaid). Only a test's own call to
 * setPurchasesForTest makes it report purchases.
 */
package at.brisabex.dangerousgoods.billing;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

	private static final Set<String> sTestPurchases = new HashSet<String>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the products that later inventory queries report as purchased. */
	public static void setPurchasesForTest(String... skus) {
		sTestPurchases.clear();
		for (String sku : skus)
			sTestPurchases.add(sku);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(true));
	}

	public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(true), new Inventory(new HashSet<String>(sTestPurchases)));
	}

	public void dispose() {
	}
}
