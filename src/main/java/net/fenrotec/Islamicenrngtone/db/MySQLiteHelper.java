/*
 * Opens the app's SQLite file and owns the schema: the table names, column names and create
 * statements that the data source classes import, plus creation of all five tables and a starting
 * meta row. The meta table's last_update row drives the update checks. Its value is a seconds
 * stamp from currentTimeStamp(), or -55 after changeLastUpdate(). The check methods and
 * changeLastUpdate open the database themselves and close it before returning.
 */
package net.fenrotec.Islamicenrngtone.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Calendar;

public class MySQLiteHelper extends SQLiteOpenHelper {
	// Public variable
	public static boolean successedupdatedatfirsttime = false;

	// Database vars
	private static final String DATABASE_NAME = "xbnaghmaten.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which drops every table, including
	 * favorites and downloads, and recreates them empty.
	 */
	private static final int DATABASE_VERSION = 4;

	// Tracks Table
	public static final String TABLE_SOUND = "sound";
	public static final String SOUND_COLUMN_ID = "_id";
	public static final String SOUND_COLUMN_TITLE = "title";
	public static final String SOUND_COLUMN_SINGER = "singer";
	public static final String SOUND_COLUMN_URL = "url";
	public static final String SOUND_COLUMN_CATEGORY = "category";
	public static final String SOUND_COLUMN_MANUALLYID = "manid";

	// Table create statement for tracks
	public static final String SOUND_TABLE_CREATE = "create table " + TABLE_SOUND + "(" + SOUND_COLUMN_ID
			+ " integer primary key autoincrement, " + SOUND_COLUMN_TITLE + " text null, " + SOUND_COLUMN_SINGER + " text not null, "
			+ SOUND_COLUMN_URL + " text not null, " + SOUND_COLUMN_CATEGORY + " integer not null, " + SOUND_COLUMN_MANUALLYID + " integer null" + ");";

	//////////////////////////////////////////////////////////
	// Tracks_tab2 Table
	public static final String TABLE_SOUND_TAB2 = "sound_tab2";
	public static final String SOUND_TAB2_COLUMN_ID = "_id";
	public static final String SOUND_TAB2_COLUMN_TITLE = "title";
	public static final String SOUND_TAB2_COLUMN_SINGER = "singer";
	public static final String SOUND_TAB2_COLUMN_URL = "url";
	public static final String SOUND_TAB2_COLUMN_CATEGORY = "category";
	public static final String SOUND_TAB2_COLUMN_MANUALLYID = "manid";
	public static final String SOUND_TAB2_COLUMN_ISDOWNLOADED = "isdownloaded";

	// Table create statement for tracks_tab2
	public static final String SOUND_TAB2_TABLE_CREATE = "create table " + TABLE_SOUND_TAB2 + "(" + SOUND_TAB2_COLUMN_ID
			+ " integer primary key autoincrement, " + SOUND_TAB2_COLUMN_TITLE + " text null, " + SOUND_TAB2_COLUMN_SINGER + " text not null, "
			+ SOUND_TAB2_COLUMN_URL + " text not null, " + SOUND_TAB2_COLUMN_CATEGORY + " integer not null, " + SOUND_TAB2_COLUMN_MANUALLYID + " integer null" + ");";

	////////////////////////////////////////////////////////////////////////////
	// META Table holding named values such as the last update time stamp
	public static final String TABLE_META = "meta";
	public static final String META_COLUMN_ID = "_id";
	public static final String META_COLUMN_NAME = "item_name";
	public static final String META_COLUMN_VALUE = "item_value";

	// Table create statement for meta
	public static final String META_TABLE_CREATE = "create table " + TABLE_META + "(" + META_COLUMN_ID + " integer primary key autoincrement, "
			+ META_COLUMN_NAME + " text null, " + META_COLUMN_VALUE + " text not null" + ");";

	// Favorite SQL TABLE statement
	public static final String TABLE_FAVORITE = "favorite";
	public static final String FAVORITE_COLUMN_ID = "_id";
	public static final String FAVORITE_COLUMN_TITLE = "title";
	public static final String FAVORITE_COLUMN_URL = "url";
	public static final String FAVORITE_COLUMN_MANUALLYID = "manid";
	public static final String FAVORITE_COLUMN_CATID = "catid";
	public static final String FAVORITE_COLUMN_ISDELETED = "isdeleted";

	// Table create statement for favorite
	public static final String FAVORITE_TABLE_CREATE = "create table " + TABLE_FAVORITE + "(" + FAVORITE_COLUMN_ID
			+ " integer primary key autoincrement, " + FAVORITE_COLUMN_TITLE + " text null, " + FAVORITE_COLUMN_URL + " text not null, "
			+ FAVORITE_COLUMN_MANUALLYID + " integer null , " + FAVORITE_COLUMN_CATID + " integer null " + ");";



	// Downloaded SQL TABLE statement
	public static final String TABLE_DOWNLOADED = "downloaded";
	public static final String DOWNLOADED_COLUMN_ID = "_id";
	public static final String DOWNLOADED_COLUMN_TITLE = "title";
	public static final String DOWNLOADED_COLUMN_URL = "url";
	public static final String DOWNLOADED_COLUMN_MANUALLYID = "manid";
	public static final String DOWNLOADED_COLUMN_CATID = "catid";

	// Table create statement for downloaded
	public static final String DOWNLOADED_TABLE_CREATE = "create table " + TABLE_DOWNLOADED + "(" + DOWNLOADED_COLUMN_ID
			+ " integer primary key autoincrement, " + DOWNLOADED_COLUMN_TITLE + " text null, " + DOWNLOADED_COLUMN_URL + " text not null, "
			+ DOWNLOADED_COLUMN_MANUALLYID + " integer null , " + DOWNLOADED_COLUMN_CATID + " integer null " + ");";

	/**
	 * Counts seconds from the start of the year plus one extra day, since DAY_OF_YEAR starts at 1:
	 * day 2 at 03:00:05 gives 10805 + 172800 = 183605. The count restarts each January, so a stamp
	 * from late December is larger than one taken days later.
	 */
	public static int currentTimeStamp() {

		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_YEAR);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minutes = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		return (hour * 60 * 60) + (minutes * 60) + second + (day * 24 * 60 * 60);
	};

	/**
	 * Built per helper instance, so the stamp is taken when the helper is constructed, not when
	 * onCreate runs; onCreate inserts it as the first last_update row.
	 */
	public final String META_DEFAULT_RECORD = "insert into " + TABLE_META + " (" + META_COLUMN_NAME + "," + META_COLUMN_VALUE
			+ ") VALUES ('last_update','" + currentTimeStamp() + "');";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Method to create the tables
	@Override
	public void onCreate(SQLiteDatabase database) {
		// Creates the five tables first and the meta row last, since the insert needs the meta
		// table to exist already.
		database.execSQL(SOUND_TABLE_CREATE);
		database.execSQL(SOUND_TAB2_TABLE_CREATE);
		database.execSQL(META_TABLE_CREATE);
		database.execSQL(DOWNLOADED_TABLE_CREATE);
		database.execSQL(FAVORITE_TABLE_CREATE);
		database.execSQL(META_DEFAULT_RECORD);
	}

	// Method is called during an upgrade of the database,
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// IF EXISTS keeps the drops from failing when a table is absent; all stored rows are lost,
		// and onCreate inserts the meta row again with this helper's stamp.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SOUND);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SOUND_TAB2);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADED);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_META);
		onCreate(db);

	}

	/**
	 * Reads each last_update row and returns true if any is more than 86400 seconds old or less
	 * than 10 seconds from now: a stamp of 183605 read at 183610 gives 5 and true, and read at
	 * 200000 gives 16395 and false. A non-numeric value makes Integer.valueOf throw, an empty
	 * table gives false, and the helper is closed before returning.
	 */
	public boolean isUpdateRequired() {
		boolean returnvalue = false;
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.query(TABLE_META, new String[] { META_COLUMN_VALUE }, META_COLUMN_NAME + "='last_update'", null,
				null, null, null);
		cursor.moveToFirst();
		int i = 0;
		while (!cursor.isAfterLast()) {
			int lastupdatevalue = Integer.valueOf(cursor.getString(0));
			Log.e("currentTimeStamp()-lastUpdate", String.valueOf(currentTimeStamp() - lastupdatevalue));
			// After changeLastUpdate stores -55, the difference is the current stamp plus 55, at
			// least 86455, so the first test holds; a negative difference after the yearly reset
			// meets the second test.
			int difference = currentTimeStamp() - lastupdatevalue;
			// due when more than a day has passed, or the stamp is less than ten seconds old
			if (difference > (24 * 60 * 60) || difference < 10)
				returnvalue = true;
			cursor.moveToNext();
			i++;
		}
		cursor.close();
		close();
		return returnvalue;

	}

	/**
	 * True when any last_update row holds a value other than -55, so it turns false once
	 * changeLastUpdate has run and stays true for a real time stamp; an empty meta table gives
	 * false.
	 */
	public boolean isUpdateRequiredforEStory() {
		boolean returnvalue = false;
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.query(TABLE_META, new String[] { META_COLUMN_VALUE }, META_COLUMN_NAME + "='last_update'", null,
				null, null, null);
		cursor.moveToFirst();
		int i = 0;
		while (!cursor.isAfterLast()) {
			if (Integer.valueOf(cursor.getString(0)) != -55) {
				returnvalue = true;
			}

			cursor.moveToNext();
			i++;

		}
		cursor.close();
		close();
		return returnvalue;

	}

	public void changeLastUpdate() {

		SQLiteDatabase database = this.getWritableDatabase();
		// Sets every last_update row to -55 in one statement, then closes that database handle.
		database.execSQL("UPDATE " + MySQLiteHelper.TABLE_META + " SET " + MySQLiteHelper.META_COLUMN_VALUE + " = -55" + " WHERE "
				+ MySQLiteHelper.META_COLUMN_NAME + " = 'last_update'");
		database.close();
	}

}
