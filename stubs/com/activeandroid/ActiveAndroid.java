// Stand-in for ActiveAndroid (com.activeandroid, not served by Maven Central): opens the app's SQLite
// database with the configured name and version and runs transactions on it.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {

    private static Configuration configuration;
    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Configuration config) {
        if (helper != null) {
            dispose();
        }
        configuration = config;
        helper = new SQLiteOpenHelper(config.getContext(), config.getDatabaseName(), null, config.getDatabaseVersion()) {
            // This helper creates no tables and runs no migrations, unlike ActiveAndroid, whose
            // helper makes each model's table on create and runs migration scripts on upgrade;
            // tables here come from Cache.tableFor.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized boolean isInitialized() {
        return helper != null;
    }

    public static synchronized Configuration getConfiguration() {
        return configuration;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return helper.getWritableDatabase();
    }

    public static synchronized void dispose() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        configuration = null;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
