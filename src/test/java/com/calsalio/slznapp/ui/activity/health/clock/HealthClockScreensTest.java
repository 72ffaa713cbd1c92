/*
 * Drives the health check-in screens under Robolectric against a shared CloudServer. Each test
 * signs a fresh CloudAccount in under its own name, seeds data through account.post, builds the
 * activity, then pumps the main looper with waitFor until the asynchronously loaded views appear.
 * It then asserts on their texts or on the next started Intent. initApp runs before each test to
 * set up AppDelegate and the login SDK, and signOut clears the token after it. laidOut, titleOf
 * and texts find views that only exist after layout or deep in a view tree.
 */
package com.calsalio.slznapp.ui.activity.health.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.appliances.baseui.TitleView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.health.ClockReturnBean;
import com.calsalio.slznapp.model.health.UserPunchBean;
import com.calsalio.slznapp.ui.activity.health.record.ClockTotalActivity;
import com.calsalio.slznapp.ui.activity.health.record.HealthReportActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** B's older check-in screens against the cloud stand-in: all targets, reminder settings, a check-in's success page, a task's record, check-in totals, the health report. */
@RunWith(CloudTestRunner.class)
public class HealthClockScreensTest {

    @Before
    public void initApp() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Robolectric leaves nativeLibraryDir unset; pointing it at the files directory gives
        // native loaders a real path to read during the init calls that follow.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppDelegate.init(app);
        // Called in the same order as the app's start: preInit, then init with the application,
        // then the ActiveAndroid store.
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(app);
        AppDelegate.initActiveAndroid();
    }

    @After
    public void signOut() {
        // Every test uses CloudServer.shared() under a distinct account name, so clearing the
        // token keeps one test's sign-in from leaking into the next.
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Polls the condition and idles the main looper between checks so posted callbacks, such as
     * loaded cloud results, get to run. It gives up after 120000 ms (two minutes).
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Re-evaluates once more, so a condition that became true on the final idle still passes;
        // otherwise the test fails with "timed out" instead of going on with null views.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Returns a supplier rather than a view, so each get() re-measures and re-lays out the current
     * decor view at an exact 1080x1920 before the lookup. List rows are only created at layout, so
     * without this findViewById stays null.
     */
    private static <T extends View> Supplier<T> laidOut(Activity activity, int id) {
        return () -> {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return root.findViewById(id);
        };
    }

    /**
     * Depth-first search in child order that returns the first TitleView found, or null if there
     * is none; the caller dereferences the result directly.
     */
    private static TitleView titleOf(View view) {
        if (view instanceof TitleView) return (TitleView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TitleView t = titleOf(((ViewGroup) view).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void allTargetsListsTheJoinedTargetsAndOpensOnesCheckIn() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("alltargets");
        // Joins target 1 and checks in on it today, so the list shows one card whose content
        // reports one completed day.
        account.post("/v1/app/chome/punch/join", "punchIds", "1");
        account.post("/v1/app/chome/punch/record", "punchId", "1");
        AllTargetActivity page = Robolectric.buildActivity(AllTargetActivity.class).setup().get();
        Supplier<TextView> name = laidOut(page, R.id.tv_target_name);
        // Waits only for the name view to exist, which happens once the list has loaded and been
        // laid out.
        waitFor(() -> name.get() != null);
        assertEquals("早起", name.get().getText().toString());
        // checked in today: the card says how many days are done
        assertEquals("已完成 1 天", ((TextView) laidOut(page, R.id.tv_target_content).get()).getText().toString());

        laidOut(page, R.id.card_target).get().performClick();
        // getNextStartedActivity consumes the recorded intent, so it is read once, right after the
        // click.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PunchClockActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Opens the reminder screen preset to 07:01 through the hour and minute extras.
     */
    private RemindSettingActivity openRemind() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindSettingActivity.class)
                .putExtra(Key.IntentKey.REMIND_HOUR, 7).putExtra(Key.IntentKey.REMIND_MIN, 1);
        return Robolectric.buildActivity(RemindSettingActivity.class, intent).setup().get();
    }

    private JsonObject reminder(CloudAccount account) throws Exception {
        // Reads back what the cloud holds for dutyId 7, type 1, and returns only its "data"
        // object.
        return account.post("/v1/app/chome/common/getUserClock", "dutyId", "7", "type", "1").getAsJsonObject("data");
    }

    @Test
    public void reminderSwitchedOnIsSavedAndASecondVisitSwitchesItOff() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("remind");
        RemindSettingActivity first = openRemind();
        // One idle lets the screen's startup work run before the switch is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        first.findViewById(R.id.iv_remind_state).performClick();
        // ll_right is the title bar's right-hand action, which saves and, once saved, finishes the
        // activity.
        first.findViewById(com.calsalio.appliances.baseui.R.id.ll_right).performClick();
        waitFor(first::isFinishing);
        JsonObject saved = reminder(account);
        assertEquals(1, saved.get("clockStatus").getAsInt());
        // The reminder time is stored as two-digit hours and minutes, e.g. "07:01".
        assertTrue(saved.get("clockName").getAsString().matches("\\d\\d:\\d\\d"));

        // the saved reminder is found, so saving updates it rather than adding another
        RemindSettingActivity second = openRemind();
        TextView save = titleOf(second.getWindow().getDecorView()).getTvRightView();
        // The save text turning this colour is the test's signal that the existing reminder has
        // loaded; tapping earlier could save before the screen knows about it.
        int found = second.getResources().getColor(R.color.color_1f85ec);
        waitFor(() -> save.getCurrentTextColor() == found);
        // The switch now starts on, so one tap turns it off and the saved status drops from 1 to
        // 0.
        second.findViewById(R.id.iv_remind_state).performClick();
        second.findViewById(com.calsalio.appliances.baseui.R.id.ll_right).performClick();
        waitFor(second::isFinishing);
        assertEquals(0, reminder(account).get("clockStatus").getAsInt());
    }

    @Test
    public void checkInTotalsCountTheCheckInsAndSplitThemPerTarget() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("totals");
        // Both targets are joined in one call as comma-separated ids, then each gets one check-in.
        account.post("/v1/app/chome/punch/join", "punchIds", "1,2");
        account.post("/v1/app/chome/punch/record", "punchId", "1");
        account.post("/v1/app/chome/punch/record", "punchId", "2");
        ClockTotalActivity page = Robolectric.buildActivity(ClockTotalActivity.class).setup().get();
        PieChart pie = page.findViewById(R.id.pie_chart);
        // The pie becoming visible is the sign that the totals have loaded.
        waitFor(() -> pie.getVisibility() == View.VISIBLE);
        // two check-ins on one day; the pie has one slice per target, each half
        assertEquals("2", ((TextView) laidOut(page, R.id.tv_info_value).get()).getText().toString());
        assertEquals(2, pie.getData().getDataSet().getEntries().size());
        // Each target holds 1 of the 2 check-ins, so the first slice reads 1/2 = 50.0%.
        assertEquals("50.0%", pie.getValueText(0));
    }

    /**
     * Collects the given view's text from each direct child row, each followed by ";". Rows
     * without that view are skipped, so rows showing "2" and "1" give "2;1;", and no matching rows
     * give "". The list must be a ViewGroup.
     */
    private static String texts(View list, int id) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            TextView t = ((ViewGroup) list).getChildAt(i).findViewById(id);
            if (t != null) b.append(t.getText()).append(';');
        }
        return b.toString();
    }

    @Test
    public void taskRecordShowsTheLastTwoValuesTotalsAndEachCheckIn() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("taskrecord");
        // Two values for record 1, first 60.5 then 12345, so the page has a latest and a previous
        // value plus two check-ins.
        account.post("/v1/app/chome/record/insert", "recordId", "1", "recordValue", "60.5");
        account.post("/v1/app/chome/record/insert", "recordId", "1", "recordValue", "12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskRecordActivity.class)
                .putExtra(Key.IntentKey.TARGET_ID, 101).putExtra(Key.IntentKey.REMIND_TARGET_ID, 1);
        TaskRecordActivity page = Robolectric.buildActivity(TaskRecordActivity.class, intent).setup().get();
        View stats = page.findViewById(R.id.list_statistics_info);
        View records = page.findViewById(R.id.list_task_record);
        // the calendar marks the check-in day with the task's picture once it has loaded
        waitFor(() -> {
            // Re-lays out the record list on each poll so its rows get created.
            laidOut(page, R.id.list_task_record).get();
            // The calendar's private markBitmap field is read by reflection; it is set only once
            // the mark picture has loaded, which the assertions below must not run ahead of.
            return texts(stats, R.id.tv_info_value).length() > 0 && texts(records, R.id.tv_record_date).length() > 0
                    && org.robolectric.util.ReflectionHelpers.getField(page.findViewById(R.id.clock_calendarView), "markBitmap") != null;
        });
        // this record (12345 in units of ten thousand), the one before, 2 check-ins on 1 day
        assertEquals("1.23;60.5;2;1;", texts(stats, R.id.tv_info_value));
        assertEquals("万;;次;天;", texts(stats, R.id.tv_info_unit));
        // split drops the trailing empty string, so "a;b;" gives 2, one per check-in row.
        assertEquals(2, texts(records, R.id.tv_record_date).split(";").length);
    }

    // drawn as on a phone: the score arc decodes its art as bitmaps
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void healthReportFiguresComeFromTheProfileTheCloudHolds() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("report");
        // the profile the app holds is the new account's, without a height (the preview has no BMI)
        HetUserManager.getInstance().setUserInfo(new Gson().fromJson(account.post("/v1/user/get").get("data"), HetUserInfoBean.class));
        account.post("/v1/user/update", "sex", "1", "height", "175", "weight", "90000", "birthday", "1990-01-01");
        HealthReportActivity page = Robolectric.buildActivity(HealthReportActivity.class).setup().get();
        TextView figure = page.findViewById(R.id.tv_figure_type);
        // Waits until the figure type is filled in, which happens once the profile has been
        // fetched.
        waitFor(() -> figure.getText().length() > 0);
        // 90 kg at 175 cm: BMI 29.4, a fat figure
        assertEquals(page.getString(R.string.report_figure_fat), figure.getText().toString());
        // 90 / 1.75² = 90 / 3.0625 = 29.39, shown to one decimal as 29.4.
        assertTrue(((TextView) page.findViewById(R.id.tv_bmi)).getText().toString().startsWith("BMI：29.4"));
    }

    @Test
    public void aClosedHealthReportIsNotRedrawnByALaterProfileUpdate() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("reportclosed");
        HetUserInfoBean user = new Gson().fromJson(account.post("/v1/user/get").get("data"), HetUserInfoBean.class);
        HetUserManager.getInstance().setUserInfo(user);
        org.robolectric.android.controller.ActivityController<HealthReportActivity> page =
                Robolectric.buildActivity(HealthReportActivity.class).setup();
        TextView bmi = page.get().findViewById(R.id.tv_bmi);
        // Takes the report through to destroyed while keeping a reference to its BMI view.
        page.pause().stop().destroy();
        // Clearing the text makes any later redraw show up as non-empty text.
        bmi.setText("");
        user.setSex("1");
        user.setHeight("175");
        user.setWeight("90000");
        // Posts the same "updateSuccess" event a profile save sends, now carrying a complete
        // profile; after an idle, the destroyed page's view must still be empty.
        com.calsalio.basic.base.RxBus.getInstance().post("updateSuccess", user);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", bmi.getText().toString());
    }

    @Test
    public void recordShareShowsThePageWithItsShareBarAndCloses() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("share");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The shown page is built from the intent startRecordShare started, with 80 as its
        // argument.
        ShareActivity.startRecordShare(from, 80);
        ShareActivity page = Robolectric.buildActivity(ShareActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // A record share shows the operate bar and hides the challenge section.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rel_operate_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_challenge_container).getVisibility());
        page.findViewById(R.id.iv_close_share).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void sharingBeforeThePageHasLoadedTellsTheShareFailed() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("earlyshare");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.startRecordShare(from, 80);
        ShareActivity page = Robolectric.buildActivity(ShareActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The WeChat share is tapped straight after setup, before anything has been idled, so the
        // page has not loaded yet.
        page.findViewById(R.id.iv_share_wechat).performClick();
        assertEquals(page.getString(R.string.share_failed_tips),
                ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).getText().toString());
    }

    @Test
    public void checkInSuccessShowsTheTotalsAndTheChangeAndOpensTheRecord() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("success");
        account.post("/v1/app/chome/record/insert", "recordId", "1", "recordValue", "60.5");
        // The second insert's answer carries the totals and the change from 60.5 to 61, which the
        // success page is given as its bean.
        JsonObject answer = account.post("/v1/app/chome/record/insert", "recordId", "1", "recordValue", "61")
                .getAsJsonObject("data");
        ClockReturnBean bean = new Gson().fromJson(answer, ClockReturnBean.class);
        Intent started = new Intent(RuntimeEnvironment.getApplication(), ClockSuccessActivity.class)
                .putExtra(Key.IntentKey.CLOCK_RETURN_BEAN, bean).putExtra(Key.IntentKey.FROM_CHALLENGE, false);
        ClockSuccessActivity page = Robolectric.buildActivity(ClockSuccessActivity.class, started).setup().get();
        assertEquals("称体重", ((TextView) page.findViewById(R.id.tv_task_name)).getText().toString());
        View info = laidOut(page, R.id.list_task_info).get();
        // Three info rows: the check-in count, the day count, and the previous value against the
        // new one.
        assertEquals("累计打卡 2 次;累计打卡 1 天;记录变化：60.5 --> 61;", texts(info, R.id.tv_task_info));

        // Completing opens the task record for task 101 and closes the success page.
        page.findViewById(R.id.btn_complete).performClick();
        Intent record = shadowOf(page).getNextStartedActivity();
        assertEquals(TaskRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(101, record.getIntExtra(Key.IntentKey.TARGET_ID, 0));
        // the reminder set from the record is the task's (id 1), as the check-in dialog sets it
        assertEquals(1, record.getIntExtra(Key.IntentKey.REMIND_TARGET_ID, 0));
        assertTrue(page.isFinishing());
    }

    /**
     * Fetches target 1's detail from the cloud and passes it as USER_PUNCH_BEAN; each call builds
     * a new activity.
     */
    private PunchClockActivity openPunch(CloudAccount account) throws Exception {
        UserPunchBean target = new Gson().fromJson(account.post("/v1/app/chome/punch/detail", "punchId", "1").get("data"), UserPunchBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PunchClockActivity.class).putExtra(Key.IntentKey.USER_PUNCH_BEAN, target);
        return Robolectric.buildActivity(PunchClockActivity.class, intent).setup().get();
    }

    @Test
    public void aCheckInsTimeShowsOnItsRecordAlsoWhenReopened() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("punchtime");
        account.post("/v1/app/chome/punch/join", "punchIds", "1");
        PunchClockActivity page = openPunch(account);
        // Checking in must fill tv_punch_time with an HH:mm time once the cloud answers.
        page.findViewById(R.id.btn_punch_clock).performClick();
        Supplier<TextView> time = laidOut(page, R.id.tv_punch_time);
        waitFor(() -> time.get() != null && time.get().getText().toString().matches("\\d\\d:\\d\\d"));

        // A second screen built from a freshly fetched detail must show the same time.
        Supplier<TextView> again = laidOut(openPunch(account), R.id.tv_punch_time);
        waitFor(() -> again.get() != null);
        assertEquals(time.get().getText().toString(), again.get().getText().toString());
    }

    @Test
    public void aCheckInsRecordStaysOpenWhenTheScreenIsRecreated() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("punchrecreate");
        account.post("/v1/app/chome/punch/join", "punchIds", "1");
        PunchClockActivity page = openPunch(account);
        page.findViewById(R.id.btn_punch_clock).performClick();
        Supplier<TextView> time = laidOut(page, R.id.tv_punch_time);
        waitFor(() -> time.get() != null && time.get().getText().toString().matches("\\d\\d:\\d\\d"));

        // the record page (checked in today), recreated as on a rotation: the restored record comes back
        UserPunchBean target = new Gson().fromJson(account.post("/v1/app/chome/punch/detail", "punchId", "1").get("data"), UserPunchBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PunchClockActivity.class).putExtra(Key.IntentKey.USER_PUNCH_BEAN, target);
        // Built after today's check-in, so this screen opens on the record view.
        ActivityController<PunchClockActivity> screen = Robolectric.buildActivity(PunchClockActivity.class, intent).setup();
        // recreate runs the teardown and rebuild a rotation causes, with saved state; the time
        // must survive it.
        screen.recreate();
        Supplier<TextView> again = laidOut(screen.get(), R.id.tv_punch_time);
        waitFor(() -> again.get() != null);
        assertEquals(time.get().getText().toString(), again.get().getText().toString());
    }
}
