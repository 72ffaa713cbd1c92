/*
 * Drives the SDK singleton through stop, init, start and stop, collecting every callback result in
 * order. It checks that state stays unstarted until a valid init and returns to unstarted after
 * stop.
 */
package com.galdarix.uhome.usdk.api;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's life as the Haier layer drives it: init, log level, start (only after init), stop.
 */
@RunWith(RobolectricTestRunner.class)
public class uSDKManagerTest {

    @Test
    public void startsOnlyAfterInitAndStopsOnce() {
        uSDKManager sdk = uSDKManager.getSingleInstance();
        List<uSDKErrorConst> results = new ArrayList<>();
        IuSDKCallback collect = results::add;
        // The singleton may carry state from earlier use, so it is stopped first. This call and
        // init(null) pass no callback and add nothing to the results.
        sdk.stopSDK(null);
        sdk.init(null);

        // After init with a null context, start fails with ERR_USDK_INVALID_PARAM and leaves the
        // SDK unstarted.
        sdk.startSDK(collect);
        assertEquals(uSDKState.STATE_UNSTART, sdk.getSDKStatus());

        sdk.init(RuntimeEnvironment.getApplication());
        sdk.initLog(uSDKLogLevelConst.USDK_LOG_DEBUG, false, collect);
        sdk.startSDK(collect);
        assertEquals(uSDKState.STATE_STARTED, sdk.getSDKStatus());
        sdk.stopSDK(collect);
        // Once the SDK is already stopped, the second stop reports ERR_USDK_NOT_STARTED, the fifth
        // and last result.
        sdk.stopSDK(collect);
        assertEquals(uSDKState.STATE_UNSTART, sdk.getSDKStatus());

        List<uSDKErrorConst> expected = new ArrayList<>();
        expected.add(uSDKErrorConst.ERR_USDK_INVALID_PARAM);
        expected.add(uSDKErrorConst.RET_USDK_OK);
        expected.add(uSDKErrorConst.RET_USDK_OK);
        expected.add(uSDKErrorConst.RET_USDK_OK);
        expected.add(uSDKErrorConst.ERR_USDK_NOT_STARTED);
        assertEquals(expected, results);
    }
}
