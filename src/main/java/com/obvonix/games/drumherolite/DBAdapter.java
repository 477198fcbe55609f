/*
 * Stores game scores in a SQLite table with date, score and song columns. The nested helper
 * creates the table on first use and also carries the data operations, which all go through the
 * outer db field. open must run before insertScore, deleteScore or getAllScores, and close
 * releases the database afterwards. Callers reach these operations through the DBHelper field, as
 * ShowScores does.
 */
package com.obvonix.games.drumherolite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	
	public static final String KEY_ROWID = "_id";
	public static final String KEY_SCORE = "score";
	public static final String KEY_DATE = "date";
	public static final String KEY_SONG = "song";
	private static final String TAG = "DBAdapter";
	
	private static final String DATABASE_NAME = "drumhero";
	private static final String DATABASE_TABLE = "drumheroscores";
	/**
	 * Version passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on an
	 * existing database.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * getAllScores selects _id, date, score and song in that order, so readers use index 1 for
	 * date, 2 for score and 3 for song.
	 */
	private static final String DATABASE_CREATE =
		"create table drumheroscores (_id integer primary key autoincrement, "
			+ "date text not null, score integer not null, "
			+ "song text not null);";
	
	private final Context context;
	
	DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	
	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	public class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
	
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}
	
		/**
		 * Drops and recreates the scores table through the outer db, so open must have run first;
		 * it is not one of the SQLiteOpenHelper callbacks.
		 */
		public void doUpgrade(int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	
		/**
		 * Leaves an existing table as it is when the version rises.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	
		/**
		 * Sets the outer db field that insertScore, deleteScore and getAllScores use.
		 */
		public DatabaseHelper open() throws SQLException {
			db = DBHelper.getWritableDatabase();
			return this;
			
		}
		public void close() {
			super.close();
		}
		
		public long insertScore(String Date, int Score, String Song) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_DATE, Date);
			initialValues.put(KEY_SCORE, Score);
			initialValues.put(KEY_SONG, Song);
			return db.insert(DATABASE_TABLE, null, initialValues);
		}
		public boolean deleteScore(long rowId) {
			// The long row id goes straight into the where clause as a number; returns true when
			// at least one row was removed.
			return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
		}
		/**
		 * Returns every row with the highest score first; the caller must close the cursor.
		 */
		public Cursor getAllScores() {
			return db.query(DATABASE_TABLE, new String[] {
					KEY_ROWID,
					KEY_DATE,
					KEY_SCORE,
					KEY_SONG },
					null,
					null,
					null,
					null,
					KEY_SCORE + " DESC");
		}
	}
}
