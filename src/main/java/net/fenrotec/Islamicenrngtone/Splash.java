/*
 * Loads track and favorite data into their data sources, either straight from the local database
 * or after syncing the track list from a JSON web service, then opens MainActivity. onCreate picks
 * the path: when the helper reports an update is due or isFromUpdate is set, DownloadTask syncs on
 * a worker thread and finishUpdate closes the screen; otherwise init loads the data and closes the
 * screen after SPLASH_DISPLAY_LENGTH. Pressing back offers to cancel and go straight to the main
 * screen.
 */
package net.fenrotec.Islamicenrngtone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;

import net.fenrotec.Islamicenrngtone.db.FavoriteDataSource;
import net.fenrotec.Islamicenrngtone.db.MySQLiteHelper;
import net.fenrotec.Islamicenrngtone.db.TracksDataSource;
import net.fenrotec.Islamicenrngtone.helperclasses.TextViewPlus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {

	/** Duration of wait **/
	private static final long SPLASH_DISPLAY_LENGTH = 2000;
	MySQLiteHelper helper;
	int myProgress = 0;
	Activity activity;

	// 3 = preparing (query) status
	public static Integer currentStatus = 3;
	/**
	 * When true, finishing skips the MainActivity launch; SyncSounds resets it to false.
	 */
	public static boolean isFromUpdate = false;
	private FavoriteDataSource favoriteDataSource;
	private static TracksDataSource tracksDataSource;



	public static String articles[];

	/**
	 * Static so that the static changeStatus can reach it.
	 */
	private static TextViewPlus loadStatus;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.splash);

		loadStatus = (TextViewPlus) findViewById(R.id.load_status);

		favoriteDataSource = new FavoriteDataSource(this);
		tracksDataSource = new TracksDataSource(this);

		helper = new MySQLiteHelper(this);

		if (helper.isUpdateRequiredforEStory() || isFromUpdate) {

			new DownloadTask().execute();
		} else {
			init();

		}



	}

	/**
	 * Sets isFromUpdate before starting DownloadTask, and recreates both data sources for the run.
	 */
	public void update(Context context) {
		isFromUpdate = true;
		favoriteDataSource = new FavoriteDataSource(this);
		tracksDataSource = new TracksDataSource(context);
		new DownloadTask().execute();
	}
	/**
	 * Status 3 shows "Preparing" and any other value clears the label. It touches a view, so it
	 * must run on the UI thread; DownloadTask reaches it through a Handler.
	 */
	public static void changeStatus() {

		switch (currentStatus) {
			case 3:
				loadStatus.setText("Preparing");
				break;
			default:
				loadStatus.setText("");
				break;
		}

	}
	/**
	 * Loads favorites and both track tables synchronously on the calling thread. After 2000 ms it
	 * closes the splash and, unless isFromUpdate is set, starts MainActivity.
	 */
	private void init() {


		favoriteDataSource.open();
		favoriteDataSource.getAllFavorites();
		favoriteDataSource.close();

		tracksDataSource.open();
		tracksDataSource.getAllTracks();
		tracksDataSource.getAllTracks_Tab2();
		tracksDataSource.close();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// a confirmed cancellation has already opened the main screen
				if (isFinishing())
					return;
				finish();

				if (!isFromUpdate)
				/* Create an Intent that will start the Menu-Activity. */
				{
					Intent mainIntent = new Intent(Splash.this, MainActivity.class);
					Splash.this.startActivity(mainIntent);

				}


			}
		}, SPLASH_DISPLAY_LENGTH);


	}

	////////////////////////////download update//////////////////////////////

	public class DownloadTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progress = null;
		Handler myHandle = null;

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result)
				Toast.makeText(getApplicationContext(), "An error occurred during the update", Toast.LENGTH_LONG).show();
			finishUpdate();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so this Handler is bound to the main looper and
			// changeStatus runs there.
			myHandle = new Handler() {

				public void handleMessage(Message msg) {
					changeStatus();
				}
			};



		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {

				// These messages carry no data; each one only triggers changeStatus.
				myHandle.sendMessage(myHandle.obtainMessage());
				myHandle.sendMessage(myHandle.obtainMessage());
				// SyncSounds catches its own JSON and URL exceptions, so only other exceptions
				// reach the catch below and make the result false.
				SyncSounds();
				myHandle.sendMessage(myHandle.obtainMessage());
				tracksDataSource.open();
				tracksDataSource.getAllTracks();
				tracksDataSource.getAllTracks_Tab2();

				tracksDataSource.close();

				favoriteDataSource.open();
				favoriteDataSource.getAllFavorites();
				favoriteDataSource.close();

			} catch (Exception e) {
				return false;
			}

			return true;
		}
	}

	///////////////////finish update/////////////////////

	private void finishUpdate() {
		if (isFinishing())
			return;
		if (!isFromUpdate)
		/* Create an Intent that will start the Menu-Activity. */
		{
			Intent mainIntent = new Intent(Splash.this, MainActivity.class);
			Splash.this.startActivity(mainIntent);

		}
		Splash.this.finish();

	}

	/**
	 * Expects an array of category objects, each with an id and a files array. Files of category
	 * 120 go to the first track table with category 1, and files of category 134 go to the second
	 * table with category 2; other ids are skipped. j, the file's position within its category, is
	 * stored with each row.
	 */
	private void SyncSounds() {
		try {
			currentStatus = 3;
			URL web_address = new URL("http://apps.ringtones.example/files/gxb/gxb.php?ins=98&type=audio");

			// open a connection with the server and get the data
			JSONArray jsonArray = RestJsonClient.connect(web_address.toString());

			// Tables are emptied only when the response has entries, so an empty response keeps
			// the existing tracks.
			if (jsonArray.length() > 0) {

				tracksDataSource.truncateTracks();
				tracksDataSource.truncateTracks_tab2();

			}
			tracksDataSource.open();
			// loop over each category and add a row for each of its files
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objectItem = jsonArray.getJSONObject(i);
					String currentCategoryID = objectItem.getString("id");
					// A non-numeric id throws NumberFormatException, which is not caught here and
					// propagates to DownloadTask.
					int catI = Integer.valueOf(currentCategoryID);

					if (!objectItem.isNull("files") &&  objectItem.getJSONArray("files").length() > 0) {
						JSONArray subItem = objectItem.getJSONArray("files");
						for (int j = 0; j < subItem.length(); j++) {
							JSONObject subItemObject = subItem.getJSONObject(j);
							if (catI == 120) {
								tracksDataSource.insertTrack( subItemObject.getString("name_fr"),
										subItemObject.getString("name_in"),
										subItemObject.getString("path"), 1, j);
							} else if (catI == 134) {


								tracksDataSource.insertTrack_Tab2( subItemObject.getString("name_fr"),
										subItemObject.getString("name_in"),
										subItemObject.getString("path"), 2, j);
							}
						}

					}

				}
				// The last-update mark is recorded only after a non-empty response has been
				// stored.
				helper.changeLastUpdate();


			}

			isFromUpdate = false;
		} catch (JSONException e) {


			AlertDialog dialog = new AlertDialog.Builder(Splash.this)
					.setTitle("An error occurred during File Reading")
					.setMessage(
							"\n Please make sure you have a valid internet connection")
					.setNeutralButton("OK", null).show();

		} catch (MalformedURLException e) {

		} finally {
			// Runs on success and on failure, so isFromUpdate is always false and the table is
			// closed when SyncSounds returns or throws.
			isFromUpdate = false;
			tracksDataSource.close();

		}

	}

	private void confirmExit() {
		new AlertDialog.Builder(Splash.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Cancellation")
				.setMessage(
						"Stop the current process and move on to the main screen")
				.setNegativeButton("No", null)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								/* Create an Intent that will start the Main-Activity. */

								init();
								// Started directly here; the delayed runnable posted by init sees
								// isFinishing and does not start MainActivity a second time.
								Intent mainIntent = new Intent(Splash.this,
										MainActivity.class);
								Splash.this.startActivity(mainIntent);

								Splash.this.finish();
							}

						}).show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean state = true;
		// Back is consumed and opens the cancel dialog instead of leaving; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			confirmExit();

		} else {
			state = super.onKeyDown(keyCode, msg);
		}
		return state;
	}
}
