package com.calsalio.library.share.inter;

import com.calsalio.library.share.IShareManager;
import com.calsalio.library.share.util.SharePlatform;

/**
 * 分享结果监听
 */
public abstract interface OnShareListener {
    /**
     * 分享开始
     */
    public abstract void onShareStart(SharePlatform platform, IShareManager shareManager);

    /**
     * 分享成功
     */
    public abstract void onShareSuccess(SharePlatform platform, String message);

    /**
     * 分享失败
     */
    public abstract void onShareError(SharePlatform platform, String message);

    /**
     * 取消分享
     */
    public abstract void onShareCancel(SharePlatform platform, String message);
}
