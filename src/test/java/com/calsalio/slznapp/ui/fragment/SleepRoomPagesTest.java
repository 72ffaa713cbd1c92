/*
 * Exercises the bedroom and children's room pages end to end against CloudServer.shared(). setUp
 * signs in an account and loads its user into the login SDK. It also marks Wi-Fi as connected and
 * binds MusicPlayerService so the pages can reach the player. Each case seeds the cloud through
 * account.post with members, rooms, sleep summaries, devices and labels, then opens a page inside
 * RoomPagesTest.Host and polls with waitFor until the views loaded in the background show the
 * expected text. Two cases check that recommendation strips drop their handler from
 * MusicPlayerManager and MusicGlobalConfig when their screen is destroyed, and after each case the
 * token is cleared and the MQTT SDK released.
 */
package com.calsalio.slznapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.manager.music.MusicPlayerManager;
import com.calsalio.slznapp.manager.music.MusicPlayerService;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.music.enums.MusicStatus;
import com.calsalio.slznapp.ui.activity.myhome.UserDataActivity;
import com.calsalio.slznapp.ui.fragment.bedroom.BedroomFragment;
import com.calsalio.slznapp.ui.fragment.childroom.ChildrenRoomFragment;
import com.calsalio.slznapp.ui.widget.bedroom.RecommendMusicView;
import com.calsalio.slznapp.ui.widget.childroom.RecommendStoryView;
import com.calsalio.slznapp.ui.widget.music.MusicGlobalConfig;
import com.google.gson.Gson;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The bedroom and children's room pages against the cloud stand-in, hosted as RoomPagesTest hosts a room page. */
@RunWith(CloudTestRunner.class)
public class SleepRoomPagesTest {
    /**
     * Robolectric's application, used by setUp for the service binding and by the cases to reach
     * the MusicPlayerManager singleton.
     */
    private Application app;
    /**
     * Signed-in account on CloudServer.shared(); every seeding call in the cases goes through its
     * post.
     */
    private CloudAccount account;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives no native library folder, which Fresco's SoLoader reads at start
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppDelegate.init(app);
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.calsalio.slznapp.com.liulishuo.okdownload");
        // Sign-in comes before the login SDK setup and before /v1/user/get, whose data field is
        // parsed into the HetUserInfoBean handed to HetUserManager.
        account = new CloudAccount(CloudServer.shared()).signIn("sleeprooms");
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(app);
        AppDelegate.initActiveAndroid();
        HetUserManager.getInstance().setUserInfo(new Gson().fromJson(account.post("/v1/user/get").get("data"), HetUserInfoBean.class));
        // A connected Wi-Fi network is made the active one, so any connectivity check the code
        // under test makes sees the phone online.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        host.Phone.mediaPlayer(); // the phone plays the tracks the stand-in serves
        // the system's part: the player service runs and answers the pages' binding
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();
        // Any bindService for MusicPlayerService now gets this service's binder, handed over when
        // the main looper next runs; a new service is built for each case.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class), service.onBind(null));
    }

    @After
    public void signOut() {
        // The token manager and the MQTT SDK are singletons that outlive a case, so both are reset
        // after each one.
        TokenManager.getInstance().clearAuth();
        HeTDevMqttSDK.getInstance().release();
    }

    /**
     * Polls a condition for up to 120000 ms (two minutes) of wall-clock time. Each round runs the
     * main looper's pending tasks, then measures and lays out the root at 1080 by 1920 so
     * RecyclerViews attach their rows as child views. The final assert fails with "timed out" if
     * the deadline comes first, and conditions run every round, so they must have no side effects.
     */
    private static void waitFor(View root, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Text of the first view with this id under root, or null while it is absent, so waitFor
     * conditions can run before a list has bound its rows; a view with that id that is not a
     * TextView throws ClassCastException at the assignment.
     */
    private static String text(View root, int id) {
        TextView t = root.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    /** A room of this type with one member of the house in it; returns the member's user id. */
    private RoomInfoBean roomWith(String name, int type, String member, String birthDate, String[] userId) throws Exception {
        // Three posts, in order: add the family member, add the room (its data is the new room
        // id), then relate the member to that room by familyMemberId. The member's userId, not
        // familyMemberId, goes back through userId[0], a one-slot array used as an out parameter
        // because the method already returns the room.
        com.google.gson.JsonObject m = account.post("/v4/app/whouse/family/member/add", "nickName", member,
                "birthDate", birthDate).getAsJsonObject("data");
        userId[0] = m.get("userId").getAsString();
        // Only the fields the pages read are set: the id from the cloud and the type passed in, 3
        // in the bedroom cases and 4 in the children's room case.
        RoomInfoBean room = new RoomInfoBean(name);
        room.setRoomId(account.post("/v4/app/whouse/room/add", "roomName", name, "roomTypeId", String.valueOf(type))
                .get("data").getAsInt());
        room.setRoomTypeId(type);
        account.post("/v4/app/whouse/family/member/relationRoom", "roomId", String.valueOf(room.getRoomId()),
                "familyMemberIds", m.get("familyMemberId").getAsString());
        return room;
    }

    /**
     * Hosts the page in RoomPagesTest.Host's R.id.layout container; commitNow runs the transaction
     * at once, so the fragment has made its view by the time getView is read.
     */
    private View open(BaseTortaNexFragment page) {
        RoomPagesTest.Host host = Robolectric.buildActivity(RoomPagesTest.Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.layout, page).commitNow();
        return page.getView();
    }

    /** A recommendation strip on a screen that is then closed: the player and global config keep no hold of its handler. */
    private void assertLetGoOnClose(java.util.function.Function<android.app.Activity, View> strip,
                                    java.util.function.Function<View, Object> handler) {
        // setup drives the screen to resumed; the controller is kept so the same screen can later
        // be paused, stopped and destroyed, in that order.
        org.robolectric.android.controller.ActivityController<RoomPagesTest.Host> screen =
                Robolectric.buildActivity(RoomPagesTest.Host.class).setup();
        // strip builds the view with the activity as its context, for example
        // RecommendMusicView::new.
        View view = strip.apply(screen.get());
        ((android.view.ViewGroup) screen.get().findViewById(R.id.layout)).addView(view);
        shadowOf(Looper.getMainLooper()).idle(); // the player service answers the binding
        Object musicHandler = handler.apply(view);
        // Checked while the screen lives, so the later absence shows a removal and not a listener
        // that was never added.
        assertTrue(MusicPlayerManager.getInstance(app).getStateListeners().contains(musicHandler));
        screen.pause().stop().destroy();
        assertFalse(MusicPlayerManager.getInstance(app).getStateListeners().contains(musicHandler));
        assertFalse(MusicGlobalConfig.getInstance().getSwitchListeners().contains(musicHandler));
    }

    @Test
    public void aClosedPagesRecommendedMusicLetsGoOfThePlayer() {
        // musicHandler is read straight off the view, so the membership checks look for the very
        // object the player lists hold.
        assertLetGoOnClose(RecommendMusicView::new, v -> ((RecommendMusicView) v).musicHandler);
    }

    @Test
    public void aClosedPagesRecommendedStoriesLetGoOfThePlayer() {
        assertLetGoOnClose(RecommendStoryView::new, v -> ((RecommendStoryView) v).musicHandler);
    }

    @Test
    public void bedroomShowsTheMembersNightAndPlaysARecommendedTrack() throws Exception {
        // Out slot for the member's userId, used to attach the sleep summary to her.
        String[] mum = new String[1];
        RoomInfoBean bedroom = roomWith("主卧", 3, "妈妈", "", mum);
        // Worked figures for the asserts below, in minutes: sleepDuration 450 shows as 7时30分,
        // deepSleepTime 120 as 2时0分 and lightSleepTime 300 as 5时0分, while the expected time in
        // bed, 8时0分, equals 450 + 30 awake = 480.
        account.post("/v4/app/whouse/sleep/summary/upload", "userId", mum[0], "sleepScore", "86", "sleepDuration", "450",
                "deepSleepTime", "120", "lightSleepTime", "300", "awakeTime", "30", "summary", "深睡充足");
        // her sleep monitor (product 136) in the room, in deep sleep now
        String monitor = account.post("/v1/device/bind", "mac", String.format("AC:%010X", System.nanoTime() & 0xFFFFFFFFFFL),
                "productId", "136", "deviceName", "睡眠监测器").getAsJsonObject("data").get("deviceId").getAsString();
        // The MAC above masks System.nanoTime() to 40 bits, ten hex digits, so each run binds a
        // new device; the device is then moved into this room so the page's device list shows it.
        account.post("/v1/device/update", "deviceId", monitor, "roomId", String.valueOf(bedroom.getRoomId()));
        account.post("/v4/app/whouse/sleep/device/monitor", "deviceId", monitor, "userId", mum[0], "stage", "2");
        // The page opens only after all seeding, so its first loads already see the summary, the
        // device and the monitor state.
        View page = open(BedroomFragment.newInstance(bedroom));

        View members = page.findViewById(R.id.view_member_data);
        // Waits on the member's name, then reads the other fields of the same card without further
        // polling.
        waitFor(page, () -> "妈妈".equals(text(members, R.id.tv_member_name)));
        assertEquals("86", text(members, R.id.tv_sleep_score));
        assertEquals("7时30分", text(members, R.id.tv_length_sleep));
        assertEquals("8时0分", text(members, R.id.tv_length_bed));
        assertEquals("2时0分", text(members, R.id.tv_length_deep_sleep));
        assertEquals("5时0分", text(members, R.id.tv_length_light_sleep));
        assertEquals("深睡充足", text(members, R.id.tv_sleep_suggest));

        // the monitor reports someone in bed over MQTT: she shows as resting, in her monitor's stage
        View devices = page.findViewById(R.id.view_scene_device);
        waitFor(page, () -> "睡眠监测器".equals(text(devices, R.id.tv_device_name)));
        // Dispatched into the MQTT SDK as if received for the monitor's deviceId; only the first
        // of the five presence fields is 1.
        HeTDevMqttSDK.getInstance().dispatch(new MqttMsgData(monitor, 101,
                "{\"P1AHasAnybody\":1,\"P2AHasAnybody\":0,\"P3AHasAnybody\":0,\"P4AHasAnybody\":0,\"P5AHasAnybody\":0}"));
        View rest = page.findViewById(R.id.view_member_rest);
        // Visibility and stage text must both hold in the same polling round.
        waitFor(page, () -> rest.getVisibility() == View.VISIBLE && "深睡".equals(text(rest, R.id.tv_sleep_state)));
        assertEquals("妈妈", text(rest, R.id.tv_member_name));

        // the recommended reading and music; a tap on a track plays it through the player
        View reads = page.findViewById(R.id.view_recommend_read);
        waitFor(page, () -> text(reads, R.id.tv_sleep_title_name) != null);
        assertEquals("午睡多久最合适", text(reads, R.id.tv_sleep_title_name));
        RecyclerView music = page.findViewById(R.id.rv_recommend_music);
        // Rows attach only after the layout done in waitFor, so the count of two is polled rather
        // than read once.
        waitFor(page, () -> music.getChildCount() == 2);
        assertEquals("雨夜白噪音", text(music.getChildAt(0), R.id.tv_music_name));
        // The tap goes through the binding made in setUp. PLAYING is then read from
        // MusicPlayerManager and the track name from MusicGlobalConfig, so the two singletons are
        // checked to agree.
        music.getChildAt(0).performClick();
        waitFor(page, () -> MusicPlayerManager.getInstance(app).getPlayStatus() == MusicStatus.PLAYING);
        assertEquals("雨夜白噪音", MusicGlobalConfig.getInstance().getCurrentMusic().getName());
    }

    @Test
    public void aBedroomMemberWithoutAReportIsAskedToBindASleepDevice() throws Exception {
        String[] dad = new String[1];
        // No summary is uploaded for this member, so the card is expected to fall back to "--"
        // placeholders and a prompt to bind a sleep device.
        View page = open(BedroomFragment.newInstance(roomWith("次卧", 3, "爸爸", "", dad)));
        View members = page.findViewById(R.id.view_member_data);
        waitFor(page, () -> "爸爸".equals(text(members, R.id.tv_member_name)));
        assertEquals("--", text(members, R.id.tv_sleep_score));
        assertEquals("--", text(members, R.id.tv_length_sleep));
        assertTrue(text(members, R.id.tv_sleep_suggest).startsWith("绑定睡眠设备"));
    }

    @Test
    public void childrensRoomShowsTheChildsLabelsAndStoriesChosenByThem() throws Exception {
        String[] kid = new String[1];
        // Birth date is today minus 3 years and 2 months in the ISO form of LocalDate.toString, so
        // the age text 3岁2个月 is expected whatever day the case runs.
        RoomInfoBean room = roomWith("儿童房", 4, "豆豆", LocalDate.now().minusYears(3).minusMonths(2).toString(), kid);
        // sleepDuration 600 minutes is expected as 10小时0分钟, joined by newlines with the score and
        // the summary in one flag text.
        account.post("/v4/app/whouse/sleep/summary/upload", "userId", kid[0], "sleepScore", "90", "sleepDuration", "600",
                "summary", "睡得很香");
        // studentDataId takes the member's userId; each card flag is expected to show only the
        // text after the last colon of its label.
        account.post("/v1/app/campus/childAbility/setBabyLabel", "studentDataId", kid[0],
                "ability", "1:2:专注力强", "habit", "2:5:爱整洁");
        View page = open(ChildrenRoomFragment.newInstance(room));

        View members = page.findViewById(R.id.view_member_data);
        waitFor(page, () -> "豆豆".equals(text(members, R.id.tv_member_name))
                && members.findViewById(R.id.rel_member_data).getVisibility() == View.VISIBLE);
        assertEquals("3岁2个月", text(members, R.id.tv_birthday));
        assertEquals("睡眠90分\n10小时0分钟\n睡得很香", text(members, R.id.tv_sleep_flag));
        assertEquals("专注力强", text(members, R.id.tv_ability_flag));
        assertEquals("爱整洁", text(members, R.id.tv_dispo_flag));
        // a tap on the card opens the child's data page
        ((RecyclerView) members.findViewById(R.id.rv_member_data)).getChildAt(0).performClick();
        // The click on the card's first row starts UserDataActivity, which is read back from the
        // application's started-activity queue.
        assertEquals(UserDataActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the stories tagged with the child's labels, not the untagged one
        RecyclerView stories = page.findViewById(R.id.rv_recommend_story);
        // The rows are read by position below, so their order is part of what is checked.
        waitFor(page, () -> stories.getChildCount() == 2);
        assertEquals("小熊过河", text(stories.getChildAt(0), R.id.tv_story_name));
        assertEquals("月亮船", text(stories.getChildAt(1), R.id.tv_story_name));
    }
}
