/* Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), which no registry serves: the opened database and its context. */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class Cache {

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sReady = new HashSet<>();

    private Cache() {
    }

    static synchronized void open(Context context, String name, int version) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sHelper != null) {
            sHelper.close();
        }
        sReady.clear();
        sHelper = new SQLiteOpenHelper(sContext, name, null, Math.max(1, version)) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // tables grow their new columns when first used (TableInfo.ensure)
            }
        };
    }

    static synchronized void close() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
        sReady.clear();
    }

    public static Context getContext() {
        return sContext;
    }

    public static synchronized SQLiteDatabase openDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        return sHelper.getWritableDatabase();
    }

    /** Makes sure the model's table exists with all its columns, once per opened database. */
    public static synchronized TableInfo tableFor(Class<? extends Model> type) {
        TableInfo info = TableInfo.of(type);
        if (!sReady.contains(type)) {
            info.ensure(openDatabase());
            sReady.add(type);
        }
        return info;
    }
}
