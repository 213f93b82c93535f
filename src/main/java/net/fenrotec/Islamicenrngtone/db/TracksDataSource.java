/*
 * Holds the track lists of two tables, sound and sound_tab2: rows are inserted one at a time, each
 * table can be emptied, and read methods copy rows into static parallel arrays that other code
 * indexes by list position. Reads of sound fill media, singer, urls and trackID, and reads of
 * sound_tab2 fill the _tab2 arrays and trackID2; each read replaces the old arrays. open() must be
 * called before inserts, reads or getCategory, and again after a truncate, which closes the
 * helper.
 */
package net.fenrotec.Islamicenrngtone.db;

import static net.fenrotec.Islamicenrngtone.db.MySQLiteHelper.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class TracksDataSource {
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;

	// Tab1 Variables
	public static String[] media = new String[0];
	public static String[] singer = new String[0];
	public static String[] urls = new String[0];

	// Tab2 Variables
	public static String[] media_tab2 = new String[0];
	public static String[] singer_tab2 = new String[0];
	public static String[] urls_tab2 = new String[0];
	/**
	 * Set to 1 and 2 by the read methods; some of them set it only once a row has been read.
	 */
	public static int categoryparentInterestedID;
	public static int categoryparentInterestedID2;
	public static int[] trackID = new int[0];
	public static int[] trackID2 = new int[0];

	public TracksDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/**
	 * Leaves dbHelper null, so open(), close() and the truncate methods need an instance built
	 * with a Context.
	 */
	public TracksDataSource() {

	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * The singer and url columns are not null, so a null for either makes insert return -1 instead
	 * of a row id.
	 */
	public long insertTrack(String title, String singer, String url, int category, int trID) {
		ContentValues values = new ContentValues();
		values.put(SOUND_COLUMN_TITLE, title);
		values.put(SOUND_COLUMN_SINGER, singer);
		values.put(SOUND_COLUMN_URL, url);
		values.put(SOUND_COLUMN_CATEGORY, category);
		values.put(SOUND_COLUMN_MANUALLYID, trID);
		return database.insert(TABLE_SOUND, null, values);
	}

	public long insertTrack_Tab2(String title, String singer, String url, int category, int trID) {
		ContentValues values = new ContentValues();
		values.put(SOUND_TAB2_COLUMN_TITLE, title);
		values.put(SOUND_TAB2_COLUMN_SINGER, singer);
		values.put(SOUND_TAB2_COLUMN_URL, url);
		values.put(SOUND_TAB2_COLUMN_CATEGORY, category);
		values.put(SOUND_TAB2_COLUMN_MANUALLYID, trID);
		return database.insert(TABLE_SOUND_TAB2, null, values);
	}

	public void truncateTracks() {
		open();
		database.execSQL("DROP TABLE " + TABLE_SOUND);
		database.execSQL(SOUND_TABLE_CREATE);
		close();

	}

	public void truncateTracks_tab2() {
		open();
		database.execSQL("DROP TABLE " + TABLE_SOUND_TAB2);
		database.execSQL(SOUND_TAB2_TABLE_CREATE);
		close();

	}

	/**
	 * Column 3, the category, is selected but not copied; track ids come from index 4.
	 */
	public String[] getAllTracks() {
		Cursor cursor = database.query(TABLE_SOUND, new String[] { SOUND_COLUMN_TITLE, SOUND_COLUMN_SINGER, SOUND_COLUMN_URL,
				SOUND_COLUMN_CATEGORY, SOUND_COLUMN_MANUALLYID }, null, null, null, null, null);
		TracksDataSource.media = new String[cursor.getCount()];
		TracksDataSource.singer = new String[cursor.getCount()];
		TracksDataSource.urls = new String[cursor.getCount()];		
		TracksDataSource.trackID = new int[cursor.getCount()];
		cursor.moveToFirst();
		int i = 0;
		while (!cursor.isAfterLast()) {
			TracksDataSource.media[i] = cursor.getString(0);
			TracksDataSource.singer[i] = cursor.getString(1);
			TracksDataSource.urls[i] = cursor.getString(2);
			TracksDataSource.categoryparentInterestedID = 1;
			TracksDataSource.trackID[i] = cursor.getInt(4);
			cursor.moveToNext();
			i++;
		}
		cursor.close();

		return media;
	}

	public String[] getAllTracks_Tab2() {
		// The sound column names are used on sound_tab2; they hold the same strings as the tab2
		// names, so the same columns are read.
		Cursor cursor = database.query(TABLE_SOUND_TAB2, new String[] { SOUND_COLUMN_TITLE, SOUND_COLUMN_SINGER, SOUND_COLUMN_URL,
				SOUND_COLUMN_CATEGORY, SOUND_COLUMN_MANUALLYID }, null, null, null, null, null);

		TracksDataSource.media_tab2 = new String[cursor.getCount()];
		TracksDataSource.singer_tab2 = new String[cursor.getCount()];
		TracksDataSource.urls_tab2 = new String[cursor.getCount()];
		TracksDataSource.trackID2 = new int[cursor.getCount()];
		cursor.moveToFirst();
		int i = 0;
		while (!cursor.isAfterLast()) {
			TracksDataSource.media_tab2[i] = cursor.getString(0);
			TracksDataSource.singer_tab2[i] = cursor.getString(1);
			TracksDataSource.urls_tab2[i] = cursor.getString(2);
			TracksDataSource.categoryparentInterestedID2 = 2;
			TracksDataSource.trackID2[i] = cursor.getInt(4);
			cursor.moveToNext();
			i++;
		}
		cursor.close();

		return media_tab2;
	}

	/**
	 * A category of 1 reads the sound table and any other value reads sound_tab2; the category
	 * column is not used to filter rows, and the singer arrays stay as they were. For 1 the result
	 * is media, and for 0 or 3 it is media_tab2.
	 */
	public String[] getAllTracks(int category) {
		if (category == 1) {
			Cursor cursor = database.query(TABLE_SOUND, new String[] { SOUND_COLUMN_TITLE, SOUND_COLUMN_URL, SOUND_COLUMN_CATEGORY,
					SOUND_COLUMN_MANUALLYID }, null, null, null, null, null);
			cursor.moveToFirst();
			TracksDataSource.media = new String[cursor.getCount()];
			TracksDataSource.urls = new String[cursor.getCount()];
			TracksDataSource.categoryparentInterestedID = 1;
			TracksDataSource.trackID = new int[cursor.getCount()];

			int i = 0;
			while (!cursor.isAfterLast()) {
				TracksDataSource.media[i] = cursor.getString(0);
				TracksDataSource.urls[i] = cursor.getString(1);
				TracksDataSource.trackID[i] = cursor.getInt(3);

				cursor.moveToNext();
				i++;
			}
			cursor.close();
		} else {
			Cursor cursor = database.query(TABLE_SOUND_TAB2, new String[] { SOUND_TAB2_COLUMN_TITLE, SOUND_TAB2_COLUMN_URL,
					SOUND_TAB2_COLUMN_CATEGORY, SOUND_TAB2_COLUMN_MANUALLYID }, null, null, null, null, null);
			cursor.moveToFirst();
			TracksDataSource.media_tab2 = new String[cursor.getCount()];
			TracksDataSource.urls_tab2 = new String[cursor.getCount()];
			TracksDataSource.trackID2 = new int[cursor.getCount()];

			int i = 0;
			while (!cursor.isAfterLast()) {
				TracksDataSource.media_tab2[i] = cursor.getString(0);
				TracksDataSource.urls_tab2[i] = cursor.getString(1);
				TracksDataSource.categoryparentInterestedID2 = 2;
				TracksDataSource.trackID2[i] = cursor.getInt(3);
				cursor.moveToNext();
				i++;
			}
			cursor.close();

		}
		return category == 1 ? media : media_tab2;
	}

	/**
	 * Returns the category of the first sound row whose manid equals trackID, or -1 when none
	 * matches; sound_tab2 is not searched.
	 */
	public int getCategory(int trackID) {
		int returncat = -1;
		Cursor cursor = database.query(TABLE_SOUND, new String[] { SOUND_COLUMN_CATEGORY }, SOUND_COLUMN_MANUALLYID + "=" + trackID,
				null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			returncat = cursor.getInt(0);
		}
		cursor.close();

		return returncat;
	}
}
