/*
 * Rate-limits outgoing device commands. A call more than a second after the previous one goes
 * straight to the ISendRule. Calls closer together are held in one delayed task, which keeps only
 * the latest data and listener and sends it a second after the last call.
 */
package com.calsalio.device.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.sdk.callback.ISendRule;
import com.calsalio.device.sdk.callback.OnSendListener;

/**
 * 设备发送指令频率控制
 */
public class SenderRule {

    private long mFirstTime = 0;
    private Handler mHander = new Handler(Looper.getMainLooper());
    private final int INTERVAL = 1000;
    private ISendRule sendRule;

    // 在最后一个请求之后，还没有发送的请求数据
    private SenderRule.DelayedSendTask delayRunable = new SenderRule.DelayedSendTask();

    public SenderRule() {
    }

    public <T> void notifyData(T data, OnSendListener listener) {
        long secondTime = System.currentTimeMillis();
        // The first call always sends, because mFirstTime starts at 0. Trace: a call at 0 ms sends
        // at once; a call at 500 ms is held and posted for 1500 ms; a call at 800 ms replaces it
        // and reposts for 1800 ms, when only the 800 ms data goes out.
        if (secondTime - mFirstTime <= INTERVAL) {
            mFirstTime = secondTime;
            delayRunable.setDataAndListener(data, listener);
            mHander.removeCallbacks(delayRunable);
            mHander.postDelayed(delayRunable, INTERVAL);
        } else {
            mFirstTime = secondTime;
            if (sendRule != null) {
                sendRule.onSendData(data, listener);
            }
        }
    }

    public SenderRule(ISendRule sendDataStrategyCb) {
        this();
        this.sendRule = sendDataStrategyCb;
    }

    /**
     * 延时发送任务
     */
    class DelayedSendTask<T> implements Runnable {
        private T data;
        private OnSendListener listener;

        public void setDataAndListener(T data, OnSendListener listener) {
            this.data = data;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (data != null) {
                // Clears the window first, so re-entering notifyData sends the data now.
                mFirstTime = 0;
                notifyData(data, listener);
            }
        }
    }
}
