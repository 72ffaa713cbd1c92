/*
 * Drives FindNewFragment inside its own Host activity and reads what it shows once waitFor lays it
 * out. It covers banner and middle ads published through AdvHandler, recommended scenes, a reload
 * after an empty scene answer, and the two default scenes when nobody is signed in. Each test sets
 * the native library folder and calls AppDelegate.init itself, and signs in only where it needs a
 * cloud account. The last test builds a FindMiddleAdvView alone and hands it one ad directly, with
 * no page or request. NewMySceneFragmentTest also hosts its page in Host.
 */
package com.calsalio.slznapp.ui.fragment.intelli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.model.adv.AdvContentBean;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.slznapp.ui.widget.find.FindMiddleAdvView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import cloudstub.AdvHandler;
import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The older app's find tab against the cloud stand-in's ads and recommended scenes. */
@RunWith(CloudTestRunner.class)
public class FindNewFragmentTest {

    /** A screen that shows the find page, as the scene tab's pager does. */
    public static class Host extends BaseTortaNexActivity {
        /**
         * Returns a bare FrameLayout with id R.id.layout as the screen's content, the container
         * each test adds its fragment into with commitNow.
         */
        @Override
        protected View initView(LayoutInflater layoutInflater) {
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.layout);
            return frame;
        }
    }

    @After
    public void signOut() {
        // Only some tests sign in; clearing the auth after every test leaves the next one, such as
        // the signed-out test, without a leftover sign-in.
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Same polling as the page tests: idle the main looper, then measure and lay out root at 1080
     * by 1920 px, for up to 120000 ms. The list's header and rows exist only after a layout pass.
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

    @Test
    public void findTabListsBannerMiddleAdsAndScenesAndABannerOpensItsScene() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        AppDelegate.init(RuntimeEnvironment.getApplication());
        new CloudAccount(CloudServer.shared()).signIn("find");
        AdvHandler ads = AdvHandler.of(CloudServer.shared());
        ads.publishAd("138", 11, 7, CloudServer.shared().baseUrl() + "banner.png", 0, null); // a banner leading to scene 7's intro page
        ads.publishAd("145", 2, 0, CloudServer.shared().baseUrl() + "left.png", 0, null);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FindNewFragment page = FindNewFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(R.id.layout, page).commitNow();
        View root = page.getView();
        RecyclerView list = root.findViewById(R.id.list_recyclerview);
        // the banner and the middle ads sit in the list's header, which is in the view tree once laid out
        waitFor(root, () -> root.findViewById(R.id.view_middle_adv) != null
                && root.findViewById(R.id.view_middle_adv).getVisibility() == View.VISIBLE
                && ((ViewGroup) ((ViewGroup) root.findViewById(R.id.find_banner)).getChildAt(0)).getChildCount() == 1
                && list.findViewById(R.id.tv_scene_name) != null);
        ViewGroup banner = root.findViewById(R.id.find_banner);
        // one middle ad: its second slot is hidden
        assertEquals(View.GONE, root.findViewById(R.id.rl_scene_2).getVisibility());
        assertEquals("Good morning", ((TextView) list.findViewById(R.id.tv_scene_name)).getText().toString());

        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), open.getComponent().getClassName());
        // The url must end with /scene/intro/7/0, which comes from the banner published with 7
        // above; the url is the assert's message, so a failure shows it.
        assertTrue(open.getStringExtra("url"), open.getStringExtra("url").endsWith("/scene/intro/7/0"));
    }

    @Test
    public void scenesReloadedAfterAnEmptyAnswerAreAllShown() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        AppDelegate.init(RuntimeEnvironment.getApplication());
        new CloudAccount(CloudServer.shared()).signIn("find-reload");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FindNewFragment page = FindNewFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(R.id.layout, page).commitNow();
        View root = page.getView();
        RecyclerView list = root.findViewById(R.id.list_recyclerview);
        // Each row counts only while laid out, so this waits for the first load to show its Good
        // morning row.
        waitFor(root, () -> sceneRows(list, "Good morning") == 1);
        // an answer without scenes leaves one blank, hidden row
        page.showScenes(new PagerListBean<>());
        // Afterwards no Good morning row is laid out, and exactly one row has empty name text.
        waitFor(root, () -> sceneRows(list, "Good morning") == 0 && sceneRows(list, "") == 1);

        // loadData asks the cloud again, and both served scenes, Good morning and Comfortable
        // sleep, must come back.
        page.loadData();
        waitFor(root, () -> sceneRows(list, "Good morning") == 1 && sceneRows(list, "Comfortable sleep") == 1);
        // Every laid-out row with a scene name must be VISIBLE after the reload; the scene's name
        // is the failure message.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_scene_name);
            if (name != null) {
                assertEquals(name.getText().toString(), View.VISIBLE, list.getChildAt(i).getVisibility());
            }
        }
    }

    /**
     * Counts laid-out children whose scene name equals name exactly. Rows without tv_scene_name
     * are skipped, and rows not yet bound or scrolled out are not counted.
     */
    private static int sceneRows(RecyclerView list, String name) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_scene_name);
            if (tv != null && tv.getText().toString().equals(name)) n++;
        }
        return n;
    }

    @Test
    public void signedOutItListsTheTwoDefaultScenesWhoseTapAsksForTheLogin() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        AppDelegate.init(RuntimeEnvironment.getApplication());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FindNewFragment page = FindNewFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(R.id.layout, page).commitNow();
        View root = page.getView();
        RecyclerView list = root.findViewById(R.id.list_recyclerview);
        // Nobody is signed in here, so the scenes shown are the page's defaults.
        waitFor(root, () -> list.findViewById(R.id.tv_scene_name) != null);
        // the pull-to-refresh row and the page's header, then the two default scenes
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("优质闲暇时间", ((TextView) list.findViewById(R.id.tv_scene_name)).getText().toString());
        ((View) list.findViewById(R.id.tv_scene_name).getParent()).performClick();
        assertEquals(HetLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMiddleVideoAdWithoutACoverShowsItsPlayer() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        AppDelegate.init(RuntimeEnvironment.getApplication());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Built straight on the host with no fragment, so setAdvList is the view's only input.
        FindMiddleAdvView middle = new FindMiddleAdvView(host);
        // One ad with dataType 3, dataId 5 and a content list holding only a mediaUrl, with no
        // cover image.
        AdvContentBean video = new Gson().fromJson("{\"dataType\":3,\"dataId\":5,\"content\":{\"list\":[{\"mediaUrl\":\""
                + CloudServer.shared().baseUrl() + "ad.mp4\"}]}}", AdvContentBean.class);

        middle.setAdvList(Collections.singletonList(video));

        // For this ad, the player slot is expected VISIBLE and the image slot GONE.
        assertEquals(View.VISIBLE, middle.findViewById(R.id.video_player_1).getVisibility());
        assertEquals(View.GONE, middle.findViewById(R.id.iv_scene_img_1).getVisibility());
    }
}
