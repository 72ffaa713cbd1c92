/*
 * Verifies that AlarmRecordActivity lists one row for each error flag set to 1 in the records a
 * device uploaded, each row reading its type and then its description. The test binds a device and
 * uploads one record with no error raised and one with two. It opens the screen with the device in
 * the DeviceBean extra and polls, laying out the list each time, until rows appear. Rows are
 * gathered by walking the view tree for alarm_item_type views.
 */
package com.calsalio.slznapp.ui.activity.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** A device's alarm history: one entry per raised error of each record the device uploaded. */
@RunWith(CloudTestRunner.class)
public class AlarmRecordActivityTest {

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    @Test
    public void eachRaisedErrorOfARecordIsOneEntryWithItsSolution() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("alarm");
        String deviceId = account.post("/v1/device/bind", "mac", "AA:BB:CC:00:11:22", "productId", "1")
                .getAsJsonObject("data").get("deviceId").getAsString();
        // A flag sent as 0 is not raised, so this record has nothing to list.
        account.post("/v1/device/data/uploadErrorData", "deviceId", deviceId, "filterExpired", "0");
        // One record with two raised flags must give two separate rows.
        account.post("/v1/device/data/uploadErrorData", "deviceId", deviceId, "waterShortage", "1", "overheat", "1");
        DeviceBean device = new DeviceBean();
        device.setDeviceId(deviceId);
        // Only deviceId is set on the bean, and it is passed under the "DeviceBean" key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmRecordActivity.class).putExtra("DeviceBean", device);
        AlarmRecordActivity activity = Robolectric.buildActivity(AlarmRecordActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.alarm_record_list);

        List<String> shown = new ArrayList<>();
        long end = System.currentTimeMillis() + 120000;
        // The loop stops at the first layout pass that yields any row, so the rows compared are
        // those of that pass.
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            collect(list, shown);
        }
        // the record with no raised error gives no entry
        assertEquals(List.of("缺水 请及时加水", "温度过高 请断电冷却后再使用"), shown);
        // Once entries exist, the list is visible and the no-record view is gone.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_record).getVisibility());
    }

    /**
     * A depth-first walk: at each alarm_item_type view it reads alarm_item_desc from the same
     * parent row and adds both texts joined by a space. Rows are visited in tree order, so the
     * asserted order is the list's order.
     */
    private static void collect(View v, List<String> out) {
        if (v.getId() == R.id.alarm_item_type) {
            View row = (View) v.getParent();
            out.add(((TextView) v).getText() + " " + ((TextView) row.findViewById(R.id.alarm_item_desc)).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
