package com.calsalio.library.comm;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity classes that the libraries bring in, registered by their life cycles so that the app
 * can tell its own pages from the libraries' pages.
 */
public class Activitys {

    private static final List<Class<? extends Activity>> activities = new ArrayList<>();

    /**
     * Adds an activity class once; null is ignored.
     */
    public static synchronized void add(Class<? extends Activity> clazz) {
        if (clazz != null && !activities.contains(clazz)) {
            activities.add(clazz);
        }
    }

    public static synchronized List<Class<? extends Activity>> getActivities() {
        return Collections.unmodifiableList(new ArrayList<>(activities));
    }
}
