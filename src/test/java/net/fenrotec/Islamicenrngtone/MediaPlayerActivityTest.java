/*
 * Opens the second Nasheed, Light of Madinah, from the main list before each test. It checks play
 * and pause against Robolectric's ShadowMediaPlayer, and that the favourite button is reflected in
 * the main screen's favourites dialog. It also checks a download first against a stopped server
 * and then against a running one, and that a later play uses the downloaded file.
 */
package net.fenrotec.Islamicenrngtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import net.fenrotec.Islamicenrngtone.db.DownloadedDataSource;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class MediaPlayerActivityTest extends Host {
	MainActivity main;
	MediaPlayerActivity player;

	@Before
	public void openTheSecondNasheed() throws Exception {
		// the host gives the media player what it knows of a data source
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		main = startApp();
		ListView list = (ListView) main.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(1), 1, 0);
		player = next();
	}

	String press(int button) throws Exception {
		player.findViewById(button).performClick();
		settle();
		return texts(player.findViewById(button));
	}

	ShadowMediaPlayer media() {
		// Reads the activity's private field, which stays null until the first play press.
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer"));
	}

	@Test
	public void playerShowsTheTrackAndPlaysAndPausesIt() throws Exception {
		assertEquals("Light of Madinah", texts(player.findViewById(R.id.track_title)));
		assertEquals("Pause", press(R.id.play));
		assertEquals(State.STARTED, media().getState());
		// No file has been downloaded yet, so the player streams the url.
		assertEquals(DataSource.toDataSource("http://apps.ringtones.example/files/audio/light_of_madinah.wav"), media().getDataSource());
		assertEquals("Play", press(R.id.play));
		assertEquals(State.PAUSED, media().getState());
		assertEquals("Pause", press(R.id.play));
		assertEquals(State.STARTED, media().getState());
	}

	@Test
	public void favouriteControlAddsTheTrackToTheListAndRemovesIt() throws Exception {
		assertEquals("Remove from favourites", press(R.id.favorite));
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
		shadowOf(main).clickMenuItem(R.id.favorites);
		assertEquals(1, shadowOf(dialog()).getItems().length);
		assertEquals("Light of Madinah", shadowOf(dialog()).getItems()[0].toString());
		assertEquals("Add to favourites", press(R.id.favorite));
		assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
		shadowOf(main).clickMenuItem(R.id.favorites);
		assertEquals(0, shadowOf(dialog()).getItems().length);
	}

	@Test
	public void downloadRecordsTheTrackOnlyAfterTheFileIsFetched() throws Exception {
		File file = new File(player.getFilesDir(), "light_of_madinah.wav");
		// The proxy still points at the stopped port, so the fetch fails.
		server.stop(0);
		press(R.id.download);
		assertEquals("The download failed", ShadowToast.getTextOfLatestToast());
		// The partial file is deleted on failure.
		assertFalse(file.exists());
		main.findViewById(R.id.downList).performClick();
		settle();
		// No row was recorded, so downloads mode loads an empty array.
		assertEquals(0, DownloadedDataSource.downldMedia.length);

		// A new server on a new port, with the proxy pointed at it.
		serve(new File("stubs"));
		press(R.id.download);
		assertArrayEquals(Files.readAllBytes(new File("stubs/audio/light_of_madinah.wav").toPath()), Files.readAllBytes(file.toPath()));
		main.findViewById(R.id.downList).performClick();
		settle();
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals("1|Light of Madinah|Omar Idris\n", rows(list));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("Light of Madinah", texts(((MediaPlayerActivity) next()).findViewById(R.id.track_title)));
		// The first player is pressed again and refuses, because the row now exists.
		press(R.id.download);
		assertEquals("This track is already downloaded", ShadowToast.getTextOfLatestToast());
		press(R.id.play);
		// That first player had never played, so the player built now finds the file and plays the
		// local path.
		assertEquals(DataSource.toDataSource(file.getPath()), media().getDataSource());
	}
}
