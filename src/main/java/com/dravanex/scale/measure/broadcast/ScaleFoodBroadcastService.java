/*
 * Runs a started Android service that watches BLE scan broadcasts for a kitchen scale, decodes the
 * scale's advertisement bytes and passes the readings on. onStartCommand creates the
 * MeasureDispatcher and FoodBroadcastDecoder, then starts the scan 500 ms later, so the receiver
 * normally finds both fields set before advertisements arrive. The decoder reports back through
 * the MeasureCallback methods: weight, state, data and stored data go to the dispatcher, and
 * getFoodScaleData sends a local broadcast with the device address. deviceMac is shared by the
 * receiver and the callbacks; it is set when the scale is found and cleared after a completed
 * measurement.
 */
package com.dravanex.scale.measure.broadcast;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.decoder.MeasureCallback;
import com.dravanex.scale.decoder.ScaleDecoder;
import com.dravanex.scale.decoder.broadcast.FoodBroadcastDecoder;
import com.dravanex.scale.measure.MeasureDispatcher;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;

/**
 * 厨房秤  service
 */
public class ScaleFoodBroadcastService extends BleScanService implements MeasureCallback {
    private static final String TAG = ScaleFoodBroadcastService.class.getSimpleName();

    /**
     * Replaced by each onStartCommand and dropped in onDestroy; the MeasureCallback methods check
     * it for null.
     */
    private MeasureDispatcher measurer;

    private ScaleDecoder decoder;

    /**
     * Address of the matched scale; null or empty until an advertisement with the expected local
     * name is seen, and set back to "" by onGetData.
     */
    private String deviceMac;

    public static final int NOTICE_ID = 101;
    /**
     * The channel created in onStartCommand and the builder in buildNotification use this same id,
     * so the two must stay equal.
     */
    private String channelId = "channelScaleFoodBroadcastServiceId";
    private String channelName = "channelScaleFoodBroadcastServiceName";

    /**
     * Passed to the decoder, which therefore sees the category set in onStartCommand and the
     * address copied in by the receiver.
     */
    private BleScale bleScale = new BleScale();
    private BleUser bleUser = new BleUser();

    /**
     * Uses the channel-aware builder constructor, so it is only called from the Android O branch
     * of onStartCommand.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private Notification buildNotification() {
        Notification.Builder builder = null;
        builder = new Notification.Builder(this, channelId);
        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle("FoodFit Service")
                .setContentText("FoodFit Service");
        return builder.build();
    }

    /**
     * Does nothing; setup happens in onCreate and onStartCommand.
     */
    public ScaleFoodBroadcastService() {
    }

    /**
     * 开始称重
     */
    public static void startFoodScan(Context context) {
        // From Android O on, a service started with startForegroundService must call
        // startForeground soon after, which onStartCommand does.
        Intent intent = new Intent(context, ScaleFoodBroadcastService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 结束称重
     */
    public static void stopFoodScan(Context context) {
        // Stops the scan under the same id that onStartCommand started it with, then stops the
        // service so that onDestroy tears it down.
        stopScan(context, "FOODFIT_BROADCAST_SCAN_ID");
        Intent intent = new Intent();
        intent.setClass(context, ScaleFoodBroadcastService.class);
        context.stopService(intent);
    }

    @Override
    public void getFoodScaleData(boolean mIsWeightNegative, boolean mIsWeightOverload, double weight) {
        // The address extra carries the current deviceMac, which is empty if onGetData has already
        // cleared it.
        Intent success = new Intent("com.dravanex.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        success.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", deviceMac);
        success.putExtra("com.dravanex.scale.constant.EXTRA_IS_WEIGHT_NEGATIVE", mIsWeightNegative);
        success.putExtra("com.dravanex.scale.constant.EXTRA_IS_WEIGHT_OVERLOAD", mIsWeightOverload);
        success.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", weight);
        LocalBroadcastManager.getInstance(this).sendBroadcast(success);
    }

    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public void onCreate() {
        // A failed start is only logged, and the receiver is still registered.
        if (!BleScanService.start(this)) {
            QNLogUtils.logAndWrite(TAG, "onCreate--启动扫描服务失败");
        }

        // The receiver reacts to these three actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_device_appear");
        filter.addAction("action_start_scan");
        filter.addAction("action_stop_scan");
        LocalBroadcastManager.getInstance(this).registerReceiver(scanReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // A last state goes out while the dispatcher still exists, before the references are
        // dropped.
        if (measurer != null) {
            measurer.dispatchState(0);
        }
        if (measurer != null) {
            measurer = null;
        }
        if (decoder != null) {
            decoder = null;
        }

        // Removing pending callbacks cancels the delayed scan start if the service is destroyed
        // within its 500 ms.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Any exception from unregistering is printed and ignored, so the rest of the teardown has
        // already run.
        try {
            LocalBroadcastManager.getInstance(ScaleFoodBroadcastService.this).unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The channel is created before startForeground posts a notification on it, and
            // stopForeground(true) then removes that notification and takes the service out of the
            // foreground. Errors here are only logged; the setup below still runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel nc = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(nc);
                startForeground(NOTICE_ID, buildNotification());
                stopForeground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite(TAG, "厨房秤服务启动失败");
        }
        bleScale.setScaleCategory(123);
        // Each start command builds a new dispatcher and decoder from whatever deviceMac holds at
        // that moment, which is null on the first start. The service acts as both the decoder's
        // context and its callback.
        measurer = new MeasureDispatcher(deviceMac, this);
        decoder = new FoodBroadcastDecoder(this, bleScale, bleUser, this);
        // The scan begins 500 ms after setup, on the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleScanService.startScan(ScaleFoodBroadcastService.this, "FOODFIT_BROADCAST_SCAN_ID");
            }
        }, 500);
        // If the process is killed, the system restarts the service and delivers the last intent
        // again, which repeats this setup.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onGetRealTimeWeight(double weightKg, double heart) {
        if (measurer != null) {
            measurer.dispatchRealTimeWeight(weightKg, heart);
        }
    }

    @Override
    public void onMeasureStateChange(int state) {
        if (measurer != null) {
            measurer.dispatchState(state);
        }
    }

    @Override
    public void onGetData(ScaleMeasuredBean scaleMeasuredBean) {
        // Clearing the address means that later advertisements are accepted again only through a
        // local-name match.
        deviceMac = "";
        if (measurer != null) {
            measurer.dispatchData(scaleMeasuredBean);
        }
    }

    @Override
    public void onGetStoreData(List<ScaleMeasuredBean> list) {
        if (measurer != null) {
            measurer.dispatchStoreData(list);
        }
    }

    /**
     * Returns false for every message, so it only runs the delayed scan start. It is bound to the
     * looper of the thread that constructs the service.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                case "action_device_appear":
                    ScanResult scanResult = intent.getParcelableExtra("extra_device_appear");
                    if (scanResult == null) return;

                    // An advertisement with the expected local name takes over the address and
                    // pushes it to the dispatcher and the scale model.
                    if ("Foodiet".equals(scanResult.getLocalName())) {
                        deviceMac = scanResult.getMac();
                        measurer.setMac(deviceMac);
                        bleScale.setMac(deviceMac);
                    }
                    // Other advertisements get through only when their address equals the stored
                    // one. This lets the scale's later packets pass even if they carry no local
                    // name.
                    if (TextUtils.isEmpty(deviceMac)) return;
                    if (!scanResult.getMac().equals(deviceMac)) return;

                    // State 5 is sent for every accepted advertisement, before its bytes are
                    // decoded.
                    onMeasureStateChange(5);
                    byte[] bytes = scanResult.getScanRecord().getBytes();
                    // Empty scan records are not passed to the decoder.
                    if (bytes != null && bytes.length > 0) {
                        decoder.decode(bytes);
                    }
                    break;

                case "action_start_scan":
                    String mac1 = intent.getStringExtra("extra_scan_id");
                    // Scan-start broadcasts for other scan ids are ignored.
                    if (mac1 != null && mac1.equals("FOODFIT_BROADCAST_SCAN_ID")) {
                        onMeasureStateChange(5);
                    }
                    break;
                case "action_stop_scan":
                    // nothing to do when the scan stops
                    break;
                case "action_scan_fail":
                    // nothing to do when the scan fails
                    break;
            }
        }
    };
}
