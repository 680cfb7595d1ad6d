package at.brisabex.dangerousgoods.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.util.SparseIntArray;

import java.text.Collator;
import java.util.Locale;

/**
 * Class for an indexer for ListViews based on ranges
 * 
 */
public class DangerousGoodsIndexer extends DataSetObserver implements ICursorIndexer {

	private SparseIntArray mAlphaMap;
	// Magic number for lengths of array to generate
	private static final int ITEM_COUNT = 0x20;
	private String[] mAlphabetArray;
	private Collator mCollator;
	private int mColumnIndex;
	protected Cursor mDataCursor;
	protected String mColumnName;

	/**
	 * Create the indexer with important parameters
	 * 
	 * @param columnName
	 *            The name of the column to filter the values
	 */
	public DangerousGoodsIndexer(String columnName) {
		mColumnName = columnName;
		mAlphabetArray = new String[ITEM_COUNT];
        for (int i = 0; i < ITEM_COUNT; i++) {
			// Labels skip 06 to 09: sections 0 to 5 give "00" to "05", later ones add 4, so
			// section 6 is "10" and section 31 is "35".
			mAlphabetArray[i] = String.format("%02d", (i < 6) ? i : i + 4);
		}
		mAlphaMap = new SparseIntArray(ITEM_COUNT);
		mCollator = Collator.getInstance();
		// Primary strength ignores case and accent differences when comparing prefixes.
		mCollator.setStrength(Collator.PRIMARY);
	}

	/**
	 * Get the the data set section list
	 * 
	 */
	@Override
	public Object[] getSections() {
		return mAlphabetArray;
	}

	/**
	 * Set the cursor to this indexer
	 * 
	 */
	@Override
	public void setCursor(Cursor cursor) {
		if (mDataCursor != null) {
			// Detach from the old cursor so its changes no longer clear this index.
			mDataCursor.unregisterDataSetObserver(this);
		}
		mDataCursor = cursor;
		if (cursor != null) {
			mDataCursor.registerDataSetObserver(this);
			mColumnIndex = mDataCursor.getColumnIndex(mColumnName);
		}
		// Cached positions belong to the previous cursor and must not be reused.
		mAlphaMap.clear();
	}

	protected int compare(String word, String digit) {
		String comp;
		// Values shorter than two characters compare as "00", so they fall in section 0.
		if (word.length() < 2) {
			comp = "00";
		} else {
			comp = word.substring(0, 2);
		}
		return mCollator.compare(comp, digit);
	}

	/**
	 * Get the position (from the indexed database) of a given section index
	 * 
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int sectionIndex) {
		SparseIntArray alphaMap = mAlphaMap;
		Cursor cursor = mDataCursor;

		if (cursor == null || mAlphabetArray == null) {
			return 0;
		}

		// Check bounds
		if (sectionIndex <= 0) {
			return 0;
		}

		if (sectionIndex >= mAlphabetArray.length) {
			sectionIndex = mAlphabetArray.length - 1;
		}

		int savedCursorPos = cursor.getPosition();
		int count = cursor.getCount();
		int start = 0;
		int end = count;
		int pos;
		int key = sectionIndex;

		// Check map if we have already calculated this before
		pos = alphaMap.get(key, Integer.MIN_VALUE);
		if (Integer.MIN_VALUE != pos) {
			// Is it approximate? if so, refine our range
			if (pos < 0) {
				end = -pos;
			} else {
				return pos;
			}
		}

		if (sectionIndex > 0) {
			int prevLetter = sectionIndex - 1;
			int prevLetterPos = alphaMap.get(prevLetter, Integer.MIN_VALUE);
			if (prevLetterPos != Integer.MIN_VALUE) {
				// Sections are ascending, so the search starts at the previous section's cached
				// row.
				start = Math.abs(prevLetterPos);
			}
		}

		// Must use the same mapping as the section labels built in the constructor.
		String targetDigits = String.format(Locale.ENGLISH, "%02d", (sectionIndex < 6) ? sectionIndex : sectionIndex + 4);

		// Do we have the position on the cursor that we are looking for?
		pos = (end + start) / 2;
		while (pos < end) {
			// Get letter at this position
			cursor.moveToPosition(pos);
			String curName = cursor.getString(mColumnIndex);
			if (curName != null) {
				// Remove the "X" markers so the first two characters compared are digits.
				curName = curName.replace("X", "");
			}
			// A null value is skipped by stepping one row back; at row 0 the search stops there.
			if (curName == null) {
				if (pos == 0) {
					break;
				} else {
					pos--;
					continue;
				}
			}

			int diff = compare(curName, targetDigits);
			if (diff != 0) {
				if (diff < 0) {
					start = pos + 1;
					if (start >= count) {
						// Every row sorts below the target, so the result is count, one past the
						// last row.
						pos = count;
						break;
					}
				} else {
					end = pos;
				}
			} else {
				// They're the same, but that doesn't mean they're at the
				// beginning
				if (start == pos) {
					// This is the beginning
					break;
				}
				// Need to go further lower to find the starting row
				end = pos;
			}
			pos = (start + end) / 2;
		}

		// Cached until setCursor, onChanged or onInvalidated clears the map.
		alphaMap.put(key, pos);

		// Restore cursor position for further use
		cursor.moveToPosition(savedCursorPos);

		return pos;
	}

	/**
	 * Get the section for a cursor position
	 * 
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Position 0 always maps to section 0 without touching the cursor.
		if (mDataCursor == null || position == 0) {
			return 0;
		}
		int savedCursorPos = mDataCursor.getPosition();
		mDataCursor.moveToPosition(position);

		String curName = mDataCursor.getString(mColumnIndex);
		// Remove the "X" markers as getPositionForSection does.
		if (curName != null) {
			curName = curName.replace("X", "");
		}

		// Restore cursor position for further use
		mDataCursor.moveToPosition(savedCursorPos);

		// The first section whose two digits match wins; no match falls back to section 0.
		for (int i = 0; i < mAlphabetArray.length; i++) {
			String targetDigits = mAlphabetArray[i];
			if (compare(curName, targetDigits) == 0) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Clear the index on data change
	 * 
	 */
	@Override
	public void onChanged() {
		super.onChanged();
		mAlphaMap.clear();
	}

	/**
	 * Clear the index on data change
	 * 
	 */
	@Override
	public void onInvalidated() {
		super.onInvalidated();
		mAlphaMap.clear();
	}
}
