/*
 * Throttles outgoing packets, using the main looper. A packet that arrives more than INTERVAL ms
 * after the previous one goes straight to the callback. A packet that arrives sooner replaces the
 * pending one and is rescheduled INTERVAL later, so a burst delivers only its last packet.
 */
package com.calsalio.device.logic.control.manager;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;

/**
 * 发送数据策略(过滤器).
 */
public class DeviceSendDataStrategy {
    private ISendDataStrategyCb sendDataStrategyCb;
    private long mFirstTime = 0;
    private Handler mHander = new Handler(Looper.getMainLooper());
    private DelayedPacketRunnable delayRunable = new DelayedPacketRunnable();
    private final int INTERVAL = 1000;

    /**
     * Description: 添加过滤器.
     *
     * @param packetData
     */
    public void addFilter(SendPacketData packetData) {
        long secondTime = System.currentTimeMillis();
        // For example, with packets at 0, 300 and 600 ms, the first goes out at once. The second
        // is scheduled for 1300, and the third cancels that and is scheduled for 1600.
        if (secondTime - mFirstTime <= INTERVAL) {
            mFirstTime = secondTime;
            delayRunable.setPacketData(packetData);
            mHander.removeCallbacks(delayRunable);
            mHander.postDelayed(delayRunable, INTERVAL);
        } else {
            mFirstTime = secondTime;
            if (sendDataStrategyCb != null) {
                sendDataStrategyCb.filterData(packetData);
            }
        }

    }

    public DeviceSendDataStrategy() {

    }

    public DeviceSendDataStrategy(ISendDataStrategyCb sendCb) {
        this();
        this.sendDataStrategyCb = sendCb;
    }

    /**
     * Description: 设置 数据过滤后返回的回调.
     *
     * @param sendCb
     */
    public void setSendDataStrategyCb(ISendDataStrategyCb sendCb) {
        this.sendDataStrategyCb = sendCb;
    }

    class DelayedPacketRunnable implements Runnable {

        private SendPacketData packetData;

        /**
         * Description: 设置要延迟发送的数据包.
         *
         * @param packetData
         */
        public void setPacketData(SendPacketData packetData) {
            this.packetData = packetData;
        }

        @Override
        public void run() {
            if (packetData != null) {
                // Resetting to 0 makes the re-entry into addFilter take the immediate branch and
                // deliver the packet.
                mFirstTime = 0;
                addFilter(packetData);
            }
        }
    }
}
