/*
 * Controls a remote through the MQTT-based base activity. It hosts FragmentAcControlNew, parses
 * each run update into RunData for that fragment, and shows one tip per online/offline change. On
 * each resume it looks up the virtual device tied to the inherited macAddress and the remote's
 * rid, keeps it for the detail screen, and copies its name onto the local remote when they differ.
 * An "unbind" message on RxManage deletes the remote locally, uploads the exported remote list to
 * the device config and finishes once that upload succeeds.
 */
package com.meltezo.yaokansdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.meltezo.common.api.DetailApi;
import com.meltezo.common.api.DeviceMacApiResult;
import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.api.YkApi;
import com.meltezo.yaokansdk.databinding.ActivityYaokanControlBinding;
import com.meltezo.yaokansdk.protocol.ControlData;
import com.meltezo.yaokansdk.protocol.RunData;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.ui.DeviceDetailActivity;
import com.calsalio.log.Logc;
import com.dorlavex.yaokansdk.manager.Yaokan;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class YaokanControlDetailActivity extends BaseMqttActivity {

    private ControlViewModel viewModel;
    private FragmentAcControlNew controlFragment;
    private ActivityYaokanControlBinding binding;

    /**
     * Virtual device found by the fetchVirtualDevice chain. It stays null until that chain
     * succeeds, and while it is null openDeviceDetail shows a failure tip instead.
     */
    private DeviceBean deviceBean2;

    /**
     * Starts true, so the first online callback shows no tip; only a change of state shows one.
     */
    public boolean deviceOnline = true;

    /**
     * Success callback of the unbind upload. The activity closes only after the list upload
     * succeeds and stays open if it fails.
     */
    private void onUploadFinished(ApiResult o) {
        finish();
        logInfo("Remote list uploaded to clink, finishing activity");
    }

    private void onUploadFailed(Throwable e) {
        e.printStackTrace();
        logWarning("Failed to upload remote list to server");
    }

    private void onUnbind(Object o) {
        logInfo(deviceBean.getDeviceName() + "unbind");
        // The remote is deleted locally first so that the list exported next no longer contains
        // it.
        Yaokan.getInstance().deleteRemoteByUuid(remoteCtrl.getUuid());
        uploadRemoteList(this::onUploadFinished, this::onUploadFailed);
    }

    /**
     * Runs on every successful upload, and resetting the title picks up a name changed by
     * onVirtualDeviceInfo. action is null for the upload started by a rename.
     */
    private void onRemoteUploaded(Action1 action, ApiResult o) {
        Logc.debug("Upload remote list OK");
        binding.topBar.setTitle(remoteCtrl.getName());
        if (action != null) {
            action.call(o);
        }
    }

    private void initCallbacks() {
        devProtocolComplete = new IDevProtocolComplete() {
            @Override
            public void onDevConfigProtocolComplete(String protocol) {

            }

            @Override
            public void onDevRunProtocolComplete(String protocol) {

            }
        };
        updateListener = new OnUpdateInView() {
            @Override
            protected void onUpdateRun(String run) {
                RunData data = RunData.parse(run);
                if (data != null) {
                    dispatchRunData(data);
                } else {
                    logWarning("Error: unexpected run data:" + run);
                }
                // Any run update, even one that fails to parse, is treated as a sign that the
                // device is online.
                onDeviceOnline();
            }

            @Override
            protected void onUpdateConfig(@Nullable String config) {

            }

            @Override
            protected void onUpdateWarm(@Nullable String warm) {

            }

            @Override
            protected void onDeviceOnline() {
                // Checking the flag makes the tip appear once per transition rather than on every
                // update.
                if (!deviceOnline) {
                    deviceOnline = true;
                    tips(getString(R.string.yk_device_online));
                }
            }

            @Override
            protected void onDeviceOffline() {
                if (deviceOnline) {
                    deviceOnline = false;
                    tips(getString(R.string.yk_device_offline));
                }
            }

            @Override
            protected void onDeviceError(@NonNull String error) {

            }
        };
    }

    // 打开设备详情
    private void openDeviceDetail() {
        if (deviceBean2 != null) {
            Intent intent = new Intent(this, DeviceDetailActivity.class);
            intent.putExtra("DeviceBean", deviceBean2);
            intent.putExtra("NO_SHARE", true);
            startActivity(intent);
        } else {
            tips(getString(R.string.yk_fail_to_get_virtual_device));
        }
    }

    private void dispatchRunData(RunData data) {
        // Run data can arrive before onCreate creates the fragment or after it detaches; both
        // cases drop the data.
        if (controlFragment != null && !controlFragment.isDetached()) {
            controlFragment.onRunDataReceived(data);
        }
    }

    private void uploadRemoteList(Action1<ApiResult> onSuccess, Action1<Throwable> onError) {
        // The whole remote list is exported, not just the current remote, so each upload sends the
        // full local list.
        String exportData = Yaokan.getInstance().exportRcString();

        JSONObject tmp = new JSONObject();
        try {
            tmp.put("Base_Mac_TypeSet_Null", 1);
            // A null export is sent as the string "[]", so this value is never null.
            tmp.put("Base_Null_StringSet_Null", exportData == null ? "[]" : exportData);
        } catch (JSONException e) {
            // If a put fails, the exception is only printed and the partly filled object is still
            // sent below.
            e.printStackTrace();
        }

        String deviceId = deviceBean.getDeviceId();
        // Errors are printed and forwarded only when onError is non-null. Success goes through
        // onRemoteUploaded with onSuccess, which may be null.
        DeviceApi.getApi().setConfig(deviceId, "4", tmp.toString())
                .subscribe(o -> onRemoteUploaded(onSuccess, o), (e) -> {
            e.printStackTrace();
            if (onError != null) {
                onError.call(e);
            }
        });
    }

    private void fetchVirtualDevice() {
        Logc.debug("Getting virtual device info");
        // This is the first step of a three-call chain: MAC lookup, then fetchDeviceInfo, then
        // onVirtualDeviceInfo. A failure at any step is only printed.
        YkApi.getInstance().getVirtualDeviceMac(macAddress, remoteCtrl.getRid(),
            this::fetchDeviceInfo, Throwable::printStackTrace);
    }

    private void registerRxMsg() {
        // Registered under the "unbind" key, which unRegisterRxMsg removes in onDestroy.
        RxManage.getInstance().register("unbind", this::onUnbind);
    }

    private void onVirtualDeviceInfo(DeviceBean bean) {
        if (bean != null) {
            Logc.debug("OK, got virtual DeviceBean=" + bean);
            deviceBean2 = bean;

            // Example: a local remote named "A" and a virtual device named "B" give the remote the
            // name "B" and save it. The list is then uploaded, and the upload's success handler
            // sets the title to "B". A null or identical name leaves everything unchanged.
            if (bean.getDeviceName() == null || bean.getDeviceName().equals(remoteCtrl.getName())) {
                Logc.debug("No need to update virtual device name:" + bean.getDeviceName());
            } else {
                remoteCtrl.setName(bean.getDeviceName());
                Yaokan.getInstance().updateRemoteCtrl(remoteCtrl);
                uploadRemoteList(null, null);
            }
        } else {
            Logc.error("ERROR: got null virtual device info.");
        }
    }

    private void fetchDeviceInfo(DeviceMacApiResult result) {
        // A null result or device id stops the chain here, and deviceBean2 keeps its previous
        // value.
        if (result != null && result.getDeviceId() != null) {
            // 如果拿到虚拟设备，查询虚拟设备信息
            DetailApi.getApi().getDeviceInfo(result.getDeviceId())
                .subscribe(this::onVirtualDeviceInfo, Throwable::printStackTrace);
        } else {
            Logc.error("ERROR in getting device/deviceMac API:" + result);
        }
    }

    private void unRegisterRxMsg() {
        RxManage.getInstance().unregister("unbind");
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onMoreClick(View view) {
        openDeviceDetail();
    }

   @Override
    protected void onCreate(@Nullable Bundle bundle) {
       // Assigned before super.onCreate, so both listener fields are already set when the base
       // class's onCreate runs.
       initCallbacks();
       super.onCreate(bundle);
       registerRxMsg();
       viewModel = new ViewModelProvider(this).get(ControlViewModel.class);

       // 获取运行数据
       mqttDelegate.send(ControlData.GenerateMapUtils.updateData(), new ICtrlCallback() {
           // The run-data request is sent before the deviceBean check, so it goes out even when
           // the screen then closes. Its callbacks are all empty.
           @Override
           public void onSucess() {

           }

           @Override
           public void onFailed(Throwable e) {

           }

           @Override
           public void onProtocolError(Throwable e) {

           }
       });

       binding = ActivityYaokanControlBinding.inflate(LayoutInflater.from(this));
       binding.topBar.setBackground(ContextCompat.getColor(this, R.color.yk_background_color));
       binding.topBar.setTitleColor(ContextCompat.getColor(this, R.color.yk_top_bar_color));
       setContentView(binding.getRoot());

       // 没有设备时直接关闭页面
       if (deviceBean == null) {
           // Closing here also leaves controlFragment null, which dispatchRunData checks before
           // forwarding.
           Logc.error("ERROR! No device bean is specified!");
           finish();
           return;
       }

       // remoteCtrl is read here and below without a null check, so a remote is required alongside
       // the device.
       logInfo("Current remote:" + remoteCtrl.getAirCmdString());
       binding.topBar.setTitle(remoteCtrl.getName());
       binding.topBar.setLeftClick(this::onBackClick);
       binding.topBar.setRightIcon(R.drawable.yk_iv_more, this::onMoreClick);

       controlFragment = new FragmentAcControlNew();
       getSupportFragmentManager().beginTransaction()
               .add(R.id.container, controlFragment)
               .commit();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops unbind messages from reaching this activity
        // while it is torn down.
        unRegisterRxMsg();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so changes made to the virtual device while this screen was in the
        // background are picked up on return.
        fetchVirtualDevice();
    }
}
