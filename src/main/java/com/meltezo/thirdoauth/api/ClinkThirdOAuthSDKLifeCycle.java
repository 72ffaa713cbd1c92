/*
 * Hooks the OAuth SDK into the application lifecycle: at app creation it registers
 * ClinkThirdOAuthSDK with HService, and it does nothing on termination.
 */
package com.meltezo.thirdoauth.api;

import android.app.Application;

import com.calsalio.sdk.HService;
import com.calsalio.sdk.IHLifeCycle;

public class ClinkThirdOAuthSDKLifeCycle implements IHLifeCycle {

    public ClinkThirdOAuthSDKLifeCycle() {
    }

    @Override
    public void onCreate(Application app) {
        HService.register(ClinkThirdOAuthSDK.class);
    }

    @Override
    public void onTerminate() {
    }
}
