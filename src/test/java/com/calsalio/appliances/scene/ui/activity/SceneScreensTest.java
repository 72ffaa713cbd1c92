/*
 * Runs the scene activities under Robolectric against the test cloud server. It covers the scene
 * list, the condition-and-action editor, the rename screen, the device condition and action
 * pickers, the outdoor condition screens and the map place picker. Before each test a new account
 * is registered and its token kept in TokenManager and in the token field, which the direct form
 * posts use to set up scenes, devices, conditions and actions on the server. Each test opens a
 * screen with the intent extras it reads and drives it by clicks or delivered intents. It then
 * checks the laid-out view tree through shows or the server's state through further posts, polling
 * with until where the work is asynchronous.
 */
package com.calsalio.appliances.scene.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.model.scene.UserActionsItemsBean;
import com.calsalio.appliances.common.model.scene.UserActionsesBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.model.scene.UserSceneBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.hetloginbizsdk.HetLoginSDKContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The scene screens against the cloud stand-in: the list of my scenes starts one, and the editor
 * opens a scene with its timing condition and its device action.
 */
@RunWith(CloudTestRunner.class)
public class SceneScreensTest {

    /**
     * Access token of the account registered in signIn, sent with each direct post that acts for
     * the account.
     */
    private String token;

    /**
     * Sends kv as alternating name and value pairs in a form and parses the JSON reply, so kv must
     * hold an even count.
     */
    private static JsonObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(CloudServer.shared().baseUrl() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Runs before each test: it sets up Fresco and the login SDK's context on the test
     * application, then registers a new account and installs its tokens.
     */
    @Before
    public void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fresco's native loader reads nativeLibraryDir, so it points at the app's files directory
        // before initialize is called.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Fresco.initialize(app);
        HetLoginSDKContext.getInstance().setContext(app);
        // nanoTime gives each test its own new account, so the tests take index 0 of the server's
        // scene lists as the scene they made.
        String account = "scene-screens-" + System.nanoTime() + "@example.com";
        // Registration runs in three steps. It requests a code, confirms the code the server
        // reports for the account to get a random value, and sets the password with that random
        // value.
        post("v1/account/register/getVeriCode", "account", account);
        String random = post("v1/account/register/checkVeriCode", "account", account,
                "code", CloudServer.shared().lastVeriCode(account)).get("data").getAsString();
        JsonObject data = post("v1/account/register/setAccount", "account", account,
                "password", "0c9669ec677a29edba9daea8a68227df", "random", random).getAsJsonObject("data");
        AuthModel auth = new AuthModel();
        auth.setAccessToken(data.get("accessToken").getAsString());
        auth.setRefreshToken(data.get("refreshToken").getAsString());
        auth.setExpiresIn(data.get("expiresIn").getAsLong());
        auth.setReceiveTime(System.currentTimeMillis());
        // With the tokens installed in TokenManager, the app's own requests act as this account.
        TokenManager.getInstance().setAuthModel(auth);
        token = auth.getAccessToken();
    }

    /**
     * Creates a scene from a name alone through the server's addOrUpdate endpoint and returns its
     * userSceneId.
     */
    private int scene(String name) throws Exception {
        return post("v1/app/expert/userScene/addOrUpdate/v1.1", "accessToken", token, "sceneName", name)
                .getAsJsonObject("data").get("userSceneId").getAsInt();
    }

    /**
     * Polls done up to 6000 times, running pending main-looper tasks and sleeping 20 ms each
     * round, so it waits about two minutes at most. done is evaluated once more after the loop,
     * and the test fails if it is still false.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(true, done.getAsBoolean());
    }

    /**
     * Searches the view tree depth first for a visible TextView whose text contains text. Only the
     * TextView's own visibility is checked, not its ancestors', and TextView subclasses such as
     * buttons and edit fields count too.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Measures and lays out the tree at exactly 720 by 2400 pixels. Without this pass a
     * RecyclerView has no child rows, and shows would find nothing inside lists.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2400);
    }

    @Test
    public void sceneListStartsAScene() throws Exception {
        int id = scene("Reading");
        // setup drives the activity through create, start and resume, so the screen asks for its
        // scenes at once.
        AllSceneActivity screen = Robolectric.buildActivity(AllSceneActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.rv_scene);
        // Layout is redone each round because rows appear only after the list's data arrives and a
        // new pass binds them.
        until(() -> {
            layout(root);
            return shows(root, "Reading");
        });
        View state = null;
        // Each child row is searched in turn for the state icon, stopping at the first one found.
        for (int i = 0; i < list.getChildCount() && state == null; i++) {
            state = list.getChildAt(i).findViewById(R.id.iv_scene_state);
        }
        assertNotNull(state);
        state.performClick();
        // The server's list is polled until its first scene runs. A BooleanSupplier cannot throw
        // checked exceptions, so a failed post is rethrown as an AssertionError.
        until(() -> {
            try {
                JsonArray scenes = post("v1/app/chome/userSceneChome/userSceneList/v1.1", "accessToken", token, "paged", "false")
                        .getAsJsonArray("data");
                return scenes.get(0).getAsJsonObject().get("runStatus").getAsInt() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The running scene must be the one created at the start of the test.
        assertEquals(id, post("v1/app/chome/userSceneChome/userSceneList/v1.1", "accessToken", token, "paged", "false")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("userSceneId").getAsInt());
    }

    @Test
    public void editorShowsTheSceneConditionAndAction() throws Exception {
        int id = scene("Wake up");
        // Binding a device with product 7 gives the action a device named Curtain to show.
        String deviceId = post("v1/device/bind", "accessToken", token, "mac", "AA:BB:CC:00:33:44",
                "productId", "7", "deviceName", "Curtain").getAsJsonObject("data").get("deviceId").getAsString();
        // The condition and the action are posted straight to the server, so the editor only has
        // to load and show them.
        post("v1/app/expert/userScene/conditionInstance/userConditionInstance/addOrUpdateBatchByStrParam/v1.1",
                "accessToken", token, "activateExpression", "&&", "userConditionInstancesStr",
                "[{\"userSceneId\":" + id + ",\"conditionId\":301,\"operatorId\":1,\"timePoint\":\"06:45\",\"repetition\":\"1,2,3,4,5\"}]");
        post("v1/app/expert/userScene/actions/userActions/addOrUpdateBatchByStrParam/v1.1", "accessToken", token,
                "userSceneId", String.valueOf(id), "subSceneIndex", "0", "userActionsesStr",
                "[{\"deviceId\":\"" + deviceId + "\",\"userActionsItems\":[{\"deviceFunctionId\":1,\"functionParamId\":1}]}]");
        UserSceneBean bean = new UserSceneBean();
        bean.setUserSceneId(id);
        bean.setSceneName("Wake up");
        // The tag value userSceneBean points the editor at the bean passed under the extra of the
        // same name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneConditionActionActivity.class)
                .putExtra("scene_condition_action_tag", "userSceneBean").putExtra("userSceneBean", bean);

        SceneConditionActionActivity screen = Robolectric.buildActivity(SceneConditionActionActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        until(() -> {
            layout(root);
            // All three texts must show at once: the timing, the device name, and the editor's
            // text for a scene whose expression is &&.
            return shows(root, "06:45") && shows(root, "Curtain") && shows(root, "满足所有条件时");
        });
    }

    /** The rename screen opened by its starter gives the saved name back to the screen that opened it. */
    @Test
    public void renameScreenGivesTheSavedNameBack() {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Starting from caller lets the shadow record the intent for result, which then builds the
        // rename screen as it would be launched.
        SceneNameActivity.startSceneNameActivity(caller, "Night", null);
        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                org.robolectric.Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(started);
        SceneNameActivity rename = Robolectric.buildActivity(SceneNameActivity.class, started.intent).setup().get();
        ((TextView) rename.findViewById(R.id.ed_scene_name)).setText("Movie");
        // ll_right is the title bar's right-hand action, and the result intent must carry the
        // typed name under sceneName.
        rename.findViewById(R.id.ll_right).performClick();
        assertEquals("Movie", org.robolectric.Shadows.shadowOf(rename).getResultIntent().getStringExtra("sceneName"));
    }

    /** An existing scene edited and completed without visiting the cover screen keeps its own picture. */
    @Test
    public void editedSceneSavedWithoutANewCoverKeepsItsPicture() throws Exception {
        // A real file gives the created scene an uploaded picture whose URL can be compared later.
        java.io.File own = java.io.File.createTempFile("own", ".png");
        java.nio.file.Files.write(own.toPath(), "own".getBytes());
        // A one-element array lets the subscribe lambda hand the id out, and until waits while it
        // is still 0.
        int[] created = {0};
        com.calsalio.appliances.scene.api.SceneApi.getInstance().addOrUpdate(-1, "Night", own)
                .subscribe(r -> created[0] = r.getData().getUserSceneId());
        until(() -> created[0] != 0);
        int id = created[0];
        String deviceId = post("v1/device/bind", "accessToken", token, "mac", "AA:BB:CC:00:16:99",
                "productId", "7", "deviceName", "Fan").getAsJsonObject("data").get("deviceId").getAsString();
        post("v1/app/expert/userScene/conditionInstance/userConditionInstance/addOrUpdateBatchByStrParam/v1.1",
                "accessToken", token, "activateExpression", "&&", "userConditionInstancesStr",
                "[{\"userSceneId\":" + id + ",\"conditionId\":301,\"operatorId\":1,\"timePoint\":\"22:10\",\"repetition\":\"1,2,3,4,5\"}]");
        post("v1/app/expert/userScene/actions/userActions/addOrUpdateBatchByStrParam/v1.1", "accessToken", token,
                "userSceneId", String.valueOf(id), "subSceneIndex", "0", "userActionsesStr",
                "[{\"deviceId\":\"" + deviceId + "\",\"userActionsItems\":[{\"deviceFunctionId\":1,\"functionParamId\":1}]}]");
        // The picture URL the server holds before the edit; the account is new, so the test takes
        // index 0 as this scene.
        String picture = post("v1/app/expert/userScene/userSceneList/v1.2", "accessToken", token).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("pictureUrl").getAsString();
        UserSceneBean bean = new UserSceneBean();
        bean.setUserSceneId(id);
        bean.setSceneName("Night");
        // The bean carries the scene's current pictureUrl and runStatus 0.
        bean.setPictureUrl(picture);
        bean.setRunStatus(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneConditionActionActivity.class)
                .putExtra("scene_condition_action_tag", "userSceneBean").putExtra("userSceneBean", bean);
        SceneConditionActionActivity screen = Robolectric.buildActivity(SceneConditionActionActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        until(() -> {
            layout(root);
            return shows(root, "22:10") && shows(root, "Fan");
        });
        screen.findViewById(R.id.ll_right).performClick(); // edit
        screen.findViewById(R.id.ll_right).performClick(); // complete
        // until waits for the editor to finish after completing, so the server read below follows
        // the save.
        until(screen::isFinishing);
        // An unchanged URL shows that the completed save sent no new cover.
        assertEquals(picture, post("v1/app/expert/userScene/userSceneList/v1.2", "accessToken", token).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("pictureUrl").getAsString());
    }

    /**
     * A scene's timing condition listed below its outdoor row (two outdoor conditions, one row) is edited:
     * the new time replaces it, and both outdoor conditions stay.
     */
    @Test
    public void editedTimingBelowTheOutdoorRowReplacesItself() throws Exception {
        int id = scene("Hot morning");
        // Three conditions are posted: two carrying a cityCode (201 and 203) and the timing 301.
        // Per the test's comment, the two city conditions share one row above the timing row.
        post("v1/app/expert/userScene/conditionInstance/userConditionInstance/addOrUpdateBatchByStrParam/v1.1",
                "accessToken", token, "activateExpression", "&&", "userConditionInstancesStr",
                "[{\"userSceneId\":" + id + ",\"conditionId\":201,\"operatorId\":2,\"conditionValue\":\"30\",\"cityCode\":\"101020100\"},"
                        + "{\"userSceneId\":" + id + ",\"conditionId\":203,\"operatorId\":1,\"queryParamId\":3,\"cityCode\":\"101020100\"},"
                        + "{\"userSceneId\":" + id + ",\"conditionId\":301,\"operatorId\":1,\"timePoint\":\"06:45\",\"repetition\":\"1,2,3,4,5\"}]");
        UserSceneBean bean = new UserSceneBean();
        bean.setUserSceneId(id);
        bean.setSceneName("Hot morning");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SceneConditionActionActivity.class)
                .putExtra("scene_condition_action_tag", "userSceneBean").putExtra("userSceneBean", bean);
        ActivityController<SceneConditionActionActivity> editor = Robolectric.buildActivity(SceneConditionActionActivity.class, intent).setup();
        View root = editor.get().getWindow().getDecorView();
        until(() -> {
            layout(root);
            // The timing and the value of condition 203 must both show before the edit.
            return shows(root, "06:45") && shows(root, "雨");
        });

        // The replacement timing is built as the timing picker would return it, with the timing
        // type key read from the app's own string resource.
        UserConditionInstancesBean timing = new UserConditionInstancesBean();
        timing.setConditionId(301);
        timing.setConditionTypeId(3);
        timing.setOperatorId(1);
        timing.setTimePoint("08:15");
        timing.setRepetition("1,2,3,4,5,");
        timing.setConditionValueName("08:15");
        timing.setConditionTypeKey(app.getString(R.string.condition_timing_key));
        ArrayList<UserConditionInstancesBean> picked = new ArrayList<>();
        picked.add(timing);
        // the timing row is the second row, under the one outdoor row
        SceneConditionActionActivity.startFromTimingActivity(editor.get(), 1, picked);
        editor.newIntent(org.robolectric.Shadows.shadowOf(editor.get()).getNextStartedActivity());
        // The checks follow a single layout pass with no wait, so the replacement must be in place
        // as soon as the intent is handled.
        layout(root);
        assertEquals(true, shows(root, "08:15"));
        // 06:45 gone while 雨 still shows means the timing row was replaced in place and the
        // outdoor row was kept.
        assertEquals(false, shows(root, "06:45"));
        assertEquals(true, shows(root, "雨"));
    }

    /**
     * A new scene in the editor: the timing picker and the device action come back to it, the cover and name
     * screen comes back with the name (singleTask: onNewIntent) and the editor saves the scene at the cloud.
     */
    @Test
    public void newSceneFromTheEditorIsSavedWithItsConditionAndAction() throws Exception {
        String deviceId = post("v1/device/bind", "accessToken", token, "mac", "AA:BB:CC:00:55:66",
                "productId", "7", "deviceName", "Lamp").getAsJsonObject("data").get("deviceId").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        // The condition and the action are built as the timing picker and the action screen would
        // hand them back.
        UserConditionInstancesBean timing = new UserConditionInstancesBean();
        timing.setConditionId(301);
        timing.setConditionTypeId(3);
        timing.setOperatorId(1);
        timing.setTimePoint("07:30");
        timing.setRepetition("1,2,3,4,5,");
        timing.setConditionValueName("07:30");
        timing.setConditionTypeKey(app.getString(R.string.condition_timing_key));
        ArrayList<UserConditionInstancesBean> conditions = new ArrayList<>();
        conditions.add(timing);
        UserActionsItemsBean on = new UserActionsItemsBean();
        on.setDeviceFunctionId(1);
        on.setFunctionParamId(1);
        on.setActionParamValue("1");
        on.setConfigDataField("power");
        List<UserActionsItemsBean> items = new ArrayList<>();
        items.add(on);
        UserActionsesBean action = new UserActionsesBean(null, 1, deviceId, "Lamp", 0, null, items, 7, 0, null);
        // This intent plays the action screen coming back: tag SCENE_ACTIONS, action_position -1,
        // the picked conditions and the action bean.
        Intent fromAction = new Intent(app, SceneConditionActionActivity.class).putExtra("action_position", -1)
                .putExtra("scene_condition_action_tag", "SCENE_ACTIONS").putParcelableArrayListExtra("userConditionInstances", conditions)
                .putExtra("scene_action_bean", (android.os.Parcelable) action);
        ActivityController<SceneConditionActionActivity> editor = Robolectric.buildActivity(SceneConditionActionActivity.class, fromAction).setup();

        // The name screen's answer arrives as a new intent tagged sceneName, carrying the name and
        // cover position 2. After it the editor saves by itself, so the test only watches the
        // server.
        editor.newIntent(new Intent(app, SceneConditionActionActivity.class).putExtra("scene_condition_action_tag", "sceneName")
                .putExtra("sceneName", "起床").putExtra("skin_position", 2));
        // Polls until the account's first scene has the name and exactly one sub-scene holding one
        // condition and one action.
        until(() -> {
            try {
                JsonArray scenes = post("v1/app/expert/userScene/userSceneList/v1.2", "accessToken", token).getAsJsonArray("data");
                // An empty list means the save has not reached the server yet, so polling goes on.
                if (scenes.size() == 0) return false;
                JsonObject scene = scenes.get(0).getAsJsonObject();
                JsonArray rules = post("v1/app/expert/userScene/getUserSubScene/v1.3", "accessToken", token,
                        "userSceneId", scene.get("userSceneId").getAsString()).getAsJsonArray("data");
                return "起床".equals(scene.get("sceneName").getAsString()) && rules.size() == 1
                        && rules.get(0).getAsJsonObject().getAsJsonArray("userConditionInstances").size() == 1
                        && rules.get(0).getAsJsonObject().getAsJsonArray("userActionses").size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the picked cover, uploaded, is served at the scene's pictureUrl (what its tile and detail load)
        String cover = post("v1/app/expert/userScene/userSceneList/v1.2", "accessToken", token).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("pictureUrl").getAsString();
        // A plain GET of the URL must answer 200, showing that the uploaded picture is served.
        try (Response picture = new OkHttpClient().newCall(new Request.Builder().url(cover).build()).execute()) {
            assertEquals(200, picture.code());
        }
    }

    /** The switch condition of a bound device: its values On/Off are listed (style 2) and the chosen one goes back. */
    @Test
    public void deviceConditionListsTheSwitchValues() throws Exception {
        String deviceId = post("v1/device/bind", "accessToken", token, "mac", "AA:BB:CC:00:77:88",
                "productId", "7", "deviceName", "Lamp").getAsJsonObject("data").get("deviceId").getAsString();
        // The device entry as the device-type picker would pass it: its bound device id, its
        // condition ids as a string and its display name.
        com.calsalio.appliances.scene.model.DeviceTypeConditionsBean device = new com.calsalio.appliances.scene.model.DeviceTypeConditionsBean();
        device.setDeviceId(deviceId);
        device.setConditionIds("100");
        device.setConditionOptionName("Lamp");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneDeviceConditionActivity.class)
                .putExtra("condition_position", -1).putExtra("is_from_scene_condition_action_activity", true)
                .putExtra("DeviceTypeConditionBean", device);
        SceneDeviceConditionActivity screen = Robolectric.buildActivity(SceneDeviceConditionActivity.class, intent).setup().get();
        // The wheel base_wheel_view_3 exists only once the conditions load, so the check waits for
        // it and for On among its entries; getmList is the wheel's entry list.
        until(() -> screen.findViewById(R.id.base_wheel_view_3) != null
                && ((com.calsalio.appliances.baseui.wheelview.WheelView<?>) screen.findViewById(R.id.base_wheel_view_3)).getmList().contains("On"));
        // Confirming without scrolling hands back the wheel's current entry, and the returned
        // condition's value must be 1.
        screen.findViewById(R.id.ll_right).performClick();
        // The choice goes back as a started activity intent, so it is read from the shadow's
        // started intents rather than from a result.
        Intent back = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        ArrayList<UserConditionInstancesBean> chosen = back.getParcelableArrayListExtra("userConditionInstances");
        assertEquals("1", chosen.get(0).getConditionValue());
    }

    /** A device action: the power function's values On/Off are listed (style 2) and the chosen Off is kept. */
    @Test
    public void deviceActionListsTheSwitchValues() throws Exception {
        String deviceId = post("v1/device/bind", "accessToken", token, "mac", "AA:BB:CC:00:99:11",
                "productId", "7", "deviceName", "Lamp").getAsJsonObject("data").get("deviceId").getAsString();
        // The action is built without items (null) and with action_position -1.
        UserActionsesBean action = new UserActionsesBean(null, 1, deviceId, "Lamp", 0, null, null, 7, 0, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActionItemActivity.class)
                .putExtra("action_position", -1).putExtra("scene_action_bean", (android.os.Parcelable) action);
        DeviceActionItemActivity screen = Robolectric.buildActivity(DeviceActionItemActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        until(() -> {
            layout(root);
            return shows(root, "Power");
        });
        // The click listener sits on an ancestor of the name text, so the loop climbs parents
        // until it reaches a clickable view.
        View row = screen.findViewById(R.id.tv_action_name);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        // The value picker opens as a dialog, taken here as the latest dialog shown.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.calsalio.appliances.baseui.wheelview.WheelView<?> wheel = dialog.findViewById(R.id.base_wheel_view_3);
        assertEquals(java.util.Arrays.asList("On", "Off"), wheel.getmList());
        // Selection 1 is Off in the list checked above, and confirming puts it into the action
        // row.
        wheel.setSelection(1);
        dialog.findViewById(R.id.tv_confirm).performClick();
        layout(root);
        // Off shown on the screen means the chosen value stayed in the action.
        assertEquals(true, shows(root, "Off"));
    }

    /**
     * A scene switches the lamp on at once and off after a delay: the delayed action opened from the editor
     * shows its own value (Off) and 下一步 hands it back at its own place.
     */
    @Test
    public void delayedActionIsEditedInItsOwnPlace() throws Exception {
        String deviceId = post("v1/device/bind", "accessToken", token, "mac", "AA:BB:CC:00:99:22",
                "productId", "7", "deviceName", "Lamp").getAsJsonObject("data").get("deviceId").getAsString();
        // Two actions on the same lamp: index 0 switches on, with 0 as the fifth constructor
        // argument; index 1 switches off, with 5 there, the delay named in the test's comment.
        ArrayList<UserActionsesBean> actions = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            UserActionsItemsBean item = new UserActionsItemsBean();
            item.setDeviceFunctionId(1);
            item.setFunctionParamId(i + 1);
            item.setFunctionParamName(i == 0 ? "On" : "Off");
            item.setActionParamValue(i == 0 ? "1" : "0");
            item.setConfigDataField("power");
            List<UserActionsItemsBean> items = new ArrayList<>();
            items.add(item);
            actions.add(new UserActionsesBean(null, 1, deviceId, "Lamp", i == 0 ? 0 : 5, null, items, 7, 0, null));
        }
        // The screen opens at position 1 with the whole list, so it must show the second action's
        // value, Off, rather than the first's.
        DeviceActionItemActivity screen = Robolectric.buildActivity(DeviceActionItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceActionItemActivity.class).putExtra("action_position", 1)
                        .putExtra("scene_action_bean", (android.os.Parcelable) actions.get(1))
                        .putParcelableArrayListExtra("user_actions_list", actions)).setup().get();
        View root = screen.getWindow().getDecorView();
        until(() -> {
            layout(root);
            return shows(root, "Power");
        });
        assertEquals(true, shows(root, "Off"));
        screen.findViewById(R.id.ll_right).performClick();
        // 下一步 answers through a started intent that must carry position 1 and the Off action back.
        Intent back = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(1, back.getIntExtra("action_position", -1));
        assertEquals("Off", back.<UserActionsesBean>getParcelableExtra("scene_action_bean").getUserActionsItems().get(0).getFunctionParamName());
    }

    /** The outdoor condition's city is picked from the bundled city list. */
    @Test
    public void outdoorConditionCityIsPicked() throws Exception {
        ((com.calsalio.slznapp.SlznApp) RuntimeEnvironment.getApplication()).initPush();
        // The same position -1 and from-editor extras as the device condition screen above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneOutdoorEnvironmentActivity.class)
                .putExtra("condition_position", -1).putExtra("is_from_scene_condition_action_activity", true);
        SceneOutdoorEnvironmentActivity screen = Robolectric.buildActivity(SceneOutdoorEnvironmentActivity.class, intent).setup().get();
        assertEquals("the row asks for a city", "请选择", ((TextView) screen.findViewById(R.id.tv_city_location)).getText().toString());
        screen.findViewById(R.id.ll_location).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirming the city dialog without scrolling takes its current city, which must be 北京.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("北京", ((TextView) screen.findViewById(R.id.tv_city_location)).getText().toString());
    }

    /** An outdoor condition the app has no icon for (风速) is listed all the same. */
    @Test
    public void outdoorConditionWithoutAnIconIsListed() throws Exception {
        ((com.calsalio.slznapp.SlznApp) RuntimeEnvironment.getApplication()).initPush();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneOutdoorEnvironmentActivity.class)
                .putExtra("condition_position", -1).putExtra("is_from_scene_condition_action_activity", true);
        SceneOutdoorEnvironmentActivity screen = Robolectric.buildActivity(SceneOutdoorEnvironmentActivity.class, intent).setup().get();
        // setEnvironmentData puts a single condition with no mapped icon in place of whatever the
        // screen had.
        screen.setEnvironmentData(windOnly());
        View root = screen.getWindow().getDecorView();
        // One layout pass is enough because no server answer is awaited.
        layout(root);
        assertEquals(true, shows(root, "风速"));
    }

    /** The condition picker lists an outdoor condition the app has no icon for (风速) too. */
    @Test
    public void pickerListsAnOutdoorConditionWithoutAnIcon() throws Exception {
        ((com.calsalio.slznapp.SlznApp) RuntimeEnvironment.getApplication()).initPush();
        SelectConditionActivity picker = Robolectric.buildActivity(SelectConditionActivity.class).setup().get();
        picker.setEnvironmentData(windOnly());
        View root = picker.getWindow().getDecorView();
        layout(root);
        assertEquals(true, shows(root, "风速"));
    }

    /** One outdoor condition, 风速, which no icon is mapped for. */
    private static com.calsalio.appliances.scene.model.ConditionBean windOnly() {
        com.calsalio.appliances.scene.model.ConditionBean.ConditionsBean wind = new com.calsalio.appliances.scene.model.ConditionBean.ConditionsBean();
        wind.setConditionId(299);
        wind.setConditionName("风速");
        com.calsalio.appliances.scene.model.ConditionBean conditions = new com.calsalio.appliances.scene.model.ConditionBean();
        // singletonList is immutable, so it is copied into an ArrayList before being handed over.
        conditions.setConditions(new ArrayList<>(java.util.Collections.singletonList(wind)));
        return conditions;
    }

    /** The outdoor condition shows the city of the phone's fix on entry (the fix's address from Android's Geocoder). */
    @Test
    @org.robolectric.annotation.Config(shadows = host.PhoneGeocoder.class)
    public void outdoorConditionShowsThePhonesCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted up front so the screen can get a fix without a
        // permission request.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(app, SceneOutdoorEnvironmentActivity.class)
                .putExtra("condition_position", -1).putExtra("is_from_scene_condition_action_activity", true);
        SceneOutdoorEnvironmentActivity screen = Robolectric.buildActivity(SceneOutdoorEnvironmentActivity.class, intent).setup().get();
        // The fix is sent after setup. The city comes from the PhoneGeocoder shadow named in
        // Config, and the test expects 上海 for this fix.
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2400);
        fix.setLongitude(121.4900);
        fix.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        // until keeps running the looper until the geocoder's answer reaches the city text.
        until(() -> "上海".equals(((TextView) screen.findViewById(R.id.tv_city_location)).getText().toString()));
    }

    /** Back while searching a place closes the search list; a second back leaves the place picker. */
    @Test
    public void placePickerBackClosesTheSearchFirst() throws Exception {
        // The map SDK is initialized before the screen inflates its map views.
        com.baidu.mapapi.SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        SceneMapActivity screen = Robolectric.buildActivity(SceneMapActivity.class).setup().get();
        // Tapping the search field must show the search history list.
        screen.findViewById(R.id.edit_search).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.container_poi_history).getVisibility());
        // The first back only hides the list and keeps the screen open; the second back finishes
        // it.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.container_poi_history).getVisibility());
        assertEquals(false, screen.isFinishing());
        screen.onBackPressed();
        assertEquals(true, screen.isFinishing());
    }

    /** A search closed by back keeps its typed place, so 下一步 stays blue (it still saves). */
    @Test
    public void placePickerSearchClosedKeepsNextStepBlue() throws Exception {
        com.baidu.mapapi.SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        SceneMapActivity screen = Robolectric.buildActivity(SceneMapActivity.class).setup().get();
        screen.findViewById(R.id.edit_search).performClick();
        ((TextView) screen.findViewById(R.id.edit_search)).setText("王府");
        // After back with text typed, the right-hand title text must keep the color_438fff colour,
        // which the test's comment calls blue.
        screen.onBackPressed();
        assertEquals(screen.getResources().getColor(R.color.color_438fff), ((TextView) screen.findViewById(R.id.tv_right)).getCurrentTextColor());
    }

    /** The place picker centres on the phone's fix and saves the place as an 到达 condition. */
    @Test
    public void placePickerSavesAnArriveConditionAtThePhonesFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        com.baidu.mapapi.SDKInitializer.initialize(app);
        SceneMapActivity screen = Robolectric.buildActivity(SceneMapActivity.class).setup().get();
        // A layout pass and one idle let the screen's start-up tasks run before the fix is sent.
        layout(screen.getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        ((TextView) screen.findViewById(R.id.edit_search)).setText("家");
        // tv_arrive selects the arrive choice, and the saved operator below must be 到达.
        screen.findViewById(R.id.tv_arrive).performClick();
        // The cloud's 离开/到达 entries (showLBSDetail) come on their own; 下一步 hands one of them on.
        until(() -> !((List<?>) org.robolectric.util.ReflectionHelpers.getField(screen, "mLbsList")).isEmpty());
        // 下一步 is clicked each round until it starts the next screen, since a click may do nothing
        // while the data is still pending.
        until(() -> {
            screen.findViewById(R.id.ll_right).performClick();
            return org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null;
        });
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        // The condition handed on must be 到达 with value 1, centred on the fix's latitude to within
        // 1e-6.
        UserConditionInstancesBean place = next.<UserConditionInstancesBean>getParcelableArrayListExtra("userConditionInstances").get(0);
        assertEquals("到达", place.getOperatorName());
        assertEquals("1", place.getConditionValue());
        assertEquals(39.9087, place.getCenterPos().latitude, 1e-6);
    }

    /** A saved place reopens at its centre: the phone's fix does not move it, so 下一步 saves that place again. */
    @Test
    public void placePickerKeepsASavedPlacesCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        com.baidu.mapapi.SDKInitializer.initialize(app);
        // A saved place condition as the editor would pass it: LBS type key, query param 2 and its
        // own centre, opened at condition position 0.
        UserConditionInstancesBean saved = new UserConditionInstancesBean();
        saved.setConditionTypeKey("LBS");
        saved.setQueryParamId(2);
        saved.setCenterPos(new com.baidu.mapapi.model.LatLng(39.9042, 116.4270));
        ArrayList<UserConditionInstancesBean> list = new ArrayList<>();
        list.add(saved);
        Intent intent = new Intent(app, SceneMapActivity.class).putExtra("condition_position", 0).putParcelableArrayListExtra("userConditionInstances", list);
        SceneMapActivity screen = Robolectric.buildActivity(SceneMapActivity.class, intent).setup().get();
        layout(screen.getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
        // The fix lies away from the saved centre, so a centre moved by the fix would show in the
        // check below.
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idled again so that the screen handles the fix before its centre is read.
        ShadowLooper.idleMainLooper();
        // the centre that 下一步 saves
        assertEquals(39.9042, ((com.baidu.mapapi.model.LatLng) org.robolectric.util.ReflectionHelpers.getField(screen, "mCenterLatLng")).latitude, 1e-6);
    }
}
