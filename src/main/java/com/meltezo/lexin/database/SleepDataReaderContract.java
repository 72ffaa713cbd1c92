/*
 * Names the sleep_data table and its columns used by the insert and query code; the private
 * constructor stops the holder from being instantiated.
 */
package com.meltezo.lexin.database;

import android.provider.BaseColumns;

public class SleepDataReaderContract {

    private SleepDataReaderContract(){

    }

    /**
     * 数据库
     */
    public static class SleepDataEntry implements BaseColumns {
        /**
         * SleepDataEntry also inherits the _ID and _COUNT names from BaseColumns.
         */
        public static final String TABLE_NAME = "sleep_data";
        public static final String COLUMN_MAC = "mac";
        public static final String COLUMN_UTC = "utc";
        public static final String COLUMN_TIME_OFFSET = "timeOffset";   //时间偏移量
        public static final String COLUMN_SRC_DATA = "srcData";
    }
}
