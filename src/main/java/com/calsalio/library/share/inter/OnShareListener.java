package com.calsalio.library.share.inter;

import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 分享结果监听
 */
public abstract interface OnShareListener {
    /**
     * 分享开始
     */
    public abstract void onShareStart(CommonSharePlatform platform, CommonShareOperate shareManager);

    /**
     * 分享成功
     */
    public abstract void onShareSuccess(CommonSharePlatform platform, String message);

    /**
     * 分享失败
     */
    public abstract void onShareError(CommonSharePlatform platform, String message);

    /**
     * 取消分享
     */
    public abstract void onShareCancel(CommonSharePlatform platform, String message);
}
