/*
 * Runs the room pages against the shared CloudServer through CloudTestRunner. Each test signs in,
 * posts to the cloud to seed members, rooms, devices or scenes, opens a page, and polls until the
 * page shows what the cloud returned. Fragment pages are added into the Host activity's frame, and
 * activity pages are built from an Intent that carries the room or an id. waitFor is the shared
 * loop that drains the main looper and lays the views out again. Many tests then read the cloud
 * once more to check what the page wrote there.
 */
package com.calsalio.slznapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.bathroom.ReadBean;
import com.calsalio.slznapp.ui.fragment.bathroom.BathRoomReadDetailActivity;
import com.calsalio.slznapp.ui.activity.childroom.ChildMoreArticleActivity;
import com.calsalio.slznapp.ui.activity.common.NewsDetailActivity;
import com.calsalio.slznapp.ui.activity.myhome.AllRecommendSceneActivity;
import com.calsalio.slznapp.ui.activity.myhome.SelectMemberActivity;
import com.calsalio.slznapp.ui.fragment.kitchen.KitchenFragment;
import com.calsalio.slznapp.ui.fragment.livingroon.AtmosphereMoreActivity;
import com.calsalio.slznapp.ui.fragment.livingroon.LivingRoomFragment;
import com.calsalio.slznapp.ui.fragment.livingroon.LivingRoomMemberSetActivity;
import com.calsalio.slznapp.utils.DbUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The older app's room-type pages against the cloud stand-in, each hosted as the home pager hosts a room page. */
@RunWith(CloudTestRunner.class)
public class RoomPagesTest {
    /**
     * The account signed in for the current test; every seeding post and every check against the
     * cloud goes through it.
     */
    private CloudAccount account;

    /** A screen that shows one room page, as the home pager shows one per room. */
    public static class Host extends BaseTortaNexActivity {
        @Override
        protected View initView(LayoutInflater layoutInflater) {
            // The frame takes the id R.id.layout so that open can add a fragment into it by that
            // id.
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.layout);
            return frame;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric gives no native library folder, which Fresco's SoLoader reads at start
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        AppDelegate.init(RuntimeEnvironment.getApplication());
        // Signing in comes first, because the user info request below is posted through this
        // account.
        account = new CloudAccount(CloudServer.shared()).signIn("rooms");
        // the user store and the local database, as the app's start sets them up
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(RuntimeEnvironment.getApplication());
        AppDelegate.initActiveAndroid();
        // The user info that page code reads from HetUserManager is the cloud's own record for
        // this account, parsed from the data field.
        HetUserManager.getInstance().setUserInfo(new Gson().fromJson(account.post("/v1/user/get").get("data"), HetUserInfoBean.class));
    }

    @After
    public void signOut() {
        // Clears the token so that the next test's sign-in starts without this test's.
        TokenManager.getInstance().clearAuth();
    }

    /**
     * The same wait, with a plain failure message.
     */
    private static void waitFor(View root, BooleanSupplier done) {
        waitFor(root, done, () -> "timed out");
    }

    private static void waitFor(View root, BooleanSupplier done, java.util.function.Supplier<String> why) {
        // The deadline is 120000 ms, two minutes, from now. The condition is checked before each
        // pass, so a condition that is already true costs no pass.
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the main-thread work that is queued, such as request results handed to the UI,
            // then measures and lays out so that lists create rows for new data.
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        // Once the loop ends, by success or by deadline, the condition is asserted once more, and
        // why supplies the message when it fails.
        assertTrue(why.get(), done.getAsBoolean());
    }

    private RoomInfoBean room(String name, int type) throws Exception {
        RoomInfoBean room = new RoomInfoBean(name);
        // The room id is the one the cloud assigned, read as an int from the data field.
        room.setRoomId(account.post("/v4/app/whouse/room/add", "roomName", name, "roomTypeId", String.valueOf(type))
                .get("data").getAsInt());
        room.setRoomTypeId(type);
        return room;
    }

    private View open(BaseTortaNexFragment page) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow makes sure the fragment's view exists when page.getView() runs.
        host.getSupportFragmentManager().beginTransaction().add(R.id.layout, page).commitNow();
        return page.getView();
    }

    /**
     * Throws if the view is missing, so wait conditions check findViewById for null before calling
     * this.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void kitchenShowsTheHouseMembersAndGetsARecipeRecommendationMade() throws Exception {
        // sleep holds two comma-separated entries, and the page's sleep label is expected to show
        // only the first.
        account.post("/v4/app/whouse/family/member/add", "nickName", "妈妈", "tags", "爱下厨", "sleep", "早睡,规律");
        RoomInfoBean kitchen = room("厨房", 5);
        // nanoTime masked to its low 40 bits fits in ten hex digits, so each run binds a fresh MAC
        // made of "AA:" followed by ten digits.
        String hood = account.post("/v1/device/bind", "mac", String.format("AA:%010X", System.nanoTime() & 0xFFFFFFFFFFL),
                "productId", "7", "deviceName", "油烟机").getAsJsonObject("data").get("deviceId").getAsString();
        // Moving the bound device into the kitchen's room is what lets the page list it among the
        // room's devices.
        account.post("/v1/device/update", "deviceId", hood, "roomId", String.valueOf(kitchen.getRoomId()));
        View page = open(KitchenFragment.newInstance(kitchen));

        // the member card with its labels, and the recipes of the recommendation the page had made
        waitFor(page, () -> page.findViewById(R.id.tv_ruler) != null && text(page, R.id.tv_ruler).equals("妈妈")
                && page.findViewById(R.id.tv_label_sleep).getVisibility() == View.VISIBLE);
        assertEquals("早睡", text(page, R.id.tv_label_sleep));
        assertEquals("爱下厨", text(page, R.id.tv_input_label));
        View recipes = page.findViewById(R.id.mKitchenRecipeRecommendationView);
        waitFor(page, () -> recipes.findViewById(R.id.iv_menu_name) != null);
        assertEquals("番茄炒蛋", text(recipes, R.id.iv_menu_name));
        // The expected text keeps its two trailing spaces.
        assertEquals("今日推荐  ", text(recipes, R.id.tv_menu_describe));
        // the room's device, from the cloud's devices of this room
        View devices = page.findViewById(R.id.rv_device_list);
        waitFor(page, () -> devices.findViewById(R.id.tv_device_name) != null);
        assertEquals("油烟机", text(devices, R.id.tv_device_name));
        // The cloud's last recommendation of type "1" names the recipe, which shows the page had
        // the recommendation made and did not only read one.
        assertTrue(account.post("/v1/app/smarthome/whouse/recommendDetails/getLastOneRecommendDetails", "recommendType", "1")
                .get("data").getAsString().contains("番茄炒蛋"));
    }

    @Test
    public void kitchensBlankMemberCardTakesATapWhenTheHouseHasNoMembers() throws Exception {
        RoomInfoBean kitchen = room("厨房", 5);
        View page = open(KitchenFragment.newInstance(kitchen));
        // No members are posted in this test, so the member list is expected to show a blank card
        // holding the add button.
        android.view.ViewGroup cards = page.findViewById(R.id.mKitchenUserAndEnvView).findViewById(R.id.rv_list);
        waitFor(page, () -> cards.findViewById(R.id.tv_add_member) != null);

        // a tap on the blank card beside its add button opens no member's meal page
        cards.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The check is made on the application's shadow, so a start from any activity would be
        // caught.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aRoomsMembersAreChosenAndKeptByTheCloud() throws Exception {
        String mum = account.post("/v4/app/whouse/family/member/add", "nickName", "妈妈")
                .getAsJsonObject("data").get("familyMemberId").getAsString();
        String kid = account.post("/v4/app/whouse/family/member/add", "nickName", "豆豆", "ageLevel", "2")
                .getAsJsonObject("data").get("familyMemberId").getAsString();
        RoomInfoBean room = room("儿童房", 4);
        // Only mum is related to the room before the page opens, so she starts ticked and the
        // child does not.
        account.post("/v4/app/whouse/family/member/relationRoom", "roomId", String.valueOf(room.getRoomId()), "familyMemberIds", mum);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMemberActivity.class)
                .putExtra("currentRoomId", room.getRoomId());
        SelectMemberActivity page = Robolectric.buildActivity(SelectMemberActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_member);
        View root = page.getWindow().getDecorView();
        // Both members of the house are listed, mum first.
        waitFor(root, () -> list.getChildCount() == 2);
        assertEquals("妈妈", text(list.getChildAt(0), R.id.tv_name));
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.check_select)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.check_select)).isChecked());

        // the child is ticked too, and Complete relates both to the room
        list.getChildAt(1).performClick();
        // ll_right is the Complete action; the page finishes once it has saved, and the wait below
        // is on that finish.
        page.findViewById(R.id.ll_right).performClick();
        waitFor(root, page::isFinishing);
        JsonArray inRoom = account.post("/v4/app/whouse/family/member/room", "roomId", String.valueOf(room.getRoomId()))
                .getAsJsonArray("data");
        assertEquals(2, inRoom.size());
        // The cloud returns the room's members with the newly related child second.
        assertEquals(kid, inRoom.get(1).getAsJsonObject().get("familyMemberId").getAsString());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = host.PageScripts.class)
    public void aBathroomReadingIsShownAndLiked() throws Exception {
        ReadBean read = new ReadBean();
        // Takes the first feed the cloud returns, so the reading depends on that order.
        read.feedId = account.post("/app/it/post/feed/queryFeedsForCHome").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("feedId").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BathRoomReadDetailActivity.class).putExtra("readBean", read);
        BathRoomReadDetailActivity page = Robolectric.buildActivity(BathRoomReadDetailActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        // Waits for the like count to load as zero before the like is tapped.
        waitFor(root, () -> "0".equals(text(root, R.id.tv_support_num)));
        // the like bar comes once the article's page (its contentUrl at the cloud) has loaded
        waitFor(root, () -> page.findViewById(R.id.bottom).isShown());

        page.findViewById(R.id.support_iv).performClick();
        // The count moves from 0 to 1. The cloud's feed detail is then read to confirm the like
        // was saved as well as drawn.
        waitFor(root, () -> "1".equals(text(root, R.id.tv_support_num)));
        JsonObject detail = account.post("/app/it/post/feed/queryFeedDetails", "feedId", read.feedId).getAsJsonObject("data");
        assertEquals(1, detail.get("likeStatus").getAsInt());
        assertEquals(1, detail.get("likeNum").getAsInt());
    }

    @Test
    public void livingRoomShowsTheAtmospheresAndTheFruitForTheChosenMember() throws Exception {
        String grandpa = account.post("/v4/app/whouse/family/member/add", "nickName", "爷爷")
                .getAsJsonObject("data").get("familyMemberId").getAsString();
        // Registers grandpa for dietary type 10003, the same type that the final getDietaryMember
        // read uses.
        account.post("/v1/app/smarthome/whouse/WholehouseDietaryController/insertDietaryMember", "type", "10003", "memberId", grandpa);
        View page = open(LivingRoomFragment.newInstance(room("客厅", 2)));

        View atmospheres = page.findViewById(R.id.rv_atmosphere);
        waitFor(page, () -> atmospheres.findViewById(R.id.tv_mode_name) != null);
        assertEquals("观影", text(atmospheres, R.id.tv_mode_name));
        // fruit for the member chosen; no member for tea yet, so its card stays empty
        View fruit = page.findViewById(R.id.mLivingDayFruitView);
        waitFor(page, () -> fruit.findViewById(R.id.iv_menu_name) != null);
        assertEquals("苹果", text(fruit, R.id.iv_menu_name));
        assertEquals("为爷爷推荐", text(fruit, R.id.ti_tip_2));
        // No member is registered for the tea card, so it has no menu name view at all.
        assertNull(page.findViewById(R.id.mLivingDayTeaView).findViewById(R.id.iv_menu_name));

        // the member link: grandma is ticked too, and Finish saves both for the fruit
        String grandma = account.post("/v4/app/whouse/family/member/add", "nickName", "奶奶")
                .getAsJsonObject("data").get("familyMemberId").getAsString();
        fruit.findViewById(R.id.tv_member_set).performClick();
        // Robolectric records a started activity without launching it, so the recorded Intent is
        // used to build the member-set page by hand.
        Intent set = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LivingRoomMemberSetActivity members = Robolectric.buildActivity(LivingRoomMemberSetActivity.class, set).setup().get();
        RecyclerView list = members.findViewById(R.id.rv_member);
        View root = members.getWindow().getDecorView();
        waitFor(root, () -> findRow(list, "奶奶") != null);
        findRow(list, "奶奶").performClick();
        members.findViewById(R.id.tv_right).performClick();
        waitFor(root, members::isFinishing);
        // The saved nickname field holds member ids, each followed by a comma: grandpa's id, a
        // comma, grandma's id, a comma.
        assertEquals(grandpa + "," + grandma + ",", account.post(
                "/v1/app/smarthome/whouse/WholehouseDietaryController/getDietaryMember", "type", "10003")
                .getAsJsonObject("data").get("nickname").getAsString());
    }

    @Test
    public void aLivingRoomLeftBeforeItsEnvironmentAnswersIsNotTouchedByTheAnswer() throws Exception {
        RoomInfoBean room = room("客厅", 2);
        // Every request for the IO scheduler gets this TestScheduler, so the page's requests wait
        // until triggerActions runs them.
        rx.schedulers.TestScheduler io = new rx.schedulers.TestScheduler(); // holds the page's requests
        rx.plugins.RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            LivingRoomFragment living = LivingRoomFragment.newInstance(room);
            View page = open(living);
            // The fragment is removed before any request has run, so every answer arrives after
            // the page is gone.
            living.getParentFragmentManager().beginTransaction().remove(living).commitNow();
            io.triggerActions(); // the answers come now, after the page was left
            shadowOf(Looper.getMainLooper()).idle();
            // the stand-in has no environment for the room, which would have hidden the card
            assertEquals(View.VISIBLE, page.findViewById(R.id.ca_env).getVisibility());
        } finally {
            // Resetting the hooks restores the normal IO scheduler, so later tests are not held.
            rx.plugins.RxJavaHooks.reset();
        }
    }

    @Test
    public void memberSetPageShowsAMemberAddedAfterAnEmptyLoad() throws Exception {
        // The page starts without extras while the account has no members, so the first load is
        // empty and the list is hidden.
        org.robolectric.android.controller.ActivityController<LivingRoomMemberSetActivity> page =
                Robolectric.buildActivity(LivingRoomMemberSetActivity.class).setup();
        RecyclerView list = page.get().findViewById(R.id.rv_member);
        View root = page.get().getWindow().getDecorView();
        waitFor(root, () -> !list.isShown());
        account.post("/v4/app/whouse/family/member/add", "nickName", "奶奶");
        // Pausing and resuming makes the page load again, and that reload is where the new member
        // must appear.
        page.pause().resume();
        waitFor(root, () -> findRow(list, "奶奶") != null);
        assertTrue(list.isShown());
    }

    @Test
    public void tappingAnAtmosphereAdaptsItAndStartsItAsTheAccountsScene() throws Exception {
        RoomInfoBean room = room("客厅", 2);
        View page = open(LivingRoomFragment.newInstance(room));
        RecyclerView atmospheres = page.findViewById(R.id.rv_atmosphere);
        waitFor(page, () -> atmospheres.findViewById(R.id.tv_mode_name) != null);
        atmospheres.getChildAt(0).performClick();
        // adapted, started and kept as the account's own scene of the living room
        java.util.function.Supplier<JsonObject> first = () -> {
            try {
                return account.post("/v4/app/whouse/scene/atmosphereList").getAsJsonArray("data").get(0).getAsJsonObject();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        };
        // addedStatus turns 1 once the tap has adapted the atmosphere for the account.
        waitFor(page, () -> first.get().get("addedStatus").getAsInt() == 1);
        JsonObject scene = account.post("/v1/app/expert/userScene/getMainInfo/v1.2", "userSceneId",
                first.get().get("userSceneId").getAsString()).getAsJsonObject("data");
        assertEquals("观影", scene.get("sceneName").getAsString());
        // runStatus 1 shows that the scene was started as well as saved.
        assertEquals(1, scene.get("runStatus").getAsInt());
    }

    @Test
    public void aRoomsOwnScenesAreKeptForTheNextVisitWithoutTheAllEntry() throws Exception {
        RoomInfoBean room = room("客厅", 2);
        String atmosphere = account.post("/v4/app/whouse/scene/atmosphereList").getAsJsonArray("data").get(0)
                .getAsJsonObject().get("sceneId").getAsString();
        // Adapts the first atmosphere for this room before the page opens, so the room has exactly
        // one scene of its own.
        account.post("/v1/app/expert/userScene/sceneAdaptation/v1.2", "sceneId", atmosphere,
                "roomId", String.valueOf(room.getRoomId()));
        View page = open(LivingRoomFragment.newInstance(room));
        // The page writes its room cache to the local database. The wait requires both the cache
        // row and its scene field to be present.
        waitFor(page, () -> DbUtils.getRoomDataCache(room.getRoomId()) != null
                && DbUtils.getRoomDataCache(room.getRoomId()).getMySceneData() != null);
        // the room's one scene is kept for the next visit, without the trailing "all" entry the card adds
        JsonArray kept = new Gson().fromJson(DbUtils.getRoomDataCache(room.getRoomId()).getMySceneData(), JsonArray.class);
        // Only the room's one scene is stored; the card's trailing entry is not.
        assertEquals(1, kept.size());
    }

    /** The list row (a direct child of the list) that shows this name. */
    private static View findRow(RecyclerView list, String name) {
        // Reads only the direct children, which are the bound rows; contentEquals compares the
        // shown CharSequence with the name. Null is returned while no row shows the name, and
        // waitFor treats that as not done.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_name);
            if (t != null && name.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aRoomsRecommendedScenesPutTheOnesItsDevicesAllowFirst() throws Exception {
        // A light with product 1103 and type 13 is bound before the page opens, so the page sees
        // it when it orders the scenes.
        account.post("/v1/device/bind", "mac", String.format("AB:%010X", System.nanoTime() & 0xFFFFFFFFFFL),
                "productId", "1103", "deviceTypeId", "13", "deviceName", "吸顶灯");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllRecommendSceneActivity.class)
                .putExtra("roomInfo", room("书房", 6));
        AllRecommendSceneActivity page = Robolectric.buildActivity(AllRecommendSceneActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.list_recyclerview);
        View root = page.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        waitFor(root, () -> {
            // The text is rebuilt from scratch on every pass, so it reflects only the rows bound
            // at that moment.
            shown.setLength(0);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView head = row.findViewById(R.id.tv_scene_head);
                TextView name = row.findViewById(R.id.tv_scene_name);
                // A head row adds its title in brackets, and a scene row adds its name and a
                // semicolon, giving text such as "[head]name;".
                if (head != null) shown.append('[').append(head.getText()).append(']');
                if (name != null) shown.append(name.getText()).append(';');
            }
            // "Leave home" is the last row expected, so its presence means the whole list has been
            // bound.
            return shown.toString().contains("Leave home");
        });
        // with a light, "Good morning" can run here; "Leave home" needs a door lock
        assertEquals("[推荐场景]Good morning;Comfortable sleep;[更多场景]Leave home;", shown.toString());
    }

    @Test
    public void childrensRoomArticlesListTheCloudsNewsAndOpenOne() throws Exception {
        ChildMoreArticleActivity page = Robolectric.buildActivity(ChildMoreArticleActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.list_recyclerview);
        View root = page.getWindow().getDecorView();
        waitFor(root, () -> list.findViewById(R.id.tv_sleep_title_name) != null);
        TextView title = list.findViewById(R.id.tv_sleep_title_name);
        assertEquals("好睡眠从卧室开始", title.getText().toString());

        View row = title;
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void moreAtmospheresPutTheAccountsOwnFirst() throws Exception {
        // Gives the account an atmosphere of its own before the page opens.
        account.post("/v4/app/whouse/scene/modifyAtmosphere", "userSceneId", "77", "sceneId", "202");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtmosphereMoreActivity.class).putExtra("roomId", 1);
        AtmosphereMoreActivity page = Robolectric.buildActivity(AtmosphereMoreActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_scene);
        View root = page.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        waitFor(root, () -> {
            shown.setLength(0);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView head = list.getChildAt(i).findViewById(R.id.tv_head);
                TextView name = list.getChildAt(i).findViewById(R.id.tv_scene_name);
                if (head != null) shown.append('[').append(head.getText()).append(']');
                if (name != null) shown.append(name.getText()).append(';');
            }
            return shown.toString().contains("阅读");
        }, () -> "shown=" + shown + " vis=" + list.getVisibility() + " n=" + list.getChildCount() + " adapter=" + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount()));
        // The account's own scene comes first under its head, followed by the recommended ones
        // under theirs.
        assertEquals("[我的场景]会客;[推荐场景]观影;阅读;", shown.toString());
    }
}
