/*
 * A Robolectric test, run by CloudTestRunner, that checks BindSuccessActivity against the
 * TortanexCloud helpers. Each test signs in first and logs out afterwards. The test adds a room,
 * binds a device and opens the screen with that device as its extra. It then picks the room from
 * the dialog, renames the device and saves. Finally it checks that MainActivity was started and
 * that the cloud's device info holds the new name and room.
 */
package com.calsalio.slznapp.activity;

import static cn.tortanex.sdk.TortanexCloud.await;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.RoomApi;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** After a device is bound: the user names it and picks its room, which the cloud keeps, then the main screen. */
@RunWith(CloudTestRunner.class)
public class BindSuccessActivityTest {

    @Before
    public void signIn() throws Exception {
        TortanexCloud.signIn();
    }

    /**
     * Logging out after each test keeps the session from carrying over into the next test.
     */
    @After
    public void signOut() {
        TortanexCloud.logout();
    }

    @Test
    public void namesTheNewDeviceAndPutsItInTheChosenRoom() throws Exception {
        // Awaiting the add makes sure the room exists before the screen loads the home's rooms, so
        // the dialog can list it.
        await(RoomApi.getInstance().addRoom("书房"));
        String deviceId = TortanexCloud.bindDevice(TortanexCloud.newMac(), 101);
        DeviceBean bound = new DeviceBean();
        bound.setDeviceId(deviceId);
        bound.setDeviceName("Lamp");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindSuccessActivity.class)
                .putExtra("DeviceBean", bound);
        BindSuccessActivity screen = Robolectric.buildActivity(BindSuccessActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.et_device_name);
        // The name field starts out filled from the DeviceBean extra.
        assertEquals("Lamp", name.getText().toString());

        // the room row opens the home's rooms once they have come (until then the loading dialog may be the one shown)
        waitFor(() -> {
            screen.findViewById(R.id.rl_room).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.list_recyclerview) != null;
        });
        Dialog rooms = ShadowDialog.getLatestDialog();
        RecyclerView list = rooms.findViewById(R.id.list_recyclerview);
        // Without idling, layout and a nonzero size, the RecyclerView creates no child views and
        // getChildCount would be 0.
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // The assertion below expects the room added above to be the last row.
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertEquals("书房", ((TextView) screen.findViewById(R.id.tv_device_location)).getText().toString());

        name.setText("Desk lamp");
        screen.findViewById(R.id.ll_right).performClick();
        waitFor(() -> screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Reading the device back from the cloud shows the save reached the server, not just the
        // screen.
        JsonObject device = TortanexCloud.post("v1/device/getDeviceInfo", "deviceId", deviceId).getAsJsonObject("data");
        assertEquals("Desk lamp", device.get("deviceName").getAsString());
        assertEquals("书房", device.get("roomName").getAsString());
    }
}
