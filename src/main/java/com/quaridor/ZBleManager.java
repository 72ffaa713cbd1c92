/*
 * Wraps one BluetoothClient in a process-wide singleton that scans for, connects to, notifies on,
 * writes to and releases Bluetooth devices. init must run first: it creates the client and the
 * library callbacks that forward events to the single caller listener held for each kind of event.
 * Each call that takes a listener overwrites the previous one, and callbacks read the field when
 * they fire, so results go to whichever listener was set last. releaseDevice unregisters the
 * callbacks and nulls them together with the result list, so init must run again before the next
 * search or connection.
 */
package com.quaridor;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import com.quaridor.interFace.IBleConnectStatusListener;
import com.quaridor.interFace.IBleIndicateListener;
import com.quaridor.interFace.IBleScanListener;
import com.quaridor.interFace.IBleStateListener;
import com.quaridor.interFace.IBleWriteListener;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ZBleManager {

    /**
     * Created once in init and passed to every search. It is nulled by releaseDevice, after which
     * startSearch does nothing.
     */
    private SearchResponse searchResponse;


    private BluetoothStateListener bluetoothStateListener;
    private BleConnectStatusListener connectStatusCallback;
    private BluetoothBondListener bondListener;
    private IBleScanListener scanListener;
    private IBleConnectStatusListener connectStatusListener;
    private IBleIndicateListener indicateListener;
    private IBleWriteListener writeListener;
    private IBleStateListener stateListener;


    /**
     * One flag shared by every device, set from connectStatusCallback; it does not say which
     * device is connected.
     */
    private boolean connected=false;

    /**
     * Null before init and after releaseDevice, so addSearchResult throws in those states.
     */
    private List<SearchResult> searchResults;
    private BluetoothClient client;

    private ZBleManager() {
    }

    public void addSearchResult(SearchResult result){
        searchResults.add(result);
    }

    public void init(Context context){
        searchResults=new ArrayList<>();
        client = createClient(context);
        searchResponse = new SearchResponse() {
            @Override
            public void onSearchStarted() {
                if (scanListener != null)
                    scanListener.onScanStart();

            }


            @Override
            public void onDeviceFounded(SearchResult searchResult) {
                // A search can still report devices after releaseDevice has nulled the list, so
                // results arriving then are dropped.
                if (searchResults == null) return;
                Log.e("ble_scan", "----" + searchResult.getName() + "---mList---" + searchResults.size());
                // Duplicates are judged by SearchResult equality. The listener is still told about
                // every report, including repeats.
                if (!searchResults.contains(searchResult)) {
                    searchResults.add(searchResult);
                }
                if (scanListener != null) {
                    scanListener.onDeviceFound(searchResult);
                }

            }

            @Override
            public void onSearchStopped() {

                if (scanListener != null) {
                    scanListener.onScanFinished();
                }
            }

            @Override
            public void onSearchCanceled() {
                if (scanListener != null) {
                    scanListener.onScanStop();
                }
            }
        };
        connectStatusCallback = new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String mac, int status) {
                // 16: 已连接, 32: 已断开
                if (status == 16) {
                    // Only the disconnect status is forwarded to the caller; a connect status just
                    // sets the flag.
                    connected = true;
                } else if (status == 32) {
                    connected = false;
                    if (connectStatusListener != null) {
                        connectStatusListener.onConnectFailed(mac);
                    }
                }
            }
        };

        bondListener = new BluetoothBondListener() {
            @Override
            public void onBondStateChanged(String mac, int status) {
            }
        };
        client.registerBluetoothBondListener(bondListener);
        // Only a change to on reaches stateListener; a change to off is ignored.
        bluetoothStateListener = new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                if (stateListener != null) {
                    if (openOrClosed)
                        stateListener.onStateChanged();
                }
            }
        };
    }

    private BluetoothClient createClient(Context context) {
        return new BluetoothClient(context);
    }

    public void setStateListener(IBleStateListener stateListener) {
        // Without a client, the listener is not stored and Bluetooth is not opened.
        if (client != null) {
            this.stateListener = stateListener;
            // Bluetooth is asked to open before the state listener is registered. If it is already
            // open, no on-event may follow, so callers should not rely on onStateChanged firing.
            client.openBluetooth();
            client.registerBluetoothStateListener(bluetoothStateListener);
        }
    }


    /**
     * close
     */
    public void close() {
        if (client != null) {
            client.closeBluetooth();
        }
    }

    /**
     * 蓝牙是否打开
     */
    public boolean isBluetoothOpen() {
        // This is not guarded like the other methods, so calling it before init throws
        // NullPointerException.
        return client.isBluetoothOpened();
    }


    /**
     * 是否支持蓝牙
     */
    public boolean isBluetoothSupported() {
        // This reads the platform adapter directly, so it works before init.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * 是否连接
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * 指定mac的连接状态
     */
    public int getConnectionState(String mac) {
        return client.getConnectStatus(mac);
    }


    private static class Holder{
        /**
         * The JVM initializes the holder class only on first use of getInstance, and that
         * initialization runs once even under concurrent access.
         */
        private static final ZBleManager instance=new ZBleManager();
    }

    public static ZBleManager getInstance(){
        return Holder.instance;
    }

    /**
     * stop search
     */
    public void stopSearch() {
        if (client != null) {
            client.stopSearch();
        }
    }

    /**
     * disconnect
     */
    public void disconnect(String mac) {
        if (client != null) {
            client.disconnect(mac);
        }
    }

    /**
     * 关闭连接释放内存
     */
    public void releaseDevice(String mac) {
        // Pending requests are cleared and the library listeners unregistered while the fields
        // still hold them; nulling the fields first would unregister nothing.
        if (client != null) {
            client.stopSearch();
            client.clearRequest(mac, 1);
            client.clearRequest(mac, 2);
            client.clearRequest(mac, 4);
            client.unregisterConnectStatusListener(mac, connectStatusCallback);
            client.unregisterBluetoothBondListener(bondListener);
            client.unregisterBluetoothStateListener(bluetoothStateListener);

        }

        // Notification is turned off for the Contast service and characteristic pair, whatever
        // pair enableNotify was actually given.
        disableNotify(mac, Contast.serviceUuidA, Contast.serviceUuidC);
        if (connectStatusCallback != null) {
            connectStatusCallback = null;

        }
        if (bondListener != null) {
            bondListener = null;

        }
        if (scanListener != null) {
            scanListener = null;

        }
        if (connectStatusListener != null) {
            connectStatusListener = null;

        }
        if (indicateListener != null) {
            indicateListener = null;

        }
        if (writeListener != null) {
            writeListener = null;
        }
        // Without a new init, startSearch skips searching from here on, because searchResponse
        // stays null.
        if (searchResponse != null)
            searchResponse = null;

        searchResults = null;
        connected=false;
    }


    /**
     * 监听
     */
    public void enableNotify(String mac, String serviceUUID, String characterUUID, IBleIndicateListener iBleIndicateListener) {
        if (client == null) return;
        indicateListener = iBleIndicateListener;
        // UUID.fromString throws IllegalArgumentException for malformed strings, and that happens
        // before any request is sent.
        client.notify(mac, UUID.fromString(serviceUUID), UUID.fromString(characterUUID), new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                if (indicateListener != null) {
                    indicateListener.onIndicateData(value);
                }
            }

            @Override
            public void onResponse(int code) {
                // Only codes 0 and −1 reach the listener; any other result code is ignored.
                if (code == 0) {
                    if (indicateListener != null) {
                        indicateListener.onIndicateStart();
                    }
                } else if (-1 == code) {
                    if (indicateListener != null) {
                        indicateListener.onIndicateFailed(code);
                    }
                }
            }
        });
    }

    public void disableNotify(String mac, String serviceUUID, String characterUUID) {
        if (client == null)
            return;
        client.unnotify(mac, UUID.fromString(serviceUUID), UUID.fromString(characterUUID), new BleUnnotifyResponse() {

            @Override
            public void onResponse(int code) {
            }
        });
    }

    /**
     * 写入数据
     */
    public void writeData(String mac, String serviceId, String characterId, byte[] data, IBleWriteListener writeListener) {
        if (client == null)
            return;
        this.writeListener = writeListener;
        // A later writeData replaces writeListener, so an earlier write's result is reported to
        // the newer listener.
        client.write(mac, UUID.fromString(serviceId), UUID.fromString(characterId), data, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {

                // Any nonzero result code is passed to onWriteProgress rather than treated
                // separately as a failure.
                if (code == 0) {
                    if (ZBleManager.this.writeListener != null)
                        ZBleManager.this.writeListener.onWriteSuccess();
                } else {
                    if (ZBleManager.this.writeListener != null)
                        ZBleManager.this.writeListener.onWriteProgress(code);
                }
            }
        });
    }

    public void readData(String mac, String serviceId, String tubeId) {
        if (client == null)
            return;
        client.read(mac, UUID.fromString(serviceId), UUID.fromString(tubeId), new BleReadResponse() {
            @Override
            public void onResponse(int code, Object data) {
                handleRead(code, (byte[]) data);
            }

            public void handleRead(int code, byte[] data) {
            }
        });
    }


    /**
     * 链接
     */
    @SuppressLint("CheckResult")
    public void connect(final String mac, IBleConnectStatusListener connectStatusListener) {
        if (client == null) return;
        this.connectStatusListener = connectStatusListener;
        // Connecting and service discovery each allow 3 retries with a 5000 ms timeout per
        // attempt.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(5_000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(5_000)
                .build();
        // onConnecting fires before the request is queued, so the caller hears it even if the
        // connection then fails.
        if (this.connectStatusListener != null)
            this.connectStatusListener.onConnecting();
        client.connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, Object data) {
                handleResponse(code, (BleGattProfile) data);
            }

            public void handleResponse(int code, BleGattProfile data) {
                Log.e("ble_connect", "onResponse＝＝" + code + "   " + data);
                // Code 0 delivers the GATT profile and mac, and −1 is reported as a disconnect;
                // other codes reach no callback.
                if (code == 0) {
                    if (ZBleManager.this.connectStatusListener != null) {
                        if (ZBleManager.this.connectStatusListener != null) {
                            ZBleManager.this.connectStatusListener.onConnected(code, data, mac);
                        }
                    }
                } else if (code == -1) {
                    if (ZBleManager.this.connectStatusListener != null) {
                        ZBleManager.this.connectStatusListener.onDisconnected();
                    }
                }

            }
        });
        // The status callback is registered on every connect; a later disconnect then arrives
        // through onConnectFailed.
        client.registerConnectStatusListener(mac, connectStatusCallback);
    }

    public void startSearch(IBleScanListener scanListener) {
        if (client == null) return;
        this.scanListener = scanListener;
        // Three search tasks run in order: an LE search of 3000 ms repeated 3 times, a classic
        // search of 5000 ms, and a final LE search of 2000 ms.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(3000, 3)
                .searchBluetoothClassicDevice(5000)
                .searchBluetoothLeDevice(2000)
                .build();
        if (searchResponse!=null)
            client.search(request, searchResponse);
    }

}
