/*
 * Shows one ERIC entry as an expandable list. The hosting activity's intent names the entry, the
 * provider returns its row, and each of the ten P fields in that row holds comma-separated ids of
 * text rows. onCreateView only builds and pads an empty ExpandableListView, and onStart needs that
 * view. onStart runs both queries, sets the title and attaches the adapter. All ids are gathered
 * into one IN selection and their texts are loaded into an id-to-text map. createChildList then
 * turns each field back into a child list using that map.
 */
package at.brisabex.dangerousgoods.fragments;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import at.brisabex.dangerousgoods.DangerousGoodsProvider;
import at.brisabex.dangerousgoods.Eric;
import at.brisabex.dangerousgoods.R;
import at.brisabex.dangerousgoods.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EricInfoFragment extends Fragment {

	/**
	 * Key of the string extra that selects the entry; it is read from the hosting activity's
	 * intent, not from fragment arguments.
	 */
	public static final String FILTER_EXTRA = "Filter";
	
	/**
	 * Set in onStart only when exactly one matching row is found.
	 */
	private Eric eric;
	private ExpandableListAdapter mAdapter;
	
	ExpandableListView listView;
	
	/**
	 * One key serves both group headers and child rows, so the adapter binds both to text1 the
	 * same way.
	 */
	private static final String KEY_TEXT = "text";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		listView = new ExpandableListView(getActivity());
		
		Resources r = getResources();
		int horizontal = r.getDimensionPixelSize(R.dimen.padding_root_container_horizontal);
		int vertical = r.getDimensionPixelSize(R.dimen.padding_root_container_vertical);
		
		// Padding is applied only from Honeycomb on; older versions keep the list unpadded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			listView.setPadding(horizontal, vertical, horizontal, vertical);
		}
		
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				
		return listView;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// Runs before every getString call below, so whatever it updates applies to the title and
		// group labels.
		LanguageHelper.updateLanguage(getActivity());

		final Intent intent = getActivity().getIntent();
		String ericNumber = intent.getStringExtra(FILTER_EXTRA);
		// A missing extra becomes an empty string and asterisks are removed, e.g. "1*23*" becomes
		// "123", before being appended as the last URI segment.
		if(ericNumber == null) {
			ericNumber = "";
		}
		ericNumber = ericNumber.replace("*","");

		ContentResolver cr = getActivity().getContentResolver();

		final Cursor c = cr.query(
				Uri.parse(DangerousGoodsProvider.CONTENT_URI_ERIC + "/" + ericNumber),
				null, null, null, null);
		// Only an exact single match fills the view; zero or several rows leave the list without
		// an adapter, and the cursor is closed either way.
		if (c.getCount() == 1 && c.moveToFirst()) {
			eric = Eric.getFromCursor(c);
			
			getActivity().setTitle(String.format(getString(R.string.erictitle), eric.getEricNumber(), eric.getEricName()));
			
			//Build Query with IDs in there
			
			StringBuilder sb = new StringBuilder();
			// Field values are copied into the clause as they are and may hold several ids each,
			// e.g. P1 "3,4" and P3 "7" give "_id in (3,4,7)".
			sb.append("_id in (");
			
			if (!TextUtils.isEmpty(eric.getP1())) {
				sb.append(eric.getP1());
			}
			
			if (!TextUtils.isEmpty(eric.getP2())) {
				sb.append(",");
				sb.append(eric.getP2());
			}
			
			if (!TextUtils.isEmpty(eric.getP3())) {
				sb.append(",");
				sb.append(eric.getP3());
			}
			
			if (!TextUtils.isEmpty(eric.getP41())) {
				sb.append(",");
				sb.append(eric.getP41());
			}
			
			if (!TextUtils.isEmpty(eric.getP42())) {
				sb.append(",");
				sb.append(eric.getP42());
			}
			
			if (!TextUtils.isEmpty(eric.getP43())) {
				sb.append(",");
				sb.append(eric.getP43());
			}
			
			if (!TextUtils.isEmpty(eric.getP5())) {
				sb.append(",");
				sb.append(eric.getP5());
			}
			
			if (!TextUtils.isEmpty(eric.getP6())) {
				sb.append(",");
				sb.append(eric.getP6());
			}
			
			if (!TextUtils.isEmpty(eric.getP71())) {
				sb.append(",");
				sb.append(eric.getP71());
			}
			
			if (!TextUtils.isEmpty(eric.getP72())) {
				sb.append(",");
				sb.append(eric.getP72());
			}
						
			sb.append(")");
			
			// Drop a leading comma left over when P1 is empty
			String selection = sb.toString().replace("(,", "(");
			
			
			//Perform Query
			Cursor textCursor = cr.query(DangerousGoodsProvider.CONTENT_URI_ERIC_TEXT, null, selection, null, null);			
			
			//Iterate results
			Map<Integer, String> textMap = new HashMap<Integer, String>();
			String text;
			
			// The lookup lets each group list its texts in the order its own field names them,
			// whatever order the query returns.
			if (textCursor.moveToFirst()) {
				final int idCol = textCursor.getColumnIndex("_id");
				final int textCol = textCursor.getColumnIndex("erictext");
				
				int textID;
				do {
					textID = textCursor.getInt(idCol);
					text = textCursor.getString(textCol);
					
					textMap.put(textID, text);
				} while (textCursor.moveToNext());
			}
			
			textCursor.close();
			
			
			
			
			// Groups are added in fixed order, one per P field, and childData index i holds the
			// children of group i, so both lists must change together; a field with no ids still
			// gets a group with no children.
			List<Map<String, String>> groupData = new ArrayList<Map<String,String>>();

			List<List<Map<String, String>>> childData = new ArrayList<List<Map<String,String>>>();

			Map<String, String> curGroupMap;

			curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			curGroupMap.put(KEY_TEXT, getString(R.string.p1));
			childData.add(createChildList(textMap, eric.getP1()));

			curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			curGroupMap.put(KEY_TEXT, getString(R.string.p2));
			childData.add(createChildList(textMap, eric.getP2()));
			
			curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			curGroupMap.put(KEY_TEXT, getString(R.string.p3));
			childData.add(createChildList(textMap, eric.getP3()));
			
			curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			curGroupMap.put(KEY_TEXT, getString(R.string.p41));
			childData.add(createChildList(textMap, eric.getP41()));
			
			curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			curGroupMap.put(KEY_TEXT, getString(R.string.p42));
			childData.add(createChildList(textMap, eric.getP42()));
			
			curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			curGroupMap.put(KEY_TEXT, getString(R.string.p43));
			childData.add(createChildList(textMap, eric.getP43()));
			
			curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			curGroupMap.put(KEY_TEXT, getString(R.string.p5));
			childData.add(createChildList(textMap, eric.getP5()));
			
			curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			curGroupMap.put(KEY_TEXT, getString(R.string.p6));
			childData.add(createChildList(textMap, eric.getP6()));
			
			curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			curGroupMap.put(KEY_TEXT, getString(R.string.p71));
			childData.add(createChildList(textMap, eric.getP71()));
			
			curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			curGroupMap.put(KEY_TEXT, getString(R.string.p72));
			childData.add(createChildList(textMap, eric.getP72()));

			
			mAdapter = new SimpleExpandableListAdapter(
					getActivity(),
					groupData,
					R.layout.ericheaderlistitem,
					new String[] { KEY_TEXT },
					new int[] { android.R.id.text1 },
					childData,
					R.layout.erictextlistitem,
					new String[] { KEY_TEXT },									
					new int[] { android.R.id.text1 }
					);
			
			listView.setAdapter(mAdapter);
		}
		c.close();
	}
	

	/**
	 * Splits ids on commas and skips empty pieces, so "" gives no rows and "3,,4" gives two. Each
	 * piece must parse as a plain int; " 4" with a space makes parseInt throw
	 * NumberFormatException. An id absent from map gives a row whose text is null.
	 */
	private List<Map<String, String>> createChildList(Map<Integer, String> map, String ids) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		
		int id;
		String[] parts = ids.split(",");
		
		for(String s : parts) {
			if (!TextUtils.isEmpty(s)) {
				id = Integer.parseInt(s);
				
				Map<String, String> textMap = new HashMap<String, String>();
				textMap.put(KEY_TEXT, map.get(id));
				
				result.add(textMap);
			}
		}
		
		return result;
	}

}
