/*
 * Shows a sub-device through the MQTT-based base activity. It hosts FragmentAcControlSubDevice,
 * forwards each parsable run update to it as RunData and logs the ones that fail to parse.
 * onCreate sets the listeners, sends a run-data request and then builds the layout. The top bar
 * shows the device's product name, and its "more" icon opens DeviceDetailActivity with rename and
 * share turned off. Unlike YaokanControlDetailActivity, it keeps no online state, registers no Rx
 * messages and looks up no virtual device.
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

import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.databinding.ActivityYaokanControlBinding;
import com.meltezo.yaokansdk.protocol.ControlData;
import com.meltezo.yaokansdk.protocol.RunData;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.ui.DeviceDetailActivity;
import com.calsalio.log.Logc;

public class YaokanSubDeviceActivity extends BaseMqttActivity {

    private ControlViewModel viewModel;
    private FragmentAcControlSubDevice subDeviceFragment;
    private ActivityYaokanControlBinding binding;

    private void onMoreClick(View view) {
        openDeviceDetail();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Only onUpdateRun does any work. The online, offline, error, config and warm callbacks are
     * empty, so this screen shows no connection tips.
     */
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
            }

            @Override
            protected void onUpdateConfig(@Nullable String config) {

            }

            @Override
            protected void onUpdateWarm(@Nullable String warm) {

            }

            @Override
            protected void onDeviceOnline() {

            }

            @Override
            protected void onDeviceOffline() {

            }

            @Override
            protected void onDeviceError(@NonNull String error) {

            }
        };
    }

    // 打开设备详情
    private void openDeviceDetail() {
        Intent intent = new Intent(this, DeviceDetailActivity.class);
        intent.putExtra("DeviceBean", deviceBean);
        // The inherited deviceBean itself is passed, not a separate virtual device, along with
        // both flags.
        intent.putExtra("NO_RENAME", true);
        intent.putExtra("NO_SHARE", true);
        startActivity(intent);
    }

    private void dispatchRunData(RunData data) {
        // Drops run data that arrives before onCreate creates the fragment, after an early finish,
        // or after the fragment detaches.
        if (subDeviceFragment != null && !subDeviceFragment.isDetached()) {
            subDeviceFragment.onRunDataReceived(data);
        }
    }

   @Override
    protected void onCreate(@Nullable Bundle bundle) {
       // Must run before super.onCreate, so both listener fields are set when the base onCreate
       // runs.
       initCallbacks();
       super.onCreate(bundle);
       viewModel = new ViewModelProvider(this).get(ControlViewModel.class);

       // 获取运行数据
       mqttDelegate.send(ControlData.GenerateMapUtils.updateData(), new ICtrlCallback() {
           // All three callbacks are empty, so the outcome of the run-data request is ignored.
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

       // The more icon is set before the deviceBean check, so it is attached even on the path that
       // finishes at once.
       binding.topBar.setRightIcon(R.drawable.yk_iv_more, this::onMoreClick);

       // 没有设备时直接关闭页面
       if (deviceBean == null) {
           Logc.error("ERROR! No device bean is specified!");
           finish();
           return;
       }

       // The title shows the product name, unlike the remote name used by
       // YaokanControlDetailActivity.
       binding.topBar.setTitle(deviceBean.getProductName());
       binding.topBar.setLeftClick(this::onBackClick);

       subDeviceFragment = new FragmentAcControlSubDevice();
       getSupportFragmentManager().beginTransaction()
               .add(R.id.container, subDeviceFragment)
               .commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
