/*
 * Base for LE scan callbacks with an optional time limit. scheduleTimeout posts a task on the main
 * Looper; when it runs, the task stops the scan through the MMBluetooth given to setBluetooth and
 * then calls onTimeout. A timeout of zero or less disables this.
 */
package cn.jalvovio.core.lib.bluetooth.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class PeriodScanCallback implements BluetoothAdapter.LeScanCallback {
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected long timeout;
    protected MMBluetooth bluetooth;
    
    public PeriodScanCallback(long timeout) {
        this.timeout = timeout;
    }


    public void scheduleTimeout() {
        if (timeout > 0) {
            // Cancelling first leaves at most one pending timeout.
            cancelTimeout();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluetooth.stopScan(PeriodScanCallback.this);
                    onTimeout();
                }
            }, timeout);
        }
    }


    public void cancelTimeout() {
        // The null token removes every task and message on this instance's own handler, including
        // any a subclass posted there.
        handler.removeCallbacksAndMessages(null);
    }


    public abstract void onTimeout();

    public long getTimeout() {
        return timeout;
    }

    public PeriodScanCallback setTimeout(long timeout) {
        // Affects only later scheduleTimeout calls, not a timeout already posted.
        this.timeout = timeout;
        return this;
    }

    public MMBluetooth getBluetooth() {
        return bluetooth;
    }

    public PeriodScanCallback setBluetooth(MMBluetooth bluetooth) {
        this.bluetooth = bluetooth;
        return this;
    }
}
