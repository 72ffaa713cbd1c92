/*
 * Shows the remote controls attached to one hub device in a three-column grid and handles adding,
 * deleting, power toggling and opening them. On resume it refreshes the list. If the DID is
 * missing it first fetches a device identifier, then the DID, MAC and remote list from a web
 * service, imports that list into the Yaokan store and redraws the grid, while a 10-second timer
 * stops the refresh spinner. MQTT callbacks feed run data into the adapter and track online state
 * in deviceOnline, which gates adding, opening and power commands. Adding goes through the brand
 * list screen, then a bind request, then an upload of the exported remote list over MQTT with
 * retries. Deleting chains several lookups before the unbind and the local removal.
 */
package com.meltezo.yaokansdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltezo.common.api.TortanexApi;
import com.meltezo.common.api.DetailApi;
import com.meltezo.common.api.DeviceMacApiResult;
import com.meltezo.common.api.response.GetDeviceIdentifierBean;
import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.ClinkYaokanSdk;
import com.meltezo.yaokansdk.adapter.CtrlAdapter;
import com.meltezo.yaokansdk.api.RspDeviceInfo;
import com.meltezo.yaokansdk.api.RspVirtualDeviceInfo;
import com.meltezo.yaokansdk.api.YkApi;
import com.meltezo.yaokansdk.databinding.ActivityYaokanDeviceBinding;
import com.meltezo.yaokansdk.protocol.ControlData;
import com.meltezo.yaokansdk.protocol.RunData;
import com.meltezo.yaokansdk.utils.RunDataStore;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.ui.DeviceDetailActivity;
import com.calsalio.log.Logc;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.Brand;
import com.dorlavex.yaokansdk.model.BrandResult;
import com.dorlavex.yaokansdk.model.DeviceType;
import com.dorlavex.yaokansdk.model.DeviceTypeResult;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.Results;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as deviceBean, deviceId, macAddress, tid, mqttDelegate, devProtocolComplete and
 * updateListener are not declared here and come from BaseMqttActivity; the methods below read and
 * assign them.
 */
public class YaokanDeviceActivity extends BaseMqttActivity {
    /**
     * Maximum remote could be added to a device.
     */
    public static final int MAX_REMOTE_COUNT = 15;
    /**
     * Matched in onActivityResult so only the brand list screen's result starts the bind flow.
     */
    private static final int REQUEST_CODE_BRAND_LIST = 66;
    /**
     * Backs the grid; its item count is checked against MAX_REMOTE_COUNT, and its edit mode is
     * left on back press, pause or a tap on empty space, and toggled by a long press.
     */
    private final CtrlAdapter adapter = new CtrlAdapter();
    private ActivityYaokanDeviceBinding binding;
    /**
     * Null until a successful Types message arrives in onMessage, so findAcTypeId returns -1
     * before that.
     */
    private DeviceTypeResult deviceTypeResult;
    /**
     * At most one timer is live: startRefresh cancels the previous one, and loadRemoteControls or
     * onDeviceInfoError cancel it once the refresh ends.
     */
    private CountDownTimer refreshTimer;
    /**
     * Starts true and is flipped by the MQTT online/offline callbacks; while false, adding a
     * remote, opening one and toggling power only show a tip.
     */
    private boolean deviceOnline = true;
    private ClinkYaokanSdk sdkController;
    /**
     * Last device record taken from the Yaokan store by refreshDeviceState; onUpdateConfig reads
     * its online flag to ignore error code 1.
     */
    private YkDevice ykDevice;
    /**
     * Reset to false in each onResume, so the first error code 1 after resuming asks the device
     * for fresh data, and any later one triggers a config reset.
     */
    private boolean unknownErrorRetried = false;
    /**
     * Once set, nothing in this class clears it, so every later tap on a remote calls
     * resetDeviceConfig again before opening the detail screen.
     */
    private boolean needResetConfig = false;
    /**
     * Raw remote list string last received from the server; uploadRemoteList skips the MQTT upload
     * when the exported local list equals it.
     */
    private String remoteListSnapshot;

    /**
     * Initialize callbacks used by Clink's SDK.
     */
    private void initCallbacks() {
        // Both callbacks are empty, so protocol completion events have no effect on this screen.
        devProtocolComplete = new IDevProtocolComplete() {
            @Override
            public void onDevConfigProtocolComplete(String data) {
            }

            @Override
            public void onDevRunProtocolComplete(String s) {
            }
        };

        updateListener = new OnUpdateInView() {
            @Override
            protected void onUpdateWarm(String data) {
            }

            @Override
            protected void onDeviceError(String deviceError) {

            }

            @Override
            protected void onUpdateRun(String data) {
                // parse may yield null for data it cannot read; only a parsed result reaches the
                // adapter.
                RunData runData = RunData.parse(data);
                if (null != runData) {
                    adapter.updateRunData(runData);
                }
                // Receiving run data is taken as proof that the device is online, so an offline
                // flag is cleared here as well as in onDeviceOnline.
                if (!deviceOnline) {
                    tips(getString(R.string.yk_device_online));
                    deviceOnline = true;
                }
            }

            @Override
            protected void onUpdateConfig(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only messages carrying this key are handled; input that is not valid JSON
                    // ends in the JSONException catch and is just printed.
                    if (jsonObject.has("Base_Null_Error_Code")) {
                        int errCode = jsonObject.getInt("Base_Null_Error_Code");
                        switch (errCode) {
                            // Error 1 escalates: e.g. after onResume the first occurrence sets
                            // unknownErrorRetried and sends an update request, and the second
                            // calls resetDeviceConfig with needResetConfig set.
                            case 1:
                                if (ykDevice != null) {
                                    // WORKAROUND: The device is really online, but with an wrong data.
                                    if (ykDevice.isOnline()) {
                                        logWarning("YK device is online, ignore probably wrong control data:" + data);
                                        return;
                                    }
                                }
                                if (!unknownErrorRetried) {
                                    unknownErrorRetried = true;
                                    // The flag is set before sending, so a second error 1 that
                                    // arrives while this request is pending still goes to the
                                    // reset branch; the send result is ignored.
                                    mqttDelegate.send(ControlData.GenerateMapUtils.updateData(), new ICtrlCallback() {
                                        @Override
                                        public void onSucess() {

                                        }

                                        @Override
                                        public void onFailed(Throwable throwable) {

                                        }

                                        @Override
                                        public void onProtocolError(Throwable throwable) {

                                        }
                                    });
                                } else {
                                    needResetConfig = true;
                                    resetDeviceConfig();
                                }
                                break;
                            default:
                                logWarning("Unknown error code=" + errCode + " in " + data);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onDeviceOffline() {
                // The offline tip is shown only on the online-to-offline transition, so repeated
                // offline events do not repeat it.
                if (deviceOnline) {
                    tips(getString(R.string.yk_device_offline));
                    deviceOnline = false;
                }
            }

            @Override
            protected void onDeviceOnline() {
                // Unlike onDeviceOffline, this shows the tip on every online event, even if the
                // device was already marked online.
                deviceOnline = true;
                tips(getString(R.string.yk_device_online));
            }
        };
    }

    @Nullable
    private YkDevice findYkDevice(@NonNull String deviceId, @NonNull String MAC) {
        try {
            List<YkDevice> devices = Yaokan.getInstance().getDeviceList();
            if (null != devices && devices.size() > 0) {
                for (YkDevice device : devices) {
                    if (deviceId.equals(device.getDid()) && MAC.equals(device.getMac())) {
                        return device;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks run in order: offline, then a full list, then the type id, then the DID; only when
     * all pass does the brand list open.
     */
    private void openBrandList() {
        if (!deviceOnline) {
            tips(getString(R.string.yk_device_offline));
            return;
        }
        // With 15 remotes in the adapter this refuses; with 14 it proceeds.
        if (adapter.getItemCount() >= MAX_REMOTE_COUNT) {
            tips(getString(R.string.yk_reach_max_remote));
            return;
        }
        // tid is looked up lazily and kept; a negative value means no matching type has been found
        // yet.
        if (tid < 0) {
            tid = findAcTypeId();
        }
        if (tid < 0 || TextUtils.isEmpty(deviceId)) {
            Logc.warn("WARNING: acTypeId is not ready!");
            Toast.makeText(this, R.string.yk_toast_initialization_failed, Toast.LENGTH_LONG).show();
            // Re-initializing leads to a fresh device type query, so a later tap can find the type
            // id.
            initSdk();
        } else {
            // The window ignores touches from here on, which stops repeated taps from starting the
            // brand list twice.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            startActivityForResult(createIntent(YaokanAcBrandListActivity.class), REQUEST_CODE_BRAND_LIST);
        }
    }

    /**
     * Returns the tid of the first type named "A/C" (any case) or exactly the other name shown,
     * logging each type it skips; returns -1 when there is no type result or no match.
     */
    private int findAcTypeId() {
        if (null != deviceTypeResult) {
            List<DeviceType> types = deviceTypeResult.getResult();
            for (DeviceType type : types) {
                if (type.getName().equalsIgnoreCase("A/C") || type.getName().equals("空调")) {
                    return type.getTid();
                } else {
                    Logc.debug("Found device type=" + type.getTid() + ", " + type.getName());
                }
            }
        }
        return -1;
    }

    private void openDeviceDetail() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        startActivity(createIntent(DeviceDetailActivity.class));
    }

    /**
     * When the SDK is ready, the type query answers as a Types message in onMessage; otherwise
     * starting the controller leads to an Init message, whose handler calls this again.
     */
    private void initSdk() {
        if (Yaokan.getInstance().isInitDone()) {
            Yaokan.getInstance().queryDeviceTypes();
        } else {
            sdkController.start();
        }
    }

    /**
     * Fetch device identifier using Clink APIs.
     */
    private void fetchDeviceIdentifier() {
        // The identifier goes to onDeviceIdentifierReceived, which continues the chain; errors are
        // only printed, so the spinner waits for the refresh timer.
        new TortanexApi.Builder()
                .build()
                .getDeviceIdentifier(deviceBean.getDeviceId())
                .subscribe(this::onDeviceIdentifierReceived, Throwable::printStackTrace);
    }

    /**
     * Fetch DID and remote list using Yaokan APIs.
     */
    private void fetchDeviceInfo() {
        // Success continues in onDeviceInfoReceived, and failure in onDeviceInfoError, which stops
        // the spinner.
        YkApi.getInstance().getDeviceInfo(deviceBean.getProductId(), macAddress, this::onDeviceInfoReceived, this::onDeviceInfoError);
    }

    /**
     * Starts the upload with three retries left, so a failing channel is tried at most four times.
     */
    private void onBindSuccess(ApiResult apiResult) {
        Logc.debug("Bind device:" + apiResult);
        tips(getString(R.string.yk_rc_create_success));
        uploadRemoteList(3);
    }

    /**
     * Load remote control list which bound to the device.
     */
    private void loadRemoteControls() {
        // Without a DID the identifier chain starts instead, and it calls back into this method
        // through onDeviceInfoReceived once the DID is known.
        if (null == deviceId || deviceId.isEmpty()) {
            Logc.error("ERROR: DID not ready.");
            fetchDeviceIdentifier();
            return;
        }

        logInfo("Calling deviceCtrlList");
        // Reads only the local Yaokan store, which onDeviceInfoReceived refills from the server
        // before calling here.
        List<RemoteCtrl> ctrls = Yaokan.getInstance().getRemoteList();
        logInfo("Remote control list=" + ctrls +
                ", size=" + (null == ctrls ? 0 : ctrls.size()));
        // UI work is posted with runOnUiThread so the method can also be reached from callbacks
        // that are not on the main thread.
        runOnUiThread(() -> updateAdapterList(ctrls));
        if (null != refreshTimer) {
            refreshTimer.cancel();
        }
        if (ctrls != null && ctrls.size() > 0) {
            // The exported string is only logged here; uploadRemoteList exports it again when it
            // needs to send.
            String exportedData = Yaokan.getInstance().exportRcString();
            logInfo("RC string= " + exportedData);
        } else {
            logMessage("No Remote Control");
        }
        List<YkDevice> devices = Yaokan.getInstance().getDeviceList();
        logInfo("Device list=" + devices +
                ", size=" + (null == devices ? 0 : devices.size()));
        runOnUiThread(() -> binding.swipeRefresh.setRefreshing(false));
        if (null != refreshTimer) {
            refreshTimer.cancel();
        }
    }

    /**
     * The result goes to onDeviceNameFetched, which updates the title only when the server name
     * changed.
     */
    private void fetchDeviceName() {
        DeviceApi.getApi().getDeviceInfo(deviceBean.getDeviceId()).subscribe(this::onDeviceNameFetched, Throwable::printStackTrace);
    }

    /**
     * Looks up the device by MAC and caches it; only an online device is asked for its remote
     * list, and SDK exceptions are printed and ignored.
     */
    private void refreshDeviceState() {
        try {
            YkDevice device = Yaokan.getInstance().getDeviceByMac(macAddress);
            if (null != device) {
                ykDevice = device;
                runOnUiThread(this::logDeviceState);
                if (ykDevice.isOnline()) {
                    Yaokan.getInstance().requestRemoteList(deviceId);
                    logMessage("Getting downloaded RIDs on device");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAddClick(View view) {
        openBrandList();
    }

    private void updateEmptyState() {
        adapter.getItemCount();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * A pending config reset is sent first, even when the checks below then stop the detail screen
     * from opening.
     */
    private void openControlDetail(RemoteCtrl ctrl, RunData data) {
        if (needResetConfig) {
            resetDeviceConfig();
        }
        if (null == data) {
            tips(getString(R.string.yk_warn_no_run_data));
            return;
        }
        if (!deviceOnline) {
            tips(getString(R.string.yk_device_offline));
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Intent intent = createIntent(YaokanControlDetailActivity.class);
        // The detail screen receives the remote's UUID and the current run data as JSON, so it can
        // start from the state shown on the tile.
        intent.putExtra("RemoteUUID", ctrl.getUuid());
        intent.putExtra("key.run.data", data.toJson());
        startActivity(intent);
    }

    /**
     * A tap on empty grid space leaves edit mode; outside edit mode it does nothing.
     */
    private void onNoItemClicked() {
        if (adapter.isEditMode()) {
            adapter.toggleEditMode();
        }
    }

    private void onMoreClick(View view) {
        openDeviceDetail();
    }

    private void onBottomButtonClick(View view) {
        openBrandList();
    }

    /**
     * A non-empty data string is treated as an unbind error; an empty one means success.
     */
    private void onRemoteUnbound(RemoteCtrl ctrl, int index, String data) {
        if (!TextUtils.isEmpty(data)) {
            logWarning("ERROR in unbind: " + data);
        } else {
            logInfo("Unbind OK, start remove local and CLink remote");
            // The remote is deleted locally before exporting, so the uploaded list no longer
            // contains it.
            Yaokan.getInstance().deleteRemoteByUuid(ctrl.getUuid());
            Map<String, Object> map = ControlData.GenerateMapUtils.uploadRemoteList(
                    Yaokan.getInstance().exportRcString()
            );
            mqttDelegate.send(map, new ICtrlCallback() {
                @Override
                public void onSucess() {
                    // The row is removed only after the device accepts the new list, using the
                    // index captured when delete was pressed.
                    runOnUiThread(() -> removeAt(index));
                }

                @Override
                public void onFailed(Throwable throwable) {
                    logMessage("Sync remote list failed:" + throwable.getMessage());
                    // On failure the remote is saved back into the local store and its row stays
                    // in the grid, so local data matches the list the device still holds.
                    Yaokan.getInstance().saveRemoteCtrl(ctrl);
                }

                @Override
                public void onProtocolError(Throwable throwable) {
                    logMessage("Sync remote list error:" + throwable.getMessage());
                    Yaokan.getInstance().saveRemoteCtrl(ctrl);
                }

                private void removeAt(int index) {
                    adapter.removeItem(index);
                }
            });

        }
    }

    /**
     * Fourth link of the delete chain: without a device id the chain stops after logging, and the
     * remote stays both locally and in the grid.
     */
    private void unbindTortanexDevice(RemoteCtrl ctrl, int index, DeviceMacApiResult data) {
        if (null == data || null == data.getDeviceId()) {
            logWarning("ERROR in getDeviceMac: " + data);
            return;
        } else {
            logInfo("Got tortaNexDeviceId=" + data.getDeviceId() + ", start unbind");
        }
        DetailApi.getApi()
                .unbind(data.getDeviceId())
                .subscribe(s -> onRemoteUnbound(ctrl, index, s), Throwable::printStackTrace);
    }

    /**
     * Third link of the delete chain: it needs the virtual device's tortaNex MAC to look up the
     * tortaNex device id, and any missing piece stops the chain with a warning.
     */
    private void onVirtualDeviceInfo(RemoteCtrl ctrl, int index, RspVirtualDeviceInfo virtualDeviceInfo) {
        if (null == virtualDeviceInfo
                || virtualDeviceInfo.getData() == null
                || virtualDeviceInfo.getData().getTortaNexMac() == null) {
            logWarning("ERROR in get virtual device info: " + virtualDeviceInfo);
        } else {
            logInfo("Got tortaNexMac=" + virtualDeviceInfo.getData().getTortaNexMac() + ", start get tortanex device Id");
            DetailApi.getApi()
                    .getDeviceMac(virtualDeviceInfo.getData().getTortaNexMac())
                    .subscribe(deviceMacApiResult -> unbindTortanexDevice(ctrl, index, deviceMacApiResult), Throwable::printStackTrace);
        }

    }

    /**
     * Starts the delete chain: virtual device info, then tortaNex MAC, then tortaNex device id, then
     * unbind, then local removal. Index is the adapter position captured when delete was pressed.
     */
    private void requestVirtualDeviceInfo(RemoteCtrl ctrl, int index) {
        logInfo("Start get virtual device info with ykMac=" + macAddress + ", rid=" + ctrl.getRid());
        YkApi.getInstance().getVirtualDeviceInfo(macAddress, ctrl.getRid(),
                (rsp) -> onVirtualDeviceInfo(ctrl, index, rsp),
                Throwable::printStackTrace);
    }

    private void sendPowerCommand(RemoteCtrl ctrl, RunData data) {
        if (null == data) {
            tips(getString(R.string.yk_warn_no_run_data));
            return;
        }
        if (!deviceOnline) {
            tips(getString(R.string.yk_device_offline));
            return;
        }

        // Power state 1 is on; toggle to the opposite state.
        final boolean powerOn = data.getPowerState() == 1;
        int targetState = powerOn ? 0 : 1;

        // Builds the command from the current run data with only the power value changed; the tile
        // is not updated here and changes only when later run data reaches onUpdateRun.
        Map<String, Object> runMapData = ControlData.GenerateMapUtils.setPower(data, targetState);

        sendMqttCommand(runMapData, new ICtrlCallback() {
            @Override
            public void onSucess() {
                logInfo("Set power["+ctrl.getName()+"-"+ctrl.getBe_rmodel()+"] to " + targetState + " OK.");
            }

            @Override
            public void onFailed(Throwable throwable) {
                logWarning("Set power["+ctrl.getName()+"-"+ctrl.getBe_rmodel()+"] to " + targetState + ":" + throwable.getMessage());
            }

            @Override
            public void onProtocolError(Throwable throwable) {
                logWarning("Set power["+ctrl.getName()+"-"+ctrl.getBe_rmodel()+"] to " + targetState + ":" +  throwable.getMessage());
            }
        });
    }

    /**
     * Long-pressing any remote toggles edit mode for the whole grid; the remote and run data are
     * not used.
     */
    private void onRemoteRefresh(RemoteCtrl ctrl, RunData data) {
        adapter.toggleEditMode();
    }

    private void onNetworkChanged(Object data) {
        if (null != data) {
            logInfo("MQTT network changed.");
        }
    }

    /**
     * Clears the run data cache kept under this device id before closing, so a rebind does not
     * start from stale values.
     */
    private void onUnbindEvent(Object data) {
        logInfo(deviceBean.getDeviceName() + "unbind");
        new RunDataStore(this, deviceBean.getDeviceId()).clear();
        logInfo("Cache cleared on receiving unbind event");
        finish();
    }

    /**
     * Each link of the response must be non-null; the identifier then becomes macAddress and the
     * DID and remote list are requested.
     */
    private void onDeviceIdentifierReceived(GetDeviceIdentifierBean getDeviceIdentifierBean) {
        if (getDeviceIdentifierBean == null
                || getDeviceIdentifierBean.data == null
                || getDeviceIdentifierBean.data.deviceIdentifier == null) {
            logWarning("ERROR in getDeviceIdentifier");
        } else {
            macAddress = getDeviceIdentifierBean.data.deviceIdentifier;
            fetchDeviceInfo();
        }
    }

    /**
     * The server list replaces the local one: all remotes for this MAC are deleted, then the
     * server JSON is imported; if the server sends no list, the local list stays empty and the
     * snapshot keeps its old value.
     */
    private void onDeviceInfoReceived(RspDeviceInfo rsp) {
        if (rsp.getData() == null) {
            logWarning("ERROR: no data in response:" + rsp);
        } else {
            deviceId = rsp.getData().getDid();
            macAddress = rsp.getData().getMac();
            logInfo("Got DID=" + deviceId + ", MAC=" + macAddress +
                    ", start to get Remote Control list");
            logInfo("Remote list from clink:" + rsp.getData().getRemotes() + ", resp=" + rsp);
            Yaokan.getInstance().deleteRemotesByMac(macAddress);
            if (null != rsp.getData().getRemotes()) {
                logInfo("Start input RC list from clink");
                Yaokan.getInstance().importRemoteJson(rsp.getData().getRemotes());
                remoteListSnapshot = rsp.getData().getRemotes();
            }
            // Makes sure a local device record exists for this DID and MAC, creating one with
            // fixed name and rf values when the store has none.
            YkDevice device = findYkDevice(deviceId, macAddress);
            if (null == device) {
                logInfo("Regenerating device DB");
                device = new YkDevice();
                device.setDid(deviceId);
                device.setMac(macAddress);
                device.setName("YKK-DS16A");
                device.setRf("0");
                Yaokan.getInstance().saveDevice(device);
            }
            logInfo("Exported device=" + Yaokan.getInstance().getDevicesJson());
            // deviceId is set by now, so loadRemoteControls reads the store instead of restarting
            // the identifier chain.
            loadRemoteControls();
        }
    }

    private void onDeviceInfoError(Throwable throwable) {
        logWarning("Unable to get DID and MAC from clink:" + throwable.getMessage());
        // Stops the spinner and its timeout right away, since no load will follow.
        binding.swipeRefresh.setRefreshing(false);
        if (null != refreshTimer) {
            refreshTimer.cancel();
        }
    }

    private void updateAdapterList(List<RemoteCtrl> list) {
        adapter.setItems(list, true);
    }

    /**
     * The keys must match those in unRegisterRxMsg, which onDestroy calls.
     */
    private void registerRxMsg() {
        RxManage.getInstance().register("MQTT_NETWORK_CHANGE", this::onNetworkChanged);
        RxManage.getInstance().register("unbind", this::onUnbindEvent);
    }

    /**
     * The title changes only when the server returns a non-empty name that differs from the
     * current one.
     */
    private void onDeviceNameFetched(ApiResult<DeviceBean> deviceBeanApiResult) {
        if (null != deviceBeanApiResult
                && null != deviceBeanApiResult.getData()
                && !TextUtils.isEmpty(deviceBeanApiResult.getData().getDeviceName())
                && !TextUtils.equals(deviceBean.getDeviceName(), deviceBeanApiResult.getData().getDeviceName())) {
            deviceBean.setDeviceName(deviceBeanApiResult.getData().getDeviceName());
            binding.topBar.setTitle(deviceBean.getDeviceName());
        }
    }

    private void unRegisterRxMsg() {
        RxManage.getInstance().unregister("unbind");
        RxManage.getInstance().unregister("MQTT_NETWORK_CHANGE");
    }

    private void logDeviceState() {
        logInfo("Device state refreshed, online=" + ykDevice.isOnline());
    }

    /*
    Pushes a reset flag to the device configuration.
     */
    private void resetDeviceConfig() {
        // Shows the invalid-device tip and then sends a config setting the key below to 2; the
        // success and error results are both ignored.
        tips(getString(R.string.yk_invalid_device));
        JSONObject deviceConfig = new JSONObject();
        try {
            deviceConfig.put("Base_Mac_TypeSet_Null", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new TortanexApi.Builder().build().setConfig(deviceBean.getDeviceId(), deviceConfig.toString()).subscribe(setConfigBean -> {

        }, throwable -> {

        });
    }

    /**
     * The list load starts before the new timer; if the load ends later, it cancels this timer,
     * and otherwise the timer clears the spinner after 10 seconds.
     */
    private void startRefresh() {
        loadRemoteControls();
        if (null != refreshTimer) {
            refreshTimer.cancel();
        }
        // 10 * 1000 ms gives a 10 s timeout; the 1000 ms ticks do nothing.
        refreshTimer = new CountDownTimer(10 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                logInfo("refresh timeout.");
                binding.swipeRefresh.setRefreshing(false);
            }
        };
        refreshTimer.start();
    }

    /**
     * Each attempt exports the list again and compares it to the snapshot. For example, bind
     * success calls this with 3, and failures retry with 2, 1 and 0, then stop, so there are at
     * most four sends.
     */
    private void uploadRemoteList(int loopCount) {
        String listString = Yaokan.getInstance().exportRcString();
        if (TextUtils.equals(remoteListSnapshot, listString)) {
            logInfo("Remote list already synchronized. No need to update.");
            return;
        }
        mqttDelegate.send(ControlData.GenerateMapUtils.uploadRemoteList(listString),
                new ICtrlCallback() {
                    @Override
                    public void onSucess() {
                        logInfo("Update list OK");
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        logWarning("Update list failed:" + throwable.getMessage() + ", retry=" + loopCount);
                        if (loopCount > 0) {
                            uploadRemoteList(loopCount - 1);
                        }
                    }

                    @Override
                    public void onProtocolError(Throwable throwable) {
                        logWarning("Update list failed:" + throwable.getMessage() + ", retry=" + loopCount);
                        if (loopCount > 0) {
                            uploadRemoteList(loopCount - 1);
                        }
                    }
                });
    }

    @Override
    public void onMessage(MsgType msgType, YkMessage msg) {
        super.onMessage(msgType, msg);
        switch (msgType) {
            case Init:
                if (msg.getCode() == 0) {
                    initSdk();
                } else {
                    sdkController.start();
                }
                break;
            case Types:
                if (msg != null && msg.getCode() == 0) {
                    Object resultData = msg.getData();
                    if (resultData instanceof DeviceTypeResult) {
                        deviceTypeResult = (DeviceTypeResult) resultData;
                    }
                }
                break;
            case DeviceOnline:
            case DeviceOffline:
                if (msg != null && null != msg.getData() && (msg.getData() instanceof YkDevice)) {
                    YkDevice device = (YkDevice) msg.getData();
                    Yaokan.getInstance().saveDevice(device);
                    refreshDeviceState();
                }
                break;
            default:
                break;
        }
		
		if (msgType == MsgType.Brands) {
			List<Results> brands = new ArrayList<>();
			Object object = msg.getData();
			if (object instanceof BrandResult) {
				BrandResult brandResult = (BrandResult) object; 
				List<Brand> results = brandResult.getResult();
				for (Brand brand: results) {
					brands.add(new Results(brand.getName(), brand.getBid()));
				}
			}
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_BRAND_LIST == requestCode && null != data) {
            final String uuid = data.getStringExtra("event.uuid.downloaded");
            if (null == uuid) {
                logWarning("uuid = null");
            } else {
                RemoteCtrl localRemote = Yaokan.getInstance().getRemoteCtrl(uuid);
                if (null == localRemote) {
                    logWarning("No local RC found for uuid=" + uuid);
                } else if (null == localRemote.getRid()) {
                    logWarning("No RID for local RC with uuid=" + uuid);
                } else {
                    // The value sent as the device id is the hub's macAddress, not deviceId.
                    String did = macAddress;
                    String rid = localRemote.getRid();

                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("wifiId", rid);
                        jo.put("deviceId", did);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The bind key joins MAC and RID with "@". If the bind fails, the downloaded
                    // remote is deleted locally so it does not stay unbound, and on success
                    // onBindSuccess uploads the list.
                    BindHttpApi.getInstance().bindDeviceWithParam("12063", did + "@" + rid, jo.toString()).subscribe(this::onBindSuccess, throwable -> {
                        throwable.printStackTrace();
                        Yaokan.getInstance().deleteRemoteByUuid(localRemote.getUuid());
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, and only a second press leaves the screen.
        if (adapter.isEditMode()) {
            adapter.toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The callbacks and Rx handlers are set before super.onCreate, so updateListener and
        // devProtocolComplete are already assigned when the base class's onCreate runs.
        initCallbacks();
        registerRxMsg();
        super.onCreate(savedInstanceState);
        binding = ActivityYaokanDeviceBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        // The Rx handlers are already registered at this point, and onDestroy still unregisters
        // them after this early finish.
        if (null == deviceBean) {
            Logc.error("ERROR! No device bean is specified!");
            finish();
            return;
        }

        binding.topBar.setBackground(ContextCompat.getColor(this, R.color.yk_background_color));
        binding.topBar.setTitleColor(ContextCompat.getColor(this, R.color.yk_top_bar_color));
        LinearLayout.LayoutParams ivAddParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivAddParams.setMargins(0, 0, 5, 0);

        // The add icon is inserted first in the top bar's right container, but it is hidden at the
        // end of this block, so the bottom button is the visible way to open the brand list.
        LinearLayout rightImage = (LinearLayout) binding.topBar.findViewById(R.id.right_click);
        ImageView iv_add = new ImageView(rightImage.getContext());
        iv_add.setImageResource(android.R.drawable.ic_menu_add);
        iv_add.setLayoutParams(ivAddParams);
        iv_add.setOnClickListener(this::onAddClick);
        rightImage.addView(iv_add, 0);

        binding.topBar.setTitle(deviceBean.getDeviceName());
        binding.topBar.setLeftClick(this::onBackClick);
        binding.topBar.setRightIcon(R.drawable.yk_iv_more, this::onMoreClick);
        binding.addRemoteButton.setOnClickListener(this::onBottomButtonClick);
        iv_add.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.DST_IN);
        iv_add.setVisibility(View.GONE);

        // Three columns; with 15 px on every side of each tile, neighbouring tiles end up 30 px
        // apart.
        binding.remoteList.setLayoutManager(new GridLayoutManager(this, 3));
        binding.remoteList.addItemDecoration(new SpaceItemDecoration(15));
        // Delete starts the delete chain, the power button toggles power, a long press toggles
        // edit mode, and a tap opens the detail screen.
        adapter.setOnItemDeleteListener(this::requestVirtualDeviceInfo);
        adapter.setOnPowerClickListener(this::sendPowerCommand);
        adapter.setOnItemLongClickListener(this::onRemoteRefresh);
        adapter.setOnItemClickListener(this::openControlDetail);
        // Every kind of adapter change, including payload changes, calls updateEmptyState.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyState();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                updateEmptyState();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateEmptyState();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                updateEmptyState();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateEmptyState();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                updateEmptyState();
            }
        });
        binding.remoteList.setAdapter(adapter);

        binding.remoteList.setOnNoItemClickedListener(this::onNoItemClicked);
        binding.swipeRefresh.setOnRefreshListener(this::startRefresh);

        Logc.debug("Starting yaokan sdk.");
        // initSdk right after start either queries device types at once or starts the controller
        // through its own check.
        sdkController = new ClinkYaokanSdk(this);
        sdkController.start();
        initSdk();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterRxMsg();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The SDK controller is cleaned up only when the screen is finishing; a plain pause just
        // leaves edit mode.
        if (isFinishing()) {
            Logc.debug("Stopping yaokan sdk.");
            sdkController.cleanup();
            sdkController = null;
        } else {
            if (adapter.isEditMode()) {
                adapter.toggleEditMode();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume allows one new retry for error code 1, shows the spinner, reloads the list
        // and checks the device name.
        unknownErrorRetried = false;
        binding.swipeRefresh.setRefreshing(true);
        startRefresh();
        fetchDeviceName();
    }

    /**
     * Gives every tile the same padding on all four sides.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int left;
        int right;
        int top;
        int bottom;

        public SpaceItemDecoration(int padding) {
            this.left = padding;
            this.right = padding;
            this.top = padding;
            this.bottom = padding;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = left;
            outRect.right = right;
            outRect.top = top;
            outRect.bottom = bottom;
        }
    }
}
