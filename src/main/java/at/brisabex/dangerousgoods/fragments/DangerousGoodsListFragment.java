/*
 * Lists dangerous goods from the content provider and filters them through the action-bar
 * SearchView. A CursorLoader with id 0 queries searchUri. Each change of search text rebuilds that
 * URI and restarts the loader, and onLoadFinished swaps the new cursor into the adapter. Tapping a
 * row opens the info screen through a content URI ending in the row id. An ACTION_VIEW launch
 * opens its URI directly and finishes this activity when that screen returns. mSearchText carries
 * the current query across saved state and into the SearchView once the menu exists.
 */
package at.brisabex.dangerousgoods.fragments;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import at.brisabex.dangerousgoods.Consts;
import at.brisabex.dangerousgoods.DangerousGoodsProvider;
import at.brisabex.dangerousgoods.R;
import at.brisabex.dangerousgoods.utils.ActivityHelper;
import at.brisabex.dangerousgoods.utils.DangerousGoodsIndexer;
import at.brisabex.dangerousgoods.utils.IndexedCursorAdapter;
import at.brisabex.dangerousgoods.utils.LanguageHelper;

public class DangerousGoodsListFragment extends FastScrollListFragment implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener {

    /**
     * Request codes for the info screen; only SUGGESTION_REQUEST makes onActivityResult finish the
     * activity.
     */
    private static final int ITEM_SELECTED_REQUEST = 2;
    private static final int SUGGESTION_REQUEST = 1;
    private static final String KEY_SEARCH_TEXT = "SEARCH_TEXT";

    /**
     * Query URI for the loader: SEARCH_URI alone for empty text, otherwise SEARCH_URI with the
     * encoded text appended.
     */
    private Uri searchUri;
    private SimpleCursorAdapter mAdapter;
    /**
     * Last search text. It is saved in onSaveInstanceState and cleared when the search view is
     * closed.
     */
    private String mSearchText;
    /**
     * False until onResume reads the preference; onResume then reapplies the input type to an
     * existing search view.
     */
    private boolean mIsNormalSearchMode;
    private SearchView mSearchView;
    private MenuItem mSearchMenuItem;


    private boolean isSearchActive() {
        // Search counts as active only while the view exists and is expanded, so it is inactive
        // before the menu is created.
        return mSearchView != null && !mSearchView.isIconified();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();
        // An ACTION_VIEW launch opens the given URI at once, and saved search text is not restored
        // in that case.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            // call showinfo with Uri
            showInfo(SUGGESTION_REQUEST, intent.getData());
        } else {
            // restore search state if necessary
            if (savedInstanceState != null) {
                mSearchText = savedInstanceState.getString(KEY_SEARCH_TEXT);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retained across configuration changes, so fields such as mAdapter, searchUri and
        // mSearchText survive recreation.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // apply the selected language
        LanguageHelper.updateLanguage(getActivity());

        // get intent
        Intent intent = getActivity().getIntent();

        // Create an empty adapter;
        mAdapter = new IndexedCursorAdapter(new DangerousGoodsIndexer("unnumber"), getActivity(), R.layout.splitlistitem, null, new String[] { "unnumber", SearchManager.SUGGEST_COLUMN_TEXT_2 }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);



        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // A recreated screen keeps the search text that the user edited last.
            if (savedInstanceState == null)
                mSearchText = intent.getStringExtra(SearchManager.QUERY);
            // Empty text falls back to the unfiltered SEARCH_URI. Otherwise the text is
            // URI-encoded, so "a b" is appended as "a%20b".
            searchUri = TextUtils.isEmpty(mSearchText) ? DangerousGoodsProvider.SEARCH_URI : Uri.withAppendedPath(DangerousGoodsProvider.SEARCH_URI, Uri.encode(mSearchText));

            setListAdapter(mAdapter);

            // When the menu already exists, the search view is expanded and filled here without
            // submitting. Otherwise onCreateOptionsMenu puts mSearchText into the view later.
            if (mSearchMenuItem != null && mSearchText != null && !isSearchActive()) {
                setSearchActive(true);
                mSearchView.setQuery(mSearchText, false);
            }
        } else {
            searchUri = DangerousGoodsProvider.SEARCH_URI;

            setListAdapter(mAdapter);
        }

        // prepare the loader. Either restart an existing one, or start a new one.
        Loader<Cursor> loader = getActivity().getSupportLoaderManager().getLoader(0);
        // Restarting makes the loader call onCreateLoader again and query the searchUri set above,
        // instead of keeping its old result.
        if (loader != null && !loader.isAbandoned()) {
            getActivity().getSupportLoaderManager().restartLoader(0, null, this);
        } else {
            getActivity().getSupportLoaderManager().initLoader(0, null, this);
        }

        // if the adapter has no cursor yet, show ListView Progressbar
        if (mAdapter.getCursor() == null) {
            // The progress state is ended in onLoadFinished once a cursor arrives.
            setListShown(false);
        }
        
        setEmptyText(getString(R.string.no_dangerous_goods_found));
    }

    public void setSearchActive(boolean active) {
        // Does nothing when the view is already in the requested state.
        if(isSearchActive() != active)
        {
            if (active) {
                // collapse first, then expand the search view
                mSearchView.setIconified(true);
                mSearchView.setIconified(false);
            } else {
                mSearchView.setIconified(true);
                mSearchView.clearFocus();
                // Clearing the text means a later save stores no search to restore.
                mSearchText = null;
            }
        }
    }

    public boolean onBackPressed() {
        boolean handled = false;
        // Returns true only when this press closed an open search.
        if (isSearchActive()) {
            setSearchActive(false);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SEARCH_TEXT, mSearchText);
    }

    @Override
    public void onResume() {
        super.onResume();

        // set activity title
        getActivity().setTitle(R.string.menu_dangerous_goods);

        // show or hide alternative keyboard layout
        mIsNormalSearchMode = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                .getString(Consts.PREF_SEARCH_MODE, Consts.SEARCH_MODE_NORMAL).equals(Consts.SEARCH_MODE_NORMAL);

        if (mSearchView != null) {
            // Reapplied on each resume so a changed search-mode preference takes effect; number
            // input is used whenever the mode is not normal.
            mSearchView.setInputType(mIsNormalSearchMode ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_dangerousgoodslist, menu);
        // The first item of the inflated menu; onActivityCreated expands the search only once this
        // is set.
        mSearchMenuItem = menu.getItem(0);
        super.onCreateOptionsMenu(menu, inflater);

        mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        mSearchView.setQueryHint(getString(R.string.search_dangerous_goods));
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setInputType(mIsNormalSearchMode ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
        // The query field is looked up by the support library id first, then by the platform id,
        // so its hint text can be made white.
        EditText tv = (EditText) mSearchView.findViewById(R.id.search_src_text);
        if (tv == null)
            tv = (EditText) mSearchView.findViewById(mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        if (tv != null)
            tv.setHintTextColor(Color.WHITE);
        // Puts restored search text back without submitting it.
        if (mSearchText != null) {
            mSearchView.setQuery(mSearchText, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void showInfo(int requestCode, Uri uri) {
        Intent suggestionIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivityForResult(suggestionIntent, requestCode);
    }

    private void showInfo(int requestCode, long selectedID) {
        // One of two content bases is chosen by search mode and the row id is appended. For
        // example, id 42 gives a URI ending in /dangerousgoods/42, whose second path segment the
        // info screen reads as its record id.
        final String CONTENT_URI = "content://dangerousgoods.provider.example/dangerousgoods/";
        final String CONTENT_URI_UN_SEARCH = "content://un.dangerousgoods.provider.example/dangerousgoods/";

        String uriBase = ActivityHelper.isNormalSearchMode(getActivity().getApplicationContext()) ? CONTENT_URI : CONTENT_URI_UN_SEARCH;
        showInfo(requestCode, Uri.parse(uriBase + selectedID));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a suggestion launch closes this activity when the info screen returns, so Back does
        // not land on the list. Row selections return to the list.
        if (requestCode == SUGGESTION_REQUEST) {
            // if we called showInfo with a suggestion, close the activity
            getActivity().finish();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // id is the adapter's row id, which for a cursor adapter is the _id column.
        showInfo(ITEM_SELECTED_REQUEST, id);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Reads searchUri each time the loader is created or restarted, so searchUri must be set
        // before restartLoader is called.
        return new CursorLoader(getActivity(), searchUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // done with the progress bar.

        mAdapter.swapCursor(cursor);

        // List visibility is only changed once a view exists, and the change is animated only
        // while the fragment is resumed.
        if (this.getView() != null) {
            if (this.isResumed())
                setListShown(true);
            else
                setListShownNoAnimation(true);
        }
    }

    /**
     * Drops the cursor reference so the adapter does not keep a cursor the loader is releasing.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Empty the adapter.
        mAdapter.swapCursor(null);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default behaviour.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // called when the action bar search text has changed. Update the search
        // filter, and restart the loader to do a new query with this filter.

        if (TextUtils.isEmpty(newText)) {
            // if the new search text is null (empty), reset the search term
            searchUri = DangerousGoodsProvider.SEARCH_URI;
        } else {
            // create new search term
            searchUri = Uri.withAppendedPath(DangerousGoodsProvider.SEARCH_URI, Uri.encode(newText));
        }

        // Stored so the text is saved and can be put back into the search view after recreation.
        mSearchText = newText;
        getActivity().getSupportLoaderManager().restartLoader(0, null, this);
        return false;
    }

}
