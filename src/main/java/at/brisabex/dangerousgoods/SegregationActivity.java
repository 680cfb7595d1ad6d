/*
 * Sets the segregation layout and fills its Gallery through a SegregationGalleryAdapter built with
 * this activity as context.
 */
package at.brisabex.dangerousgoods;

import android.os.Bundle;
import android.widget.Gallery;

import at.brisabex.dangerousgoods.activities.BaseActivity;
import at.brisabex.dangerousgoods.utils.SegregationGalleryAdapter;

/**
 * Shows the hazard classes in the gallery of the segregationactivity layout.
 */
public class SegregationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.segregationactivity);
        ((Gallery) findViewById(R.id.gallery)).setAdapter(new SegregationGalleryAdapter(this));
    }
}
