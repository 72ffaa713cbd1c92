/*
 * Shows the user's bound devices in a grid, tracks each device's online status over MQTT, and
 * offers a multi-select mode for unbinding devices. Each resume schedules a list fetch 500 ms
 * later. Every reply first releases the existing MQTT subscriptions, then rebuilds the device and
 * id lists and subscribes each id again; pause cancels the pending fetch and releases MQTT. A long
 * press enters delete mode, and an RxManage "MSG_SHOW_FINISH_TEXT" post reveals 完成. Delete mode
 * ends through 完成, or as soon as the unbind requests are sent, while the "unbind" post after the
 * batch triggers a reload.
 */
package com.calsalio.slznapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.library.mqtt.callback.MqttDataCallback;
import com.calsalio.library.mqtt.bean.MqttDataBean;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.biz.DeviceIotMqttManager;
import com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.adapter.MyDeviceAdapter;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.model.MyDeviceBean;
import com.calsalio.slznapp.model.NewDeviceListBean;
import com.calsalio.slznapp.utils.DeviceControlRouterManager;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class MyDeviceActivity extends BaseHetTortaNexActivity {

    private LinearLayout container;
    private PageStateHolder pageStateHolder;
    private GridView deviceGrid;
    private MyDeviceAdapter deviceAdapter;

    /**
     * List handed to the adapter when it is built. updateDevices clears and refills it in place,
     * so notifyDataSetChanged sees the new rows; the delete click instead reassigns it to the
     * adapter's own list.
     */
    private List<MyDeviceBean> myDevices = new ArrayList<>();

    /**
     * Ids subscribed in the last list load; stopMqtt walks them to unsubscribe, and updateDevices
     * rebuilds them together with myDevices.
     */
    private List<String> deviceIds = new ArrayList<>();

    /**
     * Kept so onPause and onBackPressed can cancel a list request that is still in flight.
     */
    private Subscription listSubscription;

    /**
     * False while in delete mode, so item taps do not open the device control screen.
     */
    private Boolean controlEnabled=true;

    private TextView deleteButton;
    TextView finishButton;
    /**
     * Replies still to come in the current unbind batch. The reply that brings it to 0 posts
     * "unbind", with the success toast when no request of the batch failed.
     */
    private int pendingReplies;
    /**
     * Set by either failure handler; the reply that ends the batch checks it to hold back the
     * success toast.
     */
    private boolean unbindFailed;

    private List<String> pendingIds= new ArrayList<>();

    /**
     * Carries the delayed reload from onResume; onPause removes all its callbacks so no fetch
     * starts after the screen is left.
     */
    private Handler reloadHandler = new Handler();

    @Override
    protected void initData() {
        super.initData();
        setTitle("我的设备");
        finishButton = topBar.getRightText();
        finishButton.setText("完成");
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 完成 leaves delete mode: it clears the delete flags, hides itself, re-enables
                // taps, empties the selection and turns the delete button grey again.
                exitDeleteMode();
                finishButton.setVisibility(View.INVISIBLE);
                controlEnabled=true;
                deviceAdapter.clearSelection();
                deleteButton.setBackgroundColor(Color.parseColor("#ffb3b3b3"));
            }
        });
        finishButton.setVisibility(View.INVISIBLE);
        pageStateHolder = new PageStateHolder(container);
        topBar.setUpRightView();

        deleteButton = (TextView)findViewById(R.id.tv_delete_device);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the adapter's current list so the check matches what is shown; with no
                // devices listed the button does nothing.
                myDevices = deviceAdapter.getDevices();
                if(myDevices!=null&& myDevices.size()>0){
                    if(deviceAdapter.getSelectedIds().size()==0){
                        ToastUtil.showShortToast(MyDeviceActivity.this,"请先选择需要解绑的设备");
                        return;
                    }
                    confirmUnbind(deviceAdapter.getSelectedIds());
                }
            }
        });

        deviceGrid = (GridView)findViewById(R.id.grid_device);
        deviceAdapter = new MyDeviceAdapter(this, myDevices);
        deviceGrid.setAdapter(deviceAdapter);
        deviceAdapter.setItemClickListener(new MyDeviceAdapter.OnDeviceItemClickListener() {
            @Override
            public void onItemClick(View itemView, DeviceBean device, int index) {
                // A tap opens the device's control screen only outside delete mode.
                if(controlEnabled) {
                    DeviceControlRouterManager.getInstance().openDevice(MyDeviceActivity.this, device);
                }
            }
        });

        deviceAdapter.setItemLongClickListener(new MyDeviceAdapter.OnDeviceItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, DeviceBean device, int index) {
                //修改右上角文字----完成
                RxManage.getInstance().post("MSG_SHOW_FINISH_TEXT",null);
                // A long press enters delete mode: showFinishButton handles the post and shows 完成,
                // the delete button appears, and taps stop opening devices.
                deleteButton.setVisibility(View.VISIBLE);
                controlEnabled=false;
            }
        });

        deviceAdapter.setChoiceListener(new MyDeviceAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<String> selectedIds) {
                // Blue when at least one id is selected, grey when the selection is empty or null;
                // the other paths that clear the selection restore the same grey.
                if(selectedIds!=null && selectedIds.size()>0){
                    deleteButton.setBackgroundColor(Color.parseColor("#FF3285FF"));
                }else{
                    deleteButton.setBackgroundColor(Color.parseColor("#ffb3b3b3"));
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // "unbind" is posted once the replies for every id in a batch have arrived. It hides 完成 and
        // reloads the list.
        RxManage.getInstance().register("unbind", aVoid -> onUnbindEvent(aVoid));
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_my_device, null);

        container = (LinearLayout) view.findViewById(R.id.ll_container);

        // Registered here rather than in initEvent; onDestroy unregisters this key and "unbind".
        RxManage.getInstance().register("MSG_SHOW_FINISH_TEXT", aVoid -> {showFinishButton(aVoid);});

        return view;
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending list request before leaving, so its callback does not run against a
        // finishing activity.
        if (listSubscription != null) {
            listSubscription.unsubscribe();
            listSubscription = null;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases MQTT and drops both RxManage keys, so later posts no longer reach this
        // instance.
        stopMqtt();
        RxManage.getInstance().unregister("unbind");
        RxManage.getInstance().unregister("MSG_SHOW_FINISH_TEXT");
    }

    @Override
    protected void onPause() {
        if(listSubscription!=null){
            listSubscription.unsubscribe();
            listSubscription=null;
        }
        // Cancels the delayed reload as well as the running request; with MQTT released below,
        // subscriptions exist only while the screen is in the foreground.
        reloadHandler.removeCallbacksAndMessages(null);
        super.onPause();
        stopMqtt();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included, so the list is always fetched again on
        // return.
        reloadHandler.postDelayed(() -> {
            refreshDeviceList();
        }, 500);
    }
    /**
     * 取消多选
     */
    public void exitDeleteMode() {
        // Resets every bean's delete flag to -1 and hands the list back to the adapter; the delete
        // button is hidden only when the list is non-empty.
        if (myDevices != null && myDevices.size() > 0) {
            for (int i = 0; i < myDevices.size(); i++) {
                MyDeviceBean bean = myDevices.get(i);
                bean.setDelete(-1);
            }
            deviceAdapter.setDevices(myDevices);
            deleteButton.setVisibility(View.GONE);
        }
    }
    public void stopMqtt(){
        Logc.log("stopMqtt");
        // Skips empty ids. deviceIds is not cleared here; updateDevices clears it on the next
        // load.
        for(String id : deviceIds){
            if (!TextUtils.isEmpty(id)) {
                DeviceIotMqttManager.getInstance().unsubscribe(id, "TYPE_DEVICE_CONTROL");
            }
        }
        HeTDevMqttSDK.getInstance().release();
    }

    /**
     * 监听MQTT状态改变
     */
    public void updateOnlineStatus(String deviceId, int status) {
        // Passes the id and the status (1 or 2 from DeviceMqttListener) on to the adapter.
        MyDeviceAdapter adapter = deviceAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.updateOnlineStatus(deviceId, status);
        }
    }

    private void refreshDeviceList() {
        getDeviceList();
    }

    private void showFinishButton(Object aVoid) {
        finishButton.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once per unbind batch, after the last reply: hides 完成 and fetches again so unbound
     * devices leave the grid.
     */
    private void onUnbindEvent(Object aVoid) {
        finishButton.setVisibility(View.INVISIBLE);
        refreshDeviceList();
    }

    private void startDeviceMqtt(String iotId){
        Logc.log("startMqtt");
        // For a non-empty id, registers a data listener on the SDK and subscribes the id to
        // TYPE_DEVICE_CONTROL.
        if (!TextUtils.isEmpty(iotId)) {
            subscribeDeviceControl(iotId);
            HetMqttManager.getInstance().subscribe(iotId, "TYPE_DEVICE_CONTROL");
        }
    }


    /**
     * Starts this screen with roomId and roomName put into the intent as extras.
     */
    public static void launch(Context from, int roomId, String roomName) {
        Intent intent = new Intent();
        intent.setClass(from, MyDeviceActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomName", roomName);
        from.startActivity(intent);
    }


    /**
     * Wraps each DeviceBean in a MyDeviceBean and starts MQTT for it; getDeviceList calls stopMqtt
     * before this, so the previous subscriptions are already released.
     */
    private void updateDevices(List<DeviceBean> devices) {
        deviceIds.clear();
        myDevices.clear();
        for (DeviceBean device : devices) {
            MyDeviceBean deviceBean = new MyDeviceBean();

            deviceBean.setDeviceBean(device);
            deviceIds.add(device.getDeviceId());
            myDevices.add(deviceBean);

            startDeviceMqtt(device.getDeviceId());
        }
        deviceAdapter.notifyDataSetChanged();
    }

    // 添加设备
    private void openAddDevice(View view) {
        Intent intent = new Intent(this, NewDeviceListActivity.class);
        startActivity(intent);
    }


    private void showDeviceList(List<DeviceBean> list) {
        hideDialog();

        // A null or empty list releases MQTT and shows the empty state with its add-device button.
        if (list != null && list.size() > 0) {
            updateDevices(list);
            showLoadState(PageStateHolder.LoadState.SUCCESS);
        } else {
            stopMqtt();
            showLoadState(PageStateHolder.LoadState.EMPTY);
        }
    }

    private void showLoadState(PageStateHolder.LoadState loadState) {
        // ERROR gets a retry button and EMPTY gets a hint text and an add-device button; SUCCESS
        // only sets the state.
        switch (loadState) {
            case ERROR:
                pageStateHolder.setErrorButtonClickListener(view -> retryLoad(view));
                break;
            case EMPTY:
                pageStateHolder.setEmptyViewText(getString(R.string.device_empty_tips)).setEmptyButton(getString(R.string.add_device), view -> openAddDevice(view));
                break;
        }
        pageStateHolder.setLoadState(loadState);
    }

    // 重试
    private void retryLoad(View view) {
        getDeviceList();
    }

    private void getDeviceList() {
        // A reply that is not OK shows the empty state, not the error state; only a thrown error
        // offers a retry.
        listSubscription = DeviceApi.getInstance().getBindDevices().subscribe(result -> {
            stopMqtt();
            if (result.isOk()) {
                NewDeviceListBean deviceListBean = result.getData();
                showDeviceList(deviceListBean.getList());
            } else {
                hideDialog();
                showLoadState(PageStateHolder.LoadState.EMPTY);
            }
        }, throwable -> onDeviceListError(throwable));
    }

    private void onDeviceListError(Throwable throwable) {
        hideDialog();
        stopMqtt();
        showLoadState(PageStateHolder.LoadState.ERROR);
        throwable.printStackTrace();
    }

    private void confirmUnbind(List<String> ids) {
        new AlertDialog.Builder(this)
                .setMessage("确认解绑？")
                .setPositiveButton(getString(R.string.sure), (dialog, which) -> unbindDevices(ids, dialog, which))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void subscribeDeviceControl(String deviceId) {
        Logc.logWithTag("mqtt", deviceId + "TYPE_DEVICE_CONTROL");

        HeTDevMqttSDK deviceIotMqttManager = HeTDevMqttSDK.getInstance();
        // One listener per device is registered on the shared SDK instance; online updates use the
        // device id carried by each message.
        deviceIotMqttManager.registerDataListener(new DeviceMqttListener(deviceId));
    }

    private class DeviceMqttListener implements MqttDataCallback {

        private String deviceId;

        public DeviceMqttListener(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public void onMqttData(MqttDataBean mqttDataResponse) {
            int msgAct = mqttDataResponse.getMsgAct();
            // Messages with any other msgAct are ignored, as is content with neither onlineStatus
            // value.
            if (msgAct == 110) {// 在线状态变化
                String content = mqttDataResponse.getContent();
                if (content.contains("onlineStatus=1")) {
                    updateOnlineStatus(mqttDataResponse.getDeviceId(), 1);
                }else if(content.contains("onlineStatus=2")){
                    updateOnlineStatus(mqttDataResponse.getDeviceId(), 2);
                }
            }
        }
    }

    private int findProductFlag(String deviceId) {
        // Linear search by id; returns 0 for an empty id, an empty list or no match. unbindDevices
        // routes flag 1 to the legacy call.
        if (!TextUtils.isEmpty(deviceId) &&myDevices != null && myDevices.size() > 0) {
            for (int i = 0; i < myDevices.size(); i++) {
                MyDeviceBean bean = myDevices.get(i);
                if (deviceId.equals(bean.getDeviceBean().getDeviceId())) {
                    return bean.getDeviceBean().getProductFlag();
                }
            }
        }
        return 0;
    }

    /**
     * One request is fired per id without waiting for the others, each tagged with its position.
     * For three ids, the third reply to arrive, whichever it is and failed or not, reports the
     * batch. Each failed request shows its own failure toast.
     */
    private void unbindDevices(List ids, DialogInterface dialog, int which) {//调接口解绑
        if(ids!=null && ids.size()>0) {
            pendingReplies = ids.size();
            unbindFailed = false;
            for (int i = 0; i < ids.size(); i++) {
                // Product flag 1 goes to unbindDeviceLegacy with its own handlers; all other
                // flags, 0 for unknown ids included, use unbindDevice.
                if(findProductFlag((String) ids.get(i))==1) {
                    int index = i;
                    DeviceApi.getInstance().unbindDeviceLegacy((String) ids.get(i)).subscribe(response -> onUnbindResult(index, response), throwable -> showUnbindError(throwable));
                }else{
                    int index = i;
                    DeviceApi.getInstance().unbindDevice((String) ids.get(i)).subscribe(response ->onUnbindDone(index, response), throwable -> showUnbindFailed(throwable));
                }
            }
            // The screen leaves delete mode right after the requests are sent, before any reply
            // arrives; the list reload waits for the "unbind" post.
            controlEnabled = true;
            exitDeleteMode();
            deviceAdapter.clearSelection();
            deleteButton.setBackgroundColor(Color.parseColor("#ffb3b3b3"));
            pendingIds.clear();
        }
    }

    private void showUnbindFailed(Throwable throwable) {
       CommonToast.showToast(this,"解绑失败");
       unbindFailed = true;
       // A failure counts toward the batch like a success, so the batch still ends and the reload
       // still runs.
       if(--pendingReplies == 0) RxManage.getInstance().post("unbind", null);
    }

    private void onUnbindDone(int i, String response) {
        // For two ids with one failure: the first reply takes the count from 2 to 1, the second
        // from 1 to 0 and posts "unbind", with no success toast.
        if(--pendingReplies == 0) {
            if(!unbindFailed) CommonToast.showToast(this, "解绑成功" );
            RxManage.getInstance().post("unbind", null);
        }
    }

    private void onUnbindResult(int i, String response) {
        if(--pendingReplies == 0) {
            if(!unbindFailed) CommonToast.showToast(this, "解绑成功");
            RxManage.getInstance().post("unbind", null);
        }
    }

    private void showUnbindError(Throwable throwable) {
        CommonToast.showToast(this,"解绑失败");
        unbindFailed = true;
        if(--pendingReplies == 0) RxManage.getInstance().post("unbind", null);
    }
}
