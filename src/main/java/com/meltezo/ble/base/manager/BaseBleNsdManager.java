package com.meltezo.ble.base.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meltezo.ble.base.BaseModule;
import com.meltezo.ble.base.callback.IBleDataCallback;
import com.meltezo.ble.base.callback.IBleManager;
import com.meltezo.ble.base.callback.IBleSendCmd;
import com.meltezo.ble.base.callback.IConnectionCallback;
import com.meltezo.ble.base.callback.IScanCallback;
import com.meltezo.ble.base.callback.OnReadListener;
import com.meltezo.ble.base.callback.SendListener;
import com.meltezo.ble.base.convert.BaseConvert;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.log.Logc;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a brand's BLE manager: one device, found by scan and connected through the brand's own
 * SDK. A brand sets its callbacks (initBleCallback), its converter between vendor data and the
 * platform model (initConvert) and its SDK, data callback and commands (initData). The connect
 * state goes into the model (Base_Null_Status_Connect) and out as platform JSON to the read
 * listener; commands from the control page come in as platform JSON and go to the converter.
 */
public abstract class BaseBleNsdManager<D extends IBleDataCallback, S extends IBleSendCmd> implements IBleManager {
    private static final String TAG = "BaseBleNsdManager";

    public Context context;
    protected int productId;
    /** MAC or serial number of the device to connect; null connects the first one found. */
    protected String identifier;
    protected volatile State state = State.DISCONNECT;
    /** Set once a scan reported the device, so that only the first report connects. */
    public final AtomicBoolean hasFound = new AtomicBoolean(false);
    /** Set while a reconnect is pending or after a connection succeeded. */
    public final AtomicBoolean reConnect = new AtomicBoolean(false);
    /** Set by onDestroy: no more retries. */
    public final AtomicBoolean isRelease = new AtomicBoolean(false);
    /** Set when the user asked for the disconnect. */
    public final AtomicBoolean isManualDisconn = new AtomicBoolean(false);
    protected int reconnectCount = 0;
    protected Handler handler = new Handler(Looper.getMainLooper());

    public BaseConvert convert;
    public D dataCallback;
    public S sendCmd;
    public IScanCallback scanCallback;
    public IConnectionCallback connectionCallback;
    public OnReadListener readListener;
    protected DeviceBean deviceBean;
    /** Whether the last reading is new and may be uploaded to the cloud. */
    protected volatile boolean uploadFlag = false;

    /**
     * Sets up the scan and connection callbacks, the converter and the brand's SDK, in that order.
     * May run again after onDestroy.
     */
    public void init(Context context) {
        this.context = context;
        isRelease.set(false);
        hasFound.set(false);
        reConnect.set(false);
        reconnectCount = 0;
        initBleCallback();
        initConvert();
        initData();
    }

    public abstract void initBleCallback();

    public abstract void initConvert();

    public abstract void initData();

    /**
     * @param timeout scan time, -1 for the brand's default
     */
    public abstract void scan(int timeout);

    public void scan(int timeout, IScanCallback callback) {
        if (callback != null) {
            scanCallback = callback;
        }
        scan(timeout);
    }

    public abstract void stopScan();

    @Override
    public void connect(String identifier) {
        this.identifier = identifier;
        isManualDisconn.set(false);
        hasFound.set(false);
    }

    @Override
    public void disconnect(String identifier) {
        // No retry after a disconnect was asked for.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Tries the connection again after 2 s, four times at most; then reports the failure (3).
     */
    public void reConnect() {
        if (reConnect.get() || isRelease.get()) {
            return;
        }
        reConnect.set(true);
        if (reconnectCount++ > 3) {
            reconnectCount = 0;
            sendConnectState(3, true);
            return;
        }
        handler.postDelayed(() -> {
            reConnect.set(false);
            if (state != State.CONNECT_SUCCESS && !isRelease.get()) {
                connect(identifier);
            }
        }, 2000);
    }

    /**
     * Scans again for the device unless the manager was released.
     */
    public void reScan() {
        if (isRelease.get()) {
            return;
        }
        hasFound.set(false);
        scan(-1);
    }

    public void onDestroy() {
        isRelease.set(true);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stores the connect state (0 disconnected, 1 connected, 2 connecting, other failed) in the
     * manager and the model.
     */
    protected void sendConnectState(int connState) {
        applyConnectState(connState);
    }

    /**
     * As sendConnectState(int); with addEvent the model is also sent to the read listener, marked
     * as not to be uploaded.
     */
    public void sendConnectState(int connState, boolean addEvent) {
        applyConnectState(connState);
        if (addEvent && convert != null) {
            uploadFlag = false;
            convert.to3AProtocol();
        }
    }

    private void applyConnectState(int connState) {
        if (connState == 0) {
            state = State.DISCONNECT;
        } else if (connState == 1) {
            state = State.CONNECT_SUCCESS;
        } else if (connState == 2) {
            state = State.CONNECT_PROCESS;
        } else {
            state = State.CONNECT_FAILURE;
        }
        if (convert != null && convert.getModule() != null) {
            convert.getModule().setBase_Null_Status_Connect(connState);
        }
    }

    /**
     * Whether Bluetooth is on; if not, tells the user and reports the failure (3).
     */
    public boolean isOpenBle() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            return true;
        }
        if (context != null) {
            ToastUtil.showToast(context, "请打开蓝牙");
        }
        sendConnectState(3, true);
        return false;
    }

    @Override
    public void setReadListener(DeviceBean deviceBean, OnReadListener listener) {
        if (deviceBean != null) {
            this.deviceBean = deviceBean;
        }
        this.readListener = listener;
    }

    /**
     * Hands a command of the control page (platform JSON as text, a JSONObject or a bean) to the
     * converter.
     */
    @Override
    public void send(Object data, SendListener listener) {
        if (convert == null) {
            if (listener != null) {
                listener.onSendFailed(0, data, new IllegalStateException("manager is not init"));
            }
            return;
        }
        try {
            JSONObject json;
            if (data instanceof JSONObject) {
                json = (JSONObject) data;
            } else if (data instanceof String) {
                json = new JSONObject((String) data);
            } else {
                json = new JSONObject(GsonUtil.getInstance().toJson(data));
            }
            boolean done = convert.toThirdProtocol(json);
            if (listener == null) {
                return;
            }
            if (done) {
                listener.onSendSuccess(0, json.toString());
            } else {
                listener.onSendFailed(0, data, new Exception("command not supported: " + json));
            }
        } catch (JSONException | RuntimeException e) {
            Logc.error(TAG, e);
            if (listener != null) {
                listener.onSendFailed(0, data, e);
            }
        }
    }

    public BaseModule getModule() {
        return convert == null ? null : convert.getModule();
    }

    public State getState() {
        return state;
    }

    public String getIdentifier() {
        return identifier;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public boolean getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(boolean uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public Context getContext() {
        return context;
    }
}
