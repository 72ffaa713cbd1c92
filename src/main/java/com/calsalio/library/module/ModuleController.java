/*
 * Declares a controller for a module with a model of type T, launched with a value of type H. It
 * covers setup through init and attach, a ModuleCallback, launching from an activity with a title
 * and optional background colors, and lifecycle calls that mirror the hosting activity.
 */
package com.calsalio.library.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface ModuleController<T,H> {
    /**
     * Initialize
     */
    public void init(Context context, String appId, boolean isMainProcess, boolean isDebug);

    public void attach(Context context);

    public void setCallback(ModuleCallback<T> moduleCallback);

    public void launch(final Activity context, final H h, String title, int... backgroundColor);

    public boolean isActive();

    public void onResume(final Activity context);

    public T getModel();

    public void onPause(final Activity context);

    public void connect(final Context context, final String sn);

    public void onDestroy(final Activity context);

    public void onActivityResult(Activity activity, int requestCode, Bundle data);

    public void onStop(final Activity context);
}
