/*
 * Stand-in for the billing inventory (see IabHelper): the products the user has bought.
 */
package at.brisabex.dangerousgoods.billing;

import java.util.Set;

public class Inventory {

	private final Set<String> mPurchases;

	Inventory(Set<String> purchases) {
		mPurchases = purchases;
	}

	public boolean hasPurchase(String sku) {
		return mPurchases.contains(sku);
	}
}
