/*
 * Gives the app one eagerly created singleton for driving BleService. init starts and binds the
 * service, and each public command wraps a BleService message code, with any argument in obj, and
 * queues it on a single-thread executor. Commands are queued only after onServiceConnected has
 * wrapped the service binder, so anything issued before that is dropped. The first message after
 * binding is MSG_INIT, which carries replyMessenger as its replyTo. The package-private notify
 * methods fan events out to every registered listener, while notifyProgress reaches only the one
 * listener chosen with setEvent.
 */
package cc.norvaria.sdk.ble.manger;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import cc.norvaria.sdk.ble.dfu.DfuHelperS02;
import cc.norvaria.sdk.ble.utils.DeviceInfo;
import cc.norvaria.sdk.ble.utils.MyBleDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import no.nordicsemi.android.dfu.DfuProgressListener;

public class BleConnectionManger implements ServiceConnection {

    private Application application;
    /**
     * Created at class load, so the constructor and its ReplyHandler exist before init is ever
     * called.
     */
    private static BleConnectionManger instance = new BleConnectionManger();
    private BleConnectionInterface listener;
    /**
     * Static and shared by the singleton; it is handed to the service as replyTo in
     * onServiceConnected.
     */
    private static Messenger replyMessenger;
    /**
     * Null until onServiceConnected runs; sendMessage drops every message while it is null.
     */
    Messenger serviceMessenger = null;
    /**
     * Raw map from listener class name to listener, so only one listener per class can be
     * registered at a time.
     */
    Map listeners;

    /**
     * One worker thread, so queued SendTasks run one at a time in the order the commands were
     * issued.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public static BleConnectionManger getInstance() {
        return instance;
    }

    private BleConnectionManger() {
        listeners = new HashMap();
        replyMessenger = new Messenger(new ReplyHandler(this));
    }

    /**
     * Starting the service as well as binding it keeps it running after the binding goes away, and
     * BIND_AUTO_CREATE creates it if needed; application must already be set.
     */
    private void bindBleService() {
        Intent service = new Intent(application, BleService.class);
        application.startService(service);
        application.bindService(service, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Must be called before any command, and nothing is sent until the binding completes.
     */
    public void init(Application application) {
        this.application = application;
        bindBleService();
    }

    /**
     * Registering a second instance of the same class replaces the first, because both share one
     * class-name key. With setEvent true, the listener also becomes the only receiver of
     * onProgress.
     */
    public synchronized void addListener(BleConnectionInterface listener,
                                         boolean setEvent) {
        try {

            String lc = listener.getClass().getName();
            listeners.put(lc, listener);

            if (setEvent) {
                this.listener = listener;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Matches by class name, so removing any instance of a class drops whichever instance of that
     * class is stored. The progress listener is cleared only if it is of that class, and
     * exceptions are ignored after the map removal has already happened.
     */
    public synchronized void removeListener(BleConnectionInterface listener) {
        try {

            String lc = listener.getClass().getName();

            if (listeners.containsKey(lc)) {
                listeners.remove(lc);
            }

            if (this.listener.getClass().getName().equals(lc)) {
                this.listener =null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Null messages, and everything issued before the service is bound, are dropped without
     * notice.
     */
    private void sendMessage(Message msg) {
        if (msg != null && serviceMessenger != null) {
            executor.execute(new SendTask(this, msg));
        }
    }

    void notifyDeviceFound(DeviceInfo info) {
        for (Object entry : listeners.entrySet()) {
            ((BleConnectionInterface) ((Map.Entry) entry).getValue()).onDeviceFound(info);
        }
    }

    /**
     * Only bytes[0] is passed on, so bytes must hold at least one element; for example, {5, 9}
     * reaches listeners as 5.
     */
    void notifyDataReceived(byte[] bytes) {
        for (Object entry : listeners.entrySet()) {
            ((BleConnectionInterface) ((Map.Entry) entry).getValue()).onDataReceived(bytes[0]);
        }
    }

    void notifyDataAck(byte[] bytes) {
        for (Object entry : listeners.entrySet()) {
            ((BleConnectionInterface) ((Map.Entry) entry).getValue()).onDataAck(bytes[0]);
        }
    }

    void notifyDisconnected() {
        for (Object entry : listeners.entrySet()) {
            ((BleConnectionInterface) ((Map.Entry) entry).getValue()).onDisconnected();
        }
    }

    void notifyConnected() {
        for (Object entry : listeners.entrySet()) {
            ((BleConnectionInterface) ((Map.Entry) entry).getValue()).onConnected();
        }
    }

    public void startScan() {
        sendMessage(Message.obtain(null, BleService.MSG_START_SCAN));
    }

    public void stopScan() {
        sendMessage(Message.obtain(null, BleService.MSG_STOP_SCAN));
    }

    public void bond() {
        sendMessage(Message.obtain(null, BleService.MSG_BOND_DEVICE));
    }

    public void connectDevice(MyBleDevice device) {
        Message msg = Message.obtain(null,
                BleService.MSG_CONNECT_DEVICE);
        msg.obj = device;
        sendMessage(msg);
    }

    /**
     * Sends MSG_CONNECT_SECONDARY, not MSG_BOND_DEVICE, with the device in obj.
     */
    public void bondDevice(MyBleDevice device) {
        Message msg = Message.obtain(null,
                BleService.MSG_CONNECT_SECONDARY);
        msg.obj = device;
        sendMessage(msg);
    }

    public void disconnect() {
        sendMessage(Message.obtain(null, BleService.MSG_DISCONNECT));
    }

    public void startTransfer() {
        sendMessage(Message.obtain(null,BleService.MSG_START_TRANSFER));
    }

    public void stopTransfer() {
        sendMessage(Message.obtain(null,BleService.MSG_STOP_TRANSFER));
    }

    public void setSerialNumber(String sn) {
        Message msg = Message.obtain(null,
                BleService.MSG_SET_SN);
        msg.obj = sn;
        sendMessage(msg);
    }

    public void setDeviceName(String deviceName) {
        Message msg = Message.obtain(null,
                BleService.MSG_SET_DEVICE_NAME);
        msg.obj = deviceName;
        sendMessage(msg);
    }

    public void setAutoReconnect(boolean auto) {
        Message msg = Message.obtain(null,
                BleService.MSG_SET_AUTO_RECONNECT);
        // Boxed because Message.obj holds an Object.
        msg.obj = Boolean.valueOf(auto);
        sendMessage(msg);
    }

    /**
     * stopScan and MSG_RELEASE are queued, but the listener map is cleared at once, so later
     * notify calls reach no listener.
     */
    public void release() {
        stopScan();
        listeners.clear();
        listener = null;
        sendMessage(Message.obtain(null,
                BleService.MSG_RELEASE));
    }

    /**
     * Wraps the binder so that commands can be sent, then queues MSG_INIT with replyTo set, which
     * gives the service its channel back to replyMessenger.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        serviceMessenger = new Messenger(service);

        Message msg = Message.obtain(null,
                BleService.MSG_INIT);

        if (msg != null) {
            msg.replyTo = replyMessenger;
            sendMessage(msg);
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Rebinds at once so that a new onServiceConnected can replace serviceMessenger.
        bindBleService();
    }

    /**
     * Unlike the notify methods, this reaches only the listener registered with setEvent true, and
     * it does nothing if none is set.
     */
    public void notifyProgress(int offset, int size) {
        if (listener != null) {
            listener.onProgress(offset, size);
        }
    }

    /**
     * The listener parameter here is the DFU library's progress listener, not the listener field.
     * Each call builds a new DfuHelperS02 and returns whatever its start returns.
     */
    public int startDfuUpdate(Context context, String mPath,
                              String deviceAddress, DfuProgressListener listener) {
            DfuHelperS02 helper = new DfuHelperS02(context);
            return helper.start(mPath, deviceAddress, listener);
    }
}
