/*
 * Tests moving health data from the master to another member. setUp signs in, adds a member Mom
 * through FamilyApi and keeps her id, binds a new device, and has that device report one reading.
 * Each test therefore starts with the master owning one device that has one record.
 * HealthAssignDataActivity moves the whole device, and AssignDeviceDataActivity moves a single
 * record. Both use the same member dialog, driven by pickMom. The moves are checked through
 * FamilyApi using Mom's id and today's date.
 */
package cn.tortanex.health;

import static cn.tortanex.sdk.TortanexCloud.await;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.familymember.entity.HealthDevice;
import cn.tortanex.familymember.entity.HealthEntryData;
import cn.tortanex.familymember.entity.Role;
import cn.tortanex.sdk.TortanexCloud;

/** Moving a device (with its records) or a single record of a device to another family member. */
@RunWith(CloudTestRunner.class)
public class HealthAssignDataActivityTest {
    /**
     * signIn's return value, used to report readings as this account.
     */
    private String token;
    private int mom;
    private String meter;
    private String mac;

    @Before
    public void setUp() throws Exception {
        token = TortanexCloud.signIn();
        Role role = new Role();
        role.roleName = "妈妈";
        role.nickName = "Mom";
        role.sex = Role.SEX_FEMALE;
        role.height = 160;
        role.weight = 55;
        // addRole returns the new member's id as a string, which is parsed here for the later
        // queries.
        mom = Integer.parseInt(await(new FamilyApi().addRole(role)).getData());
        mac = TortanexCloud.newMac();
        meter = TortanexCloud.bindDevice(mac, 301);
        // The reading uses classify 1, the same code the screens get under key.classify and that
        // momsRecords queries.
        CloudServer.shared().measuredByDevice(token, meter, 1, "{\"BloodSugar\":\"5.5\"}");
    }

    @After
    public void signOut() {
        TortanexCloud.logout();
    }

    /**
     * Height is AT_MOST 1920 and the layout uses the measured height, so the view takes only the
     * room its content asks for.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /** The laid-out row whose value reads so, or null. */
    private static View row(RecyclerView list, String value) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(R.id.value);
            if (v != null && value.equals(v.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** In the member dialog (the master first, then the members), picks Mom and confirms. */
    private static void pickMom() {
        // Idling the main looper lets the dialog opened by the click, and its member list, finish
        // setting up before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.list);
        layout(list);
        // the current owner, preselected, can't be confirmed again
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.health_update_choose_different_member),
                ShadowToast.getTextOfLatestToast());
        // Position 0 is the master, so position 1 is the first member. Mom is the only member, so
        // that row is hers.
        list.getLayoutManager().findViewByPosition(1).performClick();
        dialog.findViewById(R.id.ok).performClick();
    }

    private List<HealthEntryData> momsRecords() throws Exception {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        return await(new FamilyApi().getHistoryByDate(1, mom, day, null)).getData();
    }

    @Test
    public void aDeviceGoesToAnotherMember() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthAssignDataActivity.class)
                .putExtra("key.role", HealthAddRecordActivityTest.master()).putExtra("key.classify", 1);
        HealthAssignDataActivity activity = Robolectric.buildActivity(HealthAssignDataActivity.class, intent).setup().get();
        // The test waits for both the device row and roles2, which the member dialog lists.
        waitFor(() -> activity.devicesAdapter.getItemCount() == 1 && activity.roles2 != null);
        layout(activity.binding.list);
        // The first smMenuView in the list is the one device's move control.
        activity.binding.list.findViewById(R.id.smMenuView).performClick();
        pickMom();

        waitFor(() -> activity.devicesAdapter.getItemCount() == 0);
        // The toast shows the MAC with its colons removed and the new owner's name.
        assertEquals(activity.getString(R.string.health_update_device_owner_ok, mac.replace(":", ""), "Mom"), ShadowToast.getTextOfLatestToast());
        assertEquals(meter, await(new FamilyApi().getDeviceList(mom, 1)).getData().get(0).deviceId);
        // The record measured in setUp moves with the device, so Mom's history for today holds the
        // 5.5 reading.
        assertEquals("5.5", momsRecords().get(0).getValueGlucose());
    }

    @Test
    public void oneRecordOfADeviceGoesToAnotherMember() throws Exception {
        // A second reading gives this device two records, so moving one of them leaves one behind.
        CloudServer.shared().measuredByDevice(token, meter, 1, "{\"BloodSugar\":\"9.0\"}");
        HealthDevice device = new HealthDevice();
        device.deviceId = meter;
        device.deviceName = "meter";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignDeviceDataActivity.class)
                .putExtra("key.device", device).putExtra("key.role", HealthAddRecordActivityTest.master()).putExtra("key.classify", 1);
        AssignDeviceDataActivity activity = Robolectric.buildActivity(AssignDeviceDataActivity.class, intent).setup().get();
        waitFor(() -> activity.adapter.getItemCount() == 2);
        // the 9.0 mmol/L record: high
        View[] row = {null};
        waitFor(() -> (row[0] = row(activity.binding.list, "9.0")) != null);
        View first = row[0];
        assertEquals(activity.getString(R.string.health_glucose_2), ((TextView) first.findViewById(R.id.result)).getText().toString());
        first.performClick();
        // The member dialog opens asynchronously after the row click, so the test waits for it
        // before picking.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pickMom();

        // Only the 9.0 record goes to Mom. The device's list drops to one, and Mom's history holds
        // just that record.
        waitFor(() -> activity.adapter.getItemCount() == 1);
        List<HealthEntryData> moved = momsRecords();
        assertEquals(1, moved.size());
        assertEquals("9.0", moved.get(0).getValueGlucose());
    }

    @Test
    public void startedWithoutARoleTheScreenJustCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthAssignDataActivity.class)
                .putExtra("key.classify", 1);
        // Without key.role the device list screen finishes during setup.
        assertTrue(Robolectric.buildActivity(HealthAssignDataActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void aDevicesRecordsStartedWithoutTheDeviceJustClose() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignDeviceDataActivity.class)
                .putExtra("key.role", HealthAddRecordActivityTest.master()).putExtra("key.classify", 1);
        // Without key.device the record screen finishes during setup, even though a role and
        // classify are given.
        assertTrue(Robolectric.buildActivity(AssignDeviceDataActivity.class, intent).setup().get().isFinishing());
    }
}
