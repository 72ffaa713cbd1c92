/*
 * Drives SmartTemperatureSceneActivity end to end against the shared CloudServer. Each test signs
 * in its own account and sets up bound devices, studies or started scenes through account.post. It
 * then opens the screen the way the room card's click does and idles the main looper until the
 * views reflect the cloud's replies. Cloud state is read back through the same endpoints, so the
 * screen and the server are checked against each other. The token and the study-days property are
 * process-wide, so signOut clears both after every test.
 */
package com.calsalio.slznapp.ui.activity.bedroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.widget.bedroom.AIAttemperationView;
import com.calsalio.slznapp.ui.widget.bedroom.TemperartureChartView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The smart temperature screen against the cloud stand-in, opened as the AI temperature card opens it. */
@RunWith(CloudTestRunner.class)
public class SmartTemperatureSceneActivityTest {

    @After
    public void signOut() {
        // TokenManager is a singleton, so a token left here would carry this account into the next
        // test.
        TokenManager.getInstance().clearAuth();
        // Tests that set this to 0 see their study already learnt when the screen opens; clearing
        // it returns later tests to the server's default study length.
        System.clearProperty("slzn.cloud.studyDays");
    }

    /**
     * Replies are handled only when the main looper runs its queued work, so the loop idles it
     * again and again until the condition holds or 120 seconds of wall-clock time pass.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of passing silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Binds a device by MAC and product id and returns the deviceId from the reply's data object;
     * MACs differ between tests because the server is shared by all of them.
     */
    private static String bind(CloudAccount account, String mac, int productId, String name) throws Exception {
        return account.post("/v1/device/bind", "mac", mac, "productId", String.valueOf(productId), "deviceName", name)
                .getAsJsonObject("data").get("deviceId").getAsString();
    }

    /** Taps the AI temperature card of a room page (room 0, studyRoom, name) and returns the screen it opened. */
    private static SmartTemperatureSceneActivity open(int studyRoom, String roomName) {
        // A bare Activity hosts the card, so the card's click has an activity whose started
        // intents can be read back.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AIAttemperationView card = new AIAttemperationView(page);
        card.setSceneParams(0, studyRoom, roomName);
        card.findViewById(R.id.tv_ai_attemperation).performClick();
        // The screen is built from the very intent the card started, so it gets the same extras a
        // user's tap would give it.
        return Robolectric.buildActivity(SmartTemperatureSceneActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the room's progress data object; the tests read dayCount, finishedCount, duration,
     * minutes and tips from it as the cloud's record of learning and switching.
     */
    private static JsonObject progress(CloudAccount account, int studyRoom) throws Exception {
        return account.post("/v4/app/whouse/homeAi/studyProgress", "studyRoom", String.valueOf(studyRoom)).getAsJsonObject("data");
    }

    private static String text(SmartTemperatureSceneActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void openingTheLearntBedroomShowsItsDevicesAndTheLearntCurve() throws Exception {
        // With zero study days, the study posted below is already learnt when the screen opens.
        System.setProperty("slzn.cloud.studyDays", "0");
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("smarttemp-on");
        String sleep = bind(account, "A0B1C2D3E401", 139, "睡眠监测器");
        String air = bind(account, "A0B1C2D3E402", 7068, "空调伴侣");
        account.post("/v4/app/whouse/homeAi/study", "studyRoom", "1", "deviceIds", sleep + "," + air);
        // The finishedCount value is passed on as the sceneId for adaptation to the two devices.
        String studyId = progress(account, 1).get("finishedCount").getAsString();
        String userSceneId = account.post("/v4/app/whouse/scene/adaptation", "sceneId", studyId, "deviceIds", sleep + "," + air)
                .getAsJsonObject("data").get("userSceneId").getAsString();
        // Starting the adapted user scene is what makes the screen offer to switch smart
        // temperature off rather than on.
        account.post("/v1/app/expert/userScene/start/v1.1", "userSceneId", userSceneId);

        SmartTemperatureSceneActivity screen = open(1, "卧室");
        TemperartureChartView chart = screen.findViewById(R.id.temperature_chartview);
        // The chart's temperatures field is read by reflection to check the plotted curve.
        Field curve = TemperartureChartView.class.getDeclaredField("temperatures");
        curve.setAccessible(true);
        // Both the device name and a non-null curve are awaited, because either can still be unset
        // while replies are pending.
        waitFor(() -> "空调伴侣".equals(text(screen, R.id.tv_smart_air_condition_air)) && getQuietly(curve, chart) != null);
        assertEquals("睡眠监测器", text(screen, R.id.tv_smart_air_condition_sleep_detector));
        assertEquals("关闭智能调温", text(screen, R.id.tv_operate));
        assertEquals(View.VISIBLE, chart.getVisibility());
        // The learnt curve has ten points, and their order is checked as well as their values.
        assertArrayEquals(new int[]{26, 26, 27, 27, 27, 27, 27, 26, 26, 26}, (int[]) curve.get(chart));

        // the feedback entry opens the feedback screen with the times the scene regulated in the last day
        screen.findViewById(R.id.tv_feed_back).performClick();
        Intent feedback = shadowOf(screen).getNextStartedActivity();
        assertEquals(TemperatureFeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        // The default of 0 makes a missing extra fail this check rather than pass it.
        assertEquals(1, feedback.getIntExtra("regulationTimes", 0));
        // The room number travels on to the feedback screen alongside the count.
        assertEquals(1, feedback.getIntExtra("studyRoom", 0));
    }

    /**
     * Wraps Field.get for use inside a BooleanSupplier lambda, which cannot throw a checked
     * exception; an IllegalAccessException fails the test as an AssertionError.
     */
    private static Object getQuietly(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startingAndCancellingTheLearningIsHeldByTheCloud() throws Exception {
        // No study-days property is set here, so a started study stays under way instead of being
        // learnt at once.
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("smarttemp-learn");
        String air = bind(account, "A0B1C2D3E403", 8281, "客厅空调");
        SmartTemperatureSceneActivity screen = open(2, "客厅");
        waitFor(() -> "客厅空调".equals(text(screen, R.id.tv_smart_air_condition_air)));

        // With nothing learnt yet, the operate button starts a study.
        screen.findViewById(R.id.tv_operate).performClick();
        // The studying panel appears only once the start reply has been handled.
        waitFor(() -> screen.findViewById(R.id.ll_studying).getVisibility() == View.VISIBLE);
        assertEquals("开始学习成功", ShadowToast.getTextOfLatestToast());
        JsonObject learning = progress(account, 2);
        // The new study counts one day, and its first tip is the id of the bound air conditioner.
        assertEquals(1, learning.get("dayCount").getAsInt());
        assertEquals(air, learning.getAsJsonArray("tips").get(0).getAsString());

        screen.findViewById(R.id.tv_cancel_study).performClick();
        // Cancelling shows the cancel reason in the study error text, and the cloud then reports a
        // dayCount of -3 for the room.
        waitFor(() -> "用户取消".equals(text(screen, R.id.tv_study_error_info)));
        assertEquals(-3, progress(account, 2).get("dayCount").getAsInt());
    }

    @Test
    public void theLearntLivingRoomTemperatureIsSwitchedOnAndOffInTheCloud() throws Exception {
        System.setProperty("slzn.cloud.studyDays", "0");
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("smarttemp-switch");
        String air = bind(account, "A0B1C2D3E405", 8281, "客厅空调");
        // The room is learnt with one device, but no scene is started, so the screen opens
        // offering to switch on.
        account.post("/v4/app/whouse/homeAi/study", "studyRoom", "2", "deviceIds", air);
        SmartTemperatureSceneActivity screen = open(2, "客厅");
        waitFor(() -> "开启智能调温".equals(text(screen, R.id.tv_operate)) && "客厅空调".equals(text(screen, R.id.tv_smart_air_condition_air)));

        // learnt but never switched on: the study's scene is adapted to the chosen device, then started
        screen.findViewById(R.id.tv_operate).performClick();
        waitFor(() -> "关闭智能调温".equals(text(screen, R.id.tv_operate)));
        JsonObject on = progress(account, 2);
        // While the scene runs, duration reads 1 and the minutes field holds the user scene id.
        assertEquals(1, on.get("duration").getAsInt());
        String userSceneId = on.get("minutes").getAsString();
        // The first action of the adapted scene's first sub-scene targets the chosen air
        // conditioner.
        assertEquals(air, account.post("/v1/app/expert/userScene/getUserSubScene/v1.3", "userSceneId", userSceneId)
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("userActionses").get(0).getAsJsonObject()
                .get("deviceId").getAsString());

        // A second tap switches the scene off, and the cloud's duration goes back to 0.
        screen.findViewById(R.id.tv_operate).performClick();
        waitFor(() -> "开启智能调温".equals(text(screen, R.id.tv_operate)));
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, progress(account, 2).get("duration").getAsInt());
    }

    @Test
    public void theRoomCardShowsTheLearningUnderWay() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("smarttemp-card");
        String sleep = bind(account, "A0B1C2D3E406", 139, "睡眠监测器");
        String air = bind(account, "A0B1C2D3E407", 7068, "空调伴侣");
        account.post("/v4/app/whouse/homeAi/study", "studyRoom", "1", "deviceIds", sleep + "," + air);
        // The card is tested on its own: loadStudyProgress requests room 1's progress directly,
        // with no click and no screen.
        AIAttemperationView card = new AIAttemperationView(Robolectric.buildActivity(Activity.class).setup().get());
        card.loadStudyProgress(1);
        TextView guide = card.findViewById(R.id.tv_ai_guide);
        waitFor(() -> "AI智能调温正在学习你的温度偏好".equals(guide.getText().toString()));
        // A study that has just begun shows 0% in the card's button text.
        assertEquals("学习进度0%", ((TextView) card.findViewById(R.id.tv_ai_attemperation)).getText().toString());
    }

    @Test
    public void aStartTheCloudRefusesIsReportedAsFailed() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("smarttemp-refused");
        String air = bind(account, "A0B1C2D3E404", 8281, "客厅空调");
        SmartTemperatureSceneActivity screen = open(2, "客厅");
        waitFor(() -> "客厅空调".equals(text(screen, R.id.tv_smart_air_condition_air)));
        // the device is unbound on another phone before the start is tapped: the cloud refuses the study
        account.post("/v1/device/unbind", "deviceId", air);

        screen.findViewById(R.id.tv_operate).performClick();
        waitFor(() -> "开始学习失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused start the cloud holds no study for the room (dayCount 0), and the
        // operate button stays visible for another try.
        assertEquals(0, progress(account, 2).get("dayCount").getAsInt());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_operate).getVisibility());
    }
}
