/*
 * Shows the detail screen for one dangerous-goods class, division or GHS pictogram. The screen is
 * chosen by a string id that the hosting activity's intent carries under SELECTION_EXTRA.
 * onCreateView inflates the layout and caches its four views. It then walks a chain of exact
 * string matches that fills the name, number line, description and icon for that id. Each
 * description passes through prepareDescriptionText, which turns '~' markers in the string
 * resource into line breaks. An id that matches no branch leaves the views with whatever the
 * layout gives them.
 */
package at.brisabex.dangerousgoods.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.brisabex.dangerousgoods.R;
import at.brisabex.dangerousgoods.utils.LanguageHelper;

/**
 * Reads its selection only from the activity intent, never from fragment arguments, so the shown
 * entry depends entirely on the intent that started the hosting activity.
 */
public class ClassificationInfoFragment extends Fragment {
	
	/**
	 * Intent extra key for the selected id, such as "1.3", "4.2" or "GHS05".
	 * ClassificationListFragment puts it into the intents it builds for detail screens.
	 */
	public static final String SELECTION_EXTRA = "Selection";
	
	/**
	 * View references that are looked up again on each onCreateView call; the branches below write
	 * to them right after.
	 */
	private TextView nameText;
	private TextView numberText;
	private TextView descriptionText;
	private ImageView iconImage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Called before any string resource is read below, so any locale change it makes applies
		// to every text this method sets.
		LanguageHelper.updateLanguage(getActivity());
		
		// The detail screen always shows the app name as its title, while the list screen titles
		// itself by class.
		getActivity().setTitle(R.string.app_name);
		
	    // Inflated with a null root, so layout parameters that need a parent are not applied here;
	    // the framework attaches the returned view.
	    View v = inflater.inflate(R.layout.classificationinfofragment, null);
	    
	    nameText = (TextView) v.findViewById(R.id.ClassificationName);
	    numberText = (TextView) v.findViewById(R.id.ClassificationNumber);
		descriptionText = (TextView) v.findViewById(R.id.ClassificationDescription);
		iconImage = (ImageView) v.findViewById(R.id.ClassificationIcon);
	    
	    // get selected classification from Extra
		String className = getActivity().getIntent().getStringExtra(SELECTION_EXTRA);
		// TextUtils.isEmpty is true for null as well as "", so a missing extra becomes "". That
		// value matches no branch below and keeps the layout defaults.
		if (TextUtils.isEmpty(className)) className = "";
	    
	    // Every branch sets the same four views. The number line is the division string plus the
	    // id for 1.x and 2.x. It is the classification string plus the id for "2", "3" and 4.1 to
	    // 9. For GHS ids it is the ghs string plus two digits. For example, "4.2" gives the
	    // classification string, one space, then "4.2".
	    if (className.equals("1.1")) {
	    	nameText.setText(R.string.c1_name);
	    	// String.format joins the localized prefix and the raw id with a single space; the id
	    	// itself is shown as passed, untranslated.
	    	numberText.setText(String.format("%s %s", getString(R.string.division), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c11_description));
			iconImage.setImageResource(R.drawable.c11);
	    } else if (className.equals("1.2")) {
	    	nameText.setText(R.string.c1_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.division), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c12_description));
			iconImage.setImageResource(R.drawable.c12);
	    } else if (className.equals("1.3")) {
	    	nameText.setText(R.string.c1_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.division), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c13_description));
			iconImage.setImageResource(R.drawable.c13);
	    } else if (className.equals("1.4")) {
	    	nameText.setText(R.string.c1_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.division), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c14_description));
			iconImage.setImageResource(R.drawable.c14);
	    } else if (className.equals("1.5")) {
	    	nameText.setText(R.string.c1_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.division), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c15_description));
			iconImage.setImageResource(R.drawable.c15);
	    } else if (className.equals("1.6")) {
	    	nameText.setText(R.string.c1_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.division), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c16_description));
			iconImage.setImageResource(R.drawable.c16);
	    } else if (className.equals("2")) {
	    	// Plain "2" uses the classification prefix and the class name, while 2.1 to 2.3 below
	    	// use the division prefix with their own names.
	    	nameText.setText(R.string.c2_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.classification), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c2_description));
			iconImage.setImageResource(R.drawable.c2);
	    } else if (className.equals("2.1")) {
	    	nameText.setText(R.string.c21_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.division), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c21_description));
			iconImage.setImageResource(R.drawable.c21);
	    } else if (className.equals("2.2")) {
	    	nameText.setText(R.string.c22_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.division), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c22_description));
			iconImage.setImageResource(R.drawable.c22);
	    } else if (className.equals("2.3")) {
	    	nameText.setText(R.string.c23_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.division), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c23_description));
			iconImage.setImageResource(R.drawable.c23);
	    } else if (className.equals("3")) {
	    	nameText.setText(R.string.c3_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.classification), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c3_description));
			iconImage.setImageResource(R.drawable.c3);
	    } else if (className.equals("4.1")) {
	    	// From 4.1 on, dotted ids still get the classification prefix; only 1.x and 2.x are
	    	// labelled as divisions. addClass in ClassificationListFragment applies the same split
	    	// to its hints.
	    	nameText.setText(R.string.c41_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.classification), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c41_description));
			iconImage.setImageResource(R.drawable.c41);
	    } else if (className.equals("4.2")) {
	    	nameText.setText(R.string.c42_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.classification), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c42_description));
			iconImage.setImageResource(R.drawable.c42);
	    } else if (className.equals("4.3")) {
	    	nameText.setText(R.string.c43_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.classification), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c43_description));
			iconImage.setImageResource(R.drawable.c43);
	    } else if (className.equals("5.1")) {
	    	nameText.setText(R.string.c51_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.classification), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c51_description));
			iconImage.setImageResource(R.drawable.c51);
	    } else if (className.equals("5.2")) {
	    	nameText.setText(R.string.c52_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.classification), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c52_description));
			iconImage.setImageResource(R.drawable.c52);
	    } else if (className.equals("6.1")) {
	    	nameText.setText(R.string.c61_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.classification), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c61_description));
			iconImage.setImageResource(R.drawable.c61);
	    } else if (className.equals("6.2")) {
	    	nameText.setText(R.string.c62_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.classification), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c62_description));
			iconImage.setImageResource(R.drawable.c62);
	    } else if (className.equals("7")) {
	    	nameText.setText(R.string.c7_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.classification), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c7_description));
			iconImage.setImageResource(R.drawable.c7);
	    } else if (className.equals("8")) {
	    	nameText.setText(R.string.c8_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.classification), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c8_description));
			iconImage.setImageResource(R.drawable.c8);
	    } else if (className.equals("9")) {
	    	nameText.setText(R.string.c9_name);
	    	numberText.setText(String.format("%s %s", getString(R.string.classification), className));
	    	descriptionText.setText(prepareDescriptionText(R.string.c9_description));
			iconImage.setImageResource(R.drawable.c9);
		    	
		    // GHS pictograms
	    } else if (className.equals("GHS01")) {
	    	nameText.setText(R.string.ghs01_name);
	    	// No space here: the ghs string is followed directly by the two digits. This matches
	    	// addClass, which appends classNo.substring(3) for the list hint.
	    	numberText.setText(getString(R.string.ghs) + "01");
	    	descriptionText.setText(prepareDescriptionText(R.string.ghs01_description));
			iconImage.setImageResource(R.drawable.ghs01);
	    } else if (className.equals("GHS02")) {
	    	nameText.setText(R.string.ghs02_name);
	    	numberText.setText(getString(R.string.ghs) + "02");
	    	descriptionText.setText(prepareDescriptionText(R.string.ghs02_description));
			iconImage.setImageResource(R.drawable.ghs02);
	    } else if (className.equals("GHS03")) {
	    	nameText.setText(R.string.ghs03_name);
	    	numberText.setText(getString(R.string.ghs) + "03");
	    	descriptionText.setText(prepareDescriptionText(R.string.ghs03_description));
			iconImage.setImageResource(R.drawable.ghs03);
	    } else if (className.equals("GHS04")) {
	    	nameText.setText(R.string.ghs04_name);
	    	numberText.setText(getString(R.string.ghs) + "04");
	    	descriptionText.setText(prepareDescriptionText(R.string.ghs04_description));
			iconImage.setImageResource(R.drawable.ghs04);
	    } else if (className.equals("GHS05")) {
	    	nameText.setText(R.string.ghs05_name);
	    	numberText.setText(getString(R.string.ghs) + "05");
	    	descriptionText.setText(prepareDescriptionText(R.string.ghs05_description));
			iconImage.setImageResource(R.drawable.ghs05);
	    } else if (className.equals("GHS06")) {
	    	nameText.setText(R.string.ghs06_name);
	    	numberText.setText(getString(R.string.ghs) + "06");
	    	descriptionText.setText(prepareDescriptionText(R.string.ghs06_description));
			iconImage.setImageResource(R.drawable.ghs06);
	    } else if (className.equals("GHS07")) {
	    	nameText.setText(R.string.ghs07_name);
	    	numberText.setText(getString(R.string.ghs) + "07");
	    	descriptionText.setText(prepareDescriptionText(R.string.ghs07_description));
			iconImage.setImageResource(R.drawable.ghs07);
	    } else if (className.equals("GHS08")) {
	    	nameText.setText(R.string.ghs08_name);
	    	numberText.setText(getString(R.string.ghs) + "08");
	    	descriptionText.setText(prepareDescriptionText(R.string.ghs08_description));
			iconImage.setImageResource(R.drawable.ghs08);
	    } else if (className.equals("GHS09")) {
	    	nameText.setText(R.string.ghs09_name);
	    	numberText.setText(getString(R.string.ghs) + "09");
	    	descriptionText.setText(prepareDescriptionText(R.string.ghs09_description));
			iconImage.setImageResource(R.drawable.ghs09);
	    }
		// Reached for every id; an unmatched id still returns the inflated layout, with its own
		// default contents.
		return v;
	}
	
	/**
	 * Loads the string in the current language and turns every '~' into a newline, so multi-line
	 * descriptions can live in single-line resources. Text without '~' comes back unchanged.
	 */
	private String prepareDescriptionText(int id) {
		return getString(id).replace("~", "\n");
	}
	
}
