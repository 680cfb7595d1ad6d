/*
 * Takes the list view that ListFragment builds and pads it with the root-container dimensions, so
 * each subclass's list gets the same insets.
 */
package at.brisabex.dangerousgoods.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import at.brisabex.dangerousgoods.R;

/**
 * List fragment with root-container padding and no fast scrolling.
 */
public class StyledListFragment extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		//Set Padding to ListView
		ListView lv = (ListView)v.findViewById(android.R.id.list);

		Resources r = getResources();

		int horizontal = r.getDimensionPixelSize(R.dimen.padding_root_container_horizontal);
		int vertical = r.getDimensionPixelSize(R.dimen.padding_root_container_vertical);

		lv.setPadding(horizontal, vertical, horizontal, vertical);
		// With SCROLLBARS_OUTSIDE_OVERLAY the scrollbar is drawn at the view's edge over the
		// padding instead of inside the padded content.
		lv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		return v;
	}
}
