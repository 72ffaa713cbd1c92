package com.calsalio.library.position;

import android.app.Activity;

/**
 * 定位模块
 *
 */
public interface IPositionSDK<T> {
    /**
     * 开始定位
     *
     * @param activity The activity.
     * @param scanview The scan view.
     */
    void startPositioning(Activity activity, T scanview);

    /**
     * 开始定位
     *
     * @param activity The activity.
     * @param scanview The scan view.
     * @param ak       params ak.
     */
    void startPositioningWithKey(Activity activity, T scanview, String ak);

    /**
     * 设置回调
     *
     * @param onPositionCallback .
     */
    void setPositionCallback(OnPositionCallback onPositionCallback);
}
