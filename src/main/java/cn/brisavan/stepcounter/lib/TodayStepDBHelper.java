/*
 * Keeps day-by-day step records in one SQLite table and serves the ITodayStepDBHelper calls on it.
 * Every write maps a TodayStepData onto the three columns through toValues. Every read goes
 * through query, which returns rows newest first by their millisecond time. updateStepData keeps
 * one row per day string by updating first and inserting only when no row matched.
 * deleteBeforeTime removes rows by time.
 */
package cn.brisavan.stepcounter.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the step records (one table: today, date, step).
 */
class TodayStepDBHelper extends SQLiteOpenHelper implements ITodayStepDBHelper {
	private static final String DATABASE_NAME = "TodayStepDB.db";
	/**
	 * Raising VERSION makes onUpgrade drop the table and create it again, so every stored record
	 * is lost.
	 */
	private static final int VERSION = 1;
	static final String TABLE_NAME = "TodayStepData";
	private static final String TODAY = "today";
	private static final String DATE = "date";
	private static final String STEP = "step";

	TodayStepDBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is only a row key: days are matched on the today text column and rows are ordered by
		// date.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TODAY + " TEXT, " + DATE + " INTEGER, " + STEP + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	private ContentValues toValues(TodayStepData stepData) {
		ContentValues values = new ContentValues();
		values.put(TODAY, stepData.getToday());
		values.put(DATE, stepData.getDate());
		values.put(STEP, stepData.getStep());
		return values;
	}

	@Override
	public boolean insertStepData(TodayStepData stepData) {
		return getWritableDatabase().insert(TABLE_NAME, null, toValues(stepData)) != -1;
	}

	/** Updates the record of the same day, or inserts one when the day has none. */
	@Override
	public void updateStepData(TodayStepData stepData) {
		// update returns the number of rows changed, and every row with this day string is
		// overwritten, so a day keeps a single row once it has one.
		int rows = getWritableDatabase().update(TABLE_NAME, toValues(stepData), TODAY + " = ?",
				new String[]{stepData.getToday()});
		if (rows == 0) {
			insertStepData(stepData);
		}
	}

	@Override
	public void updateStepCount(String sinceTime, int count) {
		ContentValues values = new ContentValues();
		values.put(STEP, count);
		// The day strings are fixed-width yyyy-MM-dd, so comparing them as text follows calendar
		// order: this sets the step count of the given day and of every later day.
		getWritableDatabase().update(TABLE_NAME, values, TODAY + " >= ?", new String[]{sinceTime});
	}

	@Override
	public boolean deleteBeforeTime(long sinceTime) {
		// Only rows with date strictly below sinceTime are removed, and the result is true only
		// when at least one row went.
		return getWritableDatabase().delete(TABLE_NAME, DATE + " < ?", new String[]{String.valueOf(sinceTime)}) > 0;
	}

	@Override
	public List<TodayStepData> queryByDate(String date) {
		return query(TODAY + " = ?", new String[]{date}, null);
	}

	@Override
	public List<TodayStepData> queryByDateAndCount(String date, int limit) {
		return query(TODAY + " = ?", new String[]{date}, String.valueOf(limit));
	}

	@Override
	public List<TodayStepData> queryAll() {
		return query(null, null, null);
	}

	private List<TodayStepData> query(String selection, String[] args, String limit) {
		List<TodayStepData> list = new ArrayList<>();
		// A null limit returns every matching row; queryByDateAndCount with a limit of 1 returns
		// only the newest row of that day.
		Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[]{TODAY, DATE, STEP}, selection, args,
				null, null, DATE + " DESC", limit);
		try {
			while (cursor.moveToNext()) {
				// Columns are read by position, in the projection's order: today, date, step.
				list.add(new TodayStepData(cursor.getString(0), cursor.getLong(1), cursor.getLong(2)));
			}
		} finally {
			// Closed in finally so the cursor is released even when reading a row throws.
			cursor.close();
		}
		return list;
	}

	@Override
	public void deleteAll() {
		getWritableDatabase().delete(TABLE_NAME, null, null);
	}
}
