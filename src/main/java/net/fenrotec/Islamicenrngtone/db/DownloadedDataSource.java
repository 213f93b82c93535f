/*
 * Stores and reads the downloaded table: single rows are added, deleted and checked by track id
 * and category or by url, and whole reads copy every row into four static parallel arrays that
 * other code reads after the call. Callers must call open() before any method that uses the
 * database field. The truncate method opens and closes the helper on its own, so open() is needed
 * again after it.
 */
package net.fenrotec.Islamicenrngtone.db;

import static net.fenrotec.Islamicenrngtone.db.MySQLiteHelper.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DownloadedDataSource {
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * The four static arrays share one index per row: downldMedia[i] is the title, downldUrls[i]
	 * the url, downldTrackID[i] the manid and downldCatID[i] the catid of the same row, and each
	 * full read replaces all four.
	 */
	public static String[] downldMedia = new String[0];
	public static String[] downldUrls = new String[0];
	public static int[] downldTrackID = new int[0];
	public static int[] downldCatID = new int[0];

	public DownloadedDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public long insertDownloadedTrack(String title, String url, int trID, int caID) {
		ContentValues values = new ContentValues();
		values.put(DOWNLOADED_COLUMN_TITLE, title);
		values.put(DOWNLOADED_COLUMN_URL, url);
		values.put(FAVORITE_COLUMN_MANUALLYID, trID);
		values.put(FAVORITE_COLUMN_CATID, caID);
		return database.insert(TABLE_DOWNLOADED, null, values);
	}

	// truncate the downloaded Table.
	public void truncateDownloaded() {
		// Dropping the table and re-running the create statement empties it; close() at the end
		// leaves the database field pointing at a closed database until open() is called again.
		open();
		database.execSQL("DROP TABLE " + TABLE_DOWNLOADED);
		database.execSQL(DOWNLOADED_TABLE_CREATE);
		close();
	}

	public boolean deleteDownloadedItem(int trackId, int cat) {
		// The ints are concatenated into the where clause, so every row with both ids is removed,
		// and true means at least one row went.
		return database.delete(TABLE_DOWNLOADED, FAVORITE_COLUMN_MANUALLYID + "=" + trackId + " AND " + FAVORITE_COLUMN_CATID + "="
				+ cat, null) > 0;
	}

	public boolean isDownloadedItemExist(int trackId, int catid) {
		Cursor cursor = database.query(TABLE_DOWNLOADED, new String[] { DOWNLOADED_COLUMN_TITLE }, FAVORITE_COLUMN_MANUALLYID
				+ "=" + trackId + " AND " + FAVORITE_COLUMN_CATID + "=" + catid, null, null, null, null);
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
		Cursor cursor = database.query(TABLE_DOWNLOADED, new String[] { DOWNLOADED_COLUMN_TITLE }, DOWNLOADED_COLUMN_URL + "=?",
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

	public String[] getAllDownloaded() {
		// Any exception inside is dropped, and the method then returns downldMedia as it stands,
		// which may be the previous result or a partly filled array.
		try {
			Cursor cursor = database.query(TABLE_DOWNLOADED, new String[] { DOWNLOADED_COLUMN_TITLE, DOWNLOADED_COLUMN_URL,
					DOWNLOADED_COLUMN_MANUALLYID, DOWNLOADED_COLUMN_CATID }, null, null, null, null, null);
			DownloadedDataSource.downldMedia = new String[cursor.getCount()];
			downldUrls = new String[cursor.getCount()];
			downldTrackID = new int[cursor.getCount()];
			downldCatID = new int[cursor.getCount()];

			// An empty table gives zero-length arrays, and the loop ends at once because
			// isAfterLast is true on an empty cursor.
			cursor.moveToFirst();
			int i = 0;
			while (!cursor.isAfterLast()) {
				downldMedia[i] = cursor.getString(0);
				downldUrls[i] = cursor.getString(1);
				downldTrackID[i] = cursor.getInt(2);
				downldCatID[i] = cursor.getInt(3);

				cursor.moveToNext();
				i++;
			}
			cursor.close();
		} catch (Exception e) {
		}

		return downldMedia;
	}

	public String[] getAllDownloaded(int category) {
		// Unlike the no-argument read, columns come back as title, url, catid, manid, so the track
		// id is read from index 3 and the category from index 2; a row with catid 5 and manid 12
		// gives downldCatID[i] = 5 and downldTrackID[i] = 12.
		Cursor cursor = database.query(TABLE_DOWNLOADED, new String[] { DOWNLOADED_COLUMN_TITLE, DOWNLOADED_COLUMN_URL,
				DOWNLOADED_COLUMN_CATID, DOWNLOADED_COLUMN_MANUALLYID }, DOWNLOADED_COLUMN_CATID + "=" + category, null, null,
				null, null);

		downldMedia = new String[cursor.getCount()];
		downldUrls = new String[cursor.getCount()];
		downldTrackID = new int[cursor.getCount()];
		downldCatID = new int[cursor.getCount()];
		cursor.moveToFirst();
		int i = 0;
		while (!cursor.isAfterLast()) {
			downldMedia[i] = cursor.getString(0);
			downldUrls[i] = cursor.getString(1);
			downldTrackID[i] = cursor.getInt(3);
			downldCatID[i] = cursor.getInt(2);
			cursor.moveToNext();
			i++;
		}
		cursor.close();

		return downldMedia;
	}
}
