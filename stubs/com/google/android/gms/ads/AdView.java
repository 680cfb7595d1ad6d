/*
 * Stand-in for the ad service's banner view, which is not rebuilt here: a plain view that shows
 * the placeholder word "Advertisement" once loadAd has run, so that a loaded ad can be seen.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest request) {
		setText("Advertisement");
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
		setPadding(0, 16, 0, 16);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		setText("");
	}
}
