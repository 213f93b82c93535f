/*
 * Keeps the favorite table: rows are added, removed and looked up by track id and category or by
 * url, and reads copy rows into static parallel arrays for other code to use. The category read
 * fills the fav arrays, while the full read fills the separate favall arrays, so neither
 * overwrites the other. open() must run before any query or insert, and again after
 * truncateFavorite, which closes the helper when it is done.
 */
package net.fenrotec.Islamicenrngtone.db;

import static net.fenrotec.Islamicenrngtone.db.MySQLiteHelper.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class FavoriteDataSource {
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * favMedia, favUrls, favTrackID and favCatID hold one category's rows at matching indexes; the
	 * favall arrays below hold every row the same way.
	 */
	public static String[] favMedia = new String[0];
	public static String[] favUrls = new String[0];
	public static int[] favTrackID = new int[0];
	public static int[] favCatID = new int[0];
	public static String[] favallMedia = new String[0];
	public static String[] favallUrls = new String[0];
	public static int[] favallTrackID = new int[0];
	public static int[] favallCatID = new int[0];

	public FavoriteDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public long insertFavoriteTrack(String title, String url, int trID, int caID) {
		ContentValues values = new ContentValues();
		values.put(FAVORITE_COLUMN_TITLE, title);
		values.put(FAVORITE_COLUMN_URL, url);
		values.put(FAVORITE_COLUMN_MANUALLYID, trID);
		values.put(FAVORITE_COLUMN_CATID, caID);
		// Returns the new row id, or -1 when the insert fails, for instance on a null url, which
		// the not-null url column refuses.
		return database.insert(TABLE_FAVORITE, null, values);
	}

	// truncate the Favorite Table
	public void truncateFavorite() {
		open();
		database.execSQL("DROP TABLE " + TABLE_FAVORITE);
		database.execSQL(FAVORITE_TABLE_CREATE);
		close();
	}

	public boolean deleteFavoriteItem(int trackId, int cat) {
		return database.delete(TABLE_FAVORITE, FAVORITE_COLUMN_MANUALLYID + "=" + trackId + " AND " + FAVORITE_COLUMN_CATID + "="
				+ cat, null) > 0;
	}

	/**
	 * True when at least one row has both the track id and the category; several matching rows
	 * still give the same answer.
	 */
	public boolean isFavoriteItemExist(int trackId, int catId) {
		Cursor cursor = database.query(TABLE_FAVORITE, new String[] { FAVORITE_COLUMN_TITLE }, FAVORITE_COLUMN_MANUALLYID + "="
				+ trackId + " AND " + FAVORITE_COLUMN_CATID + "=" + catId, null, null, null, null);
		int cnt = cursor.getCount();
		if (cnt > 0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	public boolean returnCorrespondingTrackIndex(String iurl) {
		// a null url never matches a stored row
		if (iurl == null) {
			return false;
		}
		Cursor cursor = database.query(TABLE_FAVORITE, new String[] { FAVORITE_COLUMN_TITLE }, FAVORITE_COLUMN_URL + "=?",
				new String[] { iurl }, null, null, null);
		int cnt = cursor.getCount();
		if (cnt > 0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	public String[] getAllFavorites() {
		// Any exception in the read is dropped, and favallMedia is returned as it is at that
		// point, possibly the previous result or a partly filled array.
		try {
			Cursor cursor = database.query(TABLE_FAVORITE, new String[] { FAVORITE_COLUMN_TITLE, FAVORITE_COLUMN_URL,
					FAVORITE_COLUMN_MANUALLYID, FAVORITE_COLUMN_CATID }, null, null, null, null, null);
			FavoriteDataSource.favallMedia = new String[cursor.getCount()];
			favallUrls = new String[cursor.getCount()];
			favallTrackID = new int[cursor.getCount()];
			favallCatID = new int[cursor.getCount()];

			cursor.moveToFirst();
			int i = 0;
			while (!cursor.isAfterLast()) {
				favallMedia[i] = cursor.getString(0);
				favallUrls[i] = cursor.getString(1);
				favallTrackID[i] = cursor.getInt(2);
				favallCatID[i] = cursor.getInt(3);

				cursor.moveToNext();
				i++;
			}
			cursor.close();
		} catch (Exception e) {
		}

		return favallMedia;
	}

	public String[] getAllFavorites(int category) {
		// Only rows whose catid equals the argument are read; columns come back as title, url,
		// manid, catid, so indexes 2 and 3 map straight to track id and category, and no match
		// leaves all four fav arrays empty.
		Cursor cursor = database.query(TABLE_FAVORITE, new String[] { FAVORITE_COLUMN_TITLE, FAVORITE_COLUMN_URL,
				FAVORITE_COLUMN_MANUALLYID, FAVORITE_COLUMN_CATID }, FAVORITE_COLUMN_CATID + "=" + category, null, null, null,
				null);

		favMedia = new String[cursor.getCount()];
		favUrls = new String[cursor.getCount()];
		favTrackID = new int[cursor.getCount()];
		favCatID = new int[cursor.getCount()];
		cursor.moveToFirst();
		int i = 0;
		while (!cursor.isAfterLast()) {
			favMedia[i] = cursor.getString(0);
			favUrls[i] = cursor.getString(1);
			favTrackID[i] = cursor.getInt(2);
			favCatID[i] = cursor.getInt(3);
			cursor.moveToNext();
			i++;
		}
		cursor.close();

		return favMedia;
	}
}
