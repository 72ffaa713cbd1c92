package com.calsalio.slznapp.fragment.scenario;

import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.activity.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** The scenes tab of the main screen: manual scenes, automations, the scene log and the H5 scene editor. */
@RunWith(CloudTestRunner.class)
public class ScenesTabTest {

    @Before
    public void startSignedIn() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        TortanexCloud.signIn();
    }

    /** The row of the named scene in a page of the tab ("f0" manual, "f1" automations), once it is shown. */
    private static View row(FragmentActivity main, String page, String name) throws InterruptedException {
        AtomicReference<View> found = new AtomicReference<>();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(page);
            if (f == null || f.getView() == null) return false;
            RecyclerView list = f.getView().findViewById(R.id.scene_list);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(R.id.name);
                if (name.equals(label.getText().toString())) found.set(list.getChildAt(i));
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The scene names of the runs the log panel shows. */
    private static List<String> runs(View v) {
        List<String> out = new ArrayList<>();
        if (v.getId() == R.id.tv_item_scene_name) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(runs(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The scene names the rows of a page of the tab show. */
    private static List<String> names(FragmentActivity main, String page) {
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag(page).getView().findViewById(R.id.scene_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return out;
    }

    /** The account's scene of that name at the cloud, or null. */
    private static JsonObject scene(String name) {
        try {
            JsonElement data = TortanexCloud.post("v1/app/expert/userScene/userSceneList/v1.2").get("data");
            JsonArray list = data.isJsonArray() ? data.getAsJsonArray() : data.getAsJsonObject().getAsJsonArray("list");
            for (JsonElement e : list) {
                if (name.equals(e.getAsJsonObject().get("sceneName").getAsString())) return e.getAsJsonObject();
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void runsAndDeletesAManualSceneSwitchesAnAutomationShowsTheLogAndOpensTheEditor() throws Exception {
        TortanexCloud.post("v1/app/expert/userScene/addOrUpdate/v1.1", "sceneName", "Movie night");
        TortanexCloud.post("v1/app/expert/userScene/addOrUpdate/v1.1", "sceneName", "Away", "userSceneType", "0");
        TortanexCloud.post("v1/app/expert/userScene/actions/userActions/addOrUpdateBatchByStrParam/v1.1", "userSceneId",
                scene("Movie night").get("userSceneId").getAsString(), "userActionsesStr", "[{\"userActionsType\":5}]");
        // the automation ran once already: the log panel lists it
        TortanexCloud.post("v1/app/expert/userScene/start/v1.1", "userSceneId", scene("Away").get("userSceneId").getAsString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_find).performClick();

        // run the manual scene: the cloud logs it
        // its notification action (the editor's rule) shows on its row
        assertEquals(View.VISIBLE, row(main, "f0", "Movie night").findViewById(R.id.device0).getVisibility());
        row(main, "f0", "Movie night").findViewById(R.id.start).performClick();
        waitFor(() -> {
            try {
                JsonElement logs = TortanexCloud.post("v1/app/expert/userTriggerLog/list/v1.0").get("data");
                return logs.toString().split("Movie night", -1).length > 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        main.findViewById(R.id.bt_scenario_log).performClick();
        View panel = main.findViewById(R.id.log_fragment);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // the log reloads after the run and lists it, a run without device actions too
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return runs(panel).contains("Movie night");
        });

        // the editor opens on the scene page shipped with the app
        Fragment manual = main.getSupportFragmentManager().findFragmentByTag("f0");
        manual.getView().findViewById(R.id.add).performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getExtras().toString().contains("scene/index.html"));

        // a long press deletes the manual scene after a confirmation
        row(main, "f0", "Movie night").performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> scene("Movie night") == null);

        // the automation (on since it ran) is switched off from its row
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab)).getTabAt(1).select();
        CompoundButton state = row(main, "f1", "Away").findViewById(R.id.state);
        assertTrue(state.isChecked());
        state.setChecked(false);
        waitFor(() -> scene("Away").get("runStatus").getAsInt() == 0);
    }

    @Test
    public void aRecommendedSceneAddedShowsItsTemplatesConditionAndActionOnItsRow() throws Exception {
        // Comfortable sleep (sceneId 3), added as 推荐场景's 添加场景 adds it
        TortanexCloud.post("v1/app/expert/sceneTemp/startSceneTem/v1.2", "sceneId", "3", "deviceIdStr", "");
        // the tab's 智能场景 page on its own (the tab's 推荐场景 page, one per process, stays out)
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SmartScenarioFragment(), "f1").commitNow();
        View row = row(host, "f1", "Comfortable sleep");
        // its timing condition and its air conditioner action
        assertEquals(View.VISIBLE, row.findViewById(R.id.ic_condition0).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.device0).getVisibility());
    }

    @Test
    public void aSceneDeletedAfterTheListWasReloadedLeavesTheList() throws Exception {
        TortanexCloud.post("v1/app/expert/userScene/addOrUpdate/v1.1", "sceneName", "Tea time");
        TortanexCloud.post("v1/app/expert/userScene/addOrUpdate/v1.1", "sceneName", "Movie night");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.rb_find).performClick();
        row(main, "f0", "Movie night").performLongClick();
        // while the question is open, the other scene is deleted on another phone, and the list reloads
        TortanexCloud.post("v1/app/expert/userScene/delete/v1.1", "userSceneId", scene("Tea time").get("userSceneId").getAsString());
        screen.pause().resume();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return names(main, "f0").equals(Collections.singletonList("Movie night"));
        });

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> scene("Movie night") == null);
        String failed = main.getString(R.string.delete_fail);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return names(main, "f0").isEmpty() || failed.equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(Collections.emptyList(), names(main, "f0"));
    }
}
