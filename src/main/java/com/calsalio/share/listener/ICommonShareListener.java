package com.calsalio.share.listener;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * Share flow: the user picked a platform in the share dialog, then the share succeeded, failed
 * or was cancelled.
 */
public interface ICommonShareListener {
    void onStartShare(CommonSharePlatform platform);

    void onShareSuccess(CommonSharePlatform platform, String msg);

    void onShareFialure(CommonSharePlatform platform, String msg);

    void onShareCancel(CommonSharePlatform platform, String msg);
}
