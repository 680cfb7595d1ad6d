/*
 * Shows the privacy policy string as the screen's only content: a padded TextView inside a
 * ScrollView so long text can scroll, under its own title, after the base activity has applied the
 * stored language and Up handling.
 */
package at.brisabex.dangerousgoods;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import at.brisabex.dangerousgoods.activities.BaseActivity;

/**
 * Shows the privacy policy.
 */
public class PrivacyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_privacy_policy);

		TextView text = new TextView(this);
		int padding = getResources().getDimensionPixelSize(R.dimen.padding_root_container_horizontal);
		text.setPadding(padding, padding, padding, padding);
		text.setText(R.string.privacy_policy);

		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
