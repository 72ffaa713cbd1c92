package com.calsalio.library.version;

import android.app.Activity;
import android.content.Context;

/**
 *  该模块实现检测APP版本功能，若存在新版本则提示用户更新
 */

public interface IVersionSDK<T> {
    /**
     * 检测是否有新版本
     *
     * @param context 上下文
     */
    void checkVersion(Activity context);
    /**
     * 检测是否有新版本
     *
     * @param context     上下文
     * @param isCheckMobileNet 是否
     */
    void checkVersionForce(Activity context, boolean isCheckMobileNet);

    /**
     * 检测是否有新版本,结果通过{@link VersionListener}返回
     *
     * @param context     上下文
     * @param updateListener 额外添加监听回调
     */
    void checkVersionWithListener(Context context, VersionListener<T> updateListener);
}
