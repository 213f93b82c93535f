/*
 * Checks the data layer directly, without any screen. It covers MySQLiteHelper's time stamp and
 * its two sync rules, and TracksDataSource storing and reading each tab's table with its static
 * arrays. It covers the lookups and deletes of FavoriteDataSource and DownloadedDataSource by
 * track and category, and onUpgrade clearing the stored data. Each test starts from the database
 * Robolectric's application context gives it.
 */
package net.fenrotec.Islamicenrngtone.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	Context context = RuntimeEnvironment.getApplication();
	MySQLiteHelper helper = new MySQLiteHelper(context);

	/**
	 * Overwrites item_value in every meta row, to move the stamp.
	 */
	void stamp(int value) {
		helper.getWritableDatabase().execSQL("update meta set item_value = ?", new Object[] { value });
	}

	@Test
	public void stampRules() {
		Calendar now = Calendar.getInstance();
		// Seconds counted from the day of the year. For example, day 2 at 01:00:00 gives 2*86400 +
		// 3600 = 176400. A tolerance of 1 allows for a second ticking between the two reads.
		int expected = now.get(Calendar.DAY_OF_YEAR) * 86400 + now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60
				+ now.get(Calendar.SECOND);
		assertTrue(Math.abs(MySQLiteHelper.currentTimeStamp() - expected) <= 1);
		// a new database holds the time it was made: both rules ask for a sync
		assertTrue(helper.isUpdateRequiredforEStory());
		assertTrue(helper.isUpdateRequired());
		// One hour old: isUpdateRequired says no sync, while isUpdateRequiredforEStory still asks
		// for one.
		stamp(MySQLiteHelper.currentTimeStamp() - 3600);
		assertFalse(helper.isUpdateRequired());
		assertTrue(helper.isUpdateRequiredforEStory());
		// Two days old asks for a sync again.
		stamp(MySQLiteHelper.currentTimeStamp() - 2 * 86400);
		assertTrue(helper.isUpdateRequired());
		helper.changeLastUpdate();
		assertFalse(helper.isUpdateRequiredforEStory());
		// After changeLastUpdate, isUpdateRequiredforEStory says no, while isUpdateRequired still
		// asks for a sync.
		assertTrue(helper.isUpdateRequired());
	}

	@Test
	public void tracksAreStoredAndReadPerTab() {
		TracksDataSource tracks = new TracksDataSource(context);
		tracks.open();
		tracks.insertTrack("One", "Singer One", "url1", 1, 0);
		tracks.insertTrack_Tab2("Two", "Singer Two", "url2", 2, 5);
		assertArrayEquals(new String[] { "One" }, tracks.getAllTracks());
		assertArrayEquals(new String[] { "Singer One" }, TracksDataSource.singer);
		assertArrayEquals(new String[] { "Two" }, tracks.getAllTracks_Tab2());
		assertArrayEquals(new String[] { "url2" }, TracksDataSource.urls_tab2);
		assertArrayEquals(new String[] { "Two" }, tracks.getAllTracks(2));
		assertArrayEquals(new int[] { 5 }, TracksDataSource.trackID2);
		assertArrayEquals(new String[] { "One" }, tracks.getAllTracks(1));
		assertArrayEquals(new String[] { "url1" }, TracksDataSource.urls);
		assertEquals(1, tracks.getCategory(0));
		// Tab 2 holds id 5, yet the result is -1, so getCategory looks only in the first tab's
		// table.
		assertEquals(-1, tracks.getCategory(5));
		// Only the first tab's table is emptied, and the test opens again before reading.
		tracks.truncateTracks();
		tracks.open();
		assertEquals(0, tracks.getAllTracks().length);
		assertEquals(1, tracks.getAllTracks_Tab2().length);
		tracks.close();
	}

	@Test
	public void favouritesAreFoundByTrackCategoryAndUrlAndDeleted() {
		FavoriteDataSource favorites = new FavoriteDataSource(context);
		favorites.open();
		favorites.insertFavoriteTrack("Fav", "url", 7, 2);
		assertTrue(favorites.isFavoriteItemExist(7, 2));
		assertFalse(favorites.isFavoriteItemExist(7, 1));
		// Matches by url and returns whether a row was found. Null gives false.
		assertTrue(favorites.returnCorrespondingTrackIndex("url"));
		assertFalse(favorites.returnCorrespondingTrackIndex("other"));
		assertFalse(favorites.returnCorrespondingTrackIndex(null));
		// Filtered by category, so category 1 has no rows.
		assertEquals(0, favorites.getAllFavorites(1).length);
		assertArrayEquals(new String[] { "Fav" }, favorites.getAllFavorites(2));
		assertArrayEquals(new int[] { 7 }, FavoriteDataSource.favTrackID);
		assertArrayEquals(new int[] { 2 }, FavoriteDataSource.favCatID);
		assertArrayEquals(new String[] { "Fav" }, favorites.getAllFavorites());
		// Returns false when no row matches the pair.
		assertFalse(favorites.deleteFavoriteItem(7, 1));
		assertTrue(favorites.deleteFavoriteItem(7, 2));
		assertFalse(favorites.isFavoriteItemExist(7, 2));
		favorites.insertFavoriteTrack("Fav", "url", 7, 2);
		favorites.truncateFavorite();
		favorites.open();
		assertEquals(0, favorites.getAllFavorites().length);
		favorites.close();
	}

	@Test
	public void downloadsKeepTrackAndCategoryApartWhateverTheColumnOrder() {
		DownloadedDataSource downloads = new DownloadedDataSource(context);
		downloads.open();
		downloads.insertDownloadedTrack("Down", "url", 7, 2);
		assertTrue(downloads.isDownloadedItemExist(7, 2));
		// Swapping track and category finds nothing, so the two are not interchangeable.
		assertFalse(downloads.isDownloadedItemExist(2, 7));
		assertTrue(downloads.returnCorrespondingTrackIndex("url"));
		assertFalse(downloads.returnCorrespondingTrackIndex(null));
		assertArrayEquals(new String[] { "Down" }, downloads.getAllDownloaded(2));
		assertArrayEquals(new int[] { 7 }, DownloadedDataSource.downldTrackID);
		assertArrayEquals(new int[] { 2 }, DownloadedDataSource.downldCatID);
		// The form with no arguments fills the id arrays the same way as the filtered form.
		downloads.getAllDownloaded();
		assertArrayEquals(new int[] { 7 }, DownloadedDataSource.downldTrackID);
		assertArrayEquals(new int[] { 2 }, DownloadedDataSource.downldCatID);
		assertTrue(downloads.deleteDownloadedItem(7, 2));
		assertFalse(downloads.isDownloadedItemExist(7, 2));
		downloads.insertDownloadedTrack("Down", "url", 7, 2);
		downloads.truncateDownloaded();
		downloads.open();
		assertEquals(0, downloads.getAllDownloaded().length);
		downloads.close();
	}

	@Test
	public void upgradeDropsAndRecreatesEveryTable() {
		helper.changeLastUpdate();
		FavoriteDataSource favorites = new FavoriteDataSource(context);
		favorites.open();
		favorites.insertFavoriteTrack("Fav", "url", 7, 2);
		favorites.close();
		SQLiteDatabase database = helper.getWritableDatabase();
		// Every table is recreated, so the favourite is gone and the stamp rule asks for a sync
		// again.
		helper.onUpgrade(database, 4, 5);
		favorites.open();
		assertEquals(0, favorites.getAllFavorites().length);
		favorites.close();
		assertTrue(helper.isUpdateRequiredforEStory());
	}
}
