/*
 * Drives screens of the older app under Robolectric against CloudServer accounts, through clicks
 * and the views they update, then checks shared preferences, toasts and what the cloud has stored.
 * waitFor idles the main looper until a condition holds and fails after two minutes. Lists are
 * measured and laid out at 1080x1920 inside the wait, because a RecyclerView creates its rows only
 * during layout. receivers counts RxBus listeners by reflection, to check that screens unregister
 * when destroyed. signOut clears the token and resets RxJavaHooks, which the gift test changes.
 */
package com.calsalio.slznapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.activity.bedroom.TemperatureFeedBackActivity;
import com.calsalio.slznapp.ui.activity.integral.IntegralCenterActivity;
import com.calsalio.slznapp.ui.activity.integral.IntegralDetailActivity;
import com.calsalio.slznapp.ui.activity.my.setting.PushSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** Screens of the older app version against the cloud stand-in: push settings, points detail, temperature feedback. */
@RunWith(CloudTestRunner.class)
public class AppBScreensTest {

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
        // confirmingAGiftWithoutAnAddressOffersToAddOne replaces the IO scheduler; resetting here
        // keeps the immediate scheduler from reaching later tests.
        rx.plugins.RxJavaHooks.reset();
    }

    /**
     * The condition is checked once more after the loop, so a timeout fails with "timed out"
     * instead of letting the test go on.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Fresco, which the app sets up after consent, draws the goods' pictures. */
    private static void fresco() {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(); // Robolectric has none; SoLoader reads it
        // Each test that opens a screen with goods pictures calls this before building that
        // screen.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pushSettingsShowTheCloudSwitchesAndTurnSleepPushesBackOn() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("push");
        // Message type 1 is switched off with flag 0 before the screen opens, so a false sleep
        // switch can only come from the cloud, since the default is on.
        account.post("/v1/app/chome/userMessageFlag/update", "messageType", "1", "flag", "0");
        Activity app = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        // the sleep switch comes off from the cloud, the light switch stays on (default)
        waitFor(() -> SharePreferencesUtil.getBoolean(app, "push_smart_light"));
        // Only after the light preference proves the cloud answer arrived does a false sleep value
        // mean the screen read it.
        assertFalse(SharePreferencesUtil.getBoolean(app, "push_sleep"));

        // The click must both set the preference and update the cloud, which the request below
        // reads back as active.
        app.findViewById(R.id.toggle_sleep).performClick();
        waitFor(() -> SharePreferencesUtil.getBoolean(app, "push_sleep"));
        assertTrue(account.post("/v1/app/chome/userMessageFlag/get", "messageType", "1")
                .getAsJsonObject("data").get("active").getAsBoolean());
    }

    @Test
    public void pointsDetailListsTheRecordsUnderTheTotal() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("points");
        account.post("/v1/app/point/userPoint/signIn");
        // The total shown comes from EXTRA_MY_POINT (10); the cloud supplies only the single
        // sign-in record.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralDetailActivity.class)
                .putExtra(IntegralDetailActivity.EXTRA_MY_POINT, 10);
        IntegralDetailActivity activity = Robolectric.buildActivity(IntegralDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_recyclerview);
        // Measuring and laying out on every pass lets the RecyclerView create its rows once the
        // records arrive.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewById(R.id.tv_task_name) != null;
        });
        assertEquals("10", ((TextView) activity.findViewById(R.id.tv_integral)).getText().toString());
        TextView task = list.findViewById(R.id.tv_task_name);
        // The sign-in record is shown by name, with its points signed as +5.
        assertEquals("Daily sign-in", task.getText().toString());
        assertEquals("+5", ((TextView) list.findViewById(R.id.tv_operate_point)).getText().toString());
    }

    @Test
    public void pointsDetailPutsADaysRecordsUnderOneDate() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("pointsday");
        account.post("/v1/app/point/userPoint/signIn");
        // A second record on the same day as the sign-in, so both rows fall under one date.
        account.post("/v1/app/point/userPoint/recommendedFriend", "source", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralDetailActivity.class)
                .putExtra(IntegralDetailActivity.EXTRA_MY_POINT, 15);
        IntegralDetailActivity activity = Robolectric.buildActivity(IntegralDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_recyclerview);
        View[] rows = new View[2]; // newest first: the recommendation, then the sign-in
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_task_name);
                // Rows are placed by name: the sign-in goes to slot 1 and any other record to slot
                // 0, whatever their order among the children.
                if (name != null) rows["Daily sign-in".contentEquals(name.getText()) ? 1 : 0] = list.getChildAt(i);
            }
            return rows[0] != null && rows[1] != null;
        });
        // one date and circle for the day, the line joining its two records
        assertEquals(View.VISIBLE, rows[0].findViewById(R.id.view_bottom_line).getVisibility());
        // The older record of the same day hides its date, so the day's date appears only once.
        assertEquals(View.GONE, rows[1].findViewById(R.id.tv_record_date).getVisibility());
    }

    /** How many receivers the app's event bus holds for this event. */
    @SuppressWarnings("unchecked")
    public static int receivers(String event) throws Exception {
        // Depends on RxBus keeping a private field named subjects that maps each event to a list
        // of receivers; a rename makes this throw NoSuchFieldException.
        java.lang.reflect.Field subjects = RxBus.class.getDeclaredField("subjects");
        subjects.setAccessible(true);
        java.util.List<?> list = ((java.util.Map<Object, java.util.List<?>>) subjects.get(RxBus.getInstance())).get(event);
        // An event with no entry in the map counts as zero receivers.
        return list == null ? 0 : list.size();
    }

    @Test
    public void aClosedPointsCentreNoLongerHearsOfPointChanges() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("pointsclosed");
        fresco();
        // Counts are compared with before, so receivers registered by other tests or by the app do
        // not matter.
        int before = receivers("CHANGE_SUCCESS");
        ActivityController<IntegralCenterActivity> centre = Robolectric.buildActivity(IntegralCenterActivity.class).setup();
        assertEquals(before + 1, receivers("CHANGE_SUCCESS"));
        // Destroying the centre must unregister its receiver, bringing the count back to before.
        centre.pause().stop().destroy();
        assertEquals(before, receivers("CHANGE_SUCCESS"));
    }

    @Test
    public void closingThePointsDetailLeavesOnlyTheCentreBeneathHearingOfPointChanges() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("detailclosed");
        fresco();
        int before = receivers("CHANGE_SUCCESS");
        // The centre stays open beneath the detail; each adds one receiver, and only the detail is
        // destroyed.
        Robolectric.buildActivity(IntegralCenterActivity.class).setup();
        ActivityController<IntegralDetailActivity> detail = Robolectric.buildActivity(IntegralDetailActivity.class).setup();
        assertEquals(before + 2, receivers("CHANGE_SUCCESS"));
        detail.pause().stop().destroy();
        assertEquals(before + 1, receivers("CHANGE_SUCCESS"));
    }

    @Test
    public void pointsCentreSignsInOnceAndShowsTheNewTotal() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("pointscentre");
        fresco(); // the goods it recommends are drawn by Fresco
        IntegralCenterActivity activity = Robolectric.buildActivity(IntegralCenterActivity.class).setup().get();
        View list = activity.findViewById(R.id.list_integral_center);
        // The score text is empty until the cloud answer arrives, so a non-empty score marks the
        // screen as loaded.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            TextView score = list.findViewById(R.id.tv_score);
            return score != null && score.getText().length() > 0;
        });
        View sign = list.findViewById(R.id.btn_sign);
        // Before the click the button is enabled; after a successful sign-in it is disabled and
        // shows its signed-in text.
        assertTrue(sign.isEnabled());
        sign.performClick();
        waitFor(() -> !sign.isEnabled());
        // The total is read back from the cloud after the click, so the screen must show the
        // cloud's figure and not a local sum.
        int total = account.post("/v1/app/point/userPoint/getUserPoint").getAsJsonObject("data").get("point").getAsInt();
        assertTrue(total > 0);
        assertEquals(String.valueOf(total), ((TextView) list.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("已签到", ((TextView) sign).getText().toString());
    }

    @Test
    public void pointsCentreWithGoodsOpensAllGoods() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("pointsgoods");
        fresco();
        IntegralCenterActivity activity = Robolectric.buildActivity(IntegralCenterActivity.class).setup().get();
        View list = activity.findViewById(R.id.list_integral_center);
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewById(R.id.tv_goods_name) != null;
        });
        View all = activity.findViewById(R.id.btn_look_whole);
        // The whole-goods button is shown only once goods have loaded, which the wait above
        // ensures.
        assertTrue(all.isShown());
        all.performClick();
        assertEquals(com.calsalio.appliances.integral.activity.IntegralMallActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmingAGiftWithoutAnAddressOffersToAddOne() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("noaddress");
        // the address loads answer in the order they were asked, so none from before the save comes last
        rx.plugins.RxJavaHooks.setOnIOScheduler(scheduler -> rx.schedulers.Schedulers.immediate());
        fresco(); // the gift's picture
        // A type-1 gift worth 5 points, passed to the screen whole under the "GoodBean" extra.
        com.calsalio.appliances.integral.model.GoodBean gift = new com.calsalio.appliances.integral.model.GoodBean();
        gift.setId(6);
        gift.setType(1);
        gift.setName("Fridge magnet");
        gift.setPoint(5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.calsalio.appliances.integral.activity.ConfirmGoodsActivity.class)
                .putExtra("GoodBean", gift);
        org.robolectric.android.controller.ActivityController<?> screenController = Robolectric.buildActivity(com.calsalio.appliances.integral.activity.ConfirmGoodsActivity.class, intent).setup();
        Activity activity = (Activity) screenController.get();
        // The address block becomes GONE once the load has answered with no address.
        waitFor(() -> activity.findViewById(R.id.rl_address).getVisibility() == View.GONE);
        View screen = activity.findViewById(android.R.id.content);
        // Layout gives the views their sizes, so the height check below shows the add-address row
        // really takes up space.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        View add = activity.findViewById(R.id.rl_no_address);
        assertTrue(add.isShown() && add.getHeight() > 0);
        add.performClick();
        assertEquals(com.calsalio.appliances.integral.activity.AddOrEditAddressActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // saved there, back on this screen the address is shown and the gift can be exchanged
        account.post("/v1/app/point/consigneeInfo/saveUserAddress", "receiver", "张三", "phone", "13700000001", "area", "北京", "address", "幸福路1号");
        // Pausing and resuming makes the screen load the address again, now finding the one just
        // saved.
        screenController.pause().resume();
        waitFor(() -> activity.findViewById(R.id.rl_address).getVisibility() == View.VISIBLE);
        // With an address shown, the exchange button is enabled.
        assertTrue(activity.findViewById(R.id.btn_confirm).isEnabled());
    }

    @Test
    public void temperatureFeedbackIsSentAndRemembered() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("feedback");
        // regulationTimes 3 and studyRoom 1 set the feedback screen's starting state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemperatureFeedBackActivity.class)
                .putExtra("regulationTimes", 3).putExtra("studyRoom", 1);
        TemperatureFeedBackActivity activity = Robolectric.buildActivity(TemperatureFeedBackActivity.class, intent).setup().get();
        // With no comfort level chosen, submitting only shows a toast and the screen stays open.
        activity.findViewById(R.id.tv_operate).performClick();
        assertEquals("未选择舒适度", ShadowToast.getTextOfLatestToast());

        // A comfort level and the night option are chosen; a successful submit finishes the screen
        // and shows the success toast.
        activity.findViewById(R.id.rb_warm).performClick();
        activity.findViewById(R.id.cb_night).performClick();
        activity.findViewById(R.id.tv_operate).performClick();
        waitFor(activity::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The ALREADY_FEEDBACK preference records that feedback was sent.
        assertTrue(SharePreferencesUtil.getBoolean(activity, "ALREADY_FEEDBACK"));
    }

    @Test
    public void aLivingRoomTimeRangeMadeInvalidIsNotSent() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("feedback-range");
        // studyRoom 2 makes the living room time range part of the form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemperatureFeedBackActivity.class).putExtra("studyRoom", 2);
        TemperatureFeedBackActivity activity = Robolectric.buildActivity(TemperatureFeedBackActivity.class, intent).setup().get();
        activity.findViewById(R.id.rb_warm).performClick();
        // yesterday 00:00 to today 00:00 is taken, then a start of today 23:59 after that end is refused
        activity.findViewById(R.id.cl_living_room).performClick();
        // Confirming the first dialog untouched takes its default range.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_time_sure).performClick();
        activity.findViewById(R.id.cl_living_room).performClick();
        // The second dialog moves the start to day 1 at 23:59, which falls after the end taken
        // before.
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_start_day)).setValue(1);
        ((NumberPicker) picker.findViewById(R.id.np_start_hour)).setValue(23);
        ((NumberPicker) picker.findViewById(R.id.np_start_minute)).setValue(59);
        picker.findViewById(R.id.tv_time_sure).performClick();

        activity.findViewById(R.id.tv_operate).performClick();
        // Idling runs any posted work before the toast and the finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        // A screen still open shows that the form was not sent.
        assertFalse(activity.isFinishing());
    }
}
