/*
 * Finds a Clink BLE product by scanning, connects it, and passes each notification from its notify
 * characteristic to the converter as hex text. A connect call runs the chain: it sends state 2,
 * then starts a 10000 ms search. Only the first result that matches leads to a connect. A
 * successful connect then turns on notify. The setBean and initData methods must run first,
 * because scan throws when there is no client and name matching needs the bean. The shared flags
 * hasFound and isManualDisconn, and the identifier field, decide which state is sent and which
 * address later calls use.
 */
package com.meltezo.ble.base.manager;

import android.text.TextUtils;

import com.meltezo.ble.base.BaseModule;
import com.meltezo.ble.base.callback.IBleDataCallback;
import com.meltezo.ble.base.callback.IBleSendCmd;
import com.meltezo.ble.base.callback.IConnectionCallback;
import com.meltezo.ble.base.callback.IScanCallback;
import com.meltezo.ble.base.convert.BaseConvert;
import com.meltezo.ble.base.model.BleScanDevice;
import com.meltezo.ble.base.model.ClinkBleLocalBean;
import com.meltezo.ble.base.util.Util;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.log.Logc;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.Locale;
import java.util.UUID;

/**
 * Manager of a Clink BLE product described by a ClinkBleLocalBean: finds the device by its
 * advertised name (or address), connects it, and hands what its notify characteristic sends to
 * the read listener as hex text. The connect state is sent as the model.
 */
public class ClinkBleLocalManager extends BaseBleNsdManager<IBleDataCallback, IBleSendCmd> {
    private static final String TAG = "ClinkBleLocalManager";

    /**
     * Supplies the name prefix, service and notify UUIDs and config protocol. While it is null,
     * name matching fails, notify is never turned on and getConfigProtocol returns null.
     */
    private ClinkBleLocalBean bean;
    /**
     * Made in initData. The scan method throws while it is null, and stopScan, disconnect and
     * onDestroy skip their library calls.
     */
    private BluetoothClient client;

    public void setBean(ClinkBleLocalBean bean) {
        this.bean = bean;
    }

    public String getConfigProtocol() {
        return bean == null ? null : bean.getConfigProtocol();
    }

    @Override
    public void initBleCallback() {
        scanCallback = new IScanCallback() {
            @Override
            public void onDeviceFound(BleScanDevice device) {
                // Only the first matching result gets past here and connects. Because the flag is
                // set before stopScan, any stop or cancel callback that follows sees hasFound true
                // and sends no failure state.
                if (hasFound.getAndSet(true)) {
                    return;
                }
                stopScan();
                connectDevice(device.getAddress());
            }

            @Override
            public void onScanFail(String msg) {
                if (!hasFound.get()) {
                    sendConnectState(3, true);
                }
            }

            @Override
            public void scanTimeout() {
                if (!hasFound.get()) {
                    sendConnectState(3, true);
                }
            }
        };
        connectionCallback = new IConnectionCallback() {
            @Override
            public void onConnectionState(State newState) {
                // Connect results from connectDevice are only CONNECT_SUCCESS or CONNECT_FAILURE.
                // A failure is therefore reported as 0 when isManualDisconn is set and as 3
                // otherwise.
                if (newState == State.CONNECT_SUCCESS) {
                    sendConnectState(1, true);
                } else if (isManualDisconn.get() || newState == State.DISCONNECT) {
                    sendConnectState(0, true);
                } else {
                    sendConnectState(3, true);
                }
            }

            @Override
            public void onDiscovered(boolean success) {
                // The connect response passes code == 0 here, so notify is only turned on after a
                // successful connect.
                if (success) {
                    enableNotify();
                }
            }
        };
    }

    @Override
    public void initConvert() {
        // The empty braces make an anonymous subclass that binds a plain BaseModule to this
        // manager. enableNotify feeds it hex strings through to3AProtocol.
        convert = new BaseConvert<BaseModule, ClinkBleLocalManager>(new BaseModule(), this) {
        };
    }

    @Override
    public void initData() {
        client = new BluetoothClient(context);
    }

    /**
     * A set identifier wins and the name is ignored. For example, "a4c138000001" is formatted to
     * "A4:C1:38:00:00:01" and compared with the address regardless of case. Without an identifier,
     * the advertised name must start with the bean's deviceName, so a null bean, an empty
     * deviceName or a null name never matches.
     */
    private boolean matches(SearchResult result) {
        String address = result.device.getAddress();
        if (!TextUtils.isEmpty(identifier)) {
            return Util.formatMac(identifier).equalsIgnoreCase(address);
        }
        String name = result.getName();
        return bean != null && !TextUtils.isEmpty(bean.getDeviceName()) && name != null
                && name.startsWith(bean.getDeviceName());
    }

    @Override
    public void scan(int timeout) {
        if (client == null) {
            throw new IllegalArgumentException("manage is not init");
        }
        // -1 selects 10000 ms, and connect always passes -1. Any other value is used as given.
        int duration = timeout == -1 ? 10000 : timeout;
        client.search(new SearchRequest.Builder().searchBluetoothLeDevice(duration).build(), new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                if (matches(device) && scanCallback != null) {
                    scanCallback.onDeviceFound(new BleScanDevice(device.getName(), device.device.getAddress()));
                }
            }

            @Override
            public void onSearchStopped() {
                if (scanCallback != null) {
                    scanCallback.scanTimeout();
                }
            }

            @Override
            public void onSearchCanceled() {
                if (scanCallback != null && !hasFound.get()) {
                    scanCallback.onScanFail("search canceled");
                }
            }
        });
    }

    @Override
    public void stopScan() {
        if (client != null) {
            client.stopSearch();
        }
    }

    @Override
    public void connect(String identifier) {
        super.connect(identifier);
        // When isOpenBle is false, no state is sent and no scan starts.
        if (!isOpenBle()) {
            return;
        }
        sendConnectState(2, true);
        scan(-1);
    }

    private void connectDevice(final String address) {
        // Replaces the caller's identifier with the found address. Notify, disconnect and
        // onDestroy use it, and later scans then match by this address instead of by name.
        this.identifier = address;
        // Two retries and a 10000 ms connect timeout.
        client.connect(address, new BleConnectOptions.Builder().setConnectRetry(2).setConnectTimeout(10000).build(),
                new BleConnectResponse() {
                    @Override
                    public void onResponse(int code, Object data) {
                        if (connectionCallback == null) {
                            return;
                        }
                        connectionCallback.onConnectionState(code == 0 ? State.CONNECT_SUCCESS : State.CONNECT_FAILURE);
                        connectionCallback.onDiscovered(code == 0);
                    }
                });
    }

    private void enableNotify() {
        // Missing UUIDs skip notify silently. Malformed UUID text makes UUID.fromString throw.
        if (bean == null || TextUtils.isEmpty(bean.getServiceUuid()) || TextUtils.isEmpty(bean.getNotifyUuid())) {
            return;
        }
        client.notify(identifier, UUID.fromString(bean.getServiceUuid()), UUID.fromString(bean.getNotifyUuid()), new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                StringBuilder hex = new StringBuilder();
                // Each byte becomes two upper-case hex digits, and negative bytes are formatted
                // unsigned. For example, {0x0A, (byte) 0xFF} gives "0AFF". Locale.US keeps the
                // digits ASCII.
                for (byte b : value) {
                    hex.append(String.format(Locale.US, "%02X", b));
                }
                uploadFlag = true;
                convert.to3AProtocol(hex.toString());
            }

            @Override
            public void onResponse(int code) {
                Logc.debug(TAG, "notify " + code);
            }
        });
    }

    @Override
    public void disconnect(String identifier) {
        super.disconnect(identifier);
        // Disconnects the stored found address, not the argument. State 0 is sent even when no
        // address was stored.
        if (client != null && this.identifier != null) {
            client.disconnect(Util.formatMac(this.identifier));
        }
        sendConnectState(0, true);
    }

    @Override
    public void onDestroy() {
        // Stops any search and drops the link without sending a connect state.
        super.onDestroy();
        stopScan();
        if (client != null && identifier != null) {
            client.disconnect(Util.formatMac(identifier));
        }
    }
}
