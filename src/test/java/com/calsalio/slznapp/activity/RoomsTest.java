/*
 * Checks the room and family screens against rooms that are created, renamed, reordered and
 * deleted through RoomApi on the signed-in cloud account. Setup uses blocking API calls through
 * await, and the activities are built with Robolectric. waitFor polls until the screen or the
 * server reaches the expected state. Server-side checks go through roomNames, which lists names in
 * the order the server returns them. Two tests delete every room and then pause and resume the
 * activity, relying on the resume to reload the count or the list.
 */
package com.calsalio.slznapp.activity;

import static cn.tortanex.sdk.TortanexCloud.await;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.RoomApi;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.RoomInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** Rooms and family: the family page's location and counts, adding a room, and the room list with its delete. */
@RunWith(CloudTestRunner.class)
public class RoomsTest {

    @Before
    public void signIn() throws Exception {
        TortanexCloud.signIn();
    }

    @After
    public void signOut() {
        TortanexCloud.logout();
    }

    private static List<String> roomNames() throws Exception {
        // Blocks on the room list request with argument 0 and keeps only the names, in the
        // server's order; a null data list ends in a NullPointerException.
        ApiResult<List<RoomInfoBean>> rooms = await(RoomApi.getInstance().getRoomTagsByDevices(0));
        List<String> names = new ArrayList<>();
        for (RoomInfoBean room : rooms.getData()) names.add(room.getRoomName());
        return names;
    }

    @Test
    public void familyPageShowsTheHomeLocationAndRoomCount() throws Exception {
        // Stores the home address as three code and name pairs; the waitFor below expects the page
        // to join the three names with two spaces between each.
        await(RoomApi.getInstance().saveUserAddress(44, "广东", 4403, "深圳", 440305, "南山"));
        await(RoomApi.getInstance().addRoom("客厅"));
        await(RoomApi.getInstance().addRoom("卧室"));

        FamilyManagerActivity activity = Robolectric.buildActivity(FamilyManagerActivity.class).setup().get();

        TextView location = activity.findViewById(R.id.tv_family_location);
        TextView rooms = activity.findViewById(R.id.tv_room_num);
        waitFor(() -> "广东  深圳  南山".equals(location.getText().toString()));
        // The expected label is the server's room count at the moment of each check, followed by
        // the 个房间 suffix, so any rooms the account already held are counted too.
        waitFor(() -> rooms.getText().toString().equals(roomNamesSafe().size() + "个房间"));
        TextView master = activity.findViewById(R.id.master_name);
        // The master name shown is the signed-in account's name, which the test expects to be me.
        assertEquals("me", master.getText().toString());
    }

    @Test
    public void familyPageCountsNoRoomsOnceTheLastIsDeleted() throws Exception {
        await(RoomApi.getInstance().addRoom("客厅"));
        org.robolectric.android.controller.ActivityController<FamilyManagerActivity> page =
                Robolectric.buildActivity(FamilyManagerActivity.class).setup();
        TextView rooms = page.get().findViewById(R.id.tv_room_num);
        waitFor(() -> rooms.getText().toString().equals(roomNamesSafe().size() + "个房间"));

        // Deletes every room the server lists through the API, while the family page stays open
        // and is not told.
        for (RoomInfoBean room : await(RoomApi.getInstance().getRoomTagsByDevices(0)).getData()) {
            await(RoomApi.getInstance().deleteRoom(room.getRoomId()));
        }
        // Pausing and resuming the same activity is what the test relies on to make the page
        // refresh; the wait then expects the label to read zero rooms.
        page.pause().resume();
        waitFor(() -> "0个房间".equals(rooms.getText().toString()));
    }

    /**
     * Wraps roomNames so that it throws no checked exception and can be used inside the polling
     * conditions; any failure becomes an AssertionError that ends the test.
     */
    private static List<String> roomNamesSafe() {
        try {
            return roomNames();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void addRoomThenSeeItInTheRoomList() throws Exception {
        // Passes addRoom as the typeKey extra, the mode this test exercises.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRoomActivity.class)
                .putExtra(Key.IntentKey.typeKey, "addRoom");
        AddRoomActivity add = Robolectric.buildActivity(AddRoomActivity.class, intent).setup().get();
        EditText name = add.findViewById(R.id.et_room_name);
        TextView confirm = add.findViewById(R.id.tv_confirm);
        // getGlobalVisibleRect returns true only when some part of the view is visible on screen,
        // so this fails if the confirm button is hidden or laid out off screen.
        assertTrue("完成 lies on the screen", confirm.getGlobalVisibleRect(new android.graphics.Rect()));

        // an empty name is refused before any request
        confirm.performClick();
        // The toast uses a custom view, so its text is read from that view's common_toast_text
        // child.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.calsalio.ui.sdk.R.id.common_toast_text);
        assertEquals(add.getString(R.string.room_name_empty), toast.getText().toString());
        // Asks the server, not the screen, to confirm that the refused click created no room.
        assertFalse(roomNames().contains("书房"));

        name.setText("书房");
        confirm.performClick();
        waitFor(() -> roomNamesSafe().contains("书房"));

        RoomManagerActivity manager = Robolectric.buildActivity(RoomManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.rv_room);
        // Waits until the manager's adapter exists and holds as many rows as the server has rooms;
        // the next line guards against both counts being zero.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == roomNamesSafe().size());
        assertTrue(list.getAdapter().getItemCount() >= 1);
    }

    @Test
    public void aRoomsDeletePopupShowsCancelAndDeleteAndDeletes() throws Exception {
        await(RoomApi.getInstance().addRoom("储藏室"));
        RoomManagerActivity manager = Robolectric.buildActivity(RoomManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.rv_room);
        // An AtomicReference lets the polling lambda hand out the view it found, since a lambda
        // cannot assign a local variable.
        AtomicReference<View> delete = new AtomicReference<>();
        waitFor(() -> {
            // Scans only the rows the RecyclerView has laid out; if two rows carry the same name,
            // the later row's delete view wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_room_name);
                if (name != null && "储藏室".contentEquals(name.getText())) delete.set(list.getChildAt(i).findViewById(R.id.tvDeleteRoom));
            }
            return delete.get() != null;
        });

        // the swipe menu's 删除 opens the popup: 取消 and 删除 have their words and a height, 取消 keeps the room
        delete.get().performClick();
        // Looks up the popup through the application shadow as the most recent PopupWindow shown.
        View popup = shadowOf(manager.getApplication()).getLatestPopupWindow().getContentView();
        TextView cancel = popup.findViewById(R.id.id_cancle_delete);
        TextView confirm = popup.findViewById(R.id.id_delete);
        assertEquals("取消", cancel.getText().toString());
        assertEquals("删除", confirm.getText().toString());
        // A nonzero height shows that both buttons were measured and laid out, not just inflated.
        waitFor(() -> cancel.getHeight() > 0 && confirm.getHeight() > 0);
        cancel.performClick();
        assertTrue(roomNames().contains("储藏室"));

        // The second tap opens a new popup, so the popup is looked up again instead of reusing the
        // one that was dismissed.
        delete.get().performClick();
        shadowOf(manager.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_delete).performClick();
        waitFor(() -> !roomNamesSafe().contains("储藏室"));
    }

    @Test
    public void renameAndReorderRooms() throws Exception {
        await(RoomApi.getInstance().addRoom("客厅"));
        await(RoomApi.getInstance().addRoom("卧室"));
        List<RoomInfoBean> rooms = await(RoomApi.getInstance().getRoomTagsByDevices(0)).getData();
        // Takes the last room in the server's order as the bedroom; the assertions below expect
        // this to be the room added second.
        RoomInfoBean bedroom = rooms.get(rooms.size() - 1);
        await(RoomApi.getInstance().renameRoom(bedroom.getRoomId(), "主卧"));

        // as RoomManagerActivity sends a drag: the whole list, orders rewritten in steps of 10
        Collections.reverse(rooms);
        // Example with two rooms: after the reverse, the list holds the renamed room and then 客厅,
        // with orders 0 and 10. Any other rooms get 20, 30 and so on. renameRoom was given only
        // the id, so the local bean still holds its old name, yet the server is expected to report
        // 主卧 first.
        for (int index = 0; index < rooms.size(); index++) rooms.get(index).setOrder(index * 10);
        await(RoomApi.getInstance().changeRoomOrder(GsonUtil.getInstance().toJson(rooms)));
        List<String> names = roomNames();
        assertEquals("主卧", names.get(0));
        assertEquals("客厅", names.get(1));
    }

    @Test
    public void aRoomsNameAndCountLieAboveItsTabsAndTheNamesTapOpensTheRename() throws Exception {
        await(RoomApi.getInstance().addRoom("阳台"));
        RoomInfoBean room = null;
        // Picks the room by name from the list fetched with argument 1; if names repeat, the last
        // match is used, and if the room is missing, null goes into the intent.
        for (RoomInfoBean r : await(RoomApi.getInstance().getRoomTagsByDevices(1)).getData()) {
            if ("阳台".equals(r.getRoomName())) room = r;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomSettingActivity.class).putExtra("roomInfo", room);
        // visible() attaches the window so the views get real positions, which the coordinate
        // checks below need.
        RoomSettingActivity page = Robolectric.buildActivity(RoomSettingActivity.class, intent).setup().visible().get();
        com.google.android.material.tabs.TabLayout tabs = page.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() > 0);
        // Runs the tasks still queued on the main thread before any positions are read.
        ShadowLooper.idleMainLooper();

        TextView name = page.findViewById(R.id.tv_room_name);
        int[] at = new int[2];
        int[] tabsAt = new int[2];
        page.findViewById(R.id.tv_device_number).getLocationInWindow(at);
        tabs.getLocationInWindow(tabsAt);
        // Compares top edges in window coordinates: the count must sit below the window's top and
        // above the tab strip.
        assertTrue("the count lies above the tabs", at[1] > 0 && at[1] < tabsAt[1]);
        name.getLocationInWindow(at);
        // Aims at the centre of the name. For a name at x 40 that is 200 wide, x becomes 140.
        float x = at[0] + name.getWidth() / 2f;
        float y = at[1] + name.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatches a real down and up pair, 50 ms apart, through the activity, so the tap goes
        // through hit testing instead of calling performClick on a chosen view.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(AddRoomActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReloadAfterTheLastRoomIsDeletedEmptiesTheRoomList() throws Exception {
        await(RoomApi.getInstance().addRoom("书房"));
        org.robolectric.android.controller.ActivityController<RoomManagerActivity> manager =
                Robolectric.buildActivity(RoomManagerActivity.class).setup();
        RecyclerView list = manager.get().findViewById(R.id.rv_room);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        // Deletes every room the server lists for argument 1 while the room list stays open.
        for (RoomInfoBean room : await(RoomApi.getInstance().getRoomTagsByDevices(1)).getData()) {
            await(RoomApi.getInstance().deleteRoom(room.getRoomId()));
        }
        manager.pause().resume();
        // After the pause and resume, the adapter must drop to zero rows rather than keep the rows
        // it showed before.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }
}
