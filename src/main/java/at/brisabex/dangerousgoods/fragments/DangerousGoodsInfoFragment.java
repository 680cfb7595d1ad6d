/*
 * Shows the details of one dangerous good as a list of typed rows. onStart takes the record id
 * from the second path segment of the launching intent's data URI. It loads that single record and
 * its hazard numbers through the content provider, and finishes the activity if no single record
 * matches. fillList turns the record into row maps keyed by KEY_TYPE. InfoListAdapter then picks a
 * layout for each row from that type and reads most values from mDangerousGoods when it draws the
 * row. Only ERI card rows carry an Intent, so only they are enabled, and clicking one opens the
 * card screen.
 */
package at.brisabex.dangerousgoods.fragments;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import at.brisabex.dangerousgoods.DangerousGoods;
import at.brisabex.dangerousgoods.DangerousGoodsProvider;
import at.brisabex.dangerousgoods.EricInfo;
import at.brisabex.dangerousgoods.HazardNumber;
import at.brisabex.dangerousgoods.R;
import at.brisabex.dangerousgoods.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DangerousGoodsInfoFragment extends StyledListFragment {

    /**
     * Row kinds stored under KEY_TYPE. fillList and the adapter compare them with == and !=, so a
     * row's type must be one of these constant instances, not an equal string built elsewhere.
     */
    private static final String TYPE_SEPARATOR = "separator";
    private static final String TYPE_CLASSIFICATION = "classification";
    private static final String TYPE_HAZARD = "hazard";
    private static final String TYPE_PACKING_GROUP = "packinggroup";
    private static final String TYPE_TRANSPORT_CATEGORY = "transportcategory";
    private static final String TYPE_TUNNEL = "tunnel";
    private static final String TYPE_EAC = "eac";
    private static final String TYPE_ERIC = "eric";
    private static final String TYPE_HEADER = "header";
    private static final String TYPE_DIVIDER = "divider";

    /**
     * Keys of each row map. KEY_INTENT is set only on ERI card rows, and it decides whether a row
     * is enabled and clickable.
     */
    private static final String KEY_CONTENT = "content";
    private static final String KEY_ADDITIONALCONTENT = "additionalcontent";
    private static final String KEY_TYPE = "type";
    private static final String KEY_INTENT = "intent";

    /**
     * Stays null until onStart loads it. Once it is set, later onStart calls skip the whole
     * loading block for this fragment instance.
     */
    private DangerousGoods mDangerousGoods;
    /**
     * Row maps in display order. The click listener and the adapter share this list, so a list
     * position indexes the same map in both.
     */
    private List<Map<String, ?>> mList;
    /**
     * Filled by onStart in provider cursor order, which is also the on-screen order of the hazard
     * rows.
     */
    private List<HazardNumber> mHazardNumberList;
    private LayoutInflater mInflater;
    private Context mContext;
    private ListView mListView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // create an empty HazardNumber List
        mHazardNumberList = new ArrayList<>();

        mListView = getListView();
        mListView.setFadingEdgeLength(0);
        // The built-in divider and fading edge are turned off because fillList inserts its own
        // divider rows between content rows.
        mListView.setDivider(null);
        mListView.setItemsCanFocus(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes mList directly, since the adapter was built on that same list. Only
                // ERI card rows hold an intent and only they are enabled, so the null check covers
                // every other row.
                Intent intent = (Intent) mList.get(pos).get(KEY_INTENT);
                if (intent != null)
                    startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // apply the selected language
        LanguageHelper.updateLanguage(getActivity());

        // Loading runs once per instance. mContext and mInflater are also set only here, and the
        // adapter's row methods inflate through mInflater, which is why the adapter is created at
        // the end of this block.
        if (mDangerousGoods == null) {
            mContext = getActivity();
            mInflater = LayoutInflater.from(mContext);

            // get intent
            Intent intent = getActivity().getIntent();

            // process intent
            if (intent != null && intent.getData() != null) {
                ContentResolver cr = getActivity().getContentResolver();
                // The second path segment of the incoming URI is the record id. For example, a
                // data URI ending in /dangerousgoods/42 has the segments dangerousgoods and 42, so
                // this queries CONTENT_URI/42.
                Cursor c = cr.query(Uri.parse(DangerousGoodsProvider.CONTENT_URI + "/" + intent.getData().getPathSegments().get(1)), null, null, null, null);

                // should be one only
                if (c.getCount() == 1)
                    if (c.moveToFirst())
                        mDangerousGoods = DangerousGoods.getFromCursor(c);

                // The cursor is closed whether or not a record was read. Zero or several matches
                // leave mDangerousGoods null, and the activity is then finished below.
                c.close();

                // Hazard numbers are looked up by the loaded record's own id, not by the URI
                // segment, and only when exactly one record matched.
                if (mDangerousGoods != null) {
                    // get all HazardNumbers for current DangerousGood
                    c = cr.query(Uri.parse(DangerousGoodsProvider.CONTENT_URI_HAZARD_NUMBER_FOR_DG + "/" + mDangerousGoods.getId()), null, null, null, null);

                    // there may be more hazard numbers for one dangerous good
                    if (c.getCount() > 0)
                        if (c.moveToFirst())
                            do {
                                mHazardNumberList.add(HazardNumber.getFromCursor(c));
                            }
                            while (c.moveToNext());

                    c.close();
                }

            }

            // The rows are built only after both queries have run, because fillList reads
            // mHazardNumberList. Without a record, the activity is closed instead of showing an
            // empty list.
            if(mDangerousGoods != null) {
                // create list for dangerous good characteristics
                mList = fillList();

                // set Activity Title
                getActivity().setTitle(R.string.dangerous_goods_information);

                // set list adapter
                setListAdapter(new InfoListAdapter(getActivity(), mList, android.R.layout.simple_list_item_1, new String[] {}, new int[] {}));
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Builds the rows in a fixed order: header, characteristics separator, classification, one row
     * per hazard number, packing group, transport category, tunnel code and EAC. An ERI card
     * separator and one row per parsable card entry follow. Optional rows are left out when their
     * value is empty, and divider rows are inserted last.
     */
    private List<Map<String, ?>> fillList() {
        List<Map<String, ?>> list = new ArrayList<>();
        HashMap<String, Object> map;

        // add header item
        map = new HashMap<>();
        // The header row holds only its type; getHeaderView reads the description and UN number
        // from mDangerousGoods.
        map.put(KEY_TYPE, TYPE_HEADER);
        list.add(map);

        // add separator
        list.add(createSeparator(getString(R.string.characteristics)));

        // add classification
        if (!TextUtils.isEmpty(mDangerousGoods.getClassification())) {
            map = new HashMap<>();
            // Only the type is stored here and for the packing group, transport category and
            // tunnel rows. The adapter builds their text from the record when the row is drawn.
            map.put(KEY_TYPE, TYPE_CLASSIFICATION);
            list.add(map);
        }

        // add hazardnumber item for each hazardnumber
        for (HazardNumber hn : mHazardNumberList) {
            map = new HashMap<>();
            map.put(KEY_TYPE, TYPE_HAZARD);
            // Hazard rows carry their own number and description because one good can have
            // several.
            map.put(KEY_CONTENT, hn.getHazardNumber());
            map.put(KEY_ADDITIONALCONTENT, hn.getDescription());
            list.add(map);
        }

        // add packing group item
        if (!TextUtils.isEmpty(mDangerousGoods.getPackingGroup())) {
            map = new HashMap<>();
            map.put(KEY_TYPE, TYPE_PACKING_GROUP);
            list.add(map);
        }

        // add transport category item
        if (!TextUtils.isEmpty(mDangerousGoods.getTransportCategory())) {
            map = new HashMap<>();
            map.put(KEY_TYPE, TYPE_TRANSPORT_CATEGORY);
            list.add(map);
        }

        // add tunnel code item
        if (!TextUtils.isEmpty(mDangerousGoods.getTunnelCode())) {
            map = new HashMap<>();
            map.put(KEY_TYPE, TYPE_TUNNEL);
            list.add(map);
        }

        // add eac item
        if(!TextUtils.isEmpty(mDangerousGoods.getEac())) {
            // Collects the comma-separated EAC entries in first-seen order. One leading lowercase
            // l is dropped from each entry, and entries already collected are skipped. Entries are
            // compared untrimmed, so a stray space makes an entry distinct. Example: "l2X,2X,3Y"
            // gives [2X, 3Y].
            ArrayList<String> eacList = new ArrayList<String>();

            for(String eac : mDangerousGoods.getEac().split(",")) {
                if(eac.startsWith("l")) {
                    eac = eac.substring(1);
                }
                // Once a match is found the flag stays true for the rest of the scan, so the loop
                // works as a contains check.
                boolean alreadyInList = false;
                for(String eacInList : eacList) {
                    if(alreadyInList || eacInList.equals(eac)) {
                        alreadyInList = true;
                    } else {
                        alreadyInList = false;
                    }
                }
                if(!alreadyInList) {
                    eacList.add(eac);
                }
            }

            map = new HashMap<>();
            map.put(KEY_TYPE, TYPE_EAC);

            // List.toString gives "[2X, 3Y]"; removing the brackets leaves "2X, 3Y".
            map.put(KEY_CONTENT, eacList.toString().replace("[", "").replace("]", ""));
            list.add(map);
        }

        // add eric card separator
        // The groups are greedy. After spaces are removed, "A*(B)" splits into "A*" and "B", and
        // "A(B)(C)" into "A(B)" and "C". Entries that don't end in a parenthesised part are
        // skipped and get no row.
        Pattern p = Pattern.compile("(.*)\\((.*)\\)");
        if (!TextUtils.isEmpty(mDangerousGoods.getErics())) {

            list.add(createSeparator(getString(R.string.eri_card)));

            // add eric card item for each eric
            for (String eri : mDangerousGoods.getErics().split(",")) {
                eri = eri.replace(" ", "");
                Matcher m = p.matcher(eri);
                if (m.matches()) {
                    String ericNumber = m.group(1);
                    String hazardNumber = m.group(2);

                    HashMap<String, Object> eriMap = new HashMap<>();
                    eriMap.put(KEY_TYPE, TYPE_ERIC);
                    // An asterisk is stripped from the shown card number. It also makes the hazard
                    // text "B" followed by the or_unknown string. Without an asterisk, empty
                    // parentheses as in "A()" show the unknown string instead.
                    eriMap.put(KEY_CONTENT, String.format("%s %s", getText(R.string.eri_card), ericNumber.replace("*","")));
                    if (ericNumber.contains("*")) {
                        hazardNumber = String.format("%s %s", hazardNumber, getText(R.string.or_unknown));
                    } else if (TextUtils.isEmpty(hazardNumber)) {
                        hazardNumber = getString(R.string.unknown);
                    }
                    eriMap.put(KEY_ADDITIONALCONTENT, String.format("%s %s", getString(R.string.hazardnumber), hazardNumber));

                    Intent intent = new Intent(mContext, EricInfo.class);
                    // The extra keeps the card number as matched, asterisk included, so "A*(B)"
                    // passes "A*" rather than "A".
                    intent.putExtra(EricInfoFragment.FILTER_EXTRA, ericNumber);

                    eriMap.put(KEY_INTENT, intent);
                    list.add(eriMap);
                }
            }
        }

        Map<String, ?> map1 = null;
        String hashMapType = "";

        // Walks backwards from the second-to-last row and inserts a divider after each content
        // row, so insertions never shift rows still to be visited. The last row gets none. On a
        // separator, the extra decrement also skips the row before it, so no divider lands before
        // a separator, and index 0 is never visited. Example: [header, sep, class, hazard, sep2,
        // eric1, eric2] becomes [header, sep, class, divider, hazard, sep2, eric1, divider,
        // eric2].
        for (int x = list.size() - 2; x > 0; x--) {
            map1 = list.get(x);
                hashMapType = (String) map1.get(KEY_TYPE);
                if (hashMapType != TYPE_SEPARATOR && hashMapType != TYPE_HEADER) {
                    list.add(x + 1, createDivider());
                } else {
                    x--;
                    continue;
                }
        }

        return list;
    }

    /**
     * Divider rows have only a type; the adapter inflates the divider layout for them.
     */
    private static Map<String, ?> createDivider() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(KEY_TYPE, TYPE_DIVIDER);
        return map;
    }

    /**
     * Separator rows carry their heading text under KEY_CONTENT, which getSeparatorView puts into
     * the title view.
     */
    private static Map<String, ?> createSeparator(String content) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(KEY_TYPE, TYPE_SEPARATOR);
        map.put(KEY_CONTENT, content);
        return map;
    }

    /**
     * Maps the class string to its localized name by exact match; for example, "4.1" gives the
     * c41_name string. Any value not listed, such as "2.1", gives "", and the row then shows "2.1
     * - ". It is only called for classification rows, which exist only when the classification is
     * non-empty.
     */
    private String getClassificationInfo() {
        return mDangerousGoods.getClassification().equals("1") ? getString(R.string.c1_name) :
               mDangerousGoods.getClassification().equals("2") ? getString(R.string.c2_name) :
               mDangerousGoods.getClassification().equals("3") ? getString(R.string.c3_name) :
               mDangerousGoods.getClassification().equals("4") ? getString(R.string.c4_name) :
               mDangerousGoods.getClassification().equals("4.1") ? getString(R.string.c41_name) :
               mDangerousGoods.getClassification().equals("4.2") ? getString(R.string.c42_name) :
               mDangerousGoods.getClassification().equals("4.3") ? getString(R.string.c43_name) :
               mDangerousGoods.getClassification().equals("5") ? getString(R.string.c5_name) :
               mDangerousGoods.getClassification().equals("5.1") ? getString(R.string.c51_name) :
               mDangerousGoods.getClassification().equals("5.2") ? getString(R.string.c52_name) :
               mDangerousGoods.getClassification().equals("6") ? getString(R.string.c6_name) :
               mDangerousGoods.getClassification().equals("6.1") ? getString(R.string.c61_name) :
               mDangerousGoods.getClassification().equals("6.2") ? getString(R.string.c62_name) :
               mDangerousGoods.getClassification().equals("7") ? getString(R.string.c7_name) :
               mDangerousGoods.getClassification().equals("8") ? getString(R.string.c8_name) :
               mDangerousGoods.getClassification().equals("9") ? getString(R.string.c9_name) : "";
    }

    /**
     * SimpleAdapter supplies the list and count handling. from and to are empty because every
     * known row type is drawn by the methods below.
     */
    class InfoListAdapter extends SimpleAdapter {

        /**
         * The same list object as mList, so positions here match the click listener's lookups.
         */
        private List<Map<String, ?>> data;

        public InfoListAdapter(Context context, List<Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.data = data;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only rows with an intent, the ERI card rows, are enabled. Headers, separators,
            // dividers and info rows cannot be selected or clicked.
            return data.get(position).get(KEY_INTENT) != null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused, and each call inflates a fresh layout for the row's
            // type. With a single view type, this keeps a recycled row of another layout from
            // being handed back.
            Map<String, ?> map = data.get(position);
            String type = (String) map.get(KEY_TYPE);
            // Comma lists get a space after each comma, e.g. "2,3" shows as "2, 3"; the packing
            // group has it from its setter already. An unknown type falls back to SimpleAdapter's
            // row, which binds nothing since from and to are empty.
            return type == TYPE_DIVIDER ? getDivider(map, convertView, parent) :
                   type == TYPE_SEPARATOR ? getSeparatorView(map, convertView, parent) :
                   type == TYPE_CLASSIFICATION ? getSimpleView(map, convertView, parent, mDangerousGoods.getClassification() + " - " + getClassificationInfo(), getString(R.string.classification)) :
                   type == TYPE_HAZARD ? getSimpleView(map, convertView, parent, map.get(KEY_CONTENT) + " - " + map.get(KEY_ADDITIONALCONTENT), getString(R.string.hazardnumber)) :
                   type == TYPE_TRANSPORT_CATEGORY ? getSimpleView(map, convertView, parent, mDangerousGoods.getTransportCategory().replace(",", ", "), getString(R.string.transport_category)) :
                   type == TYPE_PACKING_GROUP ? getSimpleView(map, convertView, parent, mDangerousGoods.getPackingGroup(), getString(R.string.packing_group)) :
                   type == TYPE_TUNNEL ? getSimpleView(map, convertView, parent, mDangerousGoods.getTunnelCode().replace(",", ", "), getString(R.string.tunnel_code)) :
                   type == TYPE_EAC ? getSimpleView(map, convertView, parent, (String) map.get(KEY_CONTENT), getString(R.string.eac)) :
                   type == TYPE_ERIC ? getCombinedView(map, convertView, parent, (String) map.get(KEY_CONTENT), (String) map.get(KEY_ADDITIONALCONTENT)) :
                   type == TYPE_HEADER ? getHeaderView(map, convertView, parent) :
                   super.getView(position, convertView, parent);
        }

        private View getDivider(Map<String, ?> map, View convertView, ViewGroup parent) {
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the view; the ListView attaches it.
            return mInflater.inflate(R.layout.listdivider, parent, false);
        }

        private View getSeparatorView(Map<String, ?> map, View convertView, ViewGroup parent) {
            View v = mInflater.inflate(R.layout.separatorlistitem, parent, false);
            TextView tv = (TextView) v.findViewById(R.id.title);
            tv.setText((String) map.get(KEY_CONTENT));
            return v;
        }

        private View getSimpleView(Map<String, ?> map, View convertView, ViewGroup parent, String title, String subtitle) {
            View v = mInflater.inflate(R.layout.simplelistitem, parent, false);
            TextView textView = (TextView) v.findViewById(android.R.id.text1);
            // The subtitle argument, the label, comes first, then the value: label "L" and value
            // "V" show as "L V".
            textView.setText(String.format("%s %s", subtitle, title));
            return v;
        }

        private View getCombinedView(Map<String, ?> map, View convertView, ViewGroup parent, String title, String subtitle) {
            // ERI rows use two lines, with the card name on top and the hazard text below.
            View v = mInflater.inflate(R.layout.infolistitemtwoline, parent, false);

            TextView titleView = (TextView) v.findViewById(android.R.id.text1);
            TextView subtitleView = (TextView) v.findViewById(android.R.id.text2);

            titleView.setText(title);
            subtitleView.setText(subtitle);
            return v;
        }

        private View getHeaderView(Map<String, ?> map, View convertView, ViewGroup parent) {
            View v = mInflater.inflate(R.layout.infoheader, parent, false);
            TextView tv = (TextView) v.findViewById(R.id.Description);
            // The header reads "description (UN number)" straight from the record.
            tv.setText(String.format("%s (%s)", mDangerousGoods.getDescription(), mDangerousGoods.getUnNumber()));
            return v;
        }
    }
}
