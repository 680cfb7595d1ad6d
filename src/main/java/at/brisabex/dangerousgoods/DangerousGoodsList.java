/*
 * Activity whose onCreate runs the BaseActivity setup and then shows the
 * dangerousgoodslistactivity layout.
 */
package at.brisabex.dangerousgoods;

import android.os.Bundle;

import at.brisabex.dangerousgoods.activities.BaseActivity;

public class DangerousGoodsList extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dangerousgoodslistactivity);
	}
}
