/*
 * Runs Splash against the stubs catalogue, a closed port, a catalogue whose only entry has no id,
 * and a socket that never answers. It checks the rows in sound, sound_tab2 and meta, the static
 * track arrays, and when MainActivity starts. A later run with a fresh stamp waits two seconds
 * without fetching. Confirming cancellation with the back key must start the main screen once, not
 * again when the delay or the sync ends.
 */
package net.fenrotec.Islamicenrngtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

import net.fenrotec.Islamicenrngtone.db.MySQLiteHelper;
import net.fenrotec.Islamicenrngtone.db.TracksDataSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashTest extends Host {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	MySQLiteHelper helper = new MySQLiteHelper(RuntimeEnvironment.getApplication());

	/**
	 * Joins the first column of each row, each followed by ";", so no rows gives "".
	 */
	String column(String sql) {
		Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
		String values = "";
		while (cursor.moveToNext()) {
			values += cursor.getString(0) + ";";
		}
		cursor.close();
		return values;
	}

	/**
	 * A category 1 track with id 0, written straight into the first tab's table.
	 */
	void storeTrack(String title) {
		TracksDataSource tracks = new TracksDataSource(RuntimeEnvironment.getApplication());
		tracks.open();
		tracks.insertTrack(title, "Stored Singer", "http://apps.ringtones.example/files/audio/stored.wav", 1, 0);
		tracks.close();
	}

	@Test
	public void firstRunFillsBothTablesByCategoryAndOpensTheMainScreen() throws Exception {
		serve(new File("stubs"));
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertTrue(next() instanceof MainActivity);
		assertEquals("Preparing", ((TextView) splash.findViewById(R.id.load_status)).getText().toString());
		assertEquals("Dawn Prayer|1;Light of Madinah|1;Mercy Upon Us|1;", column("select title || '|' || category from sound"));
		assertEquals("Adhan Tone|2;Salawat Chime|2;", column("select title || '|' || category from sound_tab2"));
		assertEquals("-55;", column("select item_value from meta"));
		assertArrayEquals(new String[] { "Yusuf Amin", "Omar Idris", "Bilal Hamid" }, TracksDataSource.singer);
		assertArrayEquals(new String[] { "Adhan Tone", "Salawat Chime" }, TracksDataSource.media_tab2);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void unreachableServerKeepsTheStoredTracksAndOpensTheMainScreen() throws Exception {
		storeTrack("Stored Track");
		// Binding a free port and then closing it leaves a port that refuses connections, so the
		// fetch fails and the stored rows stay.
		ServerSocket closed = new ServerSocket(0);
		proxy(closed.getLocalPort());
		closed.close();
		Robolectric.buildActivity(Splash.class).setup();
		assertTrue(next() instanceof MainActivity);
		assertEquals("Stored Track;", column("select title from sound"));
		assertArrayEquals(new String[] { "Stored Track" }, TracksDataSource.media);
		// The failed sync writes no stamp, so a sync is still due.
		assertTrue(helper.isUpdateRequiredforEStory());
	}

	@Test
	public void entryWithoutIdWritesNoStampAndStillOpensTheMainScreen() throws Exception {
		Files.writeString(folder.newFile("catalogue.json").toPath(), "[{\"files\": []}]");
		serve(folder.getRoot());
		Robolectric.buildActivity(Splash.class).setup();
		assertTrue(next() instanceof MainActivity);
		assertTrue(helper.isUpdateRequiredforEStory());
	}

	@Test
	public void laterRunLoadsFromSqliteWithNoFetchAndOpensTheMainScreenAfterTwoSeconds() throws Exception {
		storeTrack("Stored Track");
		// A fresh stamp, so this run loads from SQLite. The server runs only to show that nothing
		// is fetched from it.
		helper.changeLastUpdate();
		serve(new File("stubs"));
		Robolectric.buildActivity(Splash.class).setup();
		assertArrayEquals(new String[] { "Stored Track" }, TracksDataSource.media);
		// Nothing starts before the two-second delay.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
		// The table still holds the stored track.
		assertEquals("Stored Track;", column("select title from sound"));
	}

	@Test
	public void backAsksForCancellationAndYesOpensTheMainScreen() throws Exception {
		storeTrack("Stored Track");
		helper.changeLastUpdate();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = dialog();
		assertEquals("Cancellation", shadowOf(dialog).getTitle().toString());
		assertFalse(splash.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// the main screen opens once: not again when the splash's own delay ends
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void yesWhileTheSyncWaitsOpensTheMainScreenOnce() throws Exception {
		ServerSocket silent = new ServerSocket(0);
		// Bounds the accept below to ten seconds if Splash never connects.
		silent.setSoTimeout(10000);
		proxy(silent.getLocalPort());
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Blocks until Splash's request arrives, so the sync is known to be waiting for a reply.
		Socket request = silent.accept();
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
		// the fetch fails, the sync ends, and no second main screen opens
		request.close();
		silent.close();
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
