/*
 * Builds the side menu as a white ListView of five entries, each with a title and icon, and
 * forwards taps to a hosting DangerousGoodsMain by position. The search mode read through
 * ActivityHelper picks between the normal and UN activity classes for the entry intents.
 * onCreateView fills the list once. onResume rebuilds it, which also resets the activity title,
 * whenever checkLanguageChanged reports a new language.
 */
package at.brisabex.dangerousgoods.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import at.brisabex.dangerousgoods.ClassificationList;
import at.brisabex.dangerousgoods.ClassificationListUN;
import at.brisabex.dangerousgoods.DangerousGoodsMain;
import at.brisabex.dangerousgoods.HazardNumberInfo;
import at.brisabex.dangerousgoods.HazardNumberInfoUN;
import at.brisabex.dangerousgoods.HazardNumberList;
import at.brisabex.dangerousgoods.HazardNumberListUN;
import at.brisabex.dangerousgoods.R;
import at.brisabex.dangerousgoods.utils.ActivityHelper;
import at.brisabex.dangerousgoods.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlidingMenuFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView list;

	private static final String TITLE_KEY = "Title";
	private static final String TYPE_KEY = "Type";
	private static final String TYPE_SEARCH = "Search";
	
	private static final String INTENT_KEY = "Intent";

	private static final String ICON_KEY = "ICON";

	/**
	 * Last language seen by checkLanguageChanged; it starts null, so the first onResume after
	 * creation reports a change and fills the list a second time.
	 */
	private String currentLanguage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list = new ListView(getActivity());
		list.setBackgroundColor(Color.WHITE);
		list.setOnItemClickListener(this);
		
		fillList();

		return list;
	}
	
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// Taps under any other host are ignored; the raw position is passed on, so its meaning
		// rests on the entry order built in fillList.
		if(getActivity() instanceof DangerousGoodsMain) {
			DangerousGoodsMain activity = (DangerousGoodsMain)getActivity();
			
			activity.showPosition(position);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (checkLanguageChanged()) {
			fillList();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void fillList() {
		// Set Title
		getActivity().setTitle(R.string.app_name);
		
		// Read on every fill, so a changed mode shows only after the list is rebuilt.
		boolean isNormalSearchMode = ActivityHelper.isNormalSearchMode(getActivity().getApplicationContext());
		

		// Create List Data
		List<Map<String, ?>> myData = new ArrayList<Map<String, ?>>();

		// Add Search
		Map<String, Object> temp = new HashMap<String, Object>();
		// Add Description
		temp.put(TITLE_KEY, getString(R.string.menu_dangerous_goods));
		// Add Icon
		temp.put(ICON_KEY, R.drawable.ic_action_flame);
		// Add Type, so we can distinguish between Search and Others
		temp.put(TYPE_KEY, TYPE_SEARCH);
		myData.add(temp);
		
		temp = new HashMap<String, Object>();
		temp.put(TITLE_KEY, getString(R.string.menu_hazard_number));
		temp.put(ICON_KEY, R.drawable.kastl);
		temp.put(INTENT_KEY, new Intent(getActivity(), isNormalSearchMode ? HazardNumberInfo.class : HazardNumberInfoUN.class));
		myData.add(temp);

		temp = new HashMap<String, Object>();
		temp.put(TITLE_KEY, getString(R.string.menu_hazard_number_list));
		temp.put(ICON_KEY, R.drawable.list);
		temp.put(INTENT_KEY, new Intent(getActivity(), isNormalSearchMode ? HazardNumberList.class : HazardNumberListUN.class));
		myData.add(temp);

		temp = new HashMap<String, Object>();
		temp.put(TITLE_KEY, getString(R.string.menu_classification));
		temp.put(ICON_KEY, R.drawable.diamond);
		temp.put(INTENT_KEY, new Intent(getActivity(), isNormalSearchMode ? ClassificationList.class : ClassificationListUN.class));
		myData.add(temp);
		
		temp = new HashMap<String, Object>();
		temp.put(TITLE_KEY, getString(R.string.menu_ghs_pictograms));
		temp.put(ICON_KEY, R.drawable.exclamation);
		// Targets the same class as the classification entry and differs only by the GHS filter
		// extra.
		Intent ghsIntent = new Intent(getActivity(), isNormalSearchMode ? ClassificationList.class : ClassificationListUN.class);
		ghsIntent.putExtra(ClassificationListFragment.FILTER_EXTRA, ClassificationListFragment.EXTRA_GHS);
		temp.put(INTENT_KEY, ghsIntent);
		myData.add(temp);

		// Only TITLE_KEY and ICON_KEY are bound to views; the Type and Intent values stay in the
		// row maps without being displayed.
		SimpleAdapter adapter = new SimpleAdapter(getActivity(),
				myData,
				R.layout.slidingmenulistitem,
				new String[] { TITLE_KEY, ICON_KEY },
				new int[] {
						android.R.id.text1,
						R.id.ListImage });

		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);
	}

	private boolean checkLanguageChanged() {
		String lang = LanguageHelper.getActivityLanguage(getActivity());

		// equals is called on lang, so lang must be non-null; currentLanguage is replaced only
		// when the value differs.
		boolean changed = !lang.equals(currentLanguage);

		if (changed) {
			currentLanguage = lang;
		}

		return changed;
	}

}
