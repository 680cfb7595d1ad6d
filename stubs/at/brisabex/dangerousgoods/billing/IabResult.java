/*
 * Stand-in for the billing result (see IabHelper): success or failure of a billing call.
 */
package at.brisabex.dangerousgoods.billing;

public class IabResult {

	private final boolean mSuccess;

	public IabResult(boolean success) {
		mSuccess = success;
	}

	public boolean isSuccess() {
		return mSuccess;
	}
}
