/*
 * Drives HealthHistoryDataActivity under Robolectric against CloudServer. Each test signs up a
 * fresh account before it runs and logs out after it. It stores readings through FamilyApi or the
 * server, opens the activity for the master member from HealthAddRecordActivityTest, and inspects
 * the tab fragments' lists. The helper page selects a tab, waits until that fragment's adapter
 * holds at least one item, and lays the list out so row views can be searched with texts. await
 * and waitFor keep idling the main looper while they wait, so answers posted to it are delivered.
 * Some tests also step the activity's lifecycle through ActivityController to cover stopping,
 * leaving and recreation.
 */
package cn.tortanex.health;

import static cn.tortanex.sdk.TortanexCloud.await;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calsalio.ui.sdk.CommonDateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cloudstub.CloudServer;
import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.familymember.entity.HealthEntryData;
import cn.tortanex.familymember.entity.Role;
import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** A member's health history per tab, each record with its severity level; deleting hand-entered records only. */
@RunWith(CloudTestRunner.class)
public class HealthHistoryDataActivityTest {
    /**
     * Access token of the account signed up for the current test; the device test passes it to
     * CloudServer so the measurement is filed under this account.
     */
    private String token;

    @Before
    public void signIn() throws Exception {
        // A new account per test means each test sees only its own records and members.
        token = TortanexCloud.signIn();
    }

    @After
    public void signOut() {
        // Clears the token and disposes ActiveAndroid, which signIn initializes again for the next
        // test.
        TortanexCloud.logout();
    }

    /**
     * Stores a hand-entered reading of kind classify, stamped with the current minute so it falls
     * on today, the day the history opens on. The -1 member argument is the same one the tests
     * pass to getHistoryByDate to read the list the activity shows. In these tests, kind 4 (blood
     * pressure) shows on tab 0, kind 2 (heart rate) on tab 1, kind 1 (glucose) on tab 2 and kind 3
     * (weight) on tab 3.
     */
    static void record(int classify, String json) throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        await(new FamilyApi().addManualEntryData(classify, -1, null, json, now));
    }

    /**
     * Depth-first walk over the view tree that collects every TextView with the given id in tree
     * order, so get(0) is the first row's view. An empty result means no row has been laid out
     * yet.
     */
    static List<TextView> texts(View root, int id) {
        List<TextView> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) out.add((TextView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    private static HealthHistoryDataActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthHistoryDataActivity.class)
                .putExtra(HealthHistoryDataActivity.EXTRA_ROLE, HealthAddRecordActivityTest.master());
        // setup() runs create, start and resume, so the activity's tabs and fragments exist when
        // this returns.
        return Robolectric.buildActivity(HealthHistoryDataActivity.class, intent).setup().get();
    }

    private static HealthDataFragmentBase page(HealthHistoryDataActivity activity, int tab) throws Exception {
        // Right after the selection fragments.get(tab) may still be null, hence the null check in
        // the wait.
        activity.binding.tab.getTabAt(tab).select();
        // A tab with no records never satisfies this and fails after waitFor's 120-second limit,
        // so every caller stores a reading first.
        waitFor(() -> activity.fragments.get(tab) != null && ((HealthDataFragmentBase) activity.fragments.get(tab)).adapter != null
                && ((HealthDataFragmentBase) activity.fragments.get(tab)).adapter.getItemCount() > 0);
        HealthDataFragmentBase page = (HealthDataFragmentBase) activity.fragments.get(tab);
        // The list gets no child rows until it is measured and laid out, so it is given a
        // phone-sized 1080x1920 area before its rows are searched.
        page.binding.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.binding.list.layout(0, 0, 1080, 1920);
        return page;
    }

    @Test
    public void recordsShowTheirValuesAndLevels() throws Exception {
        // Blood pressure 150/95 is expected at level 3, the orange-yellow level.
        record(4, HealthEntryData.getBpJson("150", "95", "70"));
        record(3, HealthEntryData.getWeightJson("70"));
        HealthHistoryDataActivity activity = open();

        HealthDataFragmentBase bp = page(activity, 0);
        // The row joins the first two arguments as systolic/diastolic.
        assertEquals("150/95", texts(bp.getView(), R.id.bp_value).get(0).getText().toString());
        TextView level = texts(bp.getView(), R.id.result).get(0);
        assertEquals(activity.getString(R.string.health_blood_pressure_3), level.getText().toString());
        // The level word is tinted with the level's color, not only worded.
        assertEquals(activity.getColor(R.color.mark_orange_yellow), level.getCurrentTextColor());

        // weight 70 kg at 175 cm: BMI 22.9, normal
        HealthDataFragmentBase weight = page(activity, 3);
        // The weight level depends on the 175 cm height that signIn saves for the user; without it
        // no BMI could be graded.
        assertEquals("70", texts(weight.getView(), R.id.value).get(0).getText().toString());
        assertEquals(activity.getString(R.string.health_weight_2), texts(weight.getView(), R.id.result).get(0).getText().toString());
    }

    @Test
    public void anotherDayIsPickedForTheShownTab() throws Exception {
        // Dated on a fixed past day, not today, so the heart-rate tab shows this reading only
        // after that day is picked.
        await(new FamilyApi().addManualEntryData(2, -1, null, HealthEntryData.getHeartRateJson("120"), "2024-03-05 08:00"));
        HealthHistoryDataActivity activity = open();
        activity.binding.tab.getTabAt(1).select();
        // Tapping the date opens a CommonDateDialog, which becomes the latest dialog.
        activity.binding.time.performClick();
        CommonDateDialog picker = (CommonDateDialog) ShadowDialog.getLatestDialog();
        picker.setYear(2024);
        // setMonth(3) reads back as 03 in getSelectedDate, so the picker takes a 1-based month.
        picker.setMonth(3);
        picker.setDay(5);
        // The right-hand wheel button confirms the pick for the tab shown, which is tab 1.
        picker.findViewById(R.id.base_wheel_view_btn_right).performClick();
        assertEquals("2024-03-05", activity.getSelectedDate());

        // page reselects tab 1 and waits for that day's reading; 120 bpm grades as heart-rate
        // level 2.
        HealthDataFragmentBase heartRate = page(activity, 1);
        assertEquals("120", texts(heartRate.getView(), R.id.value).get(0).getText().toString());
        assertEquals(activity.getString(R.string.health_heart_rate_2), texts(heartRate.getView(), R.id.result).get(0).getText().toString());
        // the other tabs keep today
        activity.binding.tab.getTabAt(0).select();
        // Tab 0 was never given a date, so it still reports today.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), activity.getSelectedDate());
    }

    @Test
    public void handEnteredRecordsAreDeletedDeviceRecordsStay() throws Exception {
        // Binds a meter of product 301 so CloudServer can file a measurement under its deviceId.
        String meter = TortanexCloud.bindDevice(TortanexCloud.newMac(), 301);
        // Type 1 with BloodSugar 6.1 is the device's reading; the test then tells the rows apart
        // by getType() being 1 for this record.
        CloudServer.shared().measuredByDevice(token, meter, 1, "{\"BloodSugar\":\"6.1\"}");
        record(1, HealthEntryData.getGlucoseJson("12.5"));
        HealthHistoryDataActivity activity = open();
        HealthDataFragmentBase glucose = page(activity, 2);
        // Both the device reading and the hand entry are on the glucose tab; their order is not
        // fixed, so the device's index is worked out from getType().
        assertEquals(2, glucose.adapter.getItemCount());

        // the device's record can't be deleted
        int device = glucose.adapter.getList().get(0).getType() == 1 ? 0 : 1;
        // For the device record confirmDelete shows the refusal toast and no dialog; the empty
        // callbacks leave the outcome to the assertions.
        glucose.confirmDelete(glucose.adapter.getList().get(device), r -> { }, e -> { });
        assertEquals(activity.getString(R.string.health_cannot_delete_device_data), ShadowToast.getTextOfLatestToast());

        // the one entered by hand (12.5 mmol/L: high) goes after a confirmation
        TextView result = texts(glucose.getView(), R.id.result).get(1 - device);
        // Rows follow list order, so the hand record's row is at 1 - device. 12.5 mmol/L grades as
        // glucose level 3.
        assertEquals(activity.getString(R.string.health_glucose_3), result.getText().toString());
        ((View) result.getParent().getParent()).findViewById(R.id.smMenuView).performClick();
        // The row's swipe-menu delete opens an AlertDialog, and its positive button confirms the
        // deletion.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion is asynchronous, and the adapter drops the row only after the server answers.
        waitFor(() -> glucose.adapter.getItemCount() == 1);
        assertEquals(1, glucose.adapter.getList().get(0).getType());
        // Reading the day back from the server shows the deletion happened there, not only in the
        // adapter, and that the 6.1 device reading remains.
        List<HealthEntryData> left = await(new FamilyApi().getHistoryByDate(1, -1, activity.getSelectedDate(), null)).getData();
        assertEquals(1, left.size());
        assertEquals("6.1", left.get(0).getValueGlucose());
    }

    @Test
    public void aRecordAssignedToAnotherMemberLeavesTheListForThatMember() throws Exception {
        Role role = new Role();
        role.roleName = "妈妈";
        role.nickName = "Mom";
        role.sex = Role.SEX_FEMALE;
        role.height = 160;
        role.weight = 55;
        // addRole answers the new member's id as a string, which is later used to read Mom's
        // history.
        int mom = Integer.parseInt(await(new FamilyApi().addRole(role)).getData());
        record(3, HealthEntryData.getWeightJson("70"));
        HealthHistoryDataActivity activity = open();
        HealthDataFragmentBase weight = page(activity, 3);

        // 分配 opens the members of the account; Mom is picked
        texts(weight.getView(), R.id.assign_button).get(0).performClick();
        // The button loads the account's members first, so the dialog and then its rows appear
        // only after waiting.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !texts(dialog.findViewById(R.id.list), R.id.name).isEmpty());
        // The click goes to the name's parent, the row, which selects Mom; ok then reassigns the
        // record.
        for (TextView name : texts(dialog.findViewById(R.id.list), R.id.name)) {
            if ("Mom".contentEquals(name.getText())) ((View) name.getParent()).performClick();
        }
        dialog.findViewById(R.id.ok).performClick();

        // Once reassigned, the record leaves the master's list for that day.
        waitFor(() -> weight.adapter.getItemCount() == 0);
        // Read under Mom's id for the same day, the record now carries 70 as its classify-3 value.
        List<HealthEntryData> moms = await(new FamilyApi().getHistoryByDate(3, mom, activity.getSelectedDate(), null)).getData();
        assertEquals("70", moms.get(0).getValueByKey(3));
    }

    @Test
    public void leavingBeforeTheDeleteIsAnsweredDoesNotCrash() throws Exception {
        record(1, HealthEntryData.getGlucoseJson("12.5"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthHistoryDataActivity.class)
                .putExtra(HealthHistoryDataActivity.EXTRA_ROLE, HealthAddRecordActivityTest.master());
        ActivityController<HealthHistoryDataActivity> controller = Robolectric.buildActivity(HealthHistoryDataActivity.class, intent).setup();
        HealthDataFragmentBase glucose = page(controller.get(), 2);
        rx.schedulers.TestScheduler io = new rx.schedulers.TestScheduler(); // holds the delete request
        // Until RxJavaHooks.reset in the finally block, any request subscribed on the IO scheduler
        // runs on io and waits for triggerActions.
        rx.plugins.RxJavaHooks.setOnIOScheduler(scheduler -> io);
        // on the phone an exception the main thread doesn't catch ends the app
        Throwable[] crash = {null};
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        // An exception reaching the main thread's handler is stored instead of passing through, so
        // the test can assert none arrived.
        main.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            glucose.confirmDelete(glucose.adapter.getList().get(0), r -> { }, e -> { });
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling processes the confirmation click, so the delete request is queued on io
            // before the activity goes.
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy(); // the user leaves before the answer
            // Only now is the request released, so its answer comes back to a destroyed activity
            // and fragment.
            io.triggerActions();
            // Delivers whatever the answer posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The handler and hooks are restored even when a step throws, so later tests get real
            // schedulers.
            main.setUncaughtExceptionHandler(handler);
            rx.plugins.RxJavaHooks.reset();
        }
        assertNull(crash[0]);
    }

    /** The tab's page as the fragment manager recreated it with the activity (rotation, process restore). */
    private static HealthDataFragmentBase recreatedPage(int tab, Class<?> pageClass) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthHistoryDataActivity.class)
                .putExtra(HealthHistoryDataActivity.EXTRA_ROLE, HealthAddRecordActivityTest.master());
        ActivityController<HealthHistoryDataActivity> controller = Robolectric.buildActivity(HealthHistoryDataActivity.class, intent).setup();
        // Loads the tab once so its fragment exists with data before the activity is recreated.
        page(controller.get(), tab);
        // The page is then looked up by class in the new activity's fragment manager, where a
        // fragment restored with the activity is found.
        controller.recreate();
        // A one-element array, so the lambda can assign the page it finds.
        HealthDataFragmentBase[] page = {null};
        waitFor(() -> {
            for (androidx.fragment.app.Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
                if (pageClass.isInstance(f)) page[0] = (HealthDataFragmentBase) f;
            }
            // The restored page must also reload its list, not just reappear.
            return page[0] != null && page[0].adapter != null && page[0].adapter.getItemCount() > 0;
        });
        // Same measure and layout as page, so the restored rows can be searched.
        page[0].binding.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page[0].binding.list.layout(0, 0, 1080, 1920);
        return page[0];
    }

    @Test
    public void theGlucosePageComesBackWhenTheScreenIsRecreated() throws Exception {
        record(1, HealthEntryData.getGlucoseJson("12.5"));
        HealthDataFragmentBase glucose = recreatedPage(2, HealthGlucoseHistoryDataFragment.class);
        assertEquals("12.5", texts(glucose.getView(), R.id.value).get(0).getText().toString());
        // The recreated page still knows whose history it shows, after restoring its role.
        assertEquals(HealthAddRecordActivityTest.master().nickName, glucose.role.nickName);
    }

    @Test
    public void theHeartRatePageComesBackWhenTheScreenIsRecreated() throws Exception {
        record(2, HealthEntryData.getHeartRateJson("72"));
        // Tab 1 holds the heart-rate page, checked the same way as the glucose page.
        HealthDataFragmentBase heartRate = recreatedPage(1, HealthHeartRateHistoryDataFragment.class);
        assertEquals("72", texts(heartRate.getView(), R.id.value).get(0).getText().toString());
        assertEquals(HealthAddRecordActivityTest.master().nickName, heartRate.role.nickName);
    }

    @Test
    public void theListLoadsAgainBackFromAssigningTheDevice() throws Exception {
        Role role = new Role();
        role.roleName = "妈妈";
        role.nickName = "Mom";
        // Mom only needs to exist as a member to receive the reading; her id is used for the
        // reassignment.
        int mom = Integer.parseInt(await(new FamilyApi().addRole(role)).getData());
        record(4, HealthEntryData.getBpJson("128", "82", "71"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthHistoryDataActivity.class)
                .putExtra(HealthHistoryDataActivity.EXTRA_ROLE, HealthAddRecordActivityTest.master());
        ActivityController<HealthHistoryDataActivity> controller = Robolectric.buildActivity(HealthHistoryDataActivity.class, intent).setup();
        HealthDataFragmentBase bp = page(controller.get(), 0);

        // 分配设备 (another screen) gives the reading to Mom; back on the history it is gone
        controller.pause().stop();
        // The first blood-pressure row, read while the activity is stopped.
        HealthEntryData data = bp.adapter.getList().get(0);
        // updateDataBelong moves the record to Mom by its id and type, as another screen would.
        await(new FamilyApi().updateDataBelong(data.getId(), data.getType(), mom));
        // Coming back through restart, start and resume must reload the list, so the same bp
        // fragment empties.
        controller.restart().start().resume();
        waitFor(() -> bp.adapter.getItemCount() == 0);
    }

}
