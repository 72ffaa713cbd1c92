/*
 * Thin layer that forwards each call to a SleepModel built from the same Context. SleepService
 * uses it for the notification check and for starting and stopping monitoring.
 */
package com.lanralix.qsleeplib.presenter;

import android.content.Context;

import com.lanralix.qsleeplib.model.SleepModel;

public class SleepPresenter {

    private SleepModel model;

    /**
     * @param context 上下文
     */
    public SleepPresenter(Context context) {
        model = new SleepModel(context);
    }

    /**
     * 判断当前app的通知是否打开
     *
     * @return true 表示通知已经打开  false 表示通知没有打开
     */
    public boolean isNotificationEnabled() {
        return model.isNotificationAllowed();
    }

    /**
     * 开始监听
     */
    public void startMonitor() {
        model.startSleepMonitor();
    }

    /**
     * 停止监听
     */
    public void stopMonitor() {
        model.stopSleepMonitor();
    }

}
