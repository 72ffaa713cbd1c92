package com.dev.bind.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * MIUI keeps its own switch for the camera permission, so the scan screens send the user to MIUI's permission
 * editor when the camera cannot be opened there; elsewhere (or when that editor is missing) to the app's
 * settings page.
 */
public class MiuiUtils {
    private static final String MIUI_VERSION_PROPERTY = "ro.miui.ui.version.name";

    /** True on a MIUI system: it sets its version name as a system property. */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(systemProperty(MIUI_VERSION_PROPERTY));
    }

    public static void openPermissionSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        if (!isMiui() || intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
