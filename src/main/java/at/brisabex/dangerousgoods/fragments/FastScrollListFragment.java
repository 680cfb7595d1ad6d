/*
 * Adds resource-sized padding, edge scroll bars and fast scrolling to the stock ListFragment list,
 * then returns the super view.
 */
package at.brisabex.dangerousgoods.fragments;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import at.brisabex.dangerousgoods.R;

public class FastScrollListFragment extends ListFragment {

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The super view must contain a ListView with id android.R.id.list, since lv is used
		// without a null check.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		//Set Padding to ListView
		ListView lv = (ListView)v.findViewById(android.R.id.list);
		
		Resources r = getResources();
		
		int left = r.getDimensionPixelSize(R.dimen.padding_root_container_list_fastscroll_left);
		int right = r.getDimensionPixelSize(R.dimen.padding_root_container_list_fastscroll_right);
		int vertical = r.getDimensionPixelSize(R.dimen.padding_root_container_vertical);
		
		lv.setPadding(left, vertical, right, vertical);
		
		lv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		//Register FastScroll
		lv.setFastScrollEnabled(true);
		
		//Check Version and add alwaysvisible
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			lv.setFastScrollAlwaysVisible(true);
		}
		
		return v;
	}
	
}
