/*
 * Builds a list screen of dangerous-goods classes, their divisions or GHS pictograms, depending on
 * a filter id. The id comes from fragment arguments, else from the activity intent, else is "" for
 * the top level. onCreate fixes that id, reads the search mode, and hands getData's rows to a
 * SimpleAdapter. getData calls addClass per entry, which formats the hint and calls addItem to
 * store title, hint, icon and a prepared Intent in a map. createClassListIntent decides whether a
 * row opens a further list or a detail screen, in its normal or UN variant. Tapping a row starts
 * its stored Intent, and onResume titles the activity from the same id.
 */
package at.brisabex.dangerousgoods.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import at.brisabex.dangerousgoods.ClassificationInfo;
import at.brisabex.dangerousgoods.ClassificationInfoUN;
import at.brisabex.dangerousgoods.ClassificationList;
import at.brisabex.dangerousgoods.ClassificationListUN;
import at.brisabex.dangerousgoods.R;
import at.brisabex.dangerousgoods.utils.ActivityHelper;
import at.brisabex.dangerousgoods.utils.LanguageHelper;
import at.brisabex.dangerousgoods.utils.ListHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassificationListFragment extends StyledListFragment {
	
	public static final String FILTER_EXTRA =
		"Filter"; // Id of the parent classification for the current fragment (String)
	
	public static final String EXTRA_GHS = "GHS";
	
	public static final String CLASS_NAME_KEY =
		"ClassName"; // Argument key for ClassName (String)
	
	private static final String TITLE_KEY = "Title"; // HashMap key for the item title (String)
	private static final String HINT_KEY = "Hint"; // HashMap key for the item hint (String)
	/**
	 * Stored in every row map but left out of the adapter's from-keys, so it is never bound to a
	 * view and is only read back in onListItemClick.
	 */
	private static final String INTENT_KEY = "Intent"; // HashMap key for the item intent
	
	/** Current class id, taken from the arguments or the extra of the calling activity. */
	private String mClassName;
	
	/** True if search is in normal mode, false if it is in UN mode. */
	private boolean mIsNormalSearchMode = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LanguageHelper.updateLanguage(getActivity());
		
		// Arguments take precedence over the intent extra. A null from either source falls through
		// to the next, and "" ends up meaning the top-level list.
		mClassName = (getArguments() != null) ? 
				getArguments().getString(CLASS_NAME_KEY) : null;
		if (mClassName == null)
			// Use extra of the calling activities intent
			mClassName = getActivity().getIntent().getStringExtra(FILTER_EXTRA);
		if (mClassName == null)
			mClassName = "";
		
		// getData builds the row intents, so the search mode is needed before it.
		mIsNormalSearchMode = ActivityHelper.isNormalSearchMode(getActivity().getApplicationContext());
		
		// Keys and view ids pair up by position: title to text1, hint to text2, and icon to
		// ListImage. They must match the keys that addItem puts.
		setListAdapter(new SimpleAdapter(getActivity(), getData(mClassName),
				R.layout.classificationlistitem, new String[] {
					TITLE_KEY, HINT_KEY, ListHelper.ICON_KEY }, new int[] {android.R.id.text1,
				android.R.id.text2, R.id.ListImage}));
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on each resume after onCreate has fixed mClassName, so the title follows the id
		// this list was built from.
		setTitleByClass(mClassName);
	}
	
	/**
	 * Re-reads the search mode here too; only intents created after this point use the new value,
	 * while rows built in onCreate keep the targets chosen then.
	 */
	@Override
	public void onStart() {
		super.onStart();

		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		
		// check if search is in normal or UN mode
		mIsNormalSearchMode = ActivityHelper.isNormalSearchMode(getActivity().getApplicationContext());
	}
	
	/**
	 * Only "", "GHS" and the single digits 1 to 9 set a title. An id such as "4.1" or "GHS05"
	 * leaves the activity's current title in place.
	 */
	protected void setTitleByClass(String className) {
		
		if (className.equals("")) {
			getActivity().setTitle(R.string.menu_classification);
		} else if (className.equals("GHS")) {
			getActivity().setTitle(R.string.menu_ghs_pictograms);
			
		} else if (className.equals("1")) {
			getActivity().setTitle(R.string.c1_name);
		} else if (className.equals("2")) {
			getActivity().setTitle(R.string.c2_name);
		} else if (className.equals("3")) {
			getActivity().setTitle(R.string.c3_name);
		} else if (className.equals("4")) {
			getActivity().setTitle(R.string.c4_name);
		} else if (className.equals("5")) {
			getActivity().setTitle(R.string.c5_name);
		} else if (className.equals("6")) {
			getActivity().setTitle(R.string.c6_name);
		} else if (className.equals("7")) {
			getActivity().setTitle(R.string.c7_name);
		} else if (className.equals("8")) {
			getActivity().setTitle(R.string.c8_name);
		} else if (className.equals("9")) {
			getActivity().setTitle(R.string.c9_name);
		}
	}
	
	/**
	 * Returns a fresh list on each call: 13 rows for "", 6 for "1", 3 for "2", 9 for "GHS", and an
	 * empty list for any other id. The order of calls here is the display order.
	 */
	protected List<Map<String, ?>> getData(String className) {
		List<Map<String, ?>> myData = new ArrayList<Map<String, ?>>();
		
		if (className.equals("")) {
			// Classes 4, 5 and 6 appear directly as their divisions, while 1 and 2 each appear as
			// one row whose intent leads to a sub-list.
			addClass(myData, R.string.c1_name, "1", R.drawable.c1, createClassListIntent("1"));
			addClass(myData, R.string.c2_name, "2", R.drawable.c2, createClassListIntent("2"));
			addClass(myData, R.string.c3_name, "3", R.drawable.c3, createClassListIntent("3"));
			addClass(myData, R.string.c41_name, "4.1", R.drawable.c41, createClassListIntent("4.1"));
			addClass(myData, R.string.c42_name, "4.2", R.drawable.c42, createClassListIntent("4.2"));
			addClass(myData, R.string.c43_name, "4.3", R.drawable.c43, createClassListIntent("4.3"));
			addClass(myData, R.string.c51_name, "5.1", R.drawable.c51, createClassListIntent("5.1"));
			addClass(myData, R.string.c52_name, "5.2", R.drawable.c52, createClassListIntent("5.2"));
			addClass(myData, R.string.c61_name, "6.1", R.drawable.c61, createClassListIntent("6.1"));
			addClass(myData, R.string.c62_name, "6.2", R.drawable.c62, createClassListIntent("6.2"));
			addClass(myData, R.string.c7_name, "7", R.drawable.c7, createClassListIntent("7"));
			addClass(myData, R.string.c8_name, "8", R.drawable.c8, createClassListIntent("8"));
			addClass(myData, R.string.c9_name, "9", R.drawable.c9, createClassListIntent("9"));
		}
		else if (className.equals("1")) {
			// All six rows share the class 1 name and differ only in their hint and icon.
			addClass(myData, R.string.c1_name, "1.1", R.drawable.c11, createClassListIntent("1.1"));
			addClass(myData, R.string.c1_name, "1.2", R.drawable.c12, createClassListIntent("1.2"));		  
			addClass(myData, R.string.c1_name, "1.3", R.drawable.c13, createClassListIntent("1.3"));
			addClass(myData, R.string.c1_name, "1.4", R.drawable.c14, createClassListIntent("1.4"));
			addClass(myData, R.string.c1_name, "1.5", R.drawable.c15, createClassListIntent("1.5"));
			addClass(myData, R.string.c1_name, "1.6", R.drawable.c16, createClassListIntent("1.6"));
		} else if (className.equals("2")) {
			addClass(myData, R.string.c21_name, "2.1", R.drawable.c21, createClassListIntent("2.1"));
			addClass(myData, R.string.c22_name, "2.2", R.drawable.c22, createClassListIntent("2.2"));
			addClass(myData, R.string.c23_name, "2.3", R.drawable.c23, createClassListIntent("2.3"));
		} else if (className.equals("GHS")) {
			addClass(myData, R.string.ghs01_name, "GHS01", R.drawable.ghs01, createClassListIntent("GHS01"));
			addClass(myData, R.string.ghs02_name, "GHS02", R.drawable.ghs02, createClassListIntent("GHS02"));
			addClass(myData, R.string.ghs03_name, "GHS03", R.drawable.ghs03, createClassListIntent("GHS03"));
			addClass(myData, R.string.ghs04_name, "GHS04", R.drawable.ghs04, createClassListIntent("GHS04"));
			addClass(myData, R.string.ghs05_name, "GHS05", R.drawable.ghs05, createClassListIntent("GHS05"));
			addClass(myData, R.string.ghs06_name, "GHS06", R.drawable.ghs06, createClassListIntent("GHS06"));
			addClass(myData, R.string.ghs07_name, "GHS07", R.drawable.ghs07, createClassListIntent("GHS07"));
			addClass(myData, R.string.ghs08_name, "GHS08", R.drawable.ghs08, createClassListIntent("GHS08"));
			addClass(myData, R.string.ghs09_name, "GHS09", R.drawable.ghs09, createClassListIntent("GHS09"));
		}
		return myData;
	}
	
	/**
	 * Chooses the hint prefix from the id. Ids starting with "1." or "2." get the division string
	 * and a space. Ids starting with "GHS" get the ghs string plus everything after the first
	 * three characters. All others get the classification string and a space, including plain "1"
	 * and "2". For example, "GHS05" gives the ghs prefix then "05".
	 */
	protected void addClass(List<Map<String, ?>> data, int nameResource, String classNo, int iconResource, Intent intent) {
		if (classNo.startsWith("1.") || classNo.startsWith("2.")) {
			addItem(data, getString(nameResource), getString(R.string.division) + ' ' + classNo, iconResource, intent);
		} else if (classNo.startsWith("GHS")) {
			addItem(data, getString(nameResource), getString(R.string.ghs) + classNo.substring(3), iconResource, intent);
		} else
			addItem(data, getString(nameResource), getString(R.string.classification) + ' ' + classNo, iconResource, intent);
	}
	
	/**
	 * Each row is a new map keyed by the same constants that the adapter in onCreate and
	 * onListItemClick read, so renaming a key means changing all three places.
	 */
	protected void addItem(List<Map<String, ?>> data, String title, String hint, int iconResource, Intent intent) {
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put(TITLE_KEY, title);
		temp.put(HINT_KEY, hint);
		temp.put(ListHelper.ICON_KEY, iconResource);
		temp.put(INTENT_KEY, intent);
		data.add(temp);
	}
	
	/**
	 * Ids "1" and "2" open another list, passing the id as FILTER_EXTRA. Any other id not starting
	 * with lower-case "ghs" opens a detail screen with SELECTION_EXTRA. The check is
	 * case-sensitive, so "GHS01" takes the detail branch. The result is null only for ids starting
	 * with lower-case "ghs". The target activity class follows mIsNormalSearchMode at the moment
	 * of the call.
	 */
	protected Intent createClassListIntent(String selectedClass) {
		Intent intent = null;
		if (selectedClass.equals("1") || selectedClass.equals("2")) {
			intent = new Intent(getActivity(), mIsNormalSearchMode ? ClassificationList.class : ClassificationListUN.class);
			intent.putExtra(FILTER_EXTRA, selectedClass);
		} else if (!selectedClass.startsWith("ghs")) {
			intent = new Intent(getActivity(), mIsNormalSearchMode ? ClassificationInfo.class : ClassificationInfoUN.class);
			intent.putExtra(ClassificationInfoFragment.SELECTION_EXTRA, selectedClass);
		}
		return intent;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// SimpleAdapter returns the row's data map, the one addItem built, so the Intent stored
		// under INTENT_KEY can be taken straight from it.
		Map<?, ?> map = (Map<?, ?>)l.getItemAtPosition(position);
		
		Intent intent = (Intent)map.get(INTENT_KEY);
		startActivity(intent);
	}
}
