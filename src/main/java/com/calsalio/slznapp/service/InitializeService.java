package com.calsalio.slznapp.service;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.ACache;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.utils.HostManager;

/**
 * Start-up step that restores what the settings screen saved for the next start: the server
 * environment SettingActivity writes to ACache "hostEnvironment" (release=0, pre=1, test=2,
 * itest=3, elink=4) before it ends the process. SlznApp runs it before it configures HTTP, which
 * then uses {@link #getHostType()}.
 */
public class InitializeService {

    private static int hostType = HostManager.RELEASE_TYPE;

    public static void start(Context context) {
        String stored = ACache.get(context).getAsString(Key.SharePreKey.hostEnvironment);
        hostType = HostManager.RELEASE_TYPE;
        if (!TextUtils.isEmpty(stored)) {
            try {
                int type = Integer.parseInt(stored.trim());
                if (type >= HostManager.RELEASE_TYPE && type <= HostManager.ELINK_TYPE) {
                    hostType = type;
                }
            } catch (NumberFormatException e) {
                Logc.error("bad hostEnvironment: " + stored);
            }
        }
        Logc.info("hostEnvironment=" + hostType);
    }

    public static int getHostType() {
        return hostType;
    }
}
