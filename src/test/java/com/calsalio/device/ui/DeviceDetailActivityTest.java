/*
 * Drives DeviceDetailActivity and the screens it starts within one signed-in session. It binds a
 * device named "Lamp" through the cloud API, opens the detail screen with it and waits until the
 * name and the push row show. Each UI step is then checked by a direct post to the cloud. These
 * checks are push status 0 after the switch is turned off, then the new name and room id once the
 * rename and room screens finish. Room id 0 must follow once the room is deleted through
 * DetailApi, and an empty bind list once the unbind dialog is confirmed.
 */
package com.calsalio.device.ui;

import static cn.tortanex.sdk.TortanexCloud.post;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.DeviceBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/**
 * Device detail against the cloud stand-in: the screen shows the bound device, its push switch is turned off,
 * the rename screen renames it, the room list moves it to a room, and the unbind dialog unbinds it.
 */
@RunWith(CloudTestRunner.class)
public class DeviceDetailActivityTest {

    @After
    public void tearDown() {
        TortanexCloud.logout();
    }

    /**
     * Depth-first search from v for the first TextView, buttons included, whose text equals text;
     * returns null when nothing matches, so clicking the result of a missing label throws
     * NullPointerException.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void detailShowsRenamesTogglesPushAndUnbinds() throws Exception {
        TortanexCloud.signIn();
        // The bind answer carries the new device's id under data.deviceId.
        String id = post("v1/device/bind", "mac", TortanexCloud.newMac(), "productId", "7", "deviceName", "Lamp")
                .getAsJsonObject("data").get("deviceId").getAsString();
        DeviceBean bean = new DeviceBean();
        bean.setDeviceId(id);
        bean.setDeviceName("Lamp");
        // setup() runs the activity through create, start and resume, so the screen starts loading
        // the device before the waits.
        ActivityController<DeviceDetailActivity> c = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent().putExtra("DeviceBean", bean)).setup();
        DeviceDetailActivity detail = c.get();
        TextView name = detail.findViewById(R.id.device_detail_name);
        // The push row is also waited for because its switch is used next.
        waitFor(() -> "Lamp".equals(name.getText().toString())
                && detail.findViewById(R.id.ll_switch_device_push).getVisibility() == View.VISIBLE);

        ((Switch) detail.findViewById(R.id.switch_device_push)).setChecked(false);
        // The switch change reaches the cloud asynchronously, so the push status is polled until
        // it reads 0; a failed post ends the wait with an AssertionError.
        waitFor(() -> {
            try {
                return post("v1/device/push/get", "deviceId", id).getAsJsonObject("data").get("status").getAsInt() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        detail.findViewById(R.id.device_detail_name_lay).performClick();
        // Takes the intent the click started; the rename screen is built from it by hand.
        Intent rename = shadowOf(detail).getNextStartedActivity();
        DeviceNameActivity nameScreen = Robolectric.buildActivity(DeviceNameActivity.class, rename).setup().get();
        ((EditText) nameScreen.findViewById(R.id.device_detail_setting_name)).setText("Desk lamp");
        // The save button is found by its label text rather than by id.
        withText(nameScreen.getWindow().getDecorView(), nameScreen.getString(R.string.common_save)).performClick();
        waitFor(nameScreen::isFinishing);
        // The detail screen is paused and resumed, as on return from the rename screen, and must
        // then show the new name.
        c.pause().resume();
        waitFor(() -> "Desk lamp".equals(name.getText().toString()));

        // The room add answer has the new room's id directly under data.
        long room = post("v1/user/room/add", "roomName", "Study").get("data").getAsLong();
        detail.findViewById(R.id.device_detail_room_rl).performClick();
        DeviceRoomListActivity rooms = Robolectric.buildActivity(DeviceRoomListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView list = rooms.findViewById(R.id.device_room_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3); // refresh header, the room, load-more footer
        // Measuring and laying the list out at a fixed 720 by 1200 creates its view holders;
        // without a layout findViewHolderForAdapterPosition returns null, and position 1 is the
        // room row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(rooms::isFinishing);
        assertEquals(room, post("v1/device/getDeviceInfo", "deviceId", id).getAsJsonObject("data").get("roomId").getAsLong());
        assertEquals("Desk lamp", post("v1/device/getDeviceInfo", "deviceId", id).getAsJsonObject("data").get("deviceName").getAsString());
        // the room is deleted (as DeviceRoomSettingActivity deletes one): its device is then in no room
        java.util.concurrent.atomic.AtomicReference<Object> deleted = new java.util.concurrent.atomic.AtomicReference<>();
        // On success "ok" is stored, on error the Throwable itself, so the assertion below shows
        // the error if the delete failed.
        com.calsalio.device.logic.detail.DetailApi.getApi().deleteRoom(String.valueOf(room)).subscribe(x -> deleted.set("ok"), deleted::set);
        waitFor(() -> deleted.get() != null);
        assertEquals("ok", deleted.get());
        assertEquals(0, post("v1/device/getDeviceInfo", "deviceId", id).getAsJsonObject("data").get("roomId").getAsLong());

        // onUnbind takes a View and gets null here; its dialog's confirm button is clicked on the
        // next line.
        detail.onUnbind(null);
        ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.common_dialog_confirm).performClick();
        waitFor(detail::isFinishing);
        // The bind list of the signed-in account must now be empty.
        assertEquals(0, post("v1/device/getBind").getAsJsonArray("data").size());
    }
}
