/*
 * Reports how a share action ended, as cancel, failure or success, each passing the platform
 * involved and a message text.
 */
package com.calsalio.appliances.common.callback;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 分享callback定义文件
 * <p>
 * 项目统一使用
 */

public interface IShareCallback {

    void onShareCancel(CommonSharePlatform platform, String msg);

    void onShareFailure(CommonSharePlatform platform, String msg);

    void onShareSuccess(CommonSharePlatform platform, String msg);
}
