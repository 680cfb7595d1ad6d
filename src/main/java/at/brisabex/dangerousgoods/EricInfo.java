/*
 * Shows the ERIC information layout on top of BaseActivity.
 */
package at.brisabex.dangerousgoods;

import android.os.Bundle;

import at.brisabex.dangerousgoods.activities.BaseActivity;

public class EricInfo extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ericinfoactivity);
    }
}
