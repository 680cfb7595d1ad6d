package at.brisabex.dangerousgoods.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.brisabex.dangerousgoods.R;

/**
 * Adapter used to display the hazard class icons in a gallery view on the segregation activity
 * 
 */
public class SegregationGalleryAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * One view cached per position; convertView is never reused, so all shown views stay in
	 * memory.
	 */
	private View[] mViews;
	/**
	 * Must equal the number of cases in getClassNumber and getDrawable, positions 0 to 19.
	 */
	private final static int CLASS_COUNT = 20;

	/**
	 * Create a new instance of the adapter
	 * 
	 * @param context
	 *            The activity context
	 */
	public SegregationGalleryAdapter(Context context) {
		mContext = context;
		mViews = new View[CLASS_COUNT];
	}

	@Override
	public int getCount() {
		return CLASS_COUNT;
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position, which selects the class number and icon.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	/**
	 * Generate a view based on the adapter for one of the models
	 * 
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Create the view only once and cache it
		if (mViews[position] == null) {
			View v;
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Retrieve Layout representive for a gallery item
			v = inflater.inflate(R.layout.segregationselectionitem, null);

			// Get our images and text views
			ImageView iv = (ImageView) v.findViewById(R.id.ClassificationIcon);
			TextView tv = (TextView) v.findViewById(R.id.ClassificationNumber);

			// Assign the images and text to the item layout
			iv.setImageResource(getDrawable(position));
			// For example, position 9 shows the classification string followed by " 3".
			tv.setText(getName(position));
			// Stored so later calls for this position return the same view without inflating
			// again.
			mViews[position] = v;
		}
		// Return the reference to the view
		return mViews[position];
	}

	/**
	 * Positions outside 0 to 19 return null.
	 */
	private static String getClassNumber(int position) {
		String number = null;
		switch (position) {
		case 0:
			number = "1.1";
			break;
		case 1:
			number = "1.2";
			break;
		case 2:
			number = "1.3";
			break;
		case 3:
			number = "1.4";
			break;
		case 4:
			number = "1.5";
			break;
		case 5:
			number = "1.6";
			break;
		case 6:
			number = "2.1";
			break;
		case 7:
			number = "2.2";
			break;
		case 8:
			number = "2.3";
			break;
		case 9:
			number = "3";
			break;
		case 10:
			number = "4.1";
			break;
		case 11:
			number = "4.2";
			break;
		case 12:
			number = "4.3";
			break;
		case 13:
			number = "5.1";
			break;
		case 14:
			number = "5.2";
			break;
		case 15:
			number = "6.1";
			break;
		case 16:
			number = "6.2";
			break;
		case 17:
			number = "7";
			break;
		case 18:
			number = "8";
			break;
		case 19:
			number = "9";
			break;
		default: 
			break;
		}
		return number;
	}

	private String getName(int position) {
		// Joins the localized label and the class number with one space.
		return mContext.getString(R.string.classification) + " " + getClassNumber(position);
	}

	/*
	 * Maps a gallery position to the drawable resource of the hazard class icon
	 */
	private int getDrawable(int position) {
		int id;
		switch (position) {
		case 0:
			id = R.drawable.c11;
			break;
		case 1:
			id = R.drawable.c12;
			break;
		case 2:
			id = R.drawable.c13;
			break;
		case 3:
			id = R.drawable.c14;
			break;
		case 4:
			id = R.drawable.c15;
			break;
		case 5:
			id = R.drawable.c16;
			break;
		case 6:
			id = R.drawable.c21;
			break;
		case 7:
			id = R.drawable.c22;
			break;
		case 8:
			id = R.drawable.c23;
			break;
		case 9:
			id = R.drawable.c3;
			break;
		case 10:
			id = R.drawable.c41;
			break;
		case 11:
			id = R.drawable.c42;
			break;
		case 12:
			id = R.drawable.c43;
			break;
		case 13:
			id = R.drawable.c51;
			break;
		case 14:
			id = R.drawable.c52;
			break;
		case 15:
			id = R.drawable.c61;
			break;
		case 16:
			id = R.drawable.c62;
			break;
		case 17:
			id = R.drawable.c7;
			break;
		case 18:
			id = R.drawable.c8;
			break;
		case 19:
			id = R.drawable.c9;
			break;
		default: 
			// Positions outside 0 to 19 yield 0 instead of a drawable id.
			id = 0;
			break;
		}
		return id;
	}
}
