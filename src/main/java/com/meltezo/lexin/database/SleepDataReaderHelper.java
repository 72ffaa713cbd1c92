/*
 * Creates the sleep table in lexin_sleep.db with an auto-increment id, the device MAC, a UTC time,
 * a time offset and the raw record as text. SQLiteOpenHelper runs onCreate when the database is
 * first opened and onUpgrade when the stored version is below DATABASE_VERSION.
 */
package com.meltezo.lexin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the LeXin sleep-record database with the table SleepDataReaderContract describes.
 */
public class SleepDataReaderHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "lexin_sleep.db";
    /**
     * Raising this makes onUpgrade run on existing installs, which drops every stored sleep
     * record.
     */
    private static final int DATABASE_VERSION = 1;

    public SleepDataReaderHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + SleepDataReaderContract.SleepDataEntry.TABLE_NAME + " ("
                + SleepDataReaderContract.SleepDataEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SleepDataReaderContract.SleepDataEntry.COLUMN_MAC + " TEXT, "
                + SleepDataReaderContract.SleepDataEntry.COLUMN_UTC + " INTEGER, "
                + SleepDataReaderContract.SleepDataEntry.COLUMN_TIME_OFFSET + " INTEGER, "
                + SleepDataReaderContract.SleepDataEntry.COLUMN_SRC_DATA + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade keeps no data: the old table is dropped and onCreate builds the current layout.
        db.execSQL("DROP TABLE IF EXISTS " + SleepDataReaderContract.SleepDataEntry.TABLE_NAME);
        onCreate(db);
    }
}
