package com.dorlavex.yaokansdk.utils;

import com.dorlavex.litepal.LitePal;
import com.dorlavex.yaokansdk.model.AirPower;
import com.dorlavex.yaokansdk.model.CrashLog;
import com.dorlavex.yaokansdk.model.RcCmd;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.YkDevice;

/**
 * The SDK's local records: logs, AC power, learnt keys of a remote, hubs.
 */
public class DBUtils {

    /**
     * Writes to logcat only if logging is on, but always persists a CrashLog row.
     */
    public static void saveLog(String tag, String msg) {
        Logger.debug(tag, msg);
        new CrashLog(tag, msg).save();
    }

    /**
     * Same as saveLog; no separate error level is kept.
     */
    public static void logError(String tag, String msg) {
        saveLog(tag, msg);
    }

    public static void saveAirPower(AirPower power) {
        power.save();
    }

    public static void updateStudyId(String uuid, String studyId) {
        // Only the first remote with this uuid is updated; if none exists the call does nothing.
        RemoteCtrl rc = LitePal.where("uuid = ?", uuid).findFirst(RemoteCtrl.class);
        if (rc != null) {
            rc.setStudyId(studyId);
            rc.save();
        }
    }

    public static boolean hasKey(String uuid, String key) {
        // Loads every matching row only to test for emptiness; duplicates still count once as
        // true.
        return !LitePal.where("uuid = ? and stand_key = ?", uuid, key).find(RcCmd.class).isEmpty();
    }

    public static void deleteKey(String uuid, String key) {
        // Removes every row matching both uuid and key, duplicates included.
        LitePal.deleteAll(RcCmd.class, "uuid = ? and stand_key = ?", uuid, key);
    }

    public static YkDevice findDeviceByMac(String mac) {
        // Returns null when no hub has this mac, otherwise the first match.
        return LitePal.where("mac = ?", mac).findFirst(YkDevice.class);
    }
}
