/*
 * Android service that opens the cloud connection through CloudManager when it is created. Once
 * started, it checks whether that connection is still up, first after one minute and then every
 * five minutes, and reconnects if not. The Timer thread only posts an empty message; the Handler
 * runs the check on the thread that created it.
 */
package com.dorlavex.yaokansdk.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dorlavex.yaokansdk.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class WanService extends Service {

    public static final String TAG = WanService.class.getName();

    /**
     * Set after the first connect attempt in onCreate and cleared in onDestroy; it stays false
     * when onCreate stops early.
     */
    public static boolean running = false;

    Timer timer;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // Any exception from the check is logged, and the next tick tries again.
                if (!CloudManager.init(getApplication(), Yaokan.getInstance().buildSslAddress())
                        .isConnected()) {
                    CloudManager.init(getApplication(), Yaokan.getInstance().buildSslAddress())
                            .connectIfNeeded();
                }
            } catch (Exception e) {
                Logger.info(TAG, e.toString());
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.info(TAG, "onCreate");
        timer = new Timer();
        if ("ssl://:0".equals(Yaokan.getInstance().buildSslAddress())) {
            stopSelf();
            return;
        }

        CloudManager.init(getApplication(), Yaokan.getInstance().buildSslAddress())
                .connectIfNeeded();

        running = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.info(TAG, "onStartCommand");
        // timer is created in onCreate before the early stop, so it exists here even when the
        // service has asked to stop.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 60000, 300000);// 1分钟后开始，每5分钟检查一次连接

        return super.onStartCommand(intent, flags, startId);
    }
}
