/*
 * Main screen: a navigation drawer of five rows swaps fragments into the container through
 * showPosition, and a banner ad is shown unless a donation has been recorded. onCreate restores
 * the selected position and wires up the drawer. It then either hides the ad because a donation is
 * stored, or starts in-app billing setup and an inventory query that ends in hideAd or showAd. Ads
 * load only after the consent dialog from onResume has been accepted, and mShowAds,
 * mCookiesAccepted and mAdsInitialized together gate showAd. onRestart rebuilds the activity when
 * the language changed, and back and search presses go to the dangerous-goods list fragment.
 */
package at.brisabex.dangerousgoods;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import at.brisabex.dangerousgoods.billing.IabHelper;
import at.brisabex.dangerousgoods.billing.IabResult;
import at.brisabex.dangerousgoods.billing.Inventory;
import at.brisabex.dangerousgoods.fragments.ClassificationListFragment;
import at.brisabex.dangerousgoods.fragments.DangerousGoodsListFragment;
import at.brisabex.dangerousgoods.fragments.HazardNumberInfoFragment;
import at.brisabex.dangerousgoods.fragments.HazardNumberListFragment;
import at.brisabex.dangerousgoods.utils.ActivityHelper;
import at.brisabex.dangerousgoods.utils.LanguageHelper;
import at.brisabex.dangerousgoods.utils.ListHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DangerousGoodsMain extends ActionBarActivity
		implements ActionBar.OnNavigationListener,
		AdapterView.OnItemClickListener {

	/**
	 * Language read in onCreate; checkLanguageChanged compares the current setting against it to
	 * decide whether to rebuild the activity.
	 */
	private String currentLanguage;
	private AdView mAdView;
	/**
	 * Billing helper, created only when no donation is stored; onDestroy disposes of it and sets
	 * it to null.
	 */
	private IabHelper mHelper;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Keys of each drawer row map. The SimpleAdapter binds only the title and icon to views, so
	 * the type and intent entries are stored but never displayed.
	 */
	private static final String TITLE_KEY = "Title";
	private static final String TYPE_KEY = "Type";
	private static final String INTENT_KEY = "Intent";
	private static final String TYPE_SEARCH = "Search";

	/**
	 * The serialization (saved instance state) Bundle key representing the
	 * current dropdown position.
	 */
	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
	/**
	 * Fragment currently in the container, or null after showPosition received an unknown
	 * position; back and search presses are forwarded to it.
	 */
	private Fragment mChildFragment;
	/**
	 * Position of the fragment now shown; -1 means nothing is shown yet, so the first showPosition
	 * call on a fresh start always replaces the container.
	 */
	private int mInitializedPosition = -1;

	/**
	 * Cleared by hideAd once a donation is known; while it is false, showAd does nothing and
	 * onResume shows no consent dialog.
	 */
	private boolean mShowAds = true;
	
	/**
	 * Copy of the cookiesAccepted flag from the localPreferences file, reloaded in each onResume.
	 */
	private boolean mCookiesAccepted = false;
	/**
	 * The consent dialog last shown, kept so that a later onResume can dismiss it before showing a
	 * new one.
	 */
	private AlertDialog mConsentDialog;
	/**
	 * Set by the first ad load; after that, showAd only resumes the AdView instead of requesting a
	 * new ad.
	 */
	private boolean mAdsInitialized = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mainspinner);

		// A fresh start shows drawer row 0, which showPosition maps to DangerousGoodsListFragment.
		int position = 0;
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
			position = savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM);
			// Setting this before showPosition makes it skip the replace, so the fragment that the
			// fragment manager restored stays in place and is taken as the child fragment.
			mInitializedPosition = position;
			mChildFragment = getSupportFragmentManager().findFragmentById(R.id.container);
		}

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The open and close callbacks are empty; the toggle serves the home icon, which
		// onPostCreate syncs and onOptionsItemSelected forwards.
		mDrawerToggle = new ActionBarDrawerToggle(
				this,
				mDrawerLayout,
				R.string.app_name,
				R.string.app_name) {
			@Override
			public void onDrawerClosed(View drawerView) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}
		};

		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		// Each row click reaches onItemClick, which passes the row index directly to showPosition
		// as a position.
		mDrawerList.setOnItemClickListener(this);

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportLoaderManager();

		// On a restore this changes nothing, because mInitializedPosition already equals the
		// position.
		showPosition(position);

		currentLanguage = LanguageHelper.getActivityLanguage(this);

		// Look up the AdView as a resource.
		mAdView = (AdView) this.findViewById(R.id.adView);

		// A stored donation flag hides the ad at once without contacting billing; otherwise the
		// billing query decides.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean isDonation = prefs.getBoolean(Consts.PREF_DONATION, false);

		if (isDonation) {
			hideAd();
		} else {
			String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
			mHelper = new IabHelper(this, base64EncodedPublicKey);
			// Setup and the inventory query finish asynchronously, so onResume may already have
			// called showAd before the result arrives.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

				@Override
				public void onIabSetupFinished(IabResult result) {
					// mHelper is checked because onDestroy sets it to null, and this callback may
					// arrive after that.
					if (result != null && result.isSuccess() && mHelper != null) {

						// The false argument skips loading product details; only the purchases the
						// user owns are needed here.
						mHelper.queryInventoryAsync(false, new IabHelper.QueryInventoryFinishedListener() {
							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inv) {
								// Finding the donation purchase stores the flag, so later launches
								// and onRestart skip billing. A failed query or a missing purchase
								// falls back to showAd.
								if (result != null && result.isSuccess() && inv != null && inv.hasPurchase("at.brisabex.dangerousgoods.donation")) {
									SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
									SharedPreferences.Editor editor = prefs.edit(); 
									editor.putBoolean(Consts.PREF_DONATION, true); 
									editor.commit();
									hideAd();
								} else {
									showAd();
								}
							}
						});

					} else {
						// A failed billing setup is treated the same as having no donation.
						showAd();
					}
				}
			});
		}

		fillDrawerList();
	}

	/**
	 * Hides and pauses the banner and clears mShowAds, which stops onResume and showAd from
	 * showing it again in this activity instance.
	 */
	private void hideAd() {
		mAdView.setVisibility(View.GONE);
		mShowAds = false;
		mAdView.pause();
	}
	
	/**
	 * Does nothing until consent is given, and nothing once a donation has hidden the ads. The
	 * first call that gets through loads an ad request, and later calls only resume the paused
	 * AdView.
	 */
	private void showAd(){
        if(mCookiesAccepted && mShowAds) {
            if(mAdsInitialized) {
                if(mAdView !=null)
                    mAdView.resume();
            }
            else {
                mAdsInitialized = true;
                // Initiate a generic request to load it with an ad
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                mAdView.loadAd(adRequest);
            }
         }
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after the restore makes the toggle icon match whether the drawer came back open
		// or closed.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Consent is kept in its own localPreferences file, opened in mode 0 (private), apart from
		// the default preferences that hold the donation flag.
		final SharedPreferences settings = getSharedPreferences("localPreferences", 0);
		mCookiesAccepted = settings.getBoolean("cookiesAccepted", false);
		
		// The dialog appears on every resume until the user accepts it, and only while ads may
		// still be shown, so a donation suppresses it.
		if(mShowAds && !mCookiesAccepted){
	        // Cookie Dialog, in place of one that is still open from an earlier resume
	        if (mConsentDialog != null)
	        	mConsentDialog.dismiss();
	        mConsentDialog = new AlertDialog.Builder(this).setTitle(R.string.title_privacy_policy).setMessage(R.string.privacy_policy_short)
	        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog,int which) {
	        		// Acceptance is stored before the ad loads, so the dialog is not shown again
	        		// on the next resume.
	        		settings.edit().putBoolean("cookiesAccepted", true).commit();
	        		mCookiesAccepted = true;
	        		showAd();
	        	}
	        })
	        .setNeutralButton(R.string.more_info, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					// Opening the privacy screen pauses this activity; on return, onResume shows
					// the dialog again because nothing was accepted.
					startActivity(new Intent(DangerousGoodsMain.this, PrivacyActivity.class));
				}	
	        })
	        .setOnCancelListener(new DialogInterface.OnCancelListener(){

				@Override
				public void onCancel(DialogInterface dialog) {
					// Backing out of the dialog without accepting closes the main screen.
					finish();
				}
	        })
	        .show();
		}else if(mShowAds){
			// Consent was already given, so the ad is loaded or resumed.
			showAd();
		}
		
	}

	@Override
	protected void onPause() {
		// The ad is paused together with the activity; onResume resumes it through showAd.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The AdView is destroyed before super.onDestroy and the billing helper is released after
		// it. Setting mHelper to null makes late billing callbacks skip their work.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();

		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when returning from another activity, such as the about/settings screen opened from
		// the menu. A language change there rebuilds this screen, and a donation recorded in the
		// meantime hides the ad.
		checkLanguageChanged();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean isDonation = prefs.getBoolean(Consts.PREF_DONATION, false);
		if (isDonation) {
			hideAd();
		}
	}

	@SuppressLint("NewApi")
	private void checkLanguageChanged() {
		String lang = LanguageHelper.getActivityLanguage(this);

		// re-create activity from scratch
		if (!lang.equals(currentLanguage)) {
			// Loaders 0 and 1 are destroyed so the rebuilt screen starts them afresh rather than
			// reconnecting to the existing ones.
			getSupportLoaderManager().destroyLoader(0);
			getSupportLoaderManager().destroyLoader(1);

			// Above Honeycomb the activity calls recreate(); otherwise it starts itself again with
			// CLEAR_TOP and finishes this instance.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				recreate();
			} else {
				Intent i = new Intent(getApplicationContext(), DangerousGoodsMain.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
			fillDrawerList();
		}
	}

	/**
	 * Builds the five drawer rows in the same order as cases 0 to 4 of showPosition, because a
	 * row's click index goes straight to showPosition, so both must be changed together. Each
	 * row's intent targets the normal or the UN activity according to the search mode.
	 */
	private void fillDrawerList() {
		boolean isNormalSearchMode = ActivityHelper.isNormalSearchMode(getApplicationContext());

		List<Map<String, ?>> myData = new ArrayList<Map<String, ?>>();
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put(TITLE_KEY, getString(R.string.menu_dangerous_goods));
		temp.put(ListHelper.ICON_KEY, R.drawable.ic_action_flame);
		// The first row carries a type marker instead of an intent.
		temp.put(TYPE_KEY, TYPE_SEARCH);
		myData.add(temp);

		Map<String, Object> temp1 = new HashMap<String, Object>();
		temp1.put(TITLE_KEY, getString(R.string.menu_hazard_number));
		temp1.put(ListHelper.ICON_KEY, R.drawable.kastl);
		temp1.put(INTENT_KEY, new Intent(this, (isNormalSearchMode ? HazardNumberInfo.class : HazardNumberInfoUN.class)));
		myData.add(temp1);

		Map<String, Object> temp2 = new HashMap<String, Object>();
		temp2.put(TITLE_KEY, getString(R.string.menu_hazard_number_list));
		temp2.put(ListHelper.ICON_KEY, R.drawable.list);
		temp2.put(INTENT_KEY, new Intent(this, (isNormalSearchMode ? HazardNumberList.class : HazardNumberListUN.class)));
		myData.add(temp2);

		Map<String, Object> temp3 = new HashMap<String, Object>();
		temp3.put(TITLE_KEY, getString(R.string.menu_classification));
		temp3.put(ListHelper.ICON_KEY, R.drawable.diamond);
		temp3.put(INTENT_KEY, new Intent(this, (isNormalSearchMode ? ClassificationList.class : ClassificationListUN.class)));
		myData.add(temp3);

		Map<String, Object> temp4 = new HashMap<String, Object>();
		temp4.put(TITLE_KEY, getString(R.string.menu_ghs_pictograms));
		temp4.put(ListHelper.ICON_KEY, R.drawable.exclamation);
		Intent intentPictograms = new Intent(this, (isNormalSearchMode ? ClassificationList.class : ClassificationListUN.class));
		// The pictogram row reuses the classification activity with a filter extra; case 4 of
		// showPosition passes EXTRA_GHS to the fragment as an argument instead.
		intentPictograms.putExtra(ClassificationListFragment.FILTER_EXTRA, ClassificationListFragment.EXTRA_GHS);
		temp4.put(INTENT_KEY, intentPictograms);
		myData.add(temp4);

		// Only the title and icon are mapped, to text1 and ListImage in the slidingmenulistitem
		// layout.
		SimpleAdapter adapter = new SimpleAdapter(this, myData, R.layout.slidingmenulistitem, new String[] { TITLE_KEY, ListHelper.ICON_KEY, },
				new int[] { android.R.id.text1, R.id.ListImage });

		mDrawerList.setAdapter(adapter);
		mDrawerList.setTextFilterEnabled(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the shown position, which onCreate reads back so it can keep the fragment that was
		// restored instead of creating a new one.
		outState.putInt(STATE_SELECTED_NAVIGATION_ITEM, mInitializedPosition);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		switch (item.getItemId()) {
		// Opens the about/settings screen; on return, onRestart checks for a language change or a
		// donation.
		case R.id.menu_about_settings:
				Intent i = new Intent(this, AboutSettings.class);
				startActivity(i);
				return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// The list fragment gets the back press first, and its true result consumes it. Otherwise
		// default handling runs, and because fragments are never added to the back stack, that
		// leaves the activity.
		if (mChildFragment != null
				&& mChildFragment instanceof DangerousGoodsListFragment
				&& ((DangerousGoodsListFragment) mChildFragment).onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public boolean onSearchRequested() {
		// On the dangerous-goods list the search key activates the fragment's search and reports
		// the press as handled; other screens fall back to the default search request.
		if (mChildFragment != null && mChildFragment instanceof DangerousGoodsListFragment) {
			DangerousGoodsListFragment f = (DangerousGoodsListFragment) mChildFragment;
			f.setSearchActive(true);
		} else {
			return super.onSearchRequested();
		}
		return true;
	}

	/**
	 * Replaces the container fragment for positions 0 to 4 and returns true. Choosing the position
	 * already shown does nothing and also returns true. An unknown position clears mChildFragment,
	 * leaves the container unchanged and returns false. Example: with 2 shown, showPosition(4)
	 * builds a ClassificationListFragment whose arguments set CLASS_NAME_KEY to EXTRA_GHS.
	 */
	public boolean showPosition(int itemPosition) {
		boolean showed = true;
		// Unknown positions are still recorded, so calling showPosition(7) twice returns false the
		// first time and true the second.
		if (itemPosition != mInitializedPosition) {
			mInitializedPosition = itemPosition;

			Fragment fragment = null;
			Bundle args = null;
			switch (itemPosition) {
			case 0:
				fragment = new DangerousGoodsListFragment();
				break;
			case 1:
				fragment = new HazardNumberInfoFragment();
				break;
			case 2:
				fragment = new HazardNumberListFragment();
				break;
			case 3:
				fragment = new ClassificationListFragment();
				break;
			case 4:
				fragment = new ClassificationListFragment();
				args = new Bundle();
				args.putString(ClassificationListFragment.CLASS_NAME_KEY, ClassificationListFragment.EXTRA_GHS);
				break;
			default:
				break;
			}

			mChildFragment = fragment;
			if (fragment != null) {
				if (args != null)
					fragment.setArguments(args);

				// replace is called without addToBackStack, so the back key never returns to the
				// previous fragment.
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
			} else {
				showed = false;
			}
		}
		return showed;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Action bar list navigation uses the same position mapping as the drawer.
		return showPosition(itemPosition);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showPosition(position);
		// The drawer closes whether or not the position produced a fragment.
		mDrawerLayout.closeDrawer(mDrawerList);
	}

}
