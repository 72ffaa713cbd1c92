package com.calsalio.share.manager;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.share.model.config.WXShareModel;

/**
 * The app's one entry to third-party sharing: screens install their share operation (bound to
 * the current activity) and hand it pages and pictures. Built once at start-up with the platform
 * keys.
 */
public class HetThirdDelegate {
    private static volatile HetThirdDelegate instance;

    private CommonShareOperate shareOperate;

    public static HetThirdDelegate getInstance() {
        if (instance == null) {
            synchronized (HetThirdDelegate.class) {
                if (instance == null) {
                    instance = new HetThirdDelegate();
                }
            }
        }
        return instance;
    }

    public void setShareOperate(CommonShareOperate shareOperate) {
        this.shareOperate = shareOperate;
    }

    public CommonShareOperate getShareOperate() {
        return shareOperate;
    }

    public void shareWebpage(CommonShareWebpage webpage) {
        if (!checkOperate(webpage)) {
            return;
        }
        shareOperate.shareWebpage(webpage);
    }

    public void sharePicOnly(CommonShareBaseBean image) {
        if (!checkOperate(image)) {
            return;
        }
        shareOperate.shareImage(image);
    }

    /**
     * Drops the share operation (and with it the activity) and any share still waiting for its
     * result.
     */
    public void releaseResource() {
        shareOperate = null;
        CommonShareOperate.clearPending();
    }

    private boolean checkOperate(CommonShareBaseBean bean) {
        if (shareOperate == null) {
            if (bean.getUiListener() != null) {
                bean.getUiListener().onShareFialure(bean.getSharePlatform(), "share operate is not set");
            }
            return false;
        }
        return true;
    }

    /**
     * Registers the platform keys, and offers each platform whose key is given.
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder registerWeixin(String appId, String appSecret) {
            ThirdPlatformKey.getInstance().setWeixin(appId, appSecret);
            HetShareDBHelper.save(context, new WXShareModel(appId, appSecret, !TextUtils.isEmpty(appId)));
            return this;
        }

        public HetThirdDelegate create() {
            return getInstance();
        }
    }
}
