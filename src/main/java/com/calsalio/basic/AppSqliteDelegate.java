/*
 * Collects ActiveAndroid database settings in static state and opens the database from them.
 * Callers register model classes, and optionally a name and version, then call one of the
 * initActiveAndroid overloads. The overloads that take a name or version store it first and then
 * fall through to the single-argument form, so later opens reuse those values. Every setter,
 * getter and opener is synchronized on the class, so registration and opening never interleave.
 */
package com.calsalio.basic;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 应用数据库（ActiveAndroid）：Application 先登记数据库名、版本和模型类，再初始化。
 */
public class AppSqliteDelegate {

    /**
     * A LinkedHashSet keeps the classes in registration order and ignores a class added twice.
     */
    private static final Set<Class<?>> modelClasses = new LinkedHashSet<>();
    private static String databaseName = "Application.db";
    private static int databaseVersion = 1;

    public static synchronized void addModelClass(Class... classes) {
        if (classes != null) {
            for (Class c : classes) {
                if (c != null) {
                    modelClasses.add(c);
                }
            }
        }
    }

    public static synchronized void setDatabaseName(String name) {
        // A null or empty name is ignored and the previous name stays, initially Application.db.
        if (name != null && !name.isEmpty()) {
            databaseName = name;
        }
    }

    public static synchronized void setDatabaseVersion(int version) {
        // A zero or negative version is ignored and the previous version stays.
        if (version > 0) {
            databaseVersion = version;
        }
    }

    public static synchronized String getDatabaseName() {
        return databaseName;
    }

    public static synchronized int getDatabaseVersion() {
        return databaseVersion;
    }

    public static synchronized Set<Class<?>> getModelClasses() {
        // Returns a copy, so callers cannot change the registered set through it.
        return new LinkedHashSet<>(modelClasses);
    }

    /**
     * 用登记的名字、版本和模型类打开数据库
     */
    public static synchronized void initActiveAndroid(Application app) {
        // A null Application fails here, before any ActiveAndroid call.
        if (app == null) {
            throw new IllegalStateException("AppDelegate.init must run before the database is opened");
        }
        // The configuration is built from the current static values, so settings changed after
        // this call only apply to a later open.
        Configuration config = new Configuration.Builder(app)
                .setDatabaseName(databaseName)
                .setDatabaseVersion(databaseVersion)
                .addModelClasses(modelClasses.toArray(new Class[0]))
                .create();
        ActiveAndroid.initialize(config);
    }

    public static synchronized void initActiveAndroid(Application app, int version) {
        setDatabaseVersion(version);
        initActiveAndroid(app);
    }

    public static synchronized void initActiveAndroid(Application app, String name, int version) {
        setDatabaseName(name);
        initActiveAndroid(app, version);
    }

    public static void initActiveAndroidRelative(Application app, int version) {
        initActiveAndroid(app, version);
    }

    public static void onTerminate() {
        ActiveAndroid.dispose();
    }
}
