package com.calsalio.hetloginuisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.LibraryLifeCycleManager;
import com.calsalio.library.share.ShareArgsBean;
import com.calsalio.sdk.ArgsBean;
import com.calsalio.share.model.ThirdPlatformKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app registers the third-party login keys as the login SDK's life cycle with ShareArgsBean arguments
 * (as SlznApp does); starting the life cycles hands them to the login helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginLifeCycleTest {

    @Test
    public void keysReachTheThirdPartyLoginHelpersAtStartUp() {
        ArgsBean<ThirdLoginLifeCycle> args = new ArgsBean<>(ThirdLoginLifeCycle.class);
        args.argsTypes(ShareArgsBean.class).args(new ShareArgsBean().weixin("wx-app", "wx-secret").QQ("", ""));
        LibraryLifeCycleManager.getInstance().registerArgs(args);
        LibraryLifeCycleManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue(LibraryLifeCycleManager.getInstance().isCreated(ThirdLoginLifeCycle.class));
        assertEquals("wx-app", ThirdPlatformKey.getInstance().getWeixinAppId());
        assertEquals("wx-secret", ThirdPlatformKey.getInstance().getWeixinAppSecret());
    }
}
