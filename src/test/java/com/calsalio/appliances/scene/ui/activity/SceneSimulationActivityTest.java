/*
 * Robolectric tests that drive the scene simulation screens against the cloud stub set up by
 * CloudTestRunner and TortanexCloud. Each test repeats the same start-up: native library
 * directory, SDK set-up through initPush, then signIn. Only after that does any screen load its
 * cloud data. Screens are chained by hand: the intent one activity starts is read from its shadow
 * and used to build the next. A result travels back through receiveResult with the child's result
 * code and intent. waitFor conditions gate each step that depends on asynchronous loading or
 * binding.
 */
package com.calsalio.appliances.scene.ui.activity;

import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;

import com.calsalio.appliances.scene.R;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.ui.activity.my.MoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** 场景模拟 (/scene/simulation): the account's simulated scenes listed, one deleted by its row's delete button. */
@RunWith(CloudTestRunner.class)
public class SceneSimulationActivityTest {

    @Test
    public void listsTheSimulatedScenesAndDeletesOne() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        app.initPush(); // ARouter among the SDKs set up
        // Signing in comes before any activity is built, so the screens' cloud requests run as
        // this account.
        TortanexCloud.signIn();
        // the my tab's More screen opens it
        Robolectric.buildActivity(MoreActivity.class).setup().get().findViewById(R.id.itemview_scene_simulate).performClick();
        // Building the activity from the intent the More screen started gives it exactly what that
        // click sent.
        SceneSimulationActivity screen = Robolectric.buildActivity(SceneSimulationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        XRecyclerView list = screen.findViewById(R.id.rv_simulation_scene);
        // Both checks are needed: the adapter can report three items before any row, and so any
        // tv_delete view, has been bound.
        waitFor(() -> list.getOriginalAdapter().getItemCount() == 3 && screen.findViewById(R.id.tv_delete) != null);

        // findViewById returns the first match in the hierarchy, so this is the first bound row's
        // delete button.
        screen.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> list.getOriginalAdapter().getItemCount() == 2);
        // Querying the stub's list endpoint directly confirms the delete reached the cloud, not
        // only the adapter.
        assertEquals(2, TortanexCloud.post("v1/app/chome/simulationScene/list").getAsJsonObject("data").getAsJsonArray("list").size());
        // The first remaining row's name is 离家模拟, so the deleted row held a different scene.
        assertEquals("离家模拟", ((TextView) screen.findViewById(R.id.tv_scene_name)).getText().toString());
    }

    /** A simulated scene opens the picker with its rule; an outdoor condition picked there reads ">0" and is kept in the scene, opened again from 场景模拟 reopened. */
    @Test
    public void simulatedSceneTakesThePickedOutdoorCondition() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        TortanexCloud.signIn();
        // Unlike the first test, the screen is built without an intent and is not reached through
        // More.
        SceneSimulationActivity screen = Robolectric.buildActivity(SceneSimulationActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.smContentView) != null);
        screen.findViewById(R.id.smContentView).performClick();
        // peek leaves the started intent in place so that the next line can still take it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker receives the whole scene as a parcelable under userCustomScene.
        assertNotNull(open.getParcelableExtra("userCustomScene"));

        SelectConditionActivity picker = Robolectric.buildActivity(SelectConditionActivity.class, open).setup().get();
        waitFor(() -> picker.findViewById(R.id.tv_value) != null);
        ((View) picker.findViewById(R.id.tv_value).getParent()).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The row shows the operator followed by the value, so ">0" means operator ">" with value
        // 0.
        waitFor(() -> ">0".equals(((TextView) picker.findViewById(R.id.tv_value)).getText().toString()));
        picker.onBackPressed();
        // The picker's result code and intent are forwarded by hand, standing in for the
        // framework's result delivery.
        shadowOf(screen).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // A fresh instance reloads the scene, so the check below sees what was kept, not state
        // held in memory.
        SceneSimulationActivity again = Robolectric.buildActivity(SceneSimulationActivity.class).setup().get();
        waitFor(() -> again.findViewById(R.id.smContentView) != null);
        again.findViewById(R.id.smContentView).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivityForResult() != null);
        UserCustomSceneBean scene = shadowOf(again).getNextStartedActivityForResult().intent.getParcelableExtra("userCustomScene");
        // This matches the ">" shown in ">0" on the picker's row.
        assertEquals(">", scene.getUserConditionInstances().get(0).getOperatorName());
    }

    /** 点击添加设备: the simulator's device list shows the catalogue's device types (each bound with its product icon). */
    @Test
    public void theDeviceListShowsTheCataloguesDevices() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        TortanexCloud.signIn();
        DeviceInputActivity screen = Robolectric.buildActivity(DeviceInputActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.text_section) != null);
        // The first section header names the first device type from the catalogue.
        assertEquals("智能插座", ((TextView) screen.findViewById(R.id.text_section)).getText().toString());
    }

    /** A simulated device picked in the picker shows its header row, offers its product's condition (开关) and lists the one taken under it. */
    @Test
    public void simulatedDeviceOffersItsConditionUnderItsHeader() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        TortanexCloud.signIn();
        // isSimulatorScene puts the picker in simulator mode, where the no-device row leads to
        // DeviceInputActivity.
        SelectConditionActivity picker = Robolectric.buildActivity(SelectConditionActivity.class,
                new Intent(app, SelectConditionActivity.class).putExtra("isSimulatorScene", true)).setup().get();
        picker.findViewById(R.id.ll_no_device).performClick();
        // No wait is needed here: the start is recorded as part of the click.
        Intent add = shadowOf(picker).getNextStartedActivityForResult().intent;
        DeviceInputActivity devices = Robolectric.buildActivity(DeviceInputActivity.class, add).setup().get();
        waitFor(() -> devices.findViewById(R.id.text_section) != null);
        ((View) devices.findViewById(R.id.text_section).getParent()).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        android.widget.ListView products = ShadowDialog.getLatestDialog().findViewById(R.id.lv_simulator_products);
        // Position 0 picks the first product in the dialog's list. The view and id arguments are
        // not used by this call.
        products.performItemClick(null, 0, 0);
        shadowOf(picker).receiveResult(add, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        waitFor(() -> picker.findViewById(R.id.tv_device_name) != null);
        assertEquals("智能插座", ((TextView) picker.findViewById(R.id.tv_device_name)).getText().toString());

        ((View) picker.findViewById(R.id.tv_device_name).getParent().getParent()).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The first tv_name reads 开关, the product's condition offered under the device header.
        waitFor(() -> "开关".equals(((TextView) picker.findViewById(R.id.tv_name)).getText().toString()));
        assertNotNull(picker.findViewById(R.id.ll_add_item));
    }

    /** The simulator's 定时 row opens the timing screen for result 4; the time taken there shows on the row. */
    @Test
    public void timingRowTakesTheTimePicked() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        TortanexCloud.signIn();
        SelectConditionActivity picker = Robolectric.buildActivity(SelectConditionActivity.class,
                new Intent(app, SelectConditionActivity.class).putExtra("isSimulatorScene", true)).setup().get();
        androidx.recyclerview.widget.RecyclerView timer = picker.findViewById(R.id.list_condition_timer);
        // The timer list is expected to bind exactly one row, the 定时 row.
        waitFor(() -> timer.getChildCount() == 1);
        timer.getChildAt(0).performClick();
        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        SceneTimingActivity timing = Robolectric.buildActivity(SceneTimingActivity.class, open).setup().get();
        timing.findViewById(R.id.ll_right).performClick();
        // The time is read before forwarding because the expected row text is built from it.
        String time = shadowOf(timing).getResultIntent().getStringExtra("timePoint");
        shadowOf(picker).receiveResult(open, shadowOf(timing).getResultCode(), shadowOf(timing).getResultIntent());
        // The row shows "=" in front of the picked time, so a timePoint T reads "=T".
        waitFor(() -> ("=" + time).equals(((TextView) timer.getChildAt(0).findViewById(R.id.tv_value)).getText().toString()));
    }
}
