/*
 * Singleton that wraps the SearchManager singleton for the SDK's callers. A ScanListener is
 * registered once, when the instance is first created. It wraps each found or lost
 * ScannedDeviceInfo in a new ConfigurableDevice and hands it to the single listener set through
 * setListener, or logs and drops it when none is set. startScan and stopScan forward to
 * SearchManager and turn its ErrorConst result into a uSDKErrorConst for the caller.
 */
package com.galdarix.uhome.usdk.scanner;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.Converter;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.search.api.ScanListener;
import com.galdarix.uhome.search.api.ScannedDeviceInfo;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ErrorConstCallback;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceScanner {

    /**
     * Reflects only whether startScan or stopScan was called last. It changes before SearchManager
     * reports a result and does not depend on that result.
     */
    private AtomicBoolean scanning = new AtomicBoolean();
    private SearchManager scanner = null;
    private IDeviceScannerListener listener = null;

    private DeviceScanner() {
        scanner = SearchManager.getInstance();
        scanner.setListener(new ScanListener() {
            @Override
            public void onDeviceFound(ScannedDeviceInfo deviceInfo) {
                if (listener != null) {
                    // Each event builds a new wrapper, and ConfigurableDevice keeps Object
                    // equality. Two events for one device therefore give unequal objects; match
                    // them by a field such as getDevId.
                    listener.onDeviceFound(new ConfigurableDevice(deviceInfo));
                } else {
                    uSDKLogger.info("listener is null,so give up");
                }
            }

            @Override
            public void onDeviceLost(ScannedDeviceInfo deviceInfo, int reason) {
                if (listener != null) {
                    // The loss reason from the search layer is not passed on.
                    listener.onDeviceLost(new ConfigurableDevice(deviceInfo));
                } else {
                    uSDKLogger.info("listener is null,so give up");
                }
            }
        });
    }

    private static class ScannerHolder {
        private static DeviceScanner INSTANCE = new DeviceScanner();
    }

    public static DeviceScanner getInstance() {
        return ScannerHolder.INSTANCE;
    }

    public void setListener(IDeviceScannerListener listener) {
        this.listener = listener;
    }

    public ArrayList<ConfigurableDevice> getDevices() {
        // Returns a new list of fresh wrappers, one per device the search manager knows at the
        // moment of the call.
        return ListUtil.map(SearchManager.getInstance().getDevices(), new Converter<ScannedDeviceInfo, ConfigurableDevice>() {
            @Override
            public ConfigurableDevice convert(ScannedDeviceInfo deviceInfo) {
                return new ConfigurableDevice(deviceInfo);
            }
        });
    }

    public void startScan(final IuSDKCallback callback) {
        // Same effect as setting true; it is already true when a scan runs.
        scanning.compareAndSet(false, true);
        scanner.startSearch(new ErrorConstCallback() {
            @Override
            public void onResult(ErrorConst error) {
                if (callback != null) {
                    // With a null callback the start result is simply dropped.
                    callback.onResult(uSDKErrorConst.getErrorConst(error));
                }
            }
        });
    }

    public void stopScan(final IuSDKCallback callback) {
        scanning.compareAndSet(true, false);
        scanner.stopSearch(new ErrorConstCallback() {
            @Override
            public void onResult(ErrorConst error) {
                if (callback != null) {
                    callback.onResult(uSDKErrorConst.getErrorConst(error));
                }
            }
        });
    }

    public boolean isScanning() {
        return scanning.get();
    }

}
