package com.meltezo.yaokansdk.ui;

import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calsalio.basic.model.DeviceBean;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.widget.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import cloudstub.DeviceHandler;
import cn.tortanex.sdk.TortanexCloud;

/**
 * The sub-device control screen, opened with the extras every Yaokan screen takes (BaseActivity.createIntent), shows
 * the hub's run data from the cloud; a command's tip is dismissed 2000 ms later, by when the user may have left.
 */
@RunWith(CloudTestRunner.class)
public class YaokanSubDeviceActivityTest {

    @After
    public void signOut() {
        TortanexCloud.logout();
    }

    @Test
    public void leavingRightAfterACommandDoesNotCrashWhenItsTipTimesOut() throws Exception {
        TortanexCloud.signIn();
        String mac = TortanexCloud.newMac();
        DeviceBean hub = new DeviceBean();
        hub.setDeviceId(TortanexCloud.bindDevice(mac, 11779));
        hub.setMacAddress(mac);
        hub.setProductId(11779);
        DeviceHandler.of(CloudServer.shared()).runData(mac.replace(":", ""), Map.of("Base_Null_IDSet_Null", "GL7A02", "Base_Null_OnOff", 0));
        Yaokan.initialize(RuntimeEnvironment.getApplication());

        Intent intent = new Intent().putExtra("DeviceBean", hub).putExtra("key.did", "YKDID1").putExtra("key.mac", mac);
        ActivityController<YaokanSubDeviceActivity> screen = Robolectric.buildActivity(YaokanSubDeviceActivity.class, intent).setup();
        waitFor(() -> screen.get().findViewById(R.id.power_btn).isEnabled()); // the hub's run data has come
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the keys' 350 ms throttle
        ShadowChoreographer.setPaused(true); // else the tip's endless spin runs the clock past its 2000 ms
        screen.get().findViewById(R.id.power_btn_wrapper).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog); // the hub has answered
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past the tip's 2000 ms
    }
}
