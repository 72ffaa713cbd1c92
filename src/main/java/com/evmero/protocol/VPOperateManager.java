/*
 * Keeps one manager per process that owns a BluetoothClient, one operation object per VPProfile
 * action key and the last listener given for each key. connectDevice stores the band's mac and,
 * after a code 0 connect, subscribes to DEVICE_DATA_UUID so every value on it runs into onNotify.
 * Each read or setting method first stores its listener under the operation's key, then lets that
 * operation write its command with the shared client and the stored mac. onNotify looks up both
 * maps by the key resolved from the reply, so a listener must be stored before the reply for its
 * key arrives.
 */
package com.evmero.protocol;

import android.content.Context;

import com.evmero.protocol.listener.base.IABleConnectStatusListener;
import com.evmero.protocol.listener.base.IABluetoothStateListener;
import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.listener.base.IConnectResponse;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.base.INotifyResponse;
import com.evmero.protocol.listener.data.IBatteryDataListener;
import com.evmero.protocol.listener.data.ICustomSettingDataListener;
import com.evmero.protocol.listener.data.IDeviceFuctionDataListener;
import com.evmero.protocol.listener.data.IHeartDataListener;
import com.evmero.protocol.listener.data.IPersonInfoDataListener;
import com.evmero.protocol.listener.data.IPwdDataListener;
import com.evmero.protocol.listener.data.ISleepDataListener;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.listener.data.ISportDataListener;
import com.evmero.protocol.model.datas.PersonInfoData;
import com.evmero.protocol.model.settings.ReadSleepSetting;
import com.evmero.protocol.operate.BatteryOperater;
import com.evmero.protocol.operate.CustomOprate;
import com.evmero.protocol.operate.DeviceFunctionOperater;
import com.evmero.protocol.operate.HeartOperater;
import com.evmero.protocol.operate.PersonInfoOperater;
import com.evmero.protocol.operate.PwdComfirmOperater;
import com.evmero.protocol.operate.SleepOperate;
import com.evmero.protocol.operate.SocialMsgOperater;
import com.evmero.protocol.operate.SportOperater;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.profile.VPProfileUtil;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VPLogger;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Entry to the band: scans, connects, switches on the band's notifications and runs the
 * operations. Each operation writes its command; the band's replies come back as notifications,
 * are routed by VPProfileUtil.resolveActionKey to the operation of that key and handed to it with
 * the listener the caller gave.
 */
public class VPOperateManager {
    /**
     * Length of each LE search that startScanDevice builds, handed to the library together with a
     * count of 1.
     */
    private static final int SCAN_TIME = 6000;
    /**
     * Created by the first getInstance call and kept for as long as the class stays loaded.
     */
    private static VPOperateManager instance;

    /**
     * The application context, or the context given to the first getInstance call when that is
     * null; register hands this same one to every operation.
     */
    private final Context context;
    /**
     * Not final: setBluetoothClient may swap it, and every later scan, connect, notify and write
     * goes through the current value.
     */
    private BluetoothClient client;
    /**
     * Set only by connectDevice, before the connect result is known, and null until its first
     * call; every operation and disconnectWatch send to this address.
     */
    private String mac;
    /**
     * Filled once in the constructor with one operation per key; onNotify and the public methods
     * only read it.
     */
    private final Map<String, VPOperateAbstarct> operaters = new HashMap<>();
    /**
     * Holds the last non-null listener passed for each key; nothing here removes an entry, so a
     * listener stays until another replaces it.
     */
    private final Map<String, IListener> listeners = new HashMap<>();

    /**
     * The instance outlives any one screen, so it keeps the application context when there is one.
     * Each operation is registered under the key its replies resolve to; a key left out here would
     * make onNotify log and drop those replies.
     */
    private VPOperateManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.client = new BluetoothClient(this.context);
        register(VPProfile.PWD_CONFIRM_KEY, new PwdComfirmOperater());
        register(VPProfile.DEVICE_FUNCTION_KEY, new DeviceFunctionOperater());
        register(VPProfile.PHONE_MESSAGE_KEY, new SocialMsgOperater());
        register(VPProfile.CUSTOM_SETTING_KEY, new CustomOprate());
        register(VPProfile.PERSON_INFO_KEY, new PersonInfoOperater());
        register(VPProfile.READ_CURRENT_SPORT_KEY, new SportOperater());
        register(VPProfile.READ_BATTERY_SLEEP_KEY, new SleepOperate());
        register(VPProfile.READ_BATTERY_KEY, new BatteryOperater());
        register(VPProfile.HEART_READ_KEY, new HeartOperater());
    }

    /**
     * Synchronized so two threads cannot both build an instance; once one exists, the context
     * given to later calls is ignored.
     */
    public static synchronized VPOperateManager getInstance(Context context) {
        if (instance == null) {
            instance = new VPOperateManager(context);
        }
        return instance;
    }

    /**
     * Gives the operation the shared context before storing it, so it already has one when any
     * method reaches it through the map; registering the same key twice would replace the first
     * operation.
     */
    private void register(String key, VPOperateAbstarct operater) {
        operater.setContext(context);
        operaters.put(key, operater);
    }

    /**
     * The Bluetooth client the manager talks through; the band's own client is made on first use.
     */
    public void setBluetoothClient(BluetoothClient client) {
        // Listeners registered before this call were registered on the previous client, not on
        // this one.
        this.client = client;
    }

    /**
     * Adapts the caller's optional callback to the library's type; a null response becomes a
     * callback that does nothing, so operations can always call onResponse. Each call builds a new
     * adapter.
     */
    private BleWriteResponse toWriteResponse(final IBleWriteResponse response) {
        return new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (response != null) {
                    response.onResponse(code);
                }
            }
        };
    }

    /**
     * Stores the listener first, then returns the operation for key; a null listener leaves the
     * earlier one for that key in place, and an unknown key returns null.
     */
    private VPOperateAbstarct operater(String key, IListener listener) {
        if (listener != null) {
            listeners.put(key, listener);
        }
        return operaters.get(key);
    }

    /**
     * A reply from the band: routed to the operation of its action key.
     */
    public void onNotify(UUID character, byte[] value) {
        // Null or empty replies are dropped before any key is resolved.
        if (value == null || value.length == 0) {
            return;
        }
        // For example, a reply that resolves to READ_BATTERY_KEY reaches BatteryOperater together
        // with the listener readBattery last stored.
        String key = VPProfileUtil.resolveActionKey(character, value);
        VPOperateAbstarct operater = operaters.get(key);
        // A key with no registered operation is only logged, so such a reply never reaches any
        // listener.
        if (operater == null) {
            VPLogger.warn("no operation for " + key);
            return;
        }
        // The listener is null when no call has stored one for this key yet; the operation
        // receives it as it is.
        operater.onDataReceived(value, listeners.get(key));
    }

    public void startScanDevice(SearchResponse response) {
        // Search results and the end of the search are reported by the client to response.
        client.search(new SearchRequest.Builder().searchBluetoothLeDevice(SCAN_TIME, 1).build(), response);
    }

    public void stopScanDevice() {
        client.stopSearch();
    }

    public void registerBluetoothStateListener(final IABluetoothStateListener listener) {
        // Each call adds another wrapper on the current client; the listener is called without a
        // null check, so it must not be null.
        client.registerBluetoothStateListener(new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                listener.onBluetoothStateChanged(openOrClosed);
            }
        });
    }

    public void registerConnectStatusListener(String mac, final IABleConnectStatusListener listener) {
        // Works for any mac, not only the stored one; as above, the listener is called without a
        // null check and must not be null.
        client.registerConnectStatusListener(mac, new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String address, int status) {
                listener.onConnectStatusChanged(address, status);
            }
        });
    }

    /**
     * Connects to the band at mac; once connected its data notifications are switched on.
     */
    public void connectDevice(final String mac, final IConnectResponse connectResponse, final INotifyResponse notifyResponse) {
        // Stored before the connect starts, so later operations target this band even if the
        // connect then fails.
        this.mac = mac;
        // Runs before the connect, whatever its result turns out to be.
        VpSpSaveUtil.getInstance(context).saveDeviceInfo(mac, "", false);
        // Connect and service discovery each get two retries and a timeout of 10000, in the
        // library's milliseconds.
        BleConnectOptions options = new BleConnectOptions.Builder().setConnectRetry(2).setConnectTimeout(10000)
                .setServiceDiscoverRetry(2).setServiceDiscoverTimeout(10000).build();
        client.connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, Object profile) {
                if (connectResponse != null) {
                    // The caller hears every result, failures included, and this path always
                    // reports isOadModel as false.
                    connectResponse.connectState(code, (BleGattProfile) profile, false);
                }
                // Notifications are switched on only after a code 0 connect, so after a failed one
                // no reply from this band reaches onNotify through this path.
                if (code != 0) {
                    return;
                }
                // Subscribes with the mac captured at call time, not the field, so a later
                // connectDevice does not change which band this subscription is for.
                client.notify(mac, VPOperateAbstarct.SERVICE_UUID, VPProfile.DEVICE_DATA_UUID, new BleNotifyResponse() {
                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        // Each value on this characteristic goes through onNotify, which routes it
                        // by its resolved key.
                        VPOperateManager.this.onNotify(character, value);
                    }

                    @Override
                    public void onResponse(int state) {
                        if (notifyResponse != null) {
                            // Reports the subscription result on its own; the connect result was
                            // already given to connectResponse.
                            notifyResponse.notifyState(state);
                        }
                    }
                });
            }
        });
    }

    /**
     * Tells the band the connection ends, then closes it.
     */
    public void disconnectWatch(IBleWriteResponse response) {
        // With no connectDevice call yet there is no target, and response is never called.
        if (mac == null) {
            return;
        }
        // Captures the address now so the disconnect closes this band even if connectDevice
        // changes the field before the write completes.
        final String target = mac;
        final BleWriteResponse writeResponse = toWriteResponse(response);
        client.write(target, VPOperateAbstarct.SERVICE_UUID, VPProfile.DEVICE_CMD_UUID, VPProfile.DISCONNECT_WATCH_PACKET, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                // The caller's callback runs first, then the link is closed whatever code the
                // write got, so a failed write still ends in a disconnect.
                writeResponse.onResponse(code);
                client.disconnect(target);
            }
        });
    }

    /**
     * Sends the password (and the phone's time); the band answers with the password result, its
     * function table, its message switches and its custom settings.
     */
    public void confirmDevicePwd(IBleWriteResponse response, IPwdDataListener pwdListener, IDeviceFuctionDataListener functionListener,
                                 ISocialMsgDataListener socialListener, ICustomSettingDataListener customListener, String pwd, boolean isOpenPwdFriendly) {
        // The band answers the one password write with replies under four keys, so the other three
        // listeners are stored before the write goes out; a null among them keeps the earlier
        // listener for that key.
        operater(VPProfile.DEVICE_FUNCTION_KEY, functionListener);
        operater(VPProfile.PHONE_MESSAGE_KEY, socialListener);
        operater(VPProfile.CUSTOM_SETTING_KEY, customListener);
        ((PwdComfirmOperater) operater(VPProfile.PWD_CONFIRM_KEY, pwdListener))
                .confirmPwd(client, mac, toWriteResponse(response), pwd, isOpenPwdFriendly, null);
    }

    public void syncPersonInfo(IBleWriteResponse response, IPersonInfoDataListener listener, PersonInfoData personInfo) {
        // The listener is stored and the operation fetched in one step, then the operation writes
        // personInfo to the stored mac.
        operater(VPProfile.PERSON_INFO_KEY, listener).syncPersonInfo(client, mac, toWriteResponse(response), personInfo);
    }

    /**
     * The step reply resolves to READ_CURRENT_SPORT_KEY and is handed to SportOperater with this
     * listener.
     */
    public void readSportStep(IBleWriteResponse response, ISportDataListener listener) {
        ((SportOperater) operater(VPProfile.READ_CURRENT_SPORT_KEY, listener)).readSportRealTime(client, mac, toWriteResponse(response));
    }

    /**
     * Reads the sleep of dayBefore days ago and the days after it, dayCount days in all.
     */
    public void readSleepData(IBleWriteResponse response, ISleepDataListener listener, int dayBefore, int dayCount) {
        ((SleepOperate) operater(VPProfile.READ_BATTERY_SLEEP_KEY, listener))
                .readSleepData(client, mac, toWriteResponse(response), new ReadSleepSetting(dayBefore, false, dayCount));
    }

    public void readBattery(IBleWriteResponse response, IBatteryDataListener listener) {
        // The reply resolves to READ_BATTERY_KEY and reaches BatteryOperater with this listener.
        operater(VPProfile.READ_BATTERY_KEY, listener).readBattery(client, mac, toWriteResponse(response));
    }

    public void startDetectHeart(IBleWriteResponse response, IHeartDataListener listener) {
        // The detecting flag is saved as true before the command is written, so it is set even if
        // the write then fails.
        VpSpSaveUtil.getInstance(context).saveDetectingRate(true);
        operater(VPProfile.HEART_READ_KEY, listener).startHeartDetect(client, mac, toWriteResponse(response));
    }

    public void stopDetectHeart(IBleWriteResponse response) {
        // The flag is cleared before the stop command is written; the heart listener stays stored,
        // so heart replies that still arrive afterwards go to it.
        VpSpSaveUtil.getInstance(context).saveDetectingRate(false);
        // Reads the map directly instead of calling operater, as there is no new listener to
        // store.
        operaters.get(VPProfile.HEART_READ_KEY).stopHeartDetect(client, mac, toWriteResponse(response));
    }

    /**
     * Asks the band to restart in firmware-update mode.
     */
    public void enterUpgradeMode(IBleWriteResponse response) {
        // No operation or listener is involved; only the write result reaches the caller.
        client.write(mac, VPOperateAbstarct.SERVICE_UUID, VPProfile.DEVICE_CMD_UUID, VPProfile.OAD_CMD_PACKET, toWriteResponse(response));
    }

    /**
     * Repeats the update-mode command to a band that is already in that mode.
     */
    public void confirmUpgradeMode(IBleWriteResponse response) {
        // Same packet, same characteristic and same callback handling as enterUpgradeMode.
        enterUpgradeMode(response);
    }
}
