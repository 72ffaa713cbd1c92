/*
 * Records and lists measurement results for the measure type currently set in the audio
 * configuration, using the local SQLite store. All state is static, so every instance shares one
 * store, one reusable record and one ready flag; the constructor sets these up and release clears
 * them for everyone. Each public operation opens the database, runs one query, insert or delete
 * keyed by the configured type, and closes it again.
 */
package com.dalravik.database;

import android.content.Context;

import com.dalravik.common.AudioConfigurations;
import com.dalravik.common.AudioUtils;

import java.util.LinkedList;
import java.util.List;

public class DatabaseOperator {
    private static MeasureData measureData;
    private static LocalDatabase localDatabase;
    private static List<MeasureData> measureDataList;
    private static boolean ready = false;
    private static final String TAG = "DatabaseOperator";

    /**
     * A null context leaves the fields untouched, so an earlier ready state stays in force, and a
     * null on first use keeps every operation a no-op.
     */
    public DatabaseOperator(Context context) {
        if (context != null) {
            measureData = new MeasureData();
            localDatabase = new LocalDatabase(context);
            measureDataList = new LinkedList<>();
            ready = true;
        }
    }

    public synchronized String describeRecords() {
        StringBuffer result = new StringBuffer();
        MeasureData currentRecord;
        int index;

        if (ready) {
            localDatabase.open();
            measureDataList = localDatabase.queryByDeviceType(AudioConfigurations.getMeasureType());
            if (!measureDataList.isEmpty()) {
                for (index = 0; index < measureDataList.size(); index ++) {
                    currentRecord = measureDataList.get(index);
                    // Each line is a three-digit, one-based counter, then the time in angle
                    // brackets and the value, so the first record reads like 001:<time> value.
                    result.append(String.format("%03d", index + 1)).append(":").append("<").append(currentRecord.testTime).append("> ").append(currentRecord.measureData).append("\n");
                }
            } else {
                result.append("数据库无记录").append("\n");
            }
            localDatabase.close();
        }
        return result.toString();
    }

    public synchronized void deleteCurrentDeviceRecords() {
        if (ready) {
            localDatabase.open();
            localDatabase.deleteByDeviceType(AudioConfigurations.getMeasureType());
            localDatabase.close();
        }
    }

    public synchronized void saveRecord(String measuredData) {
        if (ready && AudioConfigurations.isSaveToDb()) {
            localDatabase.open();
            // The one shared record is overwritten on every save, so its fields only ever hold the
            // latest insert.
            measureData.testTime = AudioUtils.getCurrentTime();
            measureData.measureData = measuredData;
            measureData.deviceType = AudioConfigurations.getMeasureType();
            localDatabase.insert(measureData);
            localDatabase.close();
            AudioUtils.printDebug(TAG, "入库成功:" + measuredData);
        }
    }

    /**
     * Clears the shared state for all instances; another constructor call with a context is needed
     * before any operation works again.
     */
    public void release() {
        measureData = null;
        localDatabase = null;
        measureDataList = null;
        ready = false;
    }
}
