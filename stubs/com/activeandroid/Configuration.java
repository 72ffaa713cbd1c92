// Stand-in for ActiveAndroid's Configuration (com.activeandroid, not served by Maven Central):
// the database name, version and model classes that ActiveAndroid.initialize opens the database with.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Configuration {

    private final Context context;
    private final String databaseName;
    private final int databaseVersion;
    private final List<Class<?>> modelClasses;

    private Configuration(Builder b) {
        context = b.context;
        databaseName = b.databaseName;
        databaseVersion = b.databaseVersion;
        modelClasses = new ArrayList<>(b.modelClasses);
    }

    public Context getContext() {
        return context;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public List<Class<?>> getModelClasses() {
        return modelClasses;
    }

    public static class Builder {
        private final Context context;
        private String databaseName = "Application.db";
        private int databaseVersion = 1;
        private final List<Class<?>> modelClasses = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDatabaseName(String name) {
            if (name != null && !name.isEmpty()) {
                databaseName = name;
            }
            return this;
        }

        public Builder setDatabaseVersion(int version) {
            if (version > 0) {
                databaseVersion = version;
            }
            return this;
        }

        public Builder addModelClasses(Class<?>... classes) {
            modelClasses.addAll(Arrays.asList(classes));
            return this;
        }

        /**
         * This create() reads no manifest meta-data and scans for no models, unlike ActiveAndroid,
         * whose builder falls back to AA_DB_NAME, AA_DB_VERSION and a scan for Model subclasses.
         */
        public Configuration create() {
            return new Configuration(this);
        }
    }
}
