/*
 * Activity that checks the stored search mode in onCreate and in every onResume. If the mode
 * matches isNormalSearchActivity, it sets the mainactivity layout once. Otherwise it starts the
 * activity for the other mode with CLEAR_TOP and finishes itself in onResume.
 */
package at.brisabex.dangerousgoods;

import android.content.Intent;
import android.os.Bundle;

import at.brisabex.dangerousgoods.activities.BaseActivity;
import at.brisabex.dangerousgoods.utils.ActivityHelper;

public class DangerousGoodsMainOld extends BaseActivity{

	public boolean isNormalSearchActivity(){
		return true;
	}
	
	private boolean finishOnResume = false;
	private boolean isContentSet = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkSearchMode();
	}

	private void checkSearchMode() {
		boolean isNormalSearchMode = ActivityHelper.isNormalSearchMode(getApplicationContext());
		if (isNormalSearchActivity() == isNormalSearchMode) {
			if(!isContentSet){
				setContentView(R.layout.mainactivity);
				isContentSet = true;
			}
		} else {
			// The finish is deferred to onResume rather than called right after startActivity.
			finishOnResume = true;
			Intent intent = new Intent(this, (isNormalSearchMode?DangerousGoodsMainOld.class:DangerousGoodsMainUN.class));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(finishOnResume)
			finish();
		else 
			checkSearchMode();
	}

	
}
