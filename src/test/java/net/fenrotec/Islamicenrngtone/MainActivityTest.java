/*
 * Starts the app over the stubs catalogue and checks the main screen. The checks cover the tab
 * titles, the store pages opened as ACTION_VIEW intents by the about buttons and the about menu,
 * and the refresh menu running Splash's sync again. They also cover the exit confirmation dialog
 * and the favourites dialog opening the player on the chosen track.
 */
package net.fenrotec.Islamicenrngtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import net.fenrotec.Islamicenrngtone.db.FavoriteDataSource;
import net.fenrotec.Islamicenrngtone.db.TracksDataSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends Host {

	/**
	 * Waits until some activity start is recorded, then checks only the action and the data url.
	 */
	static void assertOpens(String url) throws Exception {
		Intent intent = nextIntent();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void mainScreenShowsTheThreeTabs() throws Exception {
		MainActivity main = startApp();
		// Joined by "|" through Host.texts, keeping the labels' own spaces.
		assertEquals(" NASHEEDS |RINGTONE |ABOUT US", texts(main.findViewById(R.id.indicator)));
	}

	@Test
	public void aboutButtonsOpenTheStorePages() throws Exception {
		MainActivity main = startApp();
		main.mPager.setCurrentItem(2);
		settle();
		main.findViewById(R.id.reviewimagebutton).performClick();
		assertOpens("https://play.google.com/store/apps/details?id=net.fenrotec.Islamicenrngtone");
		main.findViewById(R.id.otherappimagebutton).performClick();
		assertOpens("https://play.google.com/store/apps/developer?id=example-developer");
	}

	@Test
	public void refreshSyncsAgainAndOpensTheMainScreenAgain() throws Exception {
		MainActivity main = startApp();
		// Emptying the tracks means the three Nasheeds asserted below can only come from a fresh
		// fetch.
		new TracksDataSource(main).truncateTracks();
		shadowOf(main).clickMenuItem(R.id.refresh);
		assertTrue(main.isFinishing());
		Splash splash = next();
		assertTrue(next() instanceof MainActivity);
		assertTrue(splash.isFinishing());
		assertEquals(3, TracksDataSource.media.length);
		// The refresh's sync ends with the flag cleared again.
		assertFalse(Splash.isFromUpdate);
	}

	@Test
	public void aboutUsOpensTheDeveloperPage() throws Exception {
		shadowOf(startApp()).clickMenuItem(R.id.aboutus);
		assertOpens("https://play.google.com/store/apps/developer?id=sample-publisher");
	}

	@Test
	public void backAndExitAskForConfirmationAndYesFinishes() throws Exception {
		MainActivity main = startApp();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Exit confirmation", shadowOf(dialog()).getTitle().toString());
		// "No" closes the dialog and leaves the screen open.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(main.isFinishing());
		// A nonzero value, so the 0 asserted later shows that "Yes" reset it.
		MediaPlayerActivity.loadad = 3;
		shadowOf(main).clickMenuItem(R.id.exit);
		assertEquals("Exit confirmation", shadowOf(dialog()).getTitle().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(0, MediaPlayerActivity.loadad);
		assertTrue(main.isFinishing());
	}

	@Test
	public void favouritesDialogOpensThePlayerOnThePickedFavourite() throws Exception {
		FavoriteDataSource favorites = new FavoriteDataSource(RuntimeEnvironment.getApplication());
		favorites.open();
		favorites.insertFavoriteTrack("Salawat Chime", "http://apps.ringtones.example/files/audio/salawat_chime.wav", 1, 2);
		favorites.close();
		MainActivity main = startApp();
		shadowOf(main).clickMenuItem(R.id.favorites);
		assertEquals("Salawat Chime", shadowOf(dialog()).getItems()[0].toString());
		shadowOf(dialog()).clickOnItem(0);
		MediaPlayerActivity player = next();
		assertEquals("Salawat Chime", texts(player.findViewById(R.id.track_title)));
		// After the pick, the second tab's arrays still hold the catalogue's two ringtones.
		assertEquals(2, TracksDataSource.media_tab2.length);
	}
}
