/*
 * Adds a DeviceMqttControlDelegate to BaseActivity and drives it through the activity's create,
 * pause, resume and destroy callbacks. The delegate is built after super.onCreate, so it receives
 * the deviceBean read from the intent. devProtocolComplete and updateListener are passed on once,
 * at that moment, so values assigned later never reach the delegate. sendMqttCommand wraps the
 * caller's callback and adds a vibration after a successful send.
 */
package com.meltezo.yaokansdk.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltezo.yaokansdk.utils.LogUtils;
import com.calsalio.device.logic.control.DeviceMqttControlDelegate;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;

import java.util.Map;

public class BaseMqttActivity extends BaseActivity {
    protected DeviceMqttControlDelegate mqttDelegate;

    // Optional device protocol complete implementation
    protected IDevProtocolComplete devProtocolComplete;
    // Optional listener for view updates
    protected OnUpdateInView updateListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come first: BaseActivity.onCreate fills deviceBean, which the delegate is given
        // next.
        super.onCreate(savedInstanceState);

        mqttDelegate = new DeviceMqttControlDelegate();
        mqttDelegate.onCreate(deviceBean, null);
        // Either listener may be null here if no subclass assigned it beforehand.
        mqttDelegate.setDevProtocolComplete(devProtocolComplete);

        //设备控制监听
        mqttDelegate.setOnUpdateInView(updateListener);
    }

    @Override
    protected void onDestroy() {
        // The delegate shuts down before BaseActivity removes its listener in super.onDestroy.
        mqttDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mqttDelegate.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The delegate resumes only after the activity itself has resumed, mirroring onPause,
        // which pauses it first.
        mqttDelegate.onResume();

    }

    protected void sendMqttCommand(@NonNull Map<?, ?> map, @NonNull ICtrlCallback callback) {
        if (mqttDelegate != null) {
            // Each outcome is forwarded unchanged; only onSucess adds a vibration, after the
            // caller's handler returns.
            mqttDelegate.send(map, new ICtrlCallback() {
                @Override
                public void onFailed(Throwable throwable) {
                    callback.onFailed(throwable);
                }

                @Override
                public void onProtocolError(Throwable throwable) {
                    callback.onProtocolError(throwable);
                }

                @Override
                public void onSucess() {
                    callback.onSucess();
                    vibrate();
                }
            });
        } else {
            LogUtils.logError("ERROR: Mqtt delegate is null");
        }
    }
}
