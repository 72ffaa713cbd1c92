/*
 * Wraps a single BluetoothClient in a process-wide singleton that scans for devices, connects,
 * writes, reads and subscribes to indications, turning library callbacks into the app's own
 * listener interfaces. init must run first: it builds the client and the shared library-side
 * callbacks (search response, connect-status, bond and adapter-state listeners), and nearly every
 * other method either returns early without them or depends on them. Each kind of app listener is
 * kept in one field, so a later call replaces the earlier listener and pending callbacks reach
 * whichever listener is current. release undoes init's registrations and nulls the listeners,
 * after which init is needed again before scanning.
 */
package com.meltezo.quaridor.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.meltezo.quaridor.interFace.IBleConnectStatusListener;
import com.meltezo.quaridor.interFace.IBleIndicateListener;
import com.meltezo.quaridor.interFace.IBleScanListener;
import com.meltezo.quaridor.interFace.IBleStateListener;
import com.meltezo.quaridor.interFace.IBleWriteListener;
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

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ZBleManager {

    /**
     * Created in init and never cleared; most public methods return silently while it is null.
     */
    private BluetoothClient client;
    private BluetoothStateListener bluetoothStateListener;
    private BluetoothBondListener bondListener;
    private BleConnectStatusListener bleConnectStatusListener;
    private SearchResponse searchResponse;
    /**
     * Timer from the latest connect call; release disposes only this one.
     */
    private Disposable disposable;
    /**
     * Set by the library connect-status callback rather than by connect's response, and reset by
     * release.
     */
    private boolean connected = false;
    private IBleScanListener scanListener;
    /**
     * Devices seen while scanning, deduplicated by equals in the search callback; null before init
     * and after release.
     */
    private List<SearchResult> searchResults;
    private IBleIndicateListener indicateListener;
    private IBleWriteListener writeListener;
    private IBleConnectStatusListener connectStatusListener;
    private IBleStateListener stateListener;

    private ZBleManager() {
    }

    public static ZBleManager getInstance() {
        return Holder.instance;
    }

    /**
     * Appends without the duplicate check the search callback applies, and throws
     * NullPointerException before init or after release, when the list is null.
     */
    public void addSearchResult(SearchResult result) {
        searchResults.add(result);
    }

    /**
     * Calling init again replaces the client and every callback and resets the found-device list
     * to empty.
     */
    public void init(Context context) {
        searchResults = new ArrayList<SearchResult>();
        client = createClient(context);
        searchResponse = new SearchResponse() {
            @Override
            public void onSearchStarted() {
                if (scanListener != null) {
                    scanListener.onScanStart();
                }
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                // release nulls the list, so a search that still reports afterwards is ignored
                // here instead of failing.
                if (searchResults == null) {
                    return;
                }
                // contains uses SearchResult.equals, so a device reported repeatedly is stored
                // once, but the scan listener still hears every report.
                if (!searchResults.contains(device)) {
                    searchResults.add(device);
                }
                if (scanListener != null) {
                    scanListener.onDeviceFound(device);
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

        bleConnectStatusListener = new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String address, int status) {
                // 16: connected, 32: disconnected
                if (status == 16) {
                    connected = true;
                } else if (status == 32) {
                    connected = false;
                    // Every disconnect status is passed to the app as onConnectFailed, including a
                    // drop after a successful connection.
                    if (connectStatusListener != null)
                        connectStatusListener.onConnectFailed(address);
                }
            }
        };
        bondListener = new BluetoothBondListener() {
            @Override
            public void onBondStateChanged(String s, int i) {

            }
        };
        // Only the bond listener is registered here; the adapter-state listener waits for
        // setStateListener and the connect-status listener for connect.
        client.registerBluetoothBondListener(bondListener);
        bluetoothStateListener = new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                if (stateListener != null && openOrClosed)
                    stateListener.onStateOn();
                if (stateListener != null && !openOrClosed)
                    stateListener.onStateOff();
            }
        };

    }

    private BluetoothClient createClient(Context context) {

        return new BluetoothClient(context);
    }

    /**
     * Besides storing the listener, this asks the library to switch the adapter on and starts
     * delivering on/off changes; until it runs, no state callbacks are registered.
     */
    public void setStateListener(IBleStateListener listener) {
        if (client == null) {
            return;
        }
        this.stateListener = listener;
        client.openBluetooth();
        client.registerBluetoothStateListener(bluetoothStateListener);
    }

    public void stopSearch() {
        if (client != null) {
            client.stopSearch();
        }

    }

    /**
     * Has no null check, unlike most methods, so init must have run; isBluetoothSupported below
     * works without init.
     */
    public boolean isBluetoothOn() {
        return client.isBluetoothOpened();
    }

    public boolean isBluetoothSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public boolean isConnected() {

        return connected;
    }

    /**
     * Needs init; the status code is returned straight from the library.
     */
    public int getConnectStatus(String mac) {
        return client.getConnectStatus(mac);

    }

    /**
     * Only stops a running scan; per-device pending requests are cleared by release.
     */
    public void clearRequests() {
        if (client != null) {
            client.stopSearch();
        }
    }

    public void disconnect(String address) {
        if (client != null) {
            client.disconnect(address);
        }
    }

    /**
     * The client itself is kept, so isBluetoothOn and similar calls still work afterwards, but
     * scanning does nothing until init recreates the search response.
     */
    public void release(String address) {

        if (client != null) {
            client.stopSearch();
            // clear pending requests by type flag
            client.clearRequest(address, 1);
            client.clearRequest(address, 2);
            client.clearRequest(address, 4);
            client.disconnect(address);
            client.unregisterConnectStatusListener(address, bleConnectStatusListener);
            client.unregisterBluetoothBondListener(bondListener);
            client.unregisterBluetoothStateListener(bluetoothStateListener);
        }
        // disableNotify returns early when there is no client, so release before init only resets
        // fields.
        disableNotify(address, Contast.SERVICE_UUID, Contast.INDICATE_UUID);
        if (bleConnectStatusListener != null) {
            bleConnectStatusListener = null;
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
        if (searchResponse != null) {
            searchResponse = null;
        }
        searchResults = null;
        connected = false;
        // Cancels a connect still waiting out its 500 ms delay; a connect made after this creates
        // a fresh timer.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * 启用指示
     *
     * @param address
     * @param serviceUUID
     * @param indicateUUID
     */
    public void enableNotify(String address, String serviceUUID, String indicateUUID, IBleIndicateListener indicateListener) {
        if (client == null) {
            return;
        }
        // Replaces any earlier indication listener; the callbacks below read the field, not this
        // parameter, so data from an earlier subscription goes to the newest listener.
        this.indicateListener = indicateListener;
        // UUID.fromString throws IllegalArgumentException for a string not in standard UUID form,
        // before any request is queued.
        client.notify(address, UUID.fromString(serviceUUID), UUID.fromString(indicateUUID), new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                if (ZBleManager.this.indicateListener != null)
                    ZBleManager.this.indicateListener.onIndicateData(value);
            }

            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    if (ZBleManager.this.indicateListener != null)
                        ZBleManager.this.indicateListener.onIndicateStart();
                    return;
                }
                // Only codes 0 and -1 reach the listener; any other response code is dropped.
                if (-1 == code) {
                    if (ZBleManager.this.indicateListener != null)
                        ZBleManager.this.indicateListener.onIndicateFailed(code);
                }
            }
        });
    }

    /**
     * 禁用指示
     *
     * @param address
     * @param serviceUUID
     * @param indicateUUID
     */
    public void disableNotify(String address, String serviceUUID, String indicateUUID) {
        if (client == null) {
            return;
        }
        // The unsubscribe result is ignored, so callers get no confirmation.
        client.unnotify(address, UUID.fromString(serviceUUID), UUID.fromString(indicateUUID), new BleUnnotifyResponse() {
            @Override
            public void onResponse(int code) {

            }
        });
    }

    /**
     * 写入特征
     *
     * @param address
     * @param serviceUUID
     * @param writeUUID
     * @param bytes
     */
    public void writeCharacteristic(String address, String serviceUUID, String writeUUID, byte[] bytes, IBleWriteListener writeListener) {
        if (client == null) {
            return;
        }
        // As with indications, one shared field receives the result of every pending write.
        this.writeListener = writeListener;
        client.write(address, UUID.fromString(serviceUUID), UUID.fromString(writeUUID), bytes, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    if (ZBleManager.this.writeListener != null)
                        ZBleManager.this.writeListener.onWriteSuccess();
                    return;
                }
                // Every non-zero code goes to onWriteProgress with its raw value; no other write
                // callback exists here.
                if (ZBleManager.this.writeListener != null)
                    ZBleManager.this.writeListener.onWriteProgress(code);

            }
        });
    }

    public void readCharacteristic(String address, String serviceUUID, String readUUID) {
        if (client == null) {
            return;
        }
        client.read(address, UUID.fromString(serviceUUID), UUID.fromString(readUUID), new BleReadResponse() {
            @Override
            public void onResponse(int code, Object o) {
                handleRead(code, (byte[]) o);
            }

            public void handleRead(int code, byte[] bytes) {

            }
        });
    }

    /**
     * The connection starts after a 500 ms delay, observed on the main thread, while the
     * connect-status listener is registered at once, so status changes during the delay and the
     * attempt are seen.
     */
    @SuppressLint("CheckResult")
    public void connect(String address, IBleConnectStatusListener connectStatuisListener) {
        if (client == null) {
            return;
        }
        this.connectStatusListener = connectStatuisListener;
        // Calling connect again within 500 ms overwrites this field, so release can cancel only
        // the newer timer.
        disposable = Flowable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        startConnect(tick);
                    }

                    public void startConnect(Long tick) throws Exception {
                        // One attempt each with no retries: connect and service discovery are each
                        // given 5000 ms.
                        BleConnectOptions options = new BleConnectOptions.Builder()
                                .setConnectRetry(0)
                                .setConnectTimeout(5000)
                                .setServiceDiscoverRetry(0)
                                .setServiceDiscoverTimeout(5000)
                                .build();
                        // This is the field, so a listener set by a later connect call receives
                        // this callback.
                        if (connectStatusListener != null) {
                            connectStatusListener.onConnecting();
                        }
                        client.connect(address, options, new BleConnectResponse() {
                            @Override
                            public void onResponse(int code, Object o) {
                                // The response object is cast to BleGattProfile and handed to
                                // onConnected only when the code is 0.
                                BleGattProfile profile = (BleGattProfile) o;
                                onConnectResult(code, profile);
                            }

                            public void onConnectResult(int code, BleGattProfile profile) {
                                if (code == 0) {
                                    if (connectStatusListener != null && ZBleManager.this.connectStatusListener != null)
                                        ZBleManager.this.connectStatusListener.onConnected(code, profile, address);
                                    return;
                                }
                                // -1 maps to onDisconnected; other non-zero codes reach no
                                // callback from this response.
                                if (code == -1) {
                                    if (connectStatusListener != null)
                                        ZBleManager.this.connectStatusListener.onDisconnected();
                                }
                            }
                        });

                    }
                });

        // Registered immediately, before the delayed connect runs, and relies on the listener
        // object created by init.
        client.registerConnectStatusListener(address, bleConnectStatusListener);
    }

    /**
     * 扫描设备
     *
     * @param scanListener 扫描接口回调
     */
    public void startScan(IBleScanListener scanListener) {
        if (client == null) {
            return;
        }
        // Found devices are collected in searchResults and forwarded to this listener, which
        // replaces the previous one.
        this.scanListener = scanListener;
        // Three phases run in order, each 15 000 ms: an LE pass with a repeat count of 1, a
        // classic pass, then a second LE pass.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(15 * 1000, 1)
                .searchBluetoothClassicDevice(15 * 1000)
                .searchBluetoothLeDevice(15 * 1000)
                .build();
        // searchResponse is null after release, so the scan then does nothing and the scan
        // listener hears nothing until init runs again.
        if (searchResponse != null) {
            client.search(request, searchResponse);
        }

    }


    /**
     * The JVM initializes this holder on the first getInstance call, creating the single instance
     * once.
     */
    private static class Holder {
        private static final ZBleManager instance = new ZBleManager();
    }
}
