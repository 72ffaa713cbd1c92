package com.calsalio.hetsmartloginuisdk;

import com.calsalio.hetloginuisdk.ThirdLoginLifeCycle;
import com.calsalio.library.share.ShareArgsBean;

/**
 * The second login SDK's name for the start-up of third-party login keys, which both SDKs share
 * (ThirdLoginLifeCycle).
 */
public class LoginLifeCycle extends ThirdLoginLifeCycle {

    public LoginLifeCycle(ShareArgsBean keys) {
        super(keys);
    }
}
