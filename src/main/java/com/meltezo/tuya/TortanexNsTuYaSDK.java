/*
 * Starts the Tuya home SDK only when the application info holds both an app key and a secret, and
 * exposes the SDK's teardown.
 */
package com.meltezo.tuya;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.meltezo.tuya.util.ApplicationInfoUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

public class TortanexNsTuYaSDK {

    public static void init(Application app) {
        // When either value is missing, TuyaHomeSdk.init is skipped and nothing is logged.
        if (isInitAppkey(app)) {
            Log.d("tortanex==", "isInitAppkey:true");
            TuyaHomeSdk.init(app);
        }
    }

    public static void destroy() {
        TuyaHomeSdk.onDestroy();
    }

    /**
     * Checks that the Tuya app key and secret are configured in the application info.
     */
    private static boolean isInitAppkey(Application app) {

        String key = ApplicationInfoUtil.getInfo("TUYA_SMART_APPKEY", app);
        String secret = ApplicationInfoUtil.getInfo("TUYA_SMART_SECRET", app);

        // A null value and an empty string both fail the check.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
            return false;
        }

        return true;
    }
}
