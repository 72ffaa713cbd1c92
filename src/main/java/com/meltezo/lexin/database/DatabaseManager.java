/*
 * Saves and reads device sleep records in the sleep_data SQLite table through
 * SleepDataReaderHelper, and formats second-based timestamps for display. The save and query paths
 * both normalize the MAC by dropping colons and upper-casing it, so a record saved under
 * "aa:bb:cc" is found by a query for "AA:BB:CC" or "aabbcc". Each call opens its own helper and
 * closes it before returning.
 */
package com.meltezo.lexin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseManager {

    /**
     * Shared by formatTime and parseDate: time first, then date, using the device's default locale
     * and time zone.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm:ss yyyy/MM/dd", Locale.getDefault());

    /**
     * 保存睡眠数据
     */
    public static int saveSleepData(Context context, SleepData sleepData) {
        if (sleepData == null) {
            // A null record returns 0 without opening the database.
            return 0;
        }
        // Gives the same form that querySleepData builds for its lookup, e.g. "a1:b2:c3" becomes
        // "A1B2C3".
        String mac = sleepData.getDeviceMac().replace(":", "").toUpperCase();
        SleepDataReaderHelper helper = new SleepDataReaderHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SleepDataReaderContract.SleepDataEntry.COLUMN_MAC, mac);
        values.put(SleepDataReaderContract.SleepDataEntry.COLUMN_UTC, sleepData.getUtc());
        values.put(SleepDataReaderContract.SleepDataEntry.COLUMN_TIME_OFFSET, sleepData.getTimeOffset());
        values.put(SleepDataReaderContract.SleepDataEntry.COLUMN_SRC_DATA, sleepData.getSrcData());
        // insert returns the new row id, or -1 if the row could not be written; the id is narrowed
        // to int for the caller.
        long rowId = db.insert(SleepDataReaderContract.SleepDataEntry.TABLE_NAME, null, values);
        helper.close();
        return (int) rowId;
    }

    /**
     * 查询睡眠数据
     */
    public static List<SleepData> querySleepData(Context context, String mac) {
        if (TextUtils.isEmpty(mac) || context == null) {
            // An empty or null mac, or a null context, gives null rather than an empty list.
            return null;
        }
        final String rMac = mac.replace(":", "").toUpperCase();
        SleepDataReaderHelper helper = new SleepDataReaderHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        String selection = SleepDataReaderContract.SleepDataEntry.COLUMN_MAC + " = ? ";
        // Selects every column of rows whose mac equals the normalized value, ordered newest utc
        // first.
        Cursor cursor = db.query(
                SleepDataReaderContract.SleepDataEntry.TABLE_NAME,
                null,
                selection,
                new String[]{rMac},
                null,
                null,
                SleepDataReaderContract.SleepDataEntry.COLUMN_UTC + " DESC"
        );
        if (cursor == null) {
            // A null cursor also yields null, after the helper is closed.
            helper.close();
            return null;
        }
        List<SleepData> datas = new ArrayList<>();
        while (cursor.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks one of
            // these columns.
            int macIndex = cursor.getColumnIndexOrThrow(SleepDataReaderContract.SleepDataEntry.COLUMN_MAC);
            int utcIndex = cursor.getColumnIndexOrThrow(SleepDataReaderContract.SleepDataEntry.COLUMN_UTC);
            int timeOffsetIndex = cursor.getColumnIndexOrThrow(SleepDataReaderContract.SleepDataEntry.COLUMN_TIME_OFFSET);
            int srcDataIndex = cursor.getColumnIndexOrThrow(SleepDataReaderContract.SleepDataEntry.COLUMN_SRC_DATA);
            SleepData sleepData = new SleepData();
            // The MAC read back is the stored colon-free upper-case form, not the form the record
            // was saved with.
            sleepData.setDeviceMac(cursor.getString(macIndex));
            sleepData.setTimeOffset(cursor.getInt(timeOffsetIndex));
            sleepData.setSrcData(cursor.getString(srcDataIndex));
            sleepData.setUtc(cursor.getInt(utcIndex));
            datas.add(sleepData);
        }
        cursor.close();
        helper.close();
        return datas;
    }

    private static Date parseDate(String date) {
        // Null, empty or unparseable text gives null; a parse error is printed first.
        if (date == null || date.length() == 0) {
            return null;
        }
        try {
            return DATE_FORMAT.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatTime(int utc) {
        try {
            // The seconds are cast to long before multiplying so the millisecond value cannot
            // overflow int: 1,600,000,000 seconds times 1000 is far above the int maximum of
            // 2,147,483,647.
            return DATE_FORMAT.format(new Date((long)utc * 1000L));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any formatting failure is printed and shown as "---".
        return "---";
    }
}
