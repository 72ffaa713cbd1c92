/*
 * Shows the devices of one room in a two-column grid and keeps each card updated. Loading runs as
 * a fixed chain: controller data first, then the room's device list. Each device is then matched
 * to controller data by product ID, and for each device the screen downloads and saves its
 * protocol on a background pool, subscribes its MQTT topic and fetches its config. Config results
 * and MQTT messages both end in the adapter's per-device update methods. Card controls go through
 * sendControlData, which cleans the JSON, wraps it in a DeviceSendDataStrategy and posts it with
 * controlDevice; deviceIds is the shared record that stopMqtt walks to unsubscribe.
 */
package com.calsalio.slznapp.ui.activity.room;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.library.mqtt.bean.MqttDataBean;
import com.calsalio.library.mqtt.callback.OnMqttDataListener;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.manager.DeviceControlRouterManager;
import com.calsalio.slznapp.model.device.DeviceControllerDataBean;
import com.calsalio.slznapp.model.device.MyDeviceBean;
import com.calsalio.slznapp.ui.activity.device.BindSuccessActivity;
import com.calsalio.slznapp.ui.adapter.device.MyDeviceAdapter;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomDeviceListActivity extends BaseTortaNexActivity {
    private List<DeviceBean> deviceList;
    /**
     * IDs of the devices in the current list. buildDeviceAdapter rebuilds it and stopMqtt reads
     * it, so it must still hold every subscribed ID when unsubscribing.
     */
    private List<String> deviceIds = new ArrayList<>();
    private RecyclerView recyclerView;
    private MyDeviceAdapter adapter;
    /**
     * Controller data from getControllerData. It stays null if that call returns a not-ok result,
     * and then no card gets controller data.
     */
    private List<DeviceControllerDataBean> dataList;
    private int roomId;
    private String roomName;
    private PageStateHolder pageStateHolder;
    /**
     * Result handler for the add-device button in the empty state. On success it opens the
     * bind-success page for the new device; failures are ignored.
     */
    DeviceManager.IBindCallBack bindCallBack = new DeviceManager.IBindCallBack() {
        @Override
        public void onSuccess(DeviceBean deviceBean) {
            //绑定成功
            //跳转添加成功页面
            BindSuccessActivity.start(mContext, deviceBean);
        }

        @Override
        public void onFailed(Throwable throwable) {

        }
    };
    /**
     * Pool of three threads used only to write downloaded protocols off the main thread. It is
     * shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newScheduledThreadPool(3);

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_room_device_list, null);
        recyclerView = view.findViewById(R.id.list_recyclerview);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        // Wraps recyclerView, so initView must already have set it; the empty, error and success
        // states are shown over the list.
        pageStateHolder = new PageStateHolder(recyclerView);
        // A missing roomId extra gives 0, which loadDevices rejects.
        roomId = getIntent().getIntExtra("roomId", 0);
        roomName=getIntent().getStringExtra("roomName");
        mTitleView.setTitleText(roomName);
        loadDevices();
    }

    private void loadDevices() {
        // Zero is both the default for a missing extra and the value taken to mean no room, so no
        // request is made and only a toast is shown.
        if (roomId == 0) {
            ToastUtil.showShortToast(this, "房间ID不能为空");
            return;
        }
        showDialog();
        // Only the success callback continues to loadDeviceList; an error ends the chain at the
        // error state.
        DeviceApi.getInstance().getControllerData().subscribe(resultData -> onControllerDataLoaded(resultData), throwable -> onControllerDataError(throwable));
    }

    private void onControllerDataLoaded(ApiResult resultData) {
        // Drops MQTT subscriptions left from an earlier load, so a retry does not stack listeners
        // from the previous round.
        stopMqtt();
        if (resultData.isOk()) {
            // Unchecked cast: getData() is assumed to hold DeviceControllerDataBean items.
            dataList = (List<DeviceControllerDataBean>) resultData.getData();
        } else {
            // The device list is still requested after this, so the EMPTY state set here is
            // replaced by SUCCESS when the room has devices, whose cards then have no controller
            // data.
            showLoadState(PageStateHolder.LoadState.EMPTY);
        }
        loadDeviceList();
    }

    private void onControllerDataError(Throwable error) {
        hideDialog();
        stopMqtt();
        // The error state's button calls loadDevices again, which restarts the whole chain,
        // including the loading dialog.
        showLoadState(PageStateHolder.LoadState.ERROR);
        error.printStackTrace();
    }

    private void loadDeviceList() {
        DeviceApi.getInstance().getRoomDeviceList(roomId).subscribe(resultData -> onDeviceListLoaded(resultData), throwable -> onDeviceListError(throwable));
    }

    private void onDeviceListLoaded(ApiResult resultData) {
        stopMqtt();
        if (resultData.isOk()) {
            // On this path the dialog opened in loadDevices is hidden inside showDevices.
            showDevices((List<DeviceBean>) resultData.getData());
        } else {
            hideDialog();
            showLoadState(PageStateHolder.LoadState.EMPTY);
        }
    }

    private void onDeviceListError(Throwable error) {
        hideDialog();
        stopMqtt();
        showLoadState(PageStateHolder.LoadState.ERROR);
        error.printStackTrace();
    }

    private void showDevices(List<DeviceBean> data) {
        hideDialog();
        // A null or empty list shows the empty state with an add-device button instead of the
        // grid, and releases MQTT.
        if (data != null && data.size() > 0) {
            deviceList = data;
            buildDeviceAdapter(deviceList, dataList);
            showLoadState(PageStateHolder.LoadState.SUCCESS);
        } else {
            stopMqtt();
            showLoadState(PageStateHolder.LoadState.EMPTY);
        }
    }

    private void buildDeviceAdapter(List<DeviceBean> deviceList, List<DeviceControllerDataBean> dataList) {
        // Cleared first, so a reload does not keep IDs of devices that are no longer listed.
        deviceIds.clear();
        List<MyDeviceBean> myDeviceBeanList = new ArrayList<>();
        for (DeviceBean deviceBean : deviceList) {
            MyDeviceBean deviceItem = new MyDeviceBean();
            deviceItem.setDeviceBean(deviceBean);
            deviceIds.add(deviceBean.getDeviceId());
            if (dataList != null && dataList.size() > 0) {
                // Every controller entry is checked with no break, so if several share the
                // device's product ID, the last match wins.
                for (DeviceControllerDataBean controllerData : dataList) {
                    if (deviceBean.getProductId() == controllerData.getProductId()) {
                        deviceItem.setDeviceControllerData(controllerData);
                    }
                }
            }
            // After the item is queued, the device's protocol download, MQTT subscription and
            // config fetch are started. Their results arrive later and reach the card through
            // updatePropertyState or updateOnlineStatus.
            myDeviceBeanList.add(deviceItem);

            //------------- 获取协议 -------------------//
            uploadDeviceProtocol(deviceBean);
            //mqtt 订阅
            startMqtt(deviceBean.getDeviceId());

            //-------  加载大循环默认属性 ---------//
            loadRoomDevices(deviceBean.getDeviceId());
        }
        // Layout manager, adapter and click listener are rebuilt on every load, replacing the
        // previous adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(RoomDeviceListActivity.this, 2));
        DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        // The cast relies on RecyclerView's default animator being a DefaultItemAnimator. With
        // change animations off, a card rebound after a config or status update does not
        // cross-fade.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        adapter = new MyDeviceAdapter(RoomDeviceListActivity.this);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new MyDeviceAdapter.IDeviceItemClickListener() {
            @Override
            public void onItemClick(View view, DeviceBean deviceInfo, int position) {
                // Tapping a card opens that device's control page through the router; controls
                // inside the card use onDeviceControl instead.
                DeviceControlRouterManager.getInstance().openDevice(RoomDeviceListActivity.this, deviceInfo);
            }

            @Override
            public void onDeviceControl(MyDeviceBean deviceModel, String json) {
                // The control dialog is dismissed in both outcomes; a failure also shows an error
                // toast.
                showControlDialog();
                sendControlData(deviceModel.getDeviceBean(), json, new IMethodCallBack() {
                    @Override
                    public void onSucess(int code, Object msg) {
                        dismissControlDialog();
                    }

                    @Override
                    public void onFailed(int errCode, Object errMsg) {
                        // 控制失败
                        CommonToast.showErrorToast(RoomDeviceListActivity.this, getString(R.string.operation_failed));
                        dismissControlDialog();

                    }
                });
            }
        });

        adapter.setListAll(myDeviceBeanList);
    }


    /**
     * Removes the updateTime, userId and updateFlag keys from the card's JSON and sends the rest
     * through a DeviceSendDataStrategy. callBack gets (0, 0) on success and (-1, -1) on every
     * failure, including empty or unparsable input.
     */
    private void sendControlData(final DeviceBean device, final String data, final IMethodCallBack callBack) {
        Logc.info("--------send-------->>" + data);
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
                // contains() is a quick text test. has() then confirms a top-level key, because
                // the same text could appear inside a value.
                if (data.contains("updateTime") && jsonObject.has("updateTime")) {
                    jsonObject.remove("updateTime");
                }

                if (data.contains("userId") && jsonObject.has("userId")) {
                    jsonObject.remove("userId");
                }
                // JSONObject.remove on an absent key just returns null, so no has() check is
                // needed here. ProtocolManager.getInstance().setUpdateFlag(true) runs on both branches.
                if (data.contains("updateFlag")) {
                    jsonObject.remove("updateFlag");
                    ProtocolManager.getInstance().setUpdateFlag(true);
                } else {
                    ProtocolManager.getInstance().setUpdateFlag(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // jsonObject is still null only when parsing threw, so bad JSON fails at once and
            // nothing is sent.
            if (jsonObject == null) {
                callBack.onFailed(-1, -1);
                return;
            }

            // The strategy's callback passes a packet to sendPacketViaStrategy. The packet built
            // here carries the cleaned JSON and an ICtrlCallback that maps every outcome onto
            // callBack.
            new DeviceSendDataStrategy((ISendDataStrategyCb<SendPacketData>) sendPacketData -> {
                sendPacketViaStrategy(device, sendPacketData);
            }).addFilter(new SendPacketData<>(jsonObject.toString(), new ICtrlCallback() {
                @Override
                public void onSucess() {
                    // 控制成功
                    callBack.onSucess(0, 0);
                }

                @Override
                public void onFailed(final Throwable error) {
                    callBack.onFailed(-1, -1);
                }

                @Override
                public void onProtocolError(final Throwable error) {
                    // 控制失败
                    callBack.onFailed(-1, -1);
                }
            }));

        } else {
            callBack.onFailed(-1, -1);
        }
    }

    private void sendPacketViaStrategy(DeviceBean device, SendPacketData sendPacketData) {
        sendPacket(device, sendPacketData);
    }

    /**
     * Turns one packet into a request and posts it. A null packet returns without any callback; a
     * null device or empty JSON fails through the packet's callback.
     */
    private void sendPacket(final DeviceBean device, final SendPacketData sendPacketData) {
        if (sendPacketData == null)
            return;

        final String json = sendPacketData.getJson();
        final ICtrlCallback callback = sendPacketData.getCallback();

        if (device == null) {
            if (callback != null) {
                callback.onFailed(new Exception("device is null."));
            }

            return;
        }

        if (TextUtils.isEmpty(json)) {
            if (callback != null) {
                callback.onFailed(new Exception("json is null."));
            }

            return;
        }
        Logc.info("大循环发送数据");
        PacketDataBean packet = new PacketDataBean();
        packet.setJson(json);

        if (device != null) {
            // Type, subtype and MAC are used by ProtocolManager to build the packet. The narrowing
            // casts drop high bits, so a subtype ID of 300 becomes 44 as a byte.
            packet.setDeviceType((short) device.getDeviceTypeId());
            packet.setDeviceSubType((byte) device.getDeviceSubtypeId());
            packet.setDeviceMac(device.getMacAddress());
        }

        String macData;
        // A lowercase updateflag key skips protocol packing: the key is renamed to updateFlag and
        // the raw JSON is sent. This is case-sensitive and separate from the updateFlag key
        // removed in sendControlData.
        if (json.contains("updateflag")) {
            macData = json.replace("updateflag", "updateFlag");
        } else {
            macData = ProtocolManager.getInstance().createDataPacket(packet);
        }

        // If packing returns null or an empty string, the unpacked JSON is sent instead.
        if (TextUtils.isEmpty(macData)) {
            macData = json;
        }
        // The server result goes to notifyCtrlResult and a request error to notifyCtrlError; both
        // report through the packet's ICtrlCallback.
        DeviceApi.getInstance().controlDevice(device.getDeviceId(), "4", macData).subscribe(
                resultData -> notifyCtrlResult(callback, resultData),
                throwable -> notifyCtrlError(callback, throwable));

    }

    /**
     * Code 0 counts as success; any other code fails with the server's message. A null result or a
     * null callback reports nothing.
     */
    private static void notifyCtrlResult(ICtrlCallback callback, ApiResult resultData) {
        if (resultData != null && callback != null) {
            if (resultData.getCode() == 0) {
                Logc.info("大循环发送数据 成功");
                callback.onSucess();
            } else {
                Logc.info("大循环发送数据 失败");
                callback.onFailed(new Exception(resultData.getMsg()));
            }
        }
    }

    private static void notifyCtrlError(ICtrlCallback callback, Throwable throwable) {
        Logc.e("大循环发送数据 失败", throwable.toString());
        if (callback != null) {
            callback.onFailed(throwable);
        }
    }

    //协议
    private void uploadDeviceProtocol(DeviceBean deviceBean) {
        // Sends the locally known protocol version with the product ID; a downloaded protocol is
        // saved in the background and a request error is only printed.
        final String protocolVersion = ProtocolManager.getInstance().getProtocolVersion(AppDelegate.getAppContext(), deviceBean);
        DeviceApi.getInstance().getProtocol(String.valueOf(deviceBean.getProductId()), protocolVersion, 0).subscribe(protocol -> {
            saveProtocolAsync(protocol);
        }, RoomDeviceListActivity::printError);
    }


    private void saveProtocolAsync(final String protocol) {
        // A null protocol is skipped; any other is handed to the executor, so the save does not
        // run on the main thread.
        if (protocol != null) {
            executor.execute(() -> RoomDeviceListActivity.saveProtocol(protocol));
        }
    }

    private static void saveProtocol(final String protocol) {
        ProtocolManager.getInstance().saveProtocolData(AppDelegate.getAppContext(), protocol);
    }

    private static void printError(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }

    public void loadRoomDevices(String deviceId) {
        // Fetches the device's current config. An OK result is turned back into JSON with Gson and
        // applied to that device's card; errors are only logged.
        DeviceApi.getInstance().getDeviceConfig(deviceId).subscribe(resultData -> {
            onRoomDevicesResult(deviceId, resultData);
        }, throwable -> {
            logThrowable(throwable);
        });
    }

    private void onRoomDevicesResult(String deviceId, ApiResult resultData) {
        if (resultData != null && resultData.isOk()) {
            updatePropertyState(deviceId, GsonUtil.getInstance().toJson(resultData.getData()));
        }
    }

    private static void logThrowable(Throwable t) {
        Logc.i(t.toString());
    }

    /**
     * 进行MQTT订阅
     */
    private void startMqtt(String deviceId) {
        Logc.i("startMqtt");
        //订阅设备Mqtt
        if (!TextUtils.isEmpty(deviceId)) {
            // Adds a data listener and subscribes the device's control topic. stopMqtt later
            // undoes the subscriptions by walking deviceIds.
            subscribeMqtt(deviceId);
            HetMqttManager.getInstance().subscribe(deviceId, "TYPE_DEVICE_CONTROL");
        }
    }

    public void stopMqtt() {
        Logc.i("stopMqtt");
        // Unsubscribes every ID in deviceIds, then releases the device MQTT SDK. It runs at the
        // start of all four load callbacks, on an empty list and in onDestroy.
        for (String devid : deviceIds) {
            if (!TextUtils.isEmpty(devid)) {
                HetMqttManager.getInstance().unsubscribe(devid, "TYPE_DEVICE_CONTROL");
            }
        }
        HeTDevMqttSDK.getInstance().release();
    }

    private void subscribeMqtt(String deviceId) {
        Logc.debug("mqtt", deviceId + "TYPE_DEVICE_CONTROL");
        // One listener is registered per device. It routes by the ID inside each message
        // (mqttDataBean.getDeviceId()), not by the deviceId it was created with.
        HeTDevMqttSDK.getInstance().addMqttDataListener(new CustomerOnMqttDataListener(deviceId));
    }

    //Mqtt回调监听
    private class CustomerOnMqttDataListener implements OnMqttDataListener {
        private String deviceId;

        public CustomerOnMqttDataListener(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public void onDataReceived(MqttDataBean mqttDataBean) {
            int code = mqttDataBean.getType();
            // Content of type 100 goes to updatePropertyState. Content of type 110 is searched for
            // the text onlineStatus=1 or onlineStatus=2; other types and other status texts are
            // ignored.
            if (code == 100) {
                String json = mqttDataBean.getContent();
                //大循环属性
                Logc.debug("mqtt config data", json);
                updatePropertyState(mqttDataBean.getDeviceId(), json);
            } else if (code == 110) {
                String json = mqttDataBean.getContent();
                if (json.contains("onlineStatus=1")) {
                    updateOnlineStatus(mqttDataBean.getDeviceId(), 1);
                } else if (json.contains("onlineStatus=2")) {
                    updateOnlineStatus(mqttDataBean.getDeviceId(), 2);
                }
            }
        }
    }

    //Mqtt 更新单个设备数据
    public void updatePropertyState(String deviceId, String json) {
        // Relies on adapter, which buildDeviceAdapter creates; the ID selects which card the JSON
        // updates.
        adapter.updateConfigData(deviceId, json);
    }

    public void updateOnlineStatus(String macAddress, int onlineStatus) {
        // Callers pass the device ID from the config result or MQTT message here.
        adapter.updateOnlineStatus(macAddress, onlineStatus);
    }


    private void showLoadState(PageStateHolder.LoadState loadState) {
        // EMPTY gets the empty text and an add-device button, and ERROR gets a retry button. Other
        // states only switch the holder.
        switch (loadState) {
            case EMPTY:
                pageStateHolder.setEmptyViewText(getString(R.string.device_empty_tips))
                        .setEmptyButton(getString(R.string.add_device), this::onAddDeviceClick);
                break;
            case ERROR:
                pageStateHolder.setErrorButtonClickListener(this::onRetryClick);
                break;
        }
        pageStateHolder.setLoadState(loadState);
    }

    private void onAddDeviceClick(View v) {
        DeviceManager.a().a(this, bindCallBack);
    }

    private void onRetryClick(View v) {
        // Retry restarts the full chain, including the roomId check and the loading dialog.
        loadDevices();
    }

    @Override
    protected void onDestroy() {
        // Releases MQTT and stops the protocol pool with the screen. shutdown() does not cancel
        // tasks already queued, so pending saves may still finish.
        super.onDestroy();
        stopMqtt();
        executor.shutdown();
    }
}
