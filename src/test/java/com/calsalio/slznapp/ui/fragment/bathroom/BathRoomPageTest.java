/*
 * Checks the bathroom page and its full reading list against CloudServer.shared(). setUp signs in
 * an account, sets up the app and the login SDK, and loads the user into HetUserManager. The first
 * two cases create a room of type 6 through account.post, host BathRoomFragment in
 * RoomPagesTest.Host and, where needed, poll with waitFor until cloud data reaches the views. One
 * case counts TAKE_PHOTO_FINISH receivers through AppBScreensTest.receivers around a detach and
 * re-attach of the page, and the last opens BathRoomMoreReadActivity on its own.
 */
package com.calsalio.slznapp.ui.fragment.bathroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.ui.activity.AppBScreensTest;
import com.calsalio.slznapp.ui.fragment.RoomPagesTest;
import com.google.gson.Gson;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cloudstub.CleansePlanHandler;
import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The bathroom page and its more-reading list against the cloud stand-in, hosted as the home pager hosts a room page. */
@RunWith(CloudTestRunner.class)
public class BathRoomPageTest {
    /**
     * Signed-in account; all seeding goes through its post calls.
     */
    private CloudAccount account;

    @Before
    public void setUp() throws Exception {
        // Fresco's SoLoader reads nativeLibraryDir at start and Robolectric leaves it unset, so
        // the app's files folder is given instead.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        AppDelegate.init(RuntimeEnvironment.getApplication());
        // Sign-in comes before the login SDK setup and before /v1/user/get, whose data is parsed
        // for HetUserManager.
        account = new CloudAccount(CloudServer.shared()).signIn("bathroom");
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(RuntimeEnvironment.getApplication());
        AppDelegate.initActiveAndroid();
        HetUserManager.getInstance().setUserInfo(new Gson().fromJson(account.post("/v1/user/get").get("data"), HetUserInfoBean.class));
    }

    @After
    public void signOut() {
        // The token manager is a singleton, so the auth is cleared after each case.
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Polls for up to two minutes, each round idling the main looper and laying out the root at
     * 1080 by 1920 so list rows exist as child views, then fails with "timed out" if the condition
     * never held.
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
     * Returns the first view with this id that findViewById meets under root, typed as TextView,
     * or null if there is none.
     */
    private static TextView firstText(View root, int id) {
        return root.findViewById(id);
    }

    @Test
    public void theBathroomShowsItsMembersCleansingVideoAndReadings() throws Exception {
        // Publishes a cleansing plan whose video the page's player is expected to load from
        // baseUrl plus media/cleanse.mp4.
        CleansePlanHandler.of(CloudServer.shared()).publish("cleanse.mp4", "cleanse.png");
        // One member with no skin check yet, so the member card is expected to show its photo-skin
        // prompt.
        account.post("/v4/app/whouse/family/member/add", "nickName", "爸爸");
        RoomInfoBean bathroom = new RoomInfoBean("卫生间");
        bathroom.setRoomId(account.post("/v4/app/whouse/room/add", "roomName", "卫生间", "roomTypeId", "6")
                .get("data").getAsInt());
        bathroom.setRoomTypeId(6);
        RoomPagesTest.Host host = Robolectric.buildActivity(RoomPagesTest.Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.layout, BathRoomFragment.newInstance(bathroom)).commitNow();
        // Root view of a view inside the fragment, so the lookups below search the whole window
        // and not only the fragment's own tree.
        View page = host.findViewById(R.id.mBathRoomUserLabelView).getRootView();

        // the readings under their head, the cleansing plan's video card, the member's card (no skin check yet)
        RecyclerView reads = page.findViewById(R.id.rv_read);
        // Polled until at least one reading row with a title exists; the first title is then read.
        waitFor(page, () -> reads.findViewById(R.id.tv_title) != null);
        assertEquals("洗澡水温多少合适", firstText(reads, R.id.tv_title).getText().toString());
        waitFor(page, () -> page.findViewById(R.id.con_root).getVisibility() == View.VISIBLE);
        BathRoomJzvd player = page.findViewById(R.id.mJzvdStd);
        // The expected URL is built from the server's own base URL, so the check holds whatever
        // address CloudServer.shared() serves on.
        assertEquals(CloudServer.shared().baseUrl() + "media/cleanse.mp4", player.jzDataSource.getCurrentUrl());
        waitFor(page, () -> page.findViewById(R.id.tv_user_role) != null
                && "爸爸".equals(firstText(page, R.id.tv_user_role).getText().toString())
                && page.findViewById(R.id.tv_photo_skin).getVisibility() == View.VISIBLE);

        // "more" opens the full reading list
        page.findViewById(R.id.tv_more).performClick();
        // The click on tv_more starts the activity, which is read back from the application's
        // started-activity queue.
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BathRoomMoreReadActivity.class.getName(), more.getComponent().getClassName());
    }

    @Test
    public void aRebuiltBathroomPageHearsOfATakenPhotoOnce() throws Exception {
        RoomInfoBean bathroom = new RoomInfoBean("卫生间");
        bathroom.setRoomId(account.post("/v4/app/whouse/room/add", "roomName", "卫生间", "roomTypeId", "6")
                .get("data").getAsInt());
        bathroom.setRoomTypeId(6);
        // Receivers for TAKE_PHOTO_FINISH before the page exists. Worked case: starting from 0,
        // adding the page makes 1. Detaching drops its view and attaching builds it again, and the
        // count must then be 1 (before + 1), not 2.
        int before = AppBScreensTest.receivers("TAKE_PHOTO_FINISH");
        RoomPagesTest.Host host = Robolectric.buildActivity(RoomPagesTest.Host.class).setup().get();
        BathRoomFragment page = BathRoomFragment.newInstance(bathroom);
        host.getSupportFragmentManager().beginTransaction().add(R.id.layout, page).commitNow();
        // the home pager drops a room page's view when it scrolls away and builds it again on return
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(before + 1, AppBScreensTest.receivers("TAKE_PHOTO_FINISH"));
    }

    @Test
    public void theMoreReadingListLoadsThePagesFromTheFirst() throws Exception {
        // Built alone, with no room; the list is expected to start from its first page, so the
        // same first title as on the bathroom page shows.
        BathRoomMoreReadActivity screen = Robolectric.buildActivity(BathRoomMoreReadActivity.class).setup().resume().get();
        View root = screen.getWindow().getDecorView();
        RecyclerView reads = root.findViewById(R.id.rv_read);
        waitFor(root, () -> reads.findViewById(R.id.tv_title) != null);
        assertEquals("洗澡水温多少合适", firstText(reads, R.id.tv_title).getText().toString());
    }
}
