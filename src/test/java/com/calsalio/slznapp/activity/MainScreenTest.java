/*
 * Exercises MainActivity's tabs and the screens they open against the cloud reached through
 * TortanexCloud. Every test starts signed in after initPush. Most tests first create their data at
 * the cloud, such as scenes, rooms, bound devices, device pages or function definitions. They then
 * build the main screen and poll with waitFor while idling the main looper in 100 ms steps,
 * because its lists fill from asynchronous answers. Started activities are read from the
 * activity's shadow, popups from the application's shadow, and toasts from ShadowToast. Two
 * helpers supply input: qrImage draws a QR code for the scanner, and zip packs a device page for
 * the cloud to serve.
 */
package com.calsalio.slznapp.activity;

import static cn.tortanex.sdk.TortanexCloud.await;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.healthmap.model.EventBean;
import com.calsalio.appliances.healthmap.model.EventListBean;
import com.calsalio.appliances.healthmap.ui.activity.HealthEventEditActivity;
import com.calsalio.appliances.healthmap.utils.DataUtils;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.qrcodelib.CodeScanView;
import com.calsalio.slznapp.R;
import com.dev.bind.ui.activity.QrCodeScanActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.api.RoomApi;
import com.calsalio.slznapp.model.DeviceModel;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.RoomModel;
import com.google.android.material.tabs.TabLayout;
import com.tortanex.unioauth.OneKeyLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** The main screen's tabs as the app opens them, signed in at the cloud stand-in after the SDKs are set up. */
@RunWith(CloudTestRunner.class)
public class MainScreenTest {

    @Before
    public void startSignedIn() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        // A native library directory that exists on the test machine is set before initPush sets
        // up the SDKs.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        // the previous test's account is gone as after a log-out, which empties the shared device map
        // (HomeFragment.refreshData): its devices' late answers would publish that account's map again
        if (DeviceModel.devices.getValue() != null) DeviceModel.devices.getValue().clear();
        TortanexCloud.signIn();
    }

    @Test
    public void myTabShowsTheUnreadDotOpensMyDevicesAndSettingsWhereLogOutReturnsToLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the "my" tab; the root view of its user info is then used to reach the
        // message row's unread mark.
        main.findViewById(R.id.rb_my).performClick();
        View my = main.findViewById(R.id.ll_user_info).getRootView();
        // the new account has its welcome message unread
        waitFor(() -> {
            // Each poll idles 100 ms so the unread query's answer and any delayed posts can run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return my.findViewById(R.id.ll_device).getRootView().findViewById(R.id.rel_message)
                    .findViewById(R.id.iv_unread).getVisibility() == View.VISIBLE;
        });

        // Started intents queue on the activity's shadow, and each getNextStartedActivity takes
        // the next one in order.
        main.findViewById(R.id.ll_device).performClick();
        assertEquals(MyDeviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.settings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Settings is built on its own rather than from the queued intent; its logout button asks
        // for confirmation in an AlertDialog.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !TokenManager.getInstance().isLogin());
        // the main screen hears of it and opens the login screen again
        waitFor(() -> {
            // Each poll takes one queued intent, so intents for other screens are passed over
            // until the login screen's arrives.
            android.content.Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && OneKeyLoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertFalse(TokenManager.getInstance().isLogin());
    }

    /** After 该账号已注册 the sign-up opens a second login screen above the first: a sign-in there closes both. */
    @Test
    public void aSignInOnTheSecondLoginScreenClosesTheFirstToo() throws Exception {
        // Registers this number and password at the cloud, so the second login screen's sign-in
        // below succeeds.
        com.calsalio.hetloginbizsdk.presenter.LoginPresenterTest.register("13700000031", "abc123");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first login screen is built before the second, as in the stack that the sign-up
        // produces.
        OneKeyLoginActivity first = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity second = Robolectric.buildActivity(
                com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity.class).setup().get();
        ((android.widget.EditText) second.findViewById(R.id.edt_input_phone_login)).setText("13700000031");
        ((android.widget.EditText) second.findViewById(R.id.edt_input_pass_login)).setText("abc123");
        second.findViewById(R.id.btn_login).performClick();
        waitFor(second::isFinishing);
        // The first screen finishes as well, which was the point of checking it.
        assertTrue("the first login is closed", first.isFinishing());
    }

    @Test
    public void homeTabShowsTheDeviceCardsOpensADevicesPageAndTheAddDevicePopup() throws Exception {
        // Publishes a zipped page with one index.html for product 4201, so the lamp's card can
        // download a control page.
        cloudstub.H5Handler.of(cloudstub.CloudServer.shared()).publishDevicePage(4201, "1.0.0", "2", "first",
                zip("index.html", "<html>lamp</html>"));
        // bindDevice returns the device id, which is also the key the device gets in
        // DeviceModel.devices.
        String lamp = TortanexCloud.bindDevice(TortanexCloud.newMac(), 4201);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicReference<View> card = new AtomicReference<>();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            RecyclerView cards = main.findViewById(R.id.rv_my_device);
            // The list may not exist yet or may still be empty until the device list arrives.
            if (cards == null || cards.getChildCount() == 0) return false;
            card.set(cards.getChildAt(0));
            return true;
        });
        TextView name = card.get().findViewById(R.id.tv_device_name);
        assertFalse(name.getText().toString().isEmpty());
        assertTrue(DeviceModel.devices.getValue().containsKey(lamp));
        // The state icon's drawable must come from the online resource, which the shadow records
        // as its source id.
        assertEquals(R.drawable.item_device_state_online,
                shadowOf(((ImageView) card.get().findViewById(R.id.device_state)).getDrawable()).getCreatedFromResId());

        // the card opens the device's control page, downloaded from the cloud
        card.get().performClick();
        AtomicReference<Intent> page = new AtomicReference<>();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(main).getNextStartedActivity();
            // Intents without a component are skipped; only an explicit intent counts as the page
            // being opened.
            if (next != null && next.getComponent() != null) page.set(next);
            return page.get() != null;
        });
        assertTrue(page.get().getComponent().getClassName(), page.get().getComponent().getClassName().contains("H5"));

        // the add popup offers the device list
        main.findViewById(R.id.iv_add).performClick();
        // Popup windows are tracked by the application's shadow, not the activity's.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_add_device).performClick();
        assertEquals(NewDeviceListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeTabShowsAManualSceneWhoseCardRunsIt() throws Exception {
        // userSceneType 1 makes this a manual scene, which the home tab lists with a card that
        // runs it.
        TortanexCloud.post("v1/app/expert/userScene/addOrUpdate", "sceneName", "回家", "userSceneType", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView scenes = main.findViewById(R.id.rv_scenes);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return scenes.getChildCount() > 0;
        });
        // the row shows while the bar is expanded, as it is on opening
        assertEquals(View.VISIBLE, scenes.getVisibility());
        assertEquals("回家", ((TextView) scenes.getChildAt(0).findViewById(R.id.name)).getText().toString());
        scenes.getChildAt(0).performClick();
        // Tapping the card runs the scene, and success is shown as a toast with the
        // open_my_scene_success text.
        waitFor(() -> main.getString(R.string.open_my_scene_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 卧室's tab opened, 卧室 deleted: 书房's tab, now where 卧室's was, lists 书房's plug. */
    @Test
    public void afterARoomIsDeletedTheTabInItsPlaceListsItsOwnRoomsDevices() throws Exception {
        await(RoomApi.getInstance().addRoom("卧室"));
        await(RoomApi.getInstance().addRoom("书房"));
        // The rooms come back in a list whose second entry receives the plug below; the first is
        // the one deleted later.
        java.util.List<RoomInfoBean> rooms = await(RoomApi.getInstance().getRoomTagsByDevices(0)).getData();
        String plug = TortanexCloud.bindDevice(TortanexCloud.newMac(), 1101);
        TortanexCloud.post("v1/device/update", "deviceId", plug, "roomId", "" + rooms.get(1).getRoomId());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Three tabs appear once both rooms are listed.
            return tabs.getTabCount() == 3;
        });
        tabs.getTabAt(1).select();
        // Selects the tab at index 1 and idles a full second so its page and device list are
        // created before the room goes away.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        await(RoomApi.getInstance().deleteRoom(rooms.get(0).getRoomId()));
        new ViewModelProvider(main).get(RoomModel.class).loadRooms(); // as the home tab's refresh on return from 房间管理
        // ViewPager2's first child is its internal RecyclerView, whose view holders are the tab
        // pages.
        RecyclerView pages = (RecyclerView) ((ViewGroup) main.findViewById(R.id.device_view_pager)).getChildAt(0);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Once only two tabs remain, the page at position 1, where the deleted room's tab was,
            // must list exactly one card: the plug.
            RecyclerView.ViewHolder page = tabs.getTabCount() == 2 ? pages.findViewHolderForAdapterPosition(1) : null;
            RecyclerView cards = page == null ? null : page.itemView.findViewById(R.id.rv_my_device);
            return cards != null && cards.getAdapter().getItemCount() == 1;
        });
    }

    @Test
    public void theRoomPopupsFooterReadsRoomManagementAndOpensIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // A non-null device map means the first device load has been answered, so the room
            // popup has data to show.
            return DeviceModel.devices.getValue() != null;
        });
        main.findViewById(R.id.roomManage).performClick();
        View rooms = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is not laid out on its own here, so it is measured at 1080 wide and
        // up to 1920 tall and then laid out; only after that do widths mean anything.
        rooms.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rooms.layout(0, 0, 1080, rooms.getMeasuredHeight());
        TextView footer = rooms.findViewById(R.id.id_room_manage);
        assertEquals("房间管理", footer.getText().toString());
        // A width above zero shows the footer takes real space in the popup rather than
        // collapsing.
        assertTrue(footer.getWidth() > 0);
        footer.performClick();
        assertEquals(RoomManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardsSwitchSetsTheDevicesFunctionAtTheCloud() throws Exception {
        // Defines product 4202's functions: a bool power switch and an int power_w reading in W
        // with 10 passed as its multiple, so a reading of 523 shows as 52.3.
        cloudstub.DeviceHandler.of(cloudstub.CloudServer.shared()).publishFunction(4202, "power", "Power", "bool", "", 1, true);
        cloudstub.DeviceHandler.of(cloudstub.CloudServer.shared()).publishFunction(4202, "power_w", "功率", "int", "W", 10, true);
        String plug = TortanexCloud.bindDevice(TortanexCloud.newMac(), 4202);
        // the plug reports its state once bound: the card's switch is rebound when that value comes in
        TortanexCloud.post("v5x/app/api/device/data/report", "deviceId", plug, "json", "{\"power\":0,\"power_w\":523}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicReference<androidx.appcompat.widget.SwitchCompat> power = new AtomicReference<>();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            RecyclerView cards = main.findViewById(R.id.rv_my_device);
            // Any card whose switch is visible and enabled is taken; the cards != null check also
            // guards the loop before the list exists.
            for (int i = 0; cards != null && i < cards.getChildCount(); i++) {
                androidx.appcompat.widget.SwitchCompat s = cards.getChildAt(i).findViewById(R.id.switch_btn);
                if (s.getVisibility() == View.VISIBLE && s.isEnabled()) power.set(s);
            }
            return power.get() != null;
        });
        // The reported power of 0 leaves the switch unchecked.
        assertFalse(power.get().isChecked());
        // its reading, scaled by its multiple, with its unit
        assertEquals("功率 52.3 W", ((TextView) ((View) power.get().getParent()).findViewById(R.id.property)).getText().toString());
        power.get().performClick();
        waitFor(() -> {
            try {
                // After the tap, the cloud stores the new power value as the string "1".
                return TortanexCloud.post("v5x/app/api/device/data/get", "deviceId", plug).toString().contains("\"power\":\"1\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theScanEntryOfTheAddPopupBindsTheDeviceOfAScannedCode() throws Exception {
        // Granting the camera lets the scan entry open the scanner without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_add).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_device_scan).performClick();
        AtomicReference<Intent> scan = new AtomicReference<>();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            scan.set(shadowOf(main).getNextStartedActivity());
            return scan.get() != null;
        });
        assertEquals(QrCodeScanActivity.class.getName(), scan.get().getComponent().getClassName());

        // the camera reads a device's code: the device is bound to the account
        QrCodeScanActivity scanner = Robolectric.buildActivity(QrCodeScanActivity.class, scan.get()).setup().get();
        // The scanner's content view has the CodeScanView as its first child.
        CodeScanView camera = (CodeScanView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // Feeds a drawn bitmap instead of camera frames; the code's JSON names product 1101 and a
        // MAC.
        camera.scanImage(qrImage("{\"productId\":\"1101\",\"mockId\":\"AA:BB:CC:10:10:01\"}"));
        waitFor(() -> {
            try {
                // The bound list shows the scanned MAC without its colons.
                return TortanexCloud.post("v1/device/getBind").get("data").toString().contains("AABBCC101001");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Signed out, the home tab's scan button opens the code scanner. */
    @Test
    public void signedOutTheHomeTabsScanButtonOpensTheScanner() throws Exception {
        // Clearing the stored auth signs the account out before the screen opens.
        TokenManager.getInstance().clearAuth();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_scan).performClick();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(main).getNextStartedActivity();
            // Intents for other screens may be queued first, so they are drained until the
            // scanner's appears or the queue is empty.
            while (next != null && !QrCodeScanActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(main).getNextStartedActivity();
            }
            return next != null;
        });
    }

    /** The main screen fetches the health map's event types, so a type picked in the event editor shows its icon. */
    @Test
    public void anEventTypePickedInTheHealthMapsEditorShowsItsIcon() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // getEventIcon2 stays empty until the main screen's fetch of event types has been
        // answered.
        waitFor(() -> !DataUtils.getEventIcon2("跑步").isEmpty());
        EventBean event = new EventBean();
        event.setTag("e1");
        event.setEventTimeList(new java.util.ArrayList<>());
        // The editor is opened with an event that has a tag and an empty time list, passed in the
        // health_item_bean extra.
        HealthEventEditActivity editor = Robolectric.buildActivity(HealthEventEditActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), HealthEventEditActivity.class).putExtra("health_item_bean", event)).setup().get();
        editor.findViewById(com.calsalio.appliances.healthmap.R.id.tv_event_type).performClick();
        EventListBean running = new EventListBean();
        running.setEventName("跑步");
        // The type tap starts a picker; receiveResult answers that exact intent with RESULT_OK and
        // the running type, as if the picker returned it.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("health_event_bean", running));
        SimpleDraweeView icon = editor.findViewById(com.calsalio.appliances.healthmap.R.id.iv_type_icon);
        // the icon asks for the picture the cloud serves for 跑步 (the seed's event-run.png)
        assertTrue(String.valueOf(icon.getController()).contains("/files/event-run.png"));
    }

    /**
     * Encodes the text as a 240 by 240 QR matrix with ZXing and copies it pixel by pixel into an
     * ARGB bitmap, black where a module is set and white elsewhere, which the scanner can then
     * decode.
     */
    private static android.graphics.Bitmap qrImage(String text) throws Exception {
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * Takes alternating names and contents, so ("index.html", "<html>lamp</html>") makes one UTF-8
     * entry; closing the stream in try-with-resources before toByteArray writes the zip's central
     * directory, without which the bytes would not form a complete archive.
     */
    static byte[] zip(String... namesAndContents) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new java.util.zip.ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
