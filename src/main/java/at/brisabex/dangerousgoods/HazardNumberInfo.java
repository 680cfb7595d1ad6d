/*
 * Shows the hazard number information layout on top of BaseActivity.
 */
package at.brisabex.dangerousgoods;

import android.os.Bundle;

import at.brisabex.dangerousgoods.activities.BaseActivity;

public class HazardNumberInfo extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hazardnumberinfoactivity);
    }
}
