// Stand-in for Android-BluetoothKit (com.inuker.bluetooth:library, Apache-2.0, published on jcenter
// only, not served by the registry). Written from the project's calls, on top of Android's own
// BluetoothAdapter / BluetoothGatt: search, connect with service discovery, read, write and notify.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothClient {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BluetoothStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<BluetoothBondListener> bondListeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private final Map<String, Connection> connections = new HashMap<>();
    private ScanCallback scanCallback;
    private SearchResponse searchResponse;

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter a = adapter();
        return a != null && a.isEnabled();
    }

    public boolean openBluetooth() {
        BluetoothAdapter a = adapter();
        boolean done = a != null && a.enable();
        // Listeners are told the state right after enable(), which on Android only starts the
        // change, so they will likely see the old state; the library instead reports from the
        // adapter's state broadcast.
        for (BluetoothStateListener l : stateListeners) l.onBluetoothStateChanged(isBluetoothOpened());
        return done;
    }

    public boolean closeBluetooth() {
        BluetoothAdapter a = adapter();
        boolean done = a != null && a.disable();
        for (BluetoothStateListener l : stateListeners) l.onBluetoothStateChanged(isBluetoothOpened());
        return done;
    }

    public void registerBluetoothStateListener(BluetoothStateListener l) { stateListeners.add(l); }
    public void unregisterBluetoothStateListener(BluetoothStateListener l) { stateListeners.remove(l); }
    /**
     * This stub stores bond listeners but never calls them, whereas the library reports bond
     * changes from the system's bond broadcast.
     */
    public void registerBluetoothBondListener(BluetoothBondListener l) { bondListeners.add(l); }
    public void unregisterBluetoothBondListener(BluetoothBondListener l) { bondListeners.remove(l); }

    public synchronized void registerConnectStatusListener(String mac, BleConnectStatusListener l) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) statusListeners.put(mac, list = new CopyOnWriteArrayList<>());
        if (!list.contains(l)) list.add(l);
    }

    public synchronized void unregisterConnectStatusListener(String mac, BleConnectStatusListener l) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) list.remove(l);
    }

    public synchronized int getConnectStatus(String mac) {
        Connection c = connections.get(mac);
        return c != null && c.connected ? Constants.STATUS_CONNECTED : Constants.STATUS_DISCONNECTED;
    }

    /** Runs the request's scans one after another; devices are reported as they are found. */
    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        BluetoothAdapter a = adapter();
        response.onSearchStarted();
        if (a == null || !a.isEnabled() || a.getBluetoothLeScanner() == null) {
            response.onSearchCanceled();
            return;
        }
        // The durations of all tasks are summed into one LE scan, so a classic task gets no
        // classic discovery here, unlike the library, which runs each task's own kind of search in
        // turn.
        int duration = 0;
        for (SearchRequest.Task t : request.getTasks()) duration += t.duration;
        searchResponse = response;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                response.onDeviceFounded(new SearchResult(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes()));
            }
        };
        a.getBluetoothLeScanner().startScan(scanCallback);
        final ScanCallback started = scanCallback;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scanCallback == started) {
                    finishScan();
                    response.onSearchStopped();
                }
            }
        }, duration);
    }

    public void stopSearch() {
        SearchResponse r = searchResponse;
        if (scanCallback != null) {
            finishScan();
            if (r != null) r.onSearchCanceled();
        }
    }

    private void finishScan() {
        BluetoothAdapter a = adapter();
        if (a != null && a.getBluetoothLeScanner() != null && scanCallback != null) {
            a.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanCallback = null;
        searchResponse = null;
    }

    /**
     * This stub ignores the options: it makes one attempt with no timeout, while the library
     * retries the connect and service discovery and applies timeouts as the options set.
     */
    public synchronized void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        BluetoothAdapter a = adapter();
        if (a == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            response.onResponse(Constants.REQUEST_FAILED, null);
            return;
        }
        Connection c = new Connection(mac, response);
        connections.put(mac, c);
        c.gatt = a.getRemoteDevice(mac).connectGatt(context, false, c);
        if (c.gatt == null) {
            connections.remove(mac);
            response.onResponse(Constants.REQUEST_FAILED, null);
        }
    }

    public synchronized void disconnect(String mac) {
        Connection c = connections.remove(mac);
        if (c != null && c.gatt != null) {
            c.gatt.disconnect();
            c.gatt.close();
        }
    }

    /** Drops the pending requests of the given type (read, write, notify) for mac. */
    public synchronized void clearRequest(String mac, int type) {
        Connection c = connections.get(mac);
        if (c == null) return;
        if ((type & Constants.REQUEST_READ) != 0) c.readResponses.clear();
        if ((type & Constants.REQUEST_WRITE) != 0) c.writeResponses.clear();
        if ((type & Constants.REQUEST_NOTIFY) != 0) c.notifyResponses.clear();
    }

    /**
     * Requests go straight to the GATT with no per-device queue, unlike the library. Android
     * allows one GATT operation at a time, so a call made while another is pending usually fails
     * at once.
     */
    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        Connection c = connections.get(mac);
        BluetoothGattCharacteristic ch = c == null ? null : c.find(service, character);
        if (ch == null || !c.gatt.readCharacteristic(ch)) {
            response.onResponse(Constants.REQUEST_FAILED, null);
            return;
        }
        c.readResponses.put(character, response);
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Connection c = connections.get(mac);
        BluetoothGattCharacteristic ch = c == null ? null : c.find(service, character);
        if (ch == null) {
            response.onResponse(Constants.REQUEST_FAILED);
            return;
        }
        ch.setValue(value);
        if (!c.gatt.writeCharacteristic(ch)) {
            response.onResponse(Constants.REQUEST_FAILED);
            return;
        }
        c.writeResponses.put(character, response);
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Connection c = connections.get(mac);
        if (!setNotify(c, service, character, true)) {
            response.onResponse(Constants.REQUEST_FAILED);
            return;
        }
        c.notifyResponses.put(character, response);
        // Success is reported once the descriptor write has been started, not when it completes as
        // in the library.
        response.onResponse(Constants.REQUEST_SUCCESS);
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        Connection c = connections.get(mac);
        boolean done = setNotify(c, service, character, false);
        if (c != null) c.notifyResponses.remove(character);
        response.onResponse(done ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
    }

    private boolean setNotify(Connection c, UUID service, UUID character, boolean enable) {
        BluetoothGattCharacteristic ch = c == null ? null : c.find(service, character);
        if (ch == null || !c.gatt.setCharacteristicNotification(ch, enable)) return false;
        BluetoothGattDescriptor d = ch.getDescriptor(CLIENT_CONFIG);
        if (d != null) {
            boolean indicate = (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
            d.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                    : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            c.gatt.writeDescriptor(d);
        }
        return true;
    }

    private void postStatus(final String mac, final int status) {
        final List<BleConnectStatusListener> list;
        synchronized (this) {
            List<BleConnectStatusListener> l = statusListeners.get(mac);
            list = l == null ? new ArrayList<BleConnectStatusListener>() : new ArrayList<>(l);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BleConnectStatusListener l : list) l.onConnectStatusChanged(mac, status);
            }
        });
    }

    private class Connection extends BluetoothGattCallback {
        final String mac;
        BleConnectResponse connectResponse;
        BluetoothGatt gatt;
        boolean connected;
        final Map<UUID, BleReadResponse> readResponses = new HashMap<>();
        final Map<UUID, BleWriteResponse> writeResponses = new HashMap<>();
        final Map<UUID, BleNotifyResponse> notifyResponses = new HashMap<>();

        Connection(String mac, BleConnectResponse response) {
            this.mac = mac;
            this.connectResponse = response;
        }

        BluetoothGattCharacteristic find(UUID service, UUID character) {
            if (gatt == null || !connected) return null;
            BluetoothGattService s = gatt.getService(service);
            return s == null ? null : s.getCharacteristic(character);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                connected = true;
                g.discoverServices();
                postStatus(mac, Constants.STATUS_CONNECTED);
            } else {
                connected = false;
                answerConnect(Constants.REQUEST_FAILED, null);
                postStatus(mac, Constants.STATUS_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                answerConnect(Constants.REQUEST_FAILED, null);
                return;
            }
            List<com.inuker.bluetooth.library.model.BleGattService> services = new ArrayList<>();
            for (BluetoothGattService s : g.getServices()) {
                List<UUID> chars = new ArrayList<>();
                for (BluetoothGattCharacteristic ch : s.getCharacteristics()) chars.add(ch.getUuid());
                services.add(new com.inuker.bluetooth.library.model.BleGattService(s.getUuid(), chars));
            }
            answerConnect(Constants.REQUEST_SUCCESS, new BleGattProfile(services));
        }

        private void answerConnect(final int code, final BleGattProfile profile) {
            final BleConnectResponse r = connectResponse;
            connectResponse = null;
            if (r != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        r.onResponse(code, profile);
                    }
                });
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            final BleReadResponse r = readResponses.remove(ch.getUuid());
            final byte[] value = ch.getValue();
            final int code = status == BluetoothGatt.GATT_SUCCESS ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED;
            if (r != null) handler.post(new Runnable() {
                @Override
                public void run() {
                    r.onResponse(code, value);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            final BleWriteResponse r = writeResponses.remove(ch.getUuid());
            final int code = status == BluetoothGatt.GATT_SUCCESS ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED;
            if (r != null) handler.post(new Runnable() {
                @Override
                public void run() {
                    r.onResponse(code);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic ch) {
            final BleNotifyResponse r = notifyResponses.get(ch.getUuid());
            final byte[] value = ch.getValue();
            if (r != null) handler.post(new Runnable() {
                @Override
                public void run() {
                    r.onNotify(ch.getService().getUuid(), ch.getUuid(), value);
                }
            });
        }
    }
}
