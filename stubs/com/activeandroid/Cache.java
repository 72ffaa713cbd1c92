/* Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), which no registry serves: the opened database, its context and the model tables made in it. */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class Cache {

    private static SQLiteDatabase sReadyFor;
    private static final Set<Class<?>> sReady = new HashSet<>();

    private Cache() {
    }

    public static Context getContext() {
        Configuration c = ActiveAndroid.getConfiguration();
        return c == null ? null : c.getContext();
    }

    public static SQLiteDatabase openDatabase() {
        return ActiveAndroid.getDatabase();
    }

    /** Makes sure the model's table exists with all its columns, once per opened database. */
    public static synchronized TableInfo tableFor(Class<? extends Model> type) {
        TableInfo info = TableInfo.of(type);
        SQLiteDatabase db = openDatabase();
        if (db != sReadyFor) {
            sReady.clear();
            sReadyFor = db;
        }
        if (!sReady.contains(type)) {
            info.ensure(db);
            sReady.add(type);
        }
        return info;
    }
}
