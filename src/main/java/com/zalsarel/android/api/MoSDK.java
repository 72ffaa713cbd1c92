package com.zalsarel.android.api;

import android.app.Application;

import com.zalsarel.android.api.net.ClientTokenManager;
import com.zalsarel.android.api.net.dto.DTOGuestInfo;
import com.zalsarel.lib.core.BleScannerJB;

/**
 * Stand-in for the MO body scale SDK, whose client token comes from the vendor's cloud, which is
 * not available: initializeClient always reports the token invalid, a device cannot be
 * initialised without a token, and a weighing started anyway only waits for the scale (onIdle).
 */
public class MoSDK {
    public static final int ERROR_NO_CLOUD = -1;
    private static MoSDK instance;
    private final Application application;
    private boolean clientReady;

    private MoSDK(Application application) {
        this.application = application;
    }

    public static synchronized MoSDK getInstance(Application application) {
        if (instance == null) {
            instance = new MoSDK(application);
        }
        return instance;
    }

    public void initializeClient(String appId, String appSecret,
                                 ClientTokenManager.OnClientTokenExpirationListener listener) {
        clientReady = false;
        listener.onTokenInvalid(ERROR_NO_CLOUD, "MO cloud service is not available");
    }

    public void initializeDevice(String mac, DeviceInitListener listener) {
        if (clientReady) {
            listener.onDeviceInitSuccess();
        } else {
            listener.onDeviceInitFailure();
        }
    }

    public void startWeight(String mac, String measureId, DTOGuestInfo.Gender gender, int age, double height,
                            WeightStateListener listener) {
        listener.onIdle(BleScannerJB.ScaleMode.WEIGHT);
    }
}
