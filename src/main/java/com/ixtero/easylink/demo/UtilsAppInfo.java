/*
 * Keeps app-wide values in static fields: the application context, package name and version code,
 * filled once by init, plus an enabled flag with a getter and setter. Other classes get the
 * context through getAppContext, so init must run first.
 */
package com.ixtero.easylink.demo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class UtilsAppInfo {
    private static final String logTag = "UtilsAppInfo";

    public static Context appContext;

    public static int versionCode;

    public static String packageName = "";

    public static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        UtilsAppInfo.enabled = enabled;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void init(Context initContext) {
        // Only the first call does any work. Later calls, even with a different context, keep the
        // stored values.
        if (appContext == null) {
            appContext = initContext.getApplicationContext();
            packageName = appContext.getPackageName();
            int tempVersionCode = 0;
            try {
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(packageName, 0);
                tempVersionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(logTag, "***getVersionName   failed***");
            }
            // Stays 0 when the package manager cannot find the package.
            versionCode = tempVersionCode;
            Log.i(logTag, "appPackageName:" + packageName + "   appVersion:" + versionCode);
        }
    }
}
