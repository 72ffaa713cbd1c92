package cn.jalvovio.core.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.jalvovio.core.lib.MiaoCoreApplication;

import java.util.UUID;

/**
 * The phone as the request headers describe it: an install id (gid), system and maker.
 */
public class DeviceInfoUtil {
    private static final String KEY_GID = "miao_gid";
    private static String gid;

    private final Context context;

    public DeviceInfoUtil(Context context) {
        this.context = context;
    }

    /**
     * A random id made once per install and kept in the SDK's preferences (in memory when the
     * SDK has no context yet).
     */
    public static synchronized String getGid() {
        if (gid != null) {
            return gid;
        }
        Context context = MiaoCoreApplication.getContext();
        if (context == null) {
            gid = UUID.randomUUID().toString();
            return gid;
        }
        SharedPreferences prefs = context.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
        gid = prefs.getString(KEY_GID, null);
        if (gid == null) {
            gid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_GID, gid).apply();
        }
        return gid;
    }

    public String getSystemName() {
        return "Android";
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getManufacturerVersion() {
        return Build.MODEL;
    }
}
