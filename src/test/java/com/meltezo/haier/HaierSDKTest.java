/*
 * Starts the uSDK singleton directly, then calls HaierSDK.stopUsdk and checks that the same
 * manager reports STATE_UNSTART, so stopUsdk must act on that singleton.
 */
package com.meltezo.haier;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Haier uSDK service: stopping it (as the gateway disconnect does) leaves it stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class HaierSDKTest {

    @Test
    public void stopUsdkStopsTheStartedService() {
        uSDKManager usdk = uSDKManager.getSingleInstance();
        // init with the application must come before startSDK.
        usdk.init(RuntimeEnvironment.getApplication());
        usdk.startSDK(null);

        HaierSDK.getInstance().stopUsdk();

        assertEquals(uSDKState.STATE_UNSTART, usdk.getSDKStatus());
    }
}
