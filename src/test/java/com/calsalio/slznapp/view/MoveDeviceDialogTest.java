/*
 * Opens MoveDeviceDialog with three rooms and the device in room 1, then clicks rows of its room
 * list. Clicking the current room shows the already_in toast and keeps the dialog open with
 * nothing picked. Clicking another room passes that room to the listener and closes the dialog.
 * The list is measured and laid out by hand so its rows exist as children before row looks them up
 * by name.
 */
package com.calsalio.slznapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.RoomInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Moving a device to another room: the room picker lists the rooms; picking the device's own room only says so. */
@RunWith(RobolectricTestRunner.class)
public class MoveDeviceDialogTest {

    /**
     * Builds a room from a name and id; the id is what the dialog's current room argument is
     * matched against.
     */
    private static RoomInfoBean room(int id, String name) {
        RoomInfoBean room = new RoomInfoBean(name);
        room.setRoomId(id);
        return room;
    }

    /**
     * Looks only at attached children, so a row outside the laid-out area is not found, and a
     * missing row fails the test with its name.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_name);
            if (text != null && name.contentEquals(text.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void picksAnotherRoomAndRefusesTheCurrentOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the first entry is the "all devices" tab, which the picker leaves out
        List<RoomInfoBean> rooms = Arrays.asList(room(0, "All"), room(1, "Kitchen"), room(2, "Bedroom"));
        // The third argument, 1, matches Kitchen's id, which is why Kitchen is the room that gets
        // refused.
        MoveDeviceDialog dialog = new MoveDeviceDialog(activity, rooms, 1);
        List<RoomInfoBean> picked = new ArrayList<>();
        dialog.setOnRoomSelectedListener(picked::add);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.dialog_recyclerview);
        // The list is exactly 1080 wide and at most 1920 high, enough room to lay out both listed
        // rows as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());

        row(list, "Kitchen").performClick();
        // The toast uses its own view, so its text is read from common_toast_text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.common_toast_text);
        assertEquals(activity.getString(R.string.already_in), toast.getText().toString());
        // A refused pick leaves the dialog open and never reaches the listener.
        assertTrue(dialog.isShowing());
        assertTrue(picked.isEmpty());

        row(list, "Bedroom").performClick();
        assertEquals(1, picked.size());
        assertEquals("Bedroom", picked.get(0).getRoomName());
        assertFalse(dialog.isShowing());
    }
}
