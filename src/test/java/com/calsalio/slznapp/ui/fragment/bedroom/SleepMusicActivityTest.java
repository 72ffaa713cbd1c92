/*
 * Drives SleepMusicActivity with MusicPlayerService playing tracks from CloudServer.shared().
 * setUp signs in, marks Wi-Fi as connected and sets up the media player, and each case calls
 * startService so the activity's binding reaches a live service. Cases build the activity with a
 * RoomInfoBean in the roomInfo extra, poll the main looper with waitFor, and read playback state
 * from the MusicPlayerManager and MusicGlobalConfig singletons, which carry over from case to
 * case. Start intents that Robolectric only records are replayed into onStartCommand by
 * deliverStarts; notification controls are exercised as broadcasts, and the sleep timer by moving
 * the main looper's clock forward.
 */
package com.calsalio.slznapp.ui.fragment.bedroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.manager.music.MusicPlayerManager;
import com.calsalio.slznapp.manager.music.MusicPlayerService;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.music.enums.MusicStatus;
import com.calsalio.slznapp.ui.widget.music.MusicGlobalConfig;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** Sleep music and the children's room stories: the albums from the cloud as tabs, a radio track played through the player service, the notification's pause, play and next controls and the play bar's button. */
@RunWith(CloudTestRunner.class)
public class SleepMusicActivityTest {
    private Application app;
    private CloudAccount account;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives no native library folder, which Fresco's SoLoader reads at start
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppDelegate.init(app);
        // Android creates the manifest's providers at start; Robolectric leaves it to the test
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.calsalio.slznapp.com.liulishuo.okdownload");
        // Used only by the timing-dialog case, which binds a device to this account.
        account = new CloudAccount(CloudServer.shared()).signIn("music");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A connected Wi-Fi network is made the active one, so any connectivity check on the
        // player's path sees the phone online.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        host.Phone.mediaPlayer(); // the phone plays the tracks the stand-in serves
    }

    /** The system's part: the service runs and answers the page's binding; started intents reach it. */
    private MusicPlayerService startService() {
        // Built and created once per call; its binder is returned for any bindService on
        // MusicPlayerService and handed over when the main looper idles.
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class), service.onBind(null));
        return service;
    }

    /**
     * Robolectric records startService calls without reaching the service, so this drains the
     * recorded intents and replays each one that has an action into onStartCommand with flags 0
     * and startId 1. It loops until the queue is empty, so intents started during a replay are
     * handled too.
     */
    private void deliverStarts(MusicPlayerService service) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // the first, without an action, is the test's own start of the service
            if (started.getAction() != null) service.onStartCommand(started, 0, 1);
        }
    }

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Polls for up to two minutes, idling the main looper each round; no layout is done here, so
     * callers that need rows lay them out themselves, as list does.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Finds the first rcv_music under the pager, which can hold more than one page, and lays it
     * out at 1080 by 1600 so its rows become child views; returns null until such a list exists,
     * so conditions test for null first.
     */
    private static RecyclerView list(SleepMusicActivity activity) {
        View page = activity.findViewById(R.id.view_pager);
        RecyclerView list = page.findViewById(R.id.rcv_music);
        if (list != null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1600);
        }
        return list;
    }

    @Test
    public void playsARadioTrackAndFollowsTheNotificationControls() {
        MusicPlayerService service = startService();
        RoomInfoBean bedroom = new RoomInfoBean("卧室");
        bedroom.setRoomTypeId(3);
        // roomInfo carries the room to the activity: type 3 here, 4 in the stories case.
        Intent intent = new Intent(app, SleepMusicActivity.class).putExtra("roomInfo", bedroom);
        SleepMusicActivity activity = Robolectric.buildActivity(SleepMusicActivity.class, intent).setup().get();
        // Lets the binding and the first cloud requests run before the pager is polled.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The adapter is checked for null before its count, as it may be set only after the albums
        // arrive.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("电台", pager.getAdapter().getPageTitle(0).toString());
        waitFor(() -> list(activity) != null && list(activity).findViewById(R.id.tv_music_name) != null);
        assertEquals("助眠电台", ((TextView) list(activity).findViewById(R.id.tv_music_name)).getText().toString());

        // a tap on the track plays it through the bound service
        list(activity).findViewById(R.id.rl_item_content).performClick();
        waitFor(() -> MusicPlayerManager.getInstance(app).getPlayStatus() == MusicStatus.PLAYING);
        assertEquals("助眠电台", MusicGlobalConfig.getInstance().getCurrentMusic().getName());
        // the page's state listener, added before the service was bound, follows the track (03:00)
        SeekBar bar = activity.findViewById(R.id.pb_play_bar);
        // The bar's max is in milliseconds, so 180000 ms is the three-minute track length.
        waitFor(() -> bar.getMax() == 180000);
        // the player's notification with its controls
        deliverStarts(service);
        // Recorded when the service called startForeground; contentView is the notification's
        // custom layout with the controls.
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown);
        assertNotNull(shown.contentView);

        // the notification's pause control, then its play control
        app.sendBroadcast(new Intent(MusicPlayerService.ACTION_PAUSE).setPackage(app.getPackageName()));
        // Each broadcast is limited to the app's package; the player's status is polled first,
        // then the track record in MusicGlobalConfig is checked to match.
        waitFor(() -> MusicPlayerManager.getInstance(app).getPlayStatus() == MusicStatus.PAUSE);
        assertEquals(MusicStatus.PAUSE, MusicGlobalConfig.getInstance().getCurrentMusic().getStatus());
        app.sendBroadcast(new Intent(MusicPlayerService.ACTION_PLAY).setPackage(app.getPackageName()));
        waitFor(() -> MusicPlayerManager.getInstance(app).getPlayStatus() == MusicStatus.PLAYING);

        // next: the player goes on with a playable track of the album
        app.sendBroadcast(new Intent(MusicPlayerService.ACTION_NEXT).setPackage(app.getPackageName()));
        // The player and the track record in MusicGlobalConfig must both read PLAYING in the same
        // round.
        waitFor(() -> MusicPlayerManager.getInstance(app).getPlayStatus() == MusicStatus.PLAYING
                && MusicGlobalConfig.getInstance().getCurrentMusic().getStatus() == MusicStatus.PLAYING);
        assertEquals(1, MusicGlobalConfig.getInstance().getCurrentMusic().getType());

        // the play bar's button pauses the track, and plays it again
        activity.findViewById(R.id.iv_play_bar_play).performClick();
        waitFor(() -> MusicPlayerManager.getInstance(app).getPlayStatus() == MusicStatus.PAUSE);
        // A second tap on the same button resumes, so the button toggles on the current status.
        activity.findViewById(R.id.iv_play_bar_play).performClick();
        waitFor(() -> MusicPlayerManager.getInstance(app).getPlayStatus() == MusicStatus.PLAYING);
    }

    @Test
    public void childrensRoomShowsTheStoriesBeforeSleep() {
        startService();
        RoomInfoBean childrensRoom = new RoomInfoBean("儿童房");
        childrensRoom.setRoomTypeId(4);
        // isStory with a children's room type is expected to give a single story list in
        // fragment_container, titled 睡前故事.
        Intent intent = new Intent(app, SleepMusicActivity.class).putExtra("roomInfo", childrensRoom).putExtra("isStory", true);
        SleepMusicActivity activity = Robolectric.buildActivity(SleepMusicActivity.class, intent).setup().get();
        assertEquals("睡前故事", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        RecyclerView stories = activity.findViewById(R.id.fragment_container).findViewById(R.id.rcv_music);
        // Measures and lays out inside the condition so every poll sees fresh rows; two stories
        // are expected, in this order.
        waitFor(() -> {
            stories.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            stories.layout(0, 0, 1080, 1600);
            return stories.getChildCount() == 2;
        });
        assertEquals("小熊晚安", ((TextView) stories.getChildAt(0).findViewById(R.id.tv_story_name)).getText().toString());
        assertEquals("月亮船", ((TextView) stories.getChildAt(1).findViewById(R.id.tv_story_name)).getText().toString());
    }

    @Test
    public void theTimingDialogsMonitorLinksTheSmartMusicScene() throws Exception {
        startService();
        // With this device bound, the dialog is expected to list a monitor row before its four
        // timings.
        account.post("/v1/device/bind", "mac", "AA:BB:CC:00:01:39", "productId", "139");
        RoomInfoBean bedroom = new RoomInfoBean("卧室");
        bedroom.setRoomTypeId(3);
        SleepMusicActivity activity = Robolectric.buildActivity(SleepMusicActivity.class,
                new Intent(app, SleepMusicActivity.class).putExtra("roomInfo", bedroom)).setup().get();
        TextView countdown = activity.findViewById(R.id.tv_cutdown_time);
        activity.findViewById(R.id.ll_time).performClick(); // the timing dialog
        // ShadowDialog gives the dialog that the click just opened; its rows are laid out on each
        // poll.
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        waitFor(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1600);
            return rows.getChildCount() == 5; // the monitor before the four timings
        });
        View monitor = rows.getChildAt(0);
        assertTrue(((TextView) monitor.findViewById(R.id.tv_text_name)).getText().toString().startsWith("关联"));
        // Choosing the monitor row is expected to switch the countdown label to 智能关闭.
        monitor.performClick();
        waitFor(() -> "智能关闭".contentEquals(countdown.getText()));
    }

    @Test
    public void theSleepTimerStopsTheTrackWhenItRunsOut() {
        startService();
        RoomInfoBean bedroom = new RoomInfoBean("卧室");
        bedroom.setRoomTypeId(3);
        Intent intent = new Intent(app, SleepMusicActivity.class).putExtra("roomInfo", bedroom);
        SleepMusicActivity activity = Robolectric.buildActivity(SleepMusicActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> list(activity) != null && list(activity).findViewById(R.id.rl_item_content) != null);
        // a track (one an earlier case left playing plays on)
        if (MusicPlayerManager.getInstance(app).getPlayStatus() != MusicStatus.PLAYING) {
            list(activity).findViewById(R.id.rl_item_content).performClick();
        }
        // Either way the case goes on only once the player reports PLAYING.
        waitFor(() -> MusicPlayerManager.getInstance(app).getPlayStatus() == MusicStatus.PLAYING);
        // the timing dialog: 10 minutes
        activity.findViewById(R.id.ll_time).performClick();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        waitFor(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1600);
            // At least the four timings are needed; a monitor row can come first when a device is
            // bound, as in the timing-dialog case.
            return rows.getChildCount() >= 4;
        });
        // Rows are matched by text, not position, so a monitor row at the top does not shift the
        // choice.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("10分钟后关闭".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_text_name)).getText())) {
                rows.getChildAt(i).performClick();
            }
        }
        assertEquals(10, MusicGlobalConfig.getInstance().getTimingMinutes());

        // the ten minutes pass while the track plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).plusSeconds(1));

        // idleFor moves the main looper's clock one second past the ten minutes, so the timer's
        // delayed task runs; the track record and the player must then both be out of PLAYING.
        assertEquals(MusicStatus.PAUSE, MusicGlobalConfig.getInstance().getCurrentMusic().getStatus());
        assertTrue(MusicPlayerManager.getInstance(app).getPlayStatus() != MusicStatus.PLAYING);
    }
}
