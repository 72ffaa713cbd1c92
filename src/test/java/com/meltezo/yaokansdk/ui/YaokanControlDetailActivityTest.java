/*
 * Opens the control screen as a user would. A hub for product 11779 is bound in the shared
 * CloudServer, a remote is saved and the hub's run data is seeded. The remote's card on
 * YaokanDeviceActivity is then clicked and the activity it starts is built. DeviceHandler's peer
 * hook copies every value the cloud forwards to the hub into a map, which the power test polls.
 * The other test leaves the screen just after a command with frame callbacks paused, then runs the
 * clock past the tip's timeout.
 */
package com.meltezo.yaokansdk.ui;

import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calsalio.basic.model.DeviceBean;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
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
import java.util.concurrent.ConcurrentHashMap;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import cloudstub.DeviceHandler;
import cn.tortanex.sdk.TortanexCloud;

/**
 * A remote just matched is listed with the run data its hub reported on loading it, so its card opens its control
 * screen at once; there the power key sets the remote's state (its RID, power on) for the hub at the cloud.
 */
@RunWith(CloudTestRunner.class)
public class YaokanControlDetailActivityTest {

    /**
     * Every test signs in through openControlScreen, so each one ends with a logout.
     */
    @After
    public void signOut() {
        TortanexCloud.logout();
    }

    @Test
    public void matchedRemoteOpensFromTheListAndItsPowerKeyReachesTheHub() throws Exception {
        // A concurrent map because the peer hook writes values on the cloud's side while the test
        // thread polls them.
        Map<String, Object> sent = new ConcurrentHashMap<>();
        YaokanControlDetailActivity screen = openControlScreen(sent).get();
        screen.findViewById(R.id.power_btn_wrapper).performClick();

        // Waits for the power key; the remote's RID is then expected beside it in the same
        // command.
        waitFor(() -> sent.containsKey("Base_Null_OnOff_Null"));
        assertEquals("GL7A02", sent.get("Base_Null_IDSet_Null"));
        // The seeded run data had OnOff 0, so receiving 1 shows the key sent the new power state.
        assertEquals(1, ((Number) sent.get("Base_Null_OnOff_Null")).intValue());
    }

    @Test
    public void leavingRightAfterACommandDoesNotCrashWhenItsTipTimesOut() throws Exception {
        ActivityController<YaokanControlDetailActivity> screen = openControlScreen(new ConcurrentHashMap<>());
        ShadowChoreographer.setPaused(true); // else the tip's endless spin runs the clock past its 2000 ms
        screen.get().findViewById(R.id.power_btn_wrapper).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog); // the hub has answered
        // The screen is torn down while the tip's dismissal is still pending; the idle that
        // follows fires it against a destroyed activity, which must not throw.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past the tip's 2000 ms
    }

    private ActivityController<YaokanControlDetailActivity> openControlScreen(Map<String, Object> sent) throws Exception {
        // Signs in first, as binding the hub and everything after it act for the signed-in user.
        TortanexCloud.signIn();
        String mac = TortanexCloud.newMac();
        DeviceBean hub = new DeviceBean();
        hub.setDeviceId(TortanexCloud.bindDevice(mac, 11779));
        hub.setMacAddress(mac);
        hub.setProductId(11779);
        // The hub is addressed by its mac with the colons removed, both for the peer hook and for
        // its run data.
        DeviceHandler.of(CloudServer.shared()).peer(mac.replace(":", ""), (id, values) -> sent.putAll(values));
        Yaokan.initialize(RuntimeEnvironment.getApplication());
        RemoteCtrl remote = new RemoteCtrl();
        remote.setRid("GL7A02");
        remote.setName("空调遥控器");
        remote.setBe_rc_type(7);
        Yaokan.getInstance().saveRemoteCtrl(remote);
        // The run data names the remote's rid GL7A02 with power 0; this is what the list shows on
        // that remote's card.
        DeviceHandler.of(CloudServer.shared()).runData(mac.replace(":", ""), Map.of("Base_Null_IDSet_Null", "GL7A02", "Base_Null_OnOff", 0));

        Intent back = new Intent().putExtra("DeviceBean", hub).putExtra("key.did", "YKDID1").putExtra("key.mac", mac);
        YaokanDeviceActivity list = Robolectric.buildActivity(YaokanDeviceActivity.class, back).setup().get();
        // Clicks on each poll until a start is recorded, since the card exists only after the list
        // has loaded and laid out.
        waitFor(() -> {
            View card = list.findViewById(R.id.click_view); // the remote's card, once laid out
            if (card != null) card.performClick();
            return shadowOf(list).peekNextStartedActivity() != null;
        });
        // Robolectric records starts without performing them, so the control activity is built by
        // hand from the recorded intent.
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<YaokanControlDetailActivity> screen = Robolectric.buildActivity(YaokanControlDetailActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the keys' 350 ms throttle
        return screen;
    }
}
