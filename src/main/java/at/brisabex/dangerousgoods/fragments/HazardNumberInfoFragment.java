/*
 * Shows a fixed table of hazard-number digits and their meanings. onCreateView inflates the
 * layout, builds one row per digit through addHazardNumber, and binds Number and Meaning to text1
 * and text2 with a SimpleAdapter. onResume sets the activity title each time the fragment resumes.
 */
package at.brisabex.dangerousgoods.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import at.brisabex.dangerousgoods.R;
import at.brisabex.dangerousgoods.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HazardNumberInfoFragment extends Fragment {
	private ListView list;

	private static final String NUMBER_KEY = "Number";
	private static final String MEANING_KEY = "Meaning";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.hazardnumberinfofragment, null);

		// Called before addHazardNumber fetches any meaning string, so whatever it updates applies
		// to those texts.
		LanguageHelper.updateLanguage(getActivity());

		list = (ListView) v.findViewById(R.id.List);

		// Create List Data
		List<Map<String, ?>> myData = new ArrayList<Map<String, ?>>();

		// Rows appear in the order added, so 0 and X follow 9.
		addHazardNumber(myData, "2", R.string.hazardnumber_2);
		addHazardNumber(myData, "3", R.string.hazardnumber_3);
		addHazardNumber(myData, "4", R.string.hazardnumber_4);
		addHazardNumber(myData, "5", R.string.hazardnumber_5);
		addHazardNumber(myData, "6", R.string.hazardnumber_6);
		addHazardNumber(myData, "7", R.string.hazardnumber_7);
		addHazardNumber(myData, "8", R.string.hazardnumber_8);
		addHazardNumber(myData, "9", R.string.hazardnumber_9);
		addHazardNumber(myData, "0", R.string.hazardnumber_0);
		addHazardNumber(myData, "X", R.string.hazardnumber_X);

		SimpleAdapter adapter = new SimpleAdapter(getActivity(), myData,
				R.layout.hazardnumberinfolistitem, new String[] { NUMBER_KEY, MEANING_KEY }, new int[] {
				android.R.id.text1, android.R.id.text2 });

		list.setAdapter(adapter);

		return v;
	}

	/**
	 * meaning is a string resource id resolved with getString when the row is built, so each row
	 * holds text rather than the id.
	 */
	private void addHazardNumber(List<Map<String, ?>> list, String number, int meaning) {
		Map<String, Object> temp = new HashMap<String, Object>();
		// Add Number
		temp.put(NUMBER_KEY, number);
		// Add Meaning
		temp.put(MEANING_KEY, getString(meaning));

		list.add(temp);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set Title
		getActivity().setTitle(R.string.menu_hazard_number);

	}

}
