/*
 * Plays, favourites and downloads one track. The static initCurrentTrackInfo copies one entry from
 * the arrays a list has just loaded into the static current fields, and onCreate then reads those
 * fields, so the caller must run it before starting this screen. The play button builds a
 * MediaPlayer on first use and prepares it in the background. It plays the file downloaded under
 * the app's files folder if that file exists, and the url otherwise. The favourite button adds or
 * removes a FavoriteDataSource row keyed by track and category. The download button runs
 * DownloadTask, which writes that same file and records a DownloadedDataSource row only after the
 * copy succeeds.
 */
package net.fenrotec.Islamicenrngtone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import net.fenrotec.Islamicenrngtone.db.DownloadedDataSource;
import net.fenrotec.Islamicenrngtone.db.FavoriteDataSource;
import net.fenrotec.Islamicenrngtone.db.TracksDataSource;

/**
 * Plays the track chosen by initCurrentTrackInfo, adds it to or removes it from the favourites,
 * and downloads it into the app's files folder.
 */
public class MediaPlayerActivity extends Activity {

	public static int loadad;

	// the chosen track, taken from the static arrays its caller has just loaded
	static String currentTitle;
	static String currentUrl;
	/**
	 * Track and category together form the key for every favourites and downloads lookup here,
	 * because track ids are repeated across the two categories.
	 */
	static int currentTrackID;
	static int currentCatID;

	/**
	 * Null until the first play press, and again after a failed data source or onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * The state the user last asked for. It can differ from mediaPlayer.isPlaying() while
	 * preparation is still running.
	 */
	private boolean playing = false;
	private Button btnplay;
	private Button btnfav;
	private FavoriteDataSource favdatasource;
	private DownloadedDataSource downloaddatasource;

	/**
	 * The index counts rows in whichever arrays the list last filled, so those arrays must be
	 * loaded and the index must be in range. The favourites menu or type 2 wins over the category,
	 * and type 3 comes next. Otherwise category 1 picks the first tab's arrays and any other
	 * category picks the second tab's. For example, (1, false, 1, 1) copies
	 * TracksDataSource.media[1] and urls[1].
	 */
	public static void initCurrentTrackInfo(int index, boolean fromFavoriteMenu, int catID, int typeID) {
		if (fromFavoriteMenu || typeID == 2) {
			currentTitle = FavoriteDataSource.favMedia[index];
			currentUrl = FavoriteDataSource.favUrls[index];
			currentTrackID = FavoriteDataSource.favTrackID[index];
			currentCatID = FavoriteDataSource.favCatID[index];
		} else if (typeID == 3) {
			currentTitle = DownloadedDataSource.downldMedia[index];
			currentUrl = DownloadedDataSource.downldUrls[index];
			currentTrackID = DownloadedDataSource.downldTrackID[index];
			currentCatID = DownloadedDataSource.downldCatID[index];
		} else if (catID == 1) {
			currentTitle = TracksDataSource.media[index];
			currentUrl = TracksDataSource.urls[index];
			currentTrackID = TracksDataSource.trackID[index];
			// In the two tab branches the category comes from the branch taken, not from an array.
			currentCatID = 1;
		} else {
			currentTitle = TracksDataSource.media_tab2[index];
			currentUrl = TracksDataSource.urls_tab2[index];
			currentTrackID = TracksDataSource.trackID2[index];
			currentCatID = 2;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		favdatasource = new FavoriteDataSource(this);
		downloaddatasource = new DownloadedDataSource(this);

		((TextView) findViewById(R.id.track_title)).setText(currentTitle);
		btnplay = (Button) findViewById(R.id.play);
		btnfav = (Button) findViewById(R.id.favorite);
		// Read from the database once here, then flipped by toggleFavorite without reading it
		// again.
		btnfav.setText(isFavorite() ? "Remove from favourites" : "Add to favourites");

		btnplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playPause();
			}
		});
		btnfav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleFavorite();
			}
		});
		findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				download();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	// the downloaded copy, named by the url's last segment
	private File trackFile() {
		// For example, ".../audio/light_of_madinah.wav" maps to files/light_of_madinah.wav, so
		// urls that end in the same segment share one file.
		return new File(getFilesDir(), Uri.parse(currentUrl).getLastPathSegment());
	}

	private void playPause() {
		// Flipped first, so both the prepared callback and the label below see the new request.
		playing = !playing;
		if (mediaPlayer == null) {
			File file = trackFile();
			mediaPlayer = new MediaPlayer();
			try {
				// Whether the file exists is checked only when the player is built, so a download
				// that finishes later is used only by a player built after it.
				mediaPlayer.setDataSource(file.exists() ? file.getPath() : currentUrl);
			} catch (IOException e) {
				// Resetting here lets the next press try a fresh player.
				mediaPlayer.release();
				mediaPlayer = null;
				playing = false;
				Toast.makeText(this, "This track cannot be played", Toast.LENGTH_SHORT).show();
				return;
			}
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// A pause pressed before preparation ends sets playing to false, so the
					// prepared track does not start.
					if (playing) {
						mp.start();
					}
				}
			});
			// Preparation runs in the background, and starting waits for the listener above.
			mediaPlayer.prepareAsync();
		} else if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else if (playing) {
			mediaPlayer.start();
		}
		btnplay.setText(playing ? "Pause" : "Play");
	}

	private boolean isFavorite() {
		favdatasource.open();
		boolean favorite = favdatasource.isFavoriteItemExist(currentTrackID, currentCatID);
		favdatasource.close();
		return favorite;
	}

	/**
	 * Reads the current state with its own open and close, then opens again for the change, and
	 * sets the label to the opposite of the state it read.
	 */
	private void toggleFavorite() {
		boolean favorite = isFavorite();
		favdatasource.open();
		if (favorite) {
			favdatasource.deleteFavoriteItem(currentTrackID, currentCatID);
			Toast.makeText(this, "Removed from favourites", Toast.LENGTH_SHORT).show();
		} else {
			favdatasource.insertFavoriteTrack(currentTitle, currentUrl, currentTrackID, currentCatID);
			Toast.makeText(this, "Added to favourites", Toast.LENGTH_SHORT).show();
		}
		// Refreshes FavoriteDataSource's static arrays for this category, which
		// initCurrentTrackInfo indexes into.
		favdatasource.getAllFavorites(currentCatID);
		favdatasource.close();
		btnfav.setText(favorite ? "Add to favourites" : "Remove from favourites");
	}

	/**
	 * Checks for the database row, not the file, so a file with no row is downloaded again.
	 */
	private void download() {
		downloaddatasource.open();
		boolean downloaded = downloaddatasource.isDownloadedItemExist(currentTrackID, currentCatID);
		downloaddatasource.close();
		if (downloaded) {
			Toast.makeText(this, "This track is already downloaded", Toast.LENGTH_SHORT).show();
		} else {
			new DownloadTask().execute();
		}
	}

	public class DownloadTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progress;
		/**
		 * Resolved when the task is built on the main thread, from the track current at that
		 * moment.
		 */
		File file = trackFile();

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the screen is held until onPostExecute
			// dismisses it.
			progress = ProgressDialog.show(MediaPlayerActivity.this, "", " Downloading, Please wait ..", true, false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				InputStream in = new URL(currentUrl).openStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
				return true;
			} catch (IOException e) {
				// Removes a partly written copy, so trackFile().exists() never leads playPause to
				// a truncated file.
				file.delete();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			progress.dismiss();
			if (success) {
				// recorded only once the file is there
				downloaddatasource.open();
				downloaddatasource.insertDownloadedTrack(currentTitle, currentUrl, currentTrackID, currentCatID);
				downloaddatasource.close();
				Toast.makeText(MediaPlayerActivity.this, "Downloaded", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MediaPlayerActivity.this, "The download failed", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
