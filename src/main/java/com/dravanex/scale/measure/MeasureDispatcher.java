/*
 * Turns decoder events into LocalBroadcastManager intents for the screens; each dispatch method
 * builds an intent with its own action and extras, and send adds the scale address before
 * broadcasting, so receivers can filter by device. Broadcasts stay in this process and reach only
 * receivers registered with LocalBroadcastManager.
 */
package com.dravanex.scale.measure;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a measurement over LocalBroadcastManager for the screens: the state, live weight,
 * the finished measurement and stored ones, each with the scale address.
 */
public class MeasureDispatcher {
    /**
     * These ints travel as they are in EXTRA_STATE and are the values FoodBroadcastDecoder passes
     * to onMeasureStateChange.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_REAL_TIME = 6;
    public static final int STATE_STABLE = 7;
    public static final int STATE_SCANNING = 5;

    public static final String ACTION_MEASURE_STATE = "com.dravanex.scale.constant.BROADCAST_MEASURE_STATE";
    public static final String ACTION_REAL_TIME_WEIGHT = "com.dravanex.scale.constant.BROADCAST_REAL_TIME_WEIGHT";
    public static final String ACTION_MEASURE_DATA = "com.dravanex.scale.constant.BROADCAST_MEASURE_DATA";
    public static final String ACTION_STORE_DATA = "com.dravanex.scale.constant.BROADCAST_STORE_DATA";
    public static final String EXTRA_DEVICE_ADDRESS = "com.dravanex.ble.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_STATE = "com.dravanex.scale.constant.EXTRA_STATE";
    public static final String EXTRA_WEIGHT = "com.dravanex.scale.constant.EXTRA_WEIGHT";
    public static final String EXTRA_HEART = "com.dravanex.scale.constant.EXTRA_HEART";
    public static final String EXTRA_DATA = "com.dravanex.scale.constant.EXTRA_DATA";

    private final Context context;
    /**
     * Not final, so setMac can repoint the dispatcher; every intent sent afterwards carries the
     * new address.
     */
    private String mac;

    public MeasureDispatcher(String mac, Context context) {
        this.mac = mac;
        this.context = context;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void dispatchState(int state) {
        send(new Intent(ACTION_MEASURE_STATE).putExtra(EXTRA_STATE, state));
    }

    public void dispatchRealTimeWeight(double weightKg, double heart) {
        send(new Intent(ACTION_REAL_TIME_WEIGHT).putExtra(EXTRA_WEIGHT, weightKg).putExtra(EXTRA_HEART, heart));
    }

    public void dispatchData(ScaleMeasuredBean bean) {
        // The bean goes in as a Serializable extra, which ScaleMeasuredBean is.
        send(new Intent(ACTION_MEASURE_DATA).putExtra(EXTRA_DATA, bean));
    }

    public void dispatchStoreData(List<ScaleMeasuredBean> list) {
        // Wrapping the list in an ArrayList makes the extra Serializable whatever List type the
        // caller passed; an empty list still goes out.
        send(new Intent(ACTION_STORE_DATA).putExtra(EXTRA_DATA, new ArrayList<ScaleMeasuredBean>(list)));
    }

    private void send(Intent intent) {
        // Stamped here, not in each dispatch method, so no message leaves without the address.
        intent.putExtra(EXTRA_DEVICE_ADDRESS, mac);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
