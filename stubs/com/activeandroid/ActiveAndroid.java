/* Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), which no registry serves: opening the database and transactions. */
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {

    public static final String DEFAULT_DB_NAME = "Application.db";

    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        initialize(context, DEFAULT_DB_NAME, 1);
    }

    public static void initialize(Context context, int version) {
        initialize(context, DEFAULT_DB_NAME, version);
    }

    public static void initialize(Context context, String databaseName, int version) {
        Cache.open(context, databaseName, version);
    }

    /** Opens the configured database and creates the tables of the listed model classes. */
    public static void initialize(Configuration configuration) {
        Cache.open(configuration.context, configuration.databaseName, configuration.databaseVersion);
        for (Class<? extends Model> type : configuration.modelClasses) {
            Cache.tableFor(type);
        }
    }

    public static void dispose() {
        Cache.close();
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }

    public static void execSQL(String sql, Object... args) {
        Cache.openDatabase().execSQL(sql, args);
    }
}
