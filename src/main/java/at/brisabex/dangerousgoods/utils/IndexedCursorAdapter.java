/*
 * Keeps an ICursorIndexer in step with the adapter's cursor and forwards the three SectionIndexer
 * calls to it, so a list's section index follows whichever cursor the adapter holds.
 */
package at.brisabex.dangerousgoods.utils;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.SectionIndexer;

/**
 * Cursor adapter whose sections come from an ICursorIndexer that follows the adapter's cursor.
 */
public class IndexedCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {

	private ICursorIndexer mIndexer;

	public IndexedCursorAdapter(ICursorIndexer indexer, Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		mIndexer = indexer;
		mIndexer.setCursor(c);
	}

	@Override
	public Cursor swapCursor(Cursor c) {
		// The indexer gets the new cursor, null included, before the swap, so it never answers
		// from a cursor the adapter has dropped.
		mIndexer.setCursor(c);
		return super.swapCursor(c);
	}

	@Override
	public Object[] getSections() {
		return mIndexer.getSections();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return mIndexer.getPositionForSection(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		return mIndexer.getSectionForPosition(position);
	}
}
