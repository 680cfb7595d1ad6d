/*
 * Lists every hazard number with its description. A CursorLoader queries the provider's
 * hazard-number table, and the adapter binds the number and description columns to the two text
 * views of each row. The adapter starts with no cursor: onLoadFinished swaps in each loaded
 * cursor, and onLoaderReset swaps in null so the adapter lets go of the old one.
 */
package at.brisabex.dangerousgoods.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;

import at.brisabex.dangerousgoods.DangerousGoodsProvider;
import at.brisabex.dangerousgoods.R;

/**
 * All hazard numbers with their meanings, in the provider's default order.
 */
public class HazardNumberListFragment extends StyledListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private SimpleCursorAdapter mAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter must exist and be set before the loader is restarted, because onLoadFinished
		// writes into it.
		mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.hazardnumberinfolistitem, null,
				new String[] { DangerousGoodsProvider.KEY_HAZARD_NUMBER, DangerousGoodsProvider.KEY_DESCRIPTION },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		setListAdapter(mAdapter);

		// Loader 1 is the one DangerousGoodsMain drops on a language change.
		getActivity().getSupportLoaderManager().restartLoader(1, null, this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set on every resume, so the activity title shows this page again whenever it returns to
		// the front.
		getActivity().setTitle(R.string.menu_hazard_number_list);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), DangerousGoodsProvider.CONTENT_URI_HAZARD_NUMBER, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}
}
