package at.brisabex.dangerousgoods.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import at.brisabex.dangerousgoods.utils.ActivityHelper;
import at.brisabex.dangerousgoods.utils.LanguageHelper;

/**
 * Base of the screens: an action bar whose Up goes home, and the stored language applied.
 */
public class BaseActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LanguageHelper.updateLanguage(this);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			ActivityHelper.goHome(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
