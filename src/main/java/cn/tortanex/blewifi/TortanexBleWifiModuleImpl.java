/*
 * Provisions a BLE Wi-Fi device and registers it with the platform. onModuleConfig creates the
 * BleWifiSdk, gets scan permissions on Android 12 and later, and scans for devices whose names
 * carry the expected prefix. onModuleConnect, which relies on the sdk and activity set by
 * onModuleConfig, sends the router SSID and password through sdk.configure and retries for 30
 * seconds. Once the device answers with its UID, a background thread polls the bind API each
 * second for up to 30 seconds, and finishBinding makes sure either the timeout or a bind success
 * is reported, not both.
 */
package cn.tortanex.blewifi;

import android.app.Activity;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.module.api.net.ApiCallback;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.log.Logc;
import com.calsalio.module.base.IModule;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TortanexBleWifiModuleImpl implements IModule {
    final static String TAG = "TortanexBleWifiModuleImpl";

    /**
     * Keyed by the scanned address with colons; cleared before each new scan so each device is
     * reported once per scan.
     */
    Map<String, ScanResult> discoveredDevices = new HashMap<>();
    BleWifiSdk sdk;
    Activity activity;

    Thread bindThread;
    /**
     * Read by the bind thread on every loop pass, hence volatile.
     */
    volatile boolean binding = false;

    /** Clears the binding flag and returns true only for the caller that cleared it. */
    private synchronized boolean finishBinding() {
        if (!binding) {
            return false;
        }
        binding = false;
        return true;
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        stopScan();
        // stopBindThread joins the bind thread, so this can block until its loop exits.
        stopBindThread();
    }

    @Override
    public int getModuleId() {
        return 310;
    }

    @Override
    public int getInterval() {
        return 0;
    }

    /**
     * Only a 12-character string gets colons, e.g. "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF";
     * other lengths come back unchanged. This undoes the colon removal in startScan.
     */
    @NonNull
    private String formatMacAddress(@NonNull String mac) {
        if (mac.length() == 12) {
            mac = mac.substring(0, 2) + ":" + mac.substring(2, 4) + ":" + mac.substring(4, 6) + ":" +
                    mac.substring(6, 8) + ":" +
                    mac.substring(8, 10) + ":" +
                    mac.substring(10, 12);
        }
        return mac;
    }


    private void onPermissionResult(Object target,
                                    Activity activity,
                                    ModuleConfigListener listener, Boolean granted) {
        // On grant the list is reset and scanning starts as on older Android versions; a refusal
        // is reported with code 15.
        if (granted) {

            discoveredDevices.clear();
            Log.d(TAG, "Clear discovered device list");

            if (target instanceof ModuleBean && activity != null && listener != null) {
                startScan(activity, (ModuleBean) target, listener);
            }

        } else {// User refused permission request
            Logc.warn("Permissions not granted");
            listener.onFailed(15, "Permission refused");
        }
    }


    @Override
    public int onModuleConfig(Activity activity, Object target, ModuleConfigListener listener) {

        // The first call creates the SDK; later calls stop the running scan before a new one
        // starts.
        if (sdk == null) {
            sdk = new BleWifiSdk();
        } else {
            stopScan();
        }

        // search for device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {// Android 12

            // Here the scan starts only after the asynchronous permission result arrives in
            // onPermissionResult.
            RxPermissions.getInstance(activity).request(
                    "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.BLUETOOTH_SCAN"
            ).subscribe(granted -> onPermissionResult(target, activity, listener, granted));
        } else {
            discoveredDevices.clear();
            Log.d(TAG, "Clear discovered device list");


            // Permission is granted by default
            if (target instanceof ModuleBean && activity != null && listener != null) {
                startScan(activity, (ModuleBean) target, listener);
            }
        }

        this.activity = activity;


        return 0;
    }

    @Override
    public int onModuleConnect(Object target, ModuleRegisterListener listener) {
        stopScan();

        if (target instanceof ModuleBean && listener != null) {
            configDevice((ModuleBean) target, listener);
        }
        return 0;
    }


    private void configDevice(@NonNull ModuleBean moduleBean, @NonNull ModuleRegisterListener listener) {
        // format mac address to "AA:BB:CC:DD:EE:FF"
        final String mac = formatMacAddress(moduleBean.getDevMacAddr());

        listener.onProgress(22, "Configuring device");

        final String token = AppGlobalHost.getHost();
        // Start of the 30-second window in which failed configuration results are retried.
        final long configStartTime = SystemClock.uptimeMillis();


        sdk.configure(
                activity,
                mac,
                moduleBean.getRouterWiFi().getSsid(),
                moduleBean.getRouterWiFi().getPassword(),
                token,

                new BleWifiSdk.ConfigCallback() {
                    @Override
                    public void onResult(int code, @NonNull String msg, @Nullable Object arg) {

                        // Only code 0 with a DataIn argument counts as success; any other result,
                        // including code 0 with another argument, goes to the retry branch.
                        if (code == 0 && arg instanceof DataHandler.DataIn) {// Wi-Fi connect result with DevUdid
                            sdk.disconnect();

                            String devUdid = ((DataHandler.DataIn) arg).getData().getDevUID();
                            listener.onProgress(23, "Binding to platform");

                            Log.d(TAG, "binding with " + devUdid);
                            startBind(moduleBean, devUdid, listener);


                        } else {// retry after an interval
                            if (SystemClock.uptimeMillis() - configStartTime > 30000) {// 30 secs

                                listener.onFailed(-1, new Throwable("Timeout in configuring"));

                                // disconnect to stop retry
                                sdk.disconnect();
                            } else {
                                sdk.retry();
                            }
                        }
                    }
                });

    }

    private void startBind(@NonNull ModuleBean moduleBean,
                           @NonNull String devUdid,
                           @NonNull ModuleRegisterListener listener) {
        final String timestamp = String.valueOf(System.currentTimeMillis());

        final String productId = String.valueOf(moduleBean.getProductId());

        // An earlier bind thread is stopped and joined first, so only one loop polls at a time.
        if (bindThread != null) {
            stopBindThread();
        }

        bindThread = new Thread(() -> {

            final long startTime = SystemClock.uptimeMillis();
            // Each pass fires an asynchronous request without waiting, so responses from several
            // passes can overlap; errors are ignored and the next pass tries again.
            while (binding) {
                BindHttpApi.getInstance().bindDeviceWithBindId(productId, devUdid, timestamp).subscribe(
                        apiResult -> {
                            onBindResult(listener, apiResult);
                        },
                        error -> {

                        });
                // Checked after each request; finishBinding returns false if a success already
                // claimed the flag, so the timeout is then not reported.
                if (SystemClock.uptimeMillis() - startTime > 30000) {// 30 secs
                    if (finishBinding()) {
                        listener.onFailed(4, new Throwable("Timeout"));
                    }
                    break;
                }
                try {
                    // stopBindThread clears binding before interrupting, so a woken sleep falls
                    // through to the loop check and the thread ends.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.d(TAG, "Bind thread terminated");
        });
        // Set before start so the thread's first loop check sees true; set afterwards, the loop
        // could exit at once.
        binding = true;
        bindThread.start();
    }

    private void onBindResult(ModuleRegisterListener listener, ApiResult apiResult) {
        // finishBinding lets only the first OK response through; later ones and any after a
        // timeout are dropped. The data is cast to BindSucessBean for the device ID whose bind
        // state goes to the listener.
        if (apiResult != null && apiResult.isOk() && finishBinding()) {

            // the bind screens take the bound device (DeviceBean), as the other modules hand it on once the cloud has it
            new SampleHeTHttpApi().getBindState(((BindSucessBean) apiResult.getData()).getDeviceId(), new ApiCallback<Object>() {
                @Override
                public void onResponse(Object device) {
                    listener.onSuccess(device);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onFailed(int code, Throwable error) {
                    listener.onFailed(code, error);
                }
            });
        }
    }

    private void stopBindThread() {
        // Cleared before the interrupt so the woken thread leaves its loop; joining an already
        // ended thread returns at once.
        binding = false;
        if (bindThread != null) {
            bindThread.interrupt();
            try {
                // wait until the thread finishes
                bindThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStopConfig() {
        Log.d(TAG, "onStopConfig");
        stopScan();
        stopBindThread();
    }

    private void startScan(@NonNull Activity activity,
                           @NonNull ModuleBean target,
                           @NonNull ModuleConfigListener listener) {
        // Name prefix plus devType as four hex digits and devSubType as two; prefix "ABC" with
        // 0x12 and 0x3 gives "ABC001203".
        final String scanString = target.getRadioCastName() +
                String.format("%04X%02X",
                        target.getDevType(),
                        target.getDevSubType()
                );

        boolean started = sdk.startScan(activity, scanString, new ScanCallback() {
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);

                if (discoveredDevices.containsKey(result.getDevice().getAddress())) {
                    Log.d(TAG, "Device already added: " + result.getDevice().getAddress());
                    return;
                }

                String deviceName = result.getDevice().getName();
                // Devices without a name, or with a name lacking the prefix, are skipped and not
                // recorded.
                if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith(scanString)) {
                    discoveredDevices.put(result.getDevice().getAddress(), result);
                    Log.d(TAG, "Found " + deviceName + ", " + result.getDevice().getAddress());

                    // Each device gets its own cloned bean whose address is stored without colons;
                    // configDevice adds them back through formatMacAddress.
                    ModuleBean sub = target.clone();

                    // mac address should not contains ':'
                    sub.setDevMacAddr(result.getDevice().getAddress().replace(":", ""));
                    listener.onDeviceFound(sub);
                }
            }
        });


        // A refused start is reported at once with code -1; found devices arrive later through the
        // callback.
        if (!started) {
            listener.onFailed(-1, "Fail to start scan");
        }
    }

    private void stopScan() {
        // A no-op until onModuleConfig has created the SDK.
        if (sdk != null) {
            sdk.stopScan();
            Log.d(TAG, "Stopping scan");
        }
    }
}
