/*
 * Public entry point of the third-party OAuth feature. It is a lazily created singleton whose
 * methods pass their arguments unchanged to the ClinkThirdOAuth singleton, which does the work.
 * The exception is initPlatforms, which stores the chosen platform types in ClinkThirdBindManager
 * and then replaces the calling screen with the bind-items screen.
 */
package com.meltezo.thirdoauth.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltezo.thirdoauth.inter.ClinkBindDeviceCallback;
import com.meltezo.thirdoauth.inter.ClinkThirdOAuthCallback;
import com.meltezo.thirdoauth.inter.ClinkThirdOAuthPlatformType;
import com.meltezo.thirdoauth.inter.IClinkThirdOAuthSDK;
import com.meltezo.thirdoauth.inter.OnClinkDevicePlatformTypeListen;
import com.meltezo.thirdoauth.oauth.ClinkThirdOAuth;
import com.meltezo.thirdoauth.ui.ClinkThirdBindItemsActivity;
import com.meltezo.thirdoauth.ui.ClinkThirdBindManager;

import java.util.List;

public class ClinkThirdOAuthSDK implements IClinkThirdOAuthSDK {

    private static ClinkThirdOAuthSDK instance;

    /**
     * The instance is created on the first call and reused afterwards; it has no instance fields,
     * so all work and state live in ClinkThirdOAuth.
     */
    public static ClinkThirdOAuthSDK getInstance() {
        if (instance == null) {
            synchronized (ClinkThirdOAuthSDK.class) {
                instance = new ClinkThirdOAuthSDK();
            }
        }
        return instance;
    }

    @Override
    public void checkEnvironment() {
        ClinkThirdOAuth.getInstance().checkEnvironment();
    }

    @Override
    public void authorize(Context activity, ClinkThirdOAuthPlatformType platformType, ClinkThirdOAuthCallback clinkAuthhCallback) {
        ClinkThirdOAuth.getInstance().authorize(activity, platformType, clinkAuthhCallback);
    }

    @Override
    public void logout(ClinkThirdOAuthPlatformType type) {
        ClinkThirdOAuth.getInstance().logout(type);
    }

    @Override
    public void fetchAccessToken(Context context, int methodType, ClinkThirdOAuthCallback clinkAuthhCallback) {
        ClinkThirdOAuth.getInstance().fetchAccessToken(context, methodType, clinkAuthhCallback);
    }

    @Override
    public void unbindDevices(Context context, ClinkThirdOAuthPlatformType type, ClinkBindDeviceCallback callback) {
        ClinkThirdOAuth.getInstance().unbindDevices(context, type, callback);
    }

    @Override
    public void resolvePlatformType(Context context, int type, OnClinkDevicePlatformTypeListen onClinkDevicePlatformTypeListen) {
        ClinkThirdOAuth.getInstance().resolvePlatformType(context, type, onClinkDevicePlatformTypeListen);
    }

    @Override
    public void initPlatforms(Activity activity, List<ClinkThirdOAuthPlatformType> list) {
        // A null activity makes the call do nothing at all: the list is not registered and no
        // screen opens.
        if (activity != null) {
            // The types are registered before the new screen is launched, so they are already in
            // place when it starts.
            ClinkThirdBindManager.registerBindTypes(list);
            Intent intent = new Intent(activity, ClinkThirdBindItemsActivity.class);
            activity.startActivity(intent);
            // Finishing the caller removes it from the back stack, so pressing back on the
            // bind-items screen does not return to it.
            activity.finish();
        }
    }
}
