package at.brisabex.dangerousgoods.utils;

import android.database.Cursor;
import android.widget.SectionIndexer;

/**
 * Section indexer working on a cursor
 *
 */
public interface ICursorIndexer extends SectionIndexer {
    /**
     * Replaces the cursor that sections are computed from; null detaches it.
     */
    void setCursor(Cursor cursor);

}
