/*
 * Runs a three-page tabbed screen (nasheeds, ringtones, about) with a banner ad and an
 * interstitial ad, and handles the options menu and the back key. onCreate chooses a theme from
 * the screen size before calling super.onCreate, then connects the pager, its adapter and the tab
 * indicator, and starts loading both ads. A favourite picked from the favourites dialog loads that
 * entry's tracks on the main thread, then runs MediaTask, which prepares the track info and opens
 * MediaPlayerActivity. MediaTask reads the static MediaPlayerHolderValues.catID, which the adapter
 * sets as it creates pages. The exit menu item and the back key both go through confirmExit, which
 * schedules the interstitial and then finishes.
 */
package net.fenrotec.Islamicenrngtone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Field;

import net.fenrotec.Islamicenrngtone.db.FavoriteDataSource;
import net.fenrotec.Islamicenrngtone.db.TracksDataSource;
import net.fenrotec.Islamicenrngtone.helperclasses.MediaPlayerHolderValues;

public class MainActivity extends FragmentActivity{

	/**
	 * The adapter takes its page count and titles from this array, so its order must match the
	 * positions getItem handles: 0 for nasheeds, 1 for ringtones, 2 for about.
	 */
	public static final String[] CONTENT = new String[] { " Nasheeds ","Ringtone ", "About us" };

	FavoriteDataSource fav=new FavoriteDataSource(this);

	ViewPager mPager;
	PageIndicator mIndicator;
	/**
	 * Set to this activity in onCreate, and used by MediaTask to build the player intent.
	 */
	Activity activity;
	private AdView adView;
	private InterstitialAd interstitial;
	AboutFragment aboutFrg;
	NewsFragment newsFrg;
	DuaaFragment duaFrg;

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// onCreate reads this back under the same "curTab" key, with 0 as the default.
		outState.putInt("curTab", mCurCheckPosMain);
	}

	int mCurCheckPosMain;


	SlidingMenu slidingMenu;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Configuration configuration = this.getResources().getConfiguration();
		int screenLayout = Configuration.SCREENLAYOUT_SIZE_SMALL;
		try {
		    // The field is read by reflection; if the lookup throws, screenLayout keeps
		    // SCREENLAYOUT_SIZE_SMALL, so the small-screen path below is taken.
		    Field screenLayoutField = Configuration.class.getDeclaredField("screenLayout");
		    screenLayout = screenLayoutField.getInt(configuration);
		} catch (Exception e) {}
		boolean custom_theme = false;
		// Only the size bits are kept; any size other than large and extra-large keeps the manifest
		// theme with the fullscreen flag cleared.
		int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Large and extra-large screens get the Holo Light theme
		switch(screenSize) {
		    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
		    	custom_theme = true;
		    	setTheme(android.R.style.Theme_Holo_Light);
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_LARGE:
		    	custom_theme = true;
		    	setTheme(android.R.style.Theme_Holo_Light);
		        break;
		}
	 // setTheme is called before super.onCreate so the chosen theme is in place before the window
	 // and views are created.
	 super.onCreate(savedInstanceState);
	 if(custom_theme == false)
	 {
	 getWindow().clearFlags(  WindowManager.LayoutParams.FLAG_FULLSCREEN);
	 }
	 


		// On a fresh start there is no bundle and the field stays at its default of 0.
		if (savedInstanceState != null) {
			mCurCheckPosMain = savedInstanceState.getInt("curTab", 0);

		}

		setContentView(R.layout.simple_tabs);

		 
		TestFragmentAdapter mAdapter = new TestFragmentAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		activity=this;
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator = indicator;
		// Binding the indicator to the pager makes the tabs show the getPageTitle labels and
		// follow page swipes.
		indicator.setViewPager(mPager);


	


		 
 
		// Look up the AdView as a resource and load a request.
		adView = (AdView) this.findViewById(R.id.adView);
		// Every callback is empty, so banner ad events have no effect on the screen.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLoaded() {
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// The interstitial starts loading now, so it can be ready by the time the exit flow calls
		// showInterstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.adUnitId));


 
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}




	 
	/**
	 * The chosen index which serves as the index into both FavoriteDataSource.favMedia and
	 * favCatID, so those two arrays must line up entry by entry.
	 */
	public void triggerFavoriteMenu() {

		AlertDialog favoritesDialog = new AlertDialog.Builder(MainActivity.this)
		.setTitle("الرجاء اختيار الملف للانتقال اليها")
				.setItems(FavoriteDataSource.favMedia, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// filltracks finishes on the main thread before MediaTask starts, so the
						// tracks are loaded before the player info is prepared.
						filltracks(which);
						new MediaTask(which).execute();

					}

				}).create();
		favoritesDialog.show();
	}



 
	/**
	 * The data source must be opened before getAllTracks and closed after it; pos picks the
	 * category from FavoriteDataSource.favCatID.
	 */
	public void filltracks(int pos) {

		TracksDataSource dataTracksDataSource = new TracksDataSource(this);
		dataTracksDataSource.open();
		dataTracksDataSource.getAllTracks(FavoriteDataSource.favCatID[pos]);
		dataTracksDataSource.close();

	}
	
	
	
	
	class TestFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter
	{
		/**
		 * setCount only accepts values from 1 to 10; for example, 0 or 11 leaves mCount unchanged
		 * and does not notify the pager.
		 */
		private int mCount = CONTENT.length;

		public TestFragmentAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{

			// Each page sets the shared catID as it is created, so catID holds the category of the
			// page the pager created last.
			if (position == 2)
				{
				 aboutFrg=new AboutFragment();
					return aboutFrg;
				}
			else if (position == 0)
			{
				MediaPlayerHolderValues.catID=1;
				 newsFrg=new NewsFragment();
					return newsFrg;
			}
			else if (position == 1)
			{
				MediaPlayerHolderValues.catID=2;
				 duaFrg=new DuaaFragment();
					return duaFrg;
			}
			else
			{
 
				// Only reached for positions above 2, which getCount, at 3, never asks for.
				return new Fragment();

			}

		}

		@Override
		public int getIconResId(int index)
		{
			// Returning 0 gives every tab no icon.
			return 0;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// The modulo keeps the index in range; for example, position 4 gives 4 % 3 = 1, which
			// is "RINGTONE " with its spaces kept.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount()
		{
			return CONTENT.length;
		}

		public void setCount(int count)
		{
			if (count > 0 && count <= 10)
			{
				mCount = count;
				notifyDataSetChanged();
			}
		}

	}

 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Known items return true; any other item is passed to the superclass.
		boolean handled = false;

		switch (item.getItemId()) {

		 
		case R.id.exit:
			confirmExit();
			handled = true;
			break;

		case R.id.favorites:
			triggerFavoriteMenu();
			handled = true;
			break;
			
	 
			
			case R.id.aboutus:
				String myUrl = "https://play.google.com/store/apps/developer?id=sample-publisher";
				// Opens the link in whichever app handles ACTION_VIEW for that URI.
				Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
				myWebLink.setData(Uri.parse(myUrl));
				startActivity(myWebLink);
			handled = true;
			break;
			
		
		case R.id.refresh:
			// The static flag is set before Splash starts, and this activity finishes so the new
			// Splash replaces it.
			Splash.isFromUpdate=true;
			Intent intent = new Intent(this, Splash.class);
			startActivity(intent);
			finish();
		 	handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);

		}

		return handled;
	}

 
	/**
	 * The progress dialog is shown in onPreExecute and dismissed in onPostExecute, around the
	 * background work.
	 */
	public class MediaTask extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog progress;
		/**
		 * The constructor always overwrites this default with the chosen favourite index.
		 */
		int pos = 1;

		public MediaTask(int position) {
			pos=position;

		}
		@Override
		protected void onPostExecute(final Boolean success) {

			progress.dismiss();
			// success is false only when doInBackground caught an exception.
			if (!success)
				Toast.makeText(MainActivity.this, "The track could not be opened", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			// The last two arguments make the dialog indeterminate and let the user cancel it.
			progress = ProgressDialog.show(MainActivity.this, "",
					" Procesing, Please wait ..", true, true);

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {

				// This runs off the main thread; a failure is reported to onPostExecute.
				MediaPlayerActivity.initCurrentTrackInfo(pos, true, MediaPlayerHolderValues.catID,0);

				Intent intent = new Intent(activity, MediaPlayerActivity.class);		
				startActivity(intent);



			} catch (Exception e) {
				return false;

			}

			return true;
		}
	}

	private void confirmExit() {

		new AlertDialog.Builder(this)
				.setIcon(null)
				.setTitle("Exit confirmation")
				.setMessage("Are you sure you want to exit")
				.setNegativeButton("No", null)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int whichButton) {
						// showInterstitial is started before finish, so the ad may show after this
						// activity has gone, and only if it has loaded within the 5 seconds.
						MediaPlayerActivity.loadad=0;
						showInterstitial();
						finish();
					}
				}).show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Returning true consumes the back key, so the activity only closes through the Yes button
		// in confirmExit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
	
	// Shows the interstitial after a 5 second delay, if it has loaded
	void showInterstitial() {

		// The 5 ms tick interval does nothing because onTick is empty; only onFinish, after 5000
		// ms, has any effect.
		new CountDownTimer(5000, 5) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				// If the ad has not loaded after the five seconds, nothing is shown and no new
				// load is tried.
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}
		}.start();

	}
	
}
