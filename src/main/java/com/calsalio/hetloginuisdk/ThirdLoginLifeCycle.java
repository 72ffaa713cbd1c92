package com.calsalio.hetloginuisdk;

import android.app.Application;
import android.text.TextUtils;

import com.calsalio.library.share.ShareArgsBean;
import com.calsalio.sdk.IHLifeCycle;
import com.calsalio.share.model.ThirdPlatformKey;

/**
 * Hands the app's third-party login keys (WeChat, QQ, Weibo; given as ShareArgsBean when the app registers the
 * life cycle) to the third-party login helpers (ThirdPlatformKey) when the application starts; a platform
 * without keys stays unset.
 */
public class ThirdLoginLifeCycle implements IHLifeCycle {

    private final ShareArgsBean keys;

    public ThirdLoginLifeCycle(ShareArgsBean keys) {
        this.keys = keys;
    }

    @Override
    public void onCreate(Application application) {
        if (keys == null) {
            return;
        }
        ThirdPlatformKey platform = ThirdPlatformKey.getInstance();
        if (!TextUtils.isEmpty(keys.getWeixinAppId())) {
            platform.setWeixin(keys.getWeixinAppId(), keys.getWeixinAppSecret());
        }
        if (!TextUtils.isEmpty(keys.getQqAppId())) {
            platform.setQQ(keys.getQqAppId(), keys.getQqAppKey());
        }
        if (!TextUtils.isEmpty(keys.getSinaAppKey())) {
            platform.setSinaWeibo(keys.getSinaAppKey(), keys.getSinaAppSecret(), keys.getSinaRedirectUrl());
        }
    }

    @Override
    public void onTerminate() {
        HetLoginSDKDelegate.init(null);
    }
}
