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
        TortanexCloud.signIn();
        // the my tab's More screen opens it
        Robolectric.buildActivity(MoreActivity.class).setup().get().findViewById(R.id.itemview_scene_simulate).performClick();
        SceneSimulationActivity screen = Robolectric.buildActivity(SceneSimulationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        XRecyclerView list = screen.findViewById(R.id.rv_simulation_scene);
        waitFor(() -> list.getOriginalAdapter().getItemCount() == 3 && screen.findViewById(R.id.tv_delete) != null);

        screen.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> list.getOriginalAdapter().getItemCount() == 2);
        assertEquals(2, TortanexCloud.post("v1/app/chome/simulationScene/list").getAsJsonObject("data").getAsJsonArray("list").size());
        assertEquals("离家模拟", ((TextView) screen.findViewById(R.id.tv_scene_name)).getText().toString());
    }

    /** A simulated scene opens the picker with its rule; an outdoor condition picked there reads ">0" and is kept in the scene, opened again from 场景模拟 reopened. */
    @Test
    public void simulatedSceneTakesThePickedOutdoorCondition() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        TortanexCloud.signIn();
        SceneSimulationActivity screen = Robolectric.buildActivity(SceneSimulationActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.smContentView) != null);
        screen.findViewById(R.id.smContentView).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertNotNull(open.getParcelableExtra("userCustomScene"));

        SelectConditionActivity picker = Robolectric.buildActivity(SelectConditionActivity.class, open).setup().get();
        waitFor(() -> picker.findViewById(R.id.tv_value) != null);
        ((View) picker.findViewById(R.id.tv_value).getParent()).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> ">0".equals(((TextView) picker.findViewById(R.id.tv_value)).getText().toString()));
        picker.onBackPressed();
        shadowOf(screen).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        SceneSimulationActivity again = Robolectric.buildActivity(SceneSimulationActivity.class).setup().get();
        waitFor(() -> again.findViewById(R.id.smContentView) != null);
        again.findViewById(R.id.smContentView).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivityForResult() != null);
        UserCustomSceneBean scene = shadowOf(again).getNextStartedActivityForResult().intent.getParcelableExtra("userCustomScene");
        assertEquals(">", scene.getUserConditionInstances().get(0).getOperatorName());
    }

    /** 暂无设备，点击添加: the simulator's device list shows the catalogue's device types (each bound with its product icon). */
    @Test
    public void theDeviceListShowsTheCataloguesDevices() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        TortanexCloud.signIn();
        DeviceInputActivity screen = Robolectric.buildActivity(DeviceInputActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.text_section) != null);
        assertEquals("智能插座", ((TextView) screen.findViewById(R.id.text_section)).getText().toString());
    }
}
