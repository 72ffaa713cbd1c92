/*
 * Exercises DevicePickerDialog and SuccessDialog on a plain FragmentActivity. The picker is given
 * two devices of module 310 after 310 is added as an extra type, one bound and one not. Clicking
 * the rows shows that only the unbound one reaches the listener and closes the dialog. The success
 * dialog is timed by advancing the main looper's clock, which shows that its listener fires once
 * when the dialog closes on its own and not at all when it is dismissed by hand.
 */
package com.dev.bind.ui.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calsalio.bind.bean.device.DevProductBean;
import com.dev.bind.ui.R;
import com.dev.bind.ui.util.CustomSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bind UI's dialogs: the list of devices found nearby (a bound one of an extra type is marked and cannot be
 * picked again), and the success note that closes itself and hands over to whoever waits for it.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePickerDialogTest {

    @Test
    public void listsFoundDevicesAndPicksOnlyAnUnboundOne() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Both test devices use module id 310, the type registered here.
        CustomSettings.addExtraTypeId(310);
        DevProductBean free = device("Lamp", "a1b2c3d4e5f6", false);
        DevProductBean bound = device("Fan", "0a0b0c0d0e0f", true);
        List<DevProductBean> picked = new ArrayList<>();
        DevicePickerDialog dialog = new DevicePickerDialog(activity);
        dialog.setOnDeviceSelectedListener(picked::add);
        dialog.setDevices(new ArrayList<>(Arrays.asList(free, bound)));
        dialog.show();
        // Runs pending main-looper work so the list rows are bound before they are searched.
        shadowOf(Looper.getMainLooper()).idle();

        View fanRow = row(dialog.findViewById(R.id.pop_recyclerview), "Fan");
        TextView mark = fanRow.findViewById(R.id.tv_is_bind);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(activity.getString(R.string.device_is_bound), mark.getText().toString());
        fanRow.performClick();
        // Clicking a bound row hands nothing over, shows the prompt toast and leaves the dialog
        // open.
        assertTrue(picked.isEmpty());
        assertEquals(activity.getString(R.string.device_is_bound_prompt), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        View lampRow = row(dialog.findViewById(R.id.pop_recyclerview), "Lamp");
        // The lower-case MAC given to the bean is shown upper case.
        assertEquals("A1B2C3D4E5F6", ((TextView) lampRow.findViewById(R.id.dev_detail_content)).getText().toString());
        lampRow.performClick();
        assertEquals(Arrays.asList(free), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void successNoteClosesItselfAndHandsOver() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] handedOver = {0};
        SuccessDialog dialog = new SuccessDialog(activity).setOnDismissListener(() -> handedOver[0]++);
        dialog.show();
        assertTrue(dialog.isShowing());
        // idleFor moves the looper clock 2.1 s ahead and runs every task due in that span; the
        // dialog closes within it and the listener fires once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(dialog.isShowing());
        assertEquals(1, handedOver[0]);

        SuccessDialog closedByHand = new SuccessDialog(activity).setOnDismissListener(() -> handedOver[0]++);
        closedByHand.show();
        // Dismissing by hand before the clock moves means the same 2.1 s of tasks must not call
        // the listener again.
        closedByHand.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("a dialog closed by hand hands nothing over", 1, handedOver[0]);
    }

    /**
     * Builds a device of module 310 with the given name, MAC and bound flag and nothing else set.
     */
    private static DevProductBean device(String name, String mac, boolean bound) {
        DevProductBean bean = new DevProductBean();
        bean.setProductName(name);
        bean.setDeviceMacAddr(mac);
        bean.setModuleId(310);
        bean.setBind(bound);
        return bean;
    }

    /**
     * Looks only at the list's direct children and returns the row whose name view shows the text;
     * a missing row fails the test with the name in the message.
     */
    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView title = child.findViewById(R.id.dev_pro_name);
            if (title != null && name.contentEquals(title.getText())) {
                return child;
            }
        }
        throw new AssertionError("no row for " + name);
    }
}
