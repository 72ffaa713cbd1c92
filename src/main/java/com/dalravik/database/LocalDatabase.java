/*
 * Owns the SQLite table of measurement rows and maps MeasureData objects to and from its four text
 * columns. Callers must call open before any insert, query or delete, because only open assigns
 * the database handle, and call close afterwards; each open builds a fresh helper. The handle,
 * helper and context are static, so a later instance's context replaces an earlier one and all
 * instances share one handle. The nested helper creates the table the first time the database file
 * is created.
 */
package com.dalravik.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public class LocalDatabase {
    private final static int DATABASE_VERSION = 1;

    private static SQLiteDatabase database;
    private static DatabaseHelper dbHelper;
    private static Context context;
    private static final String DATABASE_NAME = "AudioMeasureDatabase.db3";
    /**
     * All columns are TEXT and there is no key, so identical rows can be stored more than once.
     */
    private static final String CREATE_TABLE_SQL = "create table MeasureData(" +
            "test_time TEXT, " +
            "measure_data TEXT, " +
            "device_type TEXT, " +
            "database_action TEXT)";
    public MeasureData currentData;

    /**
     * Each query replaces this shared list with a new one and returns it.
     */
    public static List<MeasureData> records = new LinkedList<>();

    public LocalDatabase(Context cxt) {
        context = cxt;
    }

    public void open() {
        dbHelper = this.new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    public boolean insert(MeasureData data) {
        ContentValues values = new ContentValues();

        values.put("test_time", data.testTime);
        values.put("measure_data", data.measureData);
        values.put("device_type", data.deviceType);
        values.put("database_action", data.databaseAction);
        // The method returns true whatever this call produces.
        database.insert("MeasureData", null, values);

        return true;
    }

    public List<MeasureData> queryAll() {
        records = new LinkedList<>();
        Cursor allRows = database.rawQuery("select * from MeasureData", null);

        // moveToFirst followed by getCount steps visits each row once; on an empty result the loop
        // body never runs and an empty list is returned.
        allRows.moveToFirst();
        for (int i = 0; i < allRows.getCount(); i++) {
            MeasureData data = new MeasureData();
            data.testTime = allRows.getString(allRows.getColumnIndex("test_time"));
            data.measureData = allRows.getString(allRows.getColumnIndex("measure_data"));
            data.deviceType = allRows.getString(allRows.getColumnIndex("device_type"));
            data.databaseAction = allRows.getString(allRows.getColumnIndex("database_action"));

            records.add(data);
            allRows.moveToNext();
        }
        allRows.close();

        return records;
    }

    public List<MeasureData> queryByDeviceType(String type) {
        records = new LinkedList<>();
        // The type is bound as a selection argument rather than joined into the SQL text.
        Cursor allRows = database.rawQuery("select * from MeasureData where device_type = ?", new String[]{type});

        allRows.moveToFirst();
        for (int i = 0; i < allRows.getCount(); i++) {
            MeasureData data = new MeasureData();
            data.testTime = allRows.getString(allRows.getColumnIndex("test_time"));
            data.measureData = allRows.getString(allRows.getColumnIndex("measure_data"));
            data.databaseAction = allRows.getString(allRows.getColumnIndex("database_action"));

            records.add(data);
            allRows.moveToNext();
        }
        allRows.close();

        return records;
    }

    public boolean deleteAll() {
        database.delete("MeasureData", null, null);
        return true;
    }

    public boolean deleteByDeviceType(String type) {
        // Only rows whose device_type equals the argument are removed.
        database.delete("MeasureData", "device_type = ?", new String[]{type});
        return true;
    }

    /**
     * Uses the fixed file name and version 1; onCreate runs the create statement only when the
     * database file does not exist yet.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);

        }
    }
}
