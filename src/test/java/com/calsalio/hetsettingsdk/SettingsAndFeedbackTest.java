/*
 * Each test bootstraps the SDK, registers and logs in a fresh account, and installs its token. The
 * tests then either open settings and feedback screens or call FeedbackApi directly against the
 * runner's local cloud. await subscribes to an API observable and blocks until a value or an error
 * arrives. It fails unless no error occurred and the result code is 0, and otherwise returns the
 * result for further checks.
 */
package com.calsalio.hetsettingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenterTest;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.bean.ShareAppBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/**
 * The settings SDK: registered by SettingLifeCycle, its openSetting starts the settings screen, every settings and feedback screen opens, and a
 * feedback is written, listed, answered and deleted at the cloud stand-in.
 */
@RunWith(cloudstub.CloudTestRunner.class)
public class SettingsAndFeedbackTest {

    /**
     * Static so each test gets a new number across JUnit's per-test instances; the first account
     * is 13500000001.
     */
    private static int accounts;

    /**
     * Subscribes once and captures either outcome. The error must be null, with its text as the
     * failure message. The code must then be 0, with the server's message shown on failure.
     */
    static <T> ApiResult<T> await(Observable<ApiResult<T>> o) throws InterruptedException {
        AtomicReference<ApiResult<T>> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        o.subscribe(value::set, error::set);
        LoginPresenterTest.await(() -> value.get() != null || error.get() != null);
        assertNull(String.valueOf(error.get()), error.get());
        assertEquals(value.get().getMsg(), 0, value.get().getCode());
        return value.get();
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppConstant.APPID = "app1";
        AppConstant.APP_SECRET = "YOUR_APP_SECRET";
        AppDelegate.init(app);
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(app);
        AppDelegate.initActiveAndroid();
        String account = "1350000" + String.format("%04d", ++accounts);
        LoginPresenterTest.register(account, "abc123");
        // Login goes through await, so a failed login fails setUp before any test body runs.
        AuthModel auth = await(new LoginApi().login("", account, "abc123")).getData();
        TokenManager.getInstance().setAuthModel(auth);
    }

    @After
    public void tearDown() {
        TokenManager.getInstance().clearAuth();
    }

    @Test
    public void openSettingStartsTheSettingsScreenAndAllScreensOpen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShareAppBean share = new ShareAppBean();
        share.setShareAppTitle("App");
        share.setShareTargetUrl("https://example.com/app");
        // onCreate registers the settings service, which lets HService resolve SettingInterface.
        // It must therefore run before getService.
        new SettingLifeCycle().onCreate(RuntimeEnvironment.getApplication());
        com.calsalio.library.setting.SettingInterface<ShareAppBean, com.calsalio.basic.model.DeviceBean> setting =
                com.calsalio.sdk.HService.getService(com.calsalio.library.setting.SettingInterface.class);
        // The intent captured from the starting activity is used to build the settings screen, so
        // that screen gets exactly the extras openSetting put in.
        setting.openSetting(from, share, true, new ArrayList<>());
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(HetSettingActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(HetSettingActivity.class, started).setup();

        // These screens are built without extras and only checked to have a window, meaning they
        // survive create, start and resume.
        for (Class<? extends Activity> c : List.of(
                com.calsalio.hetsettingsdk.ui.activity.feedback.FeedBackActivity.class,
                com.calsalio.hetsettingsdk.ui.activity.feedback.HetFeedBackActivity.class,
                com.calsalio.hetsettingsdk.ui.activity.feedback.FeedbackAddActivity.class,
                com.calsalio.hetsettingsdk.ui.activity.feedback.PhotoPickerActivity.class)) {
            assertTrue(c.getName(), Robolectric.buildActivity(c).setup().get().getWindow() != null);
        }
        // BelongToActivity is given an empty deviceList extra, which is enough for its title to be
        // checked.
        Intent belong = new Intent().putExtra("deviceList", new ArrayList<com.calsalio.basic.model.DeviceBean>());
        Activity belongTo = Robolectric.buildActivity(com.calsalio.hetsettingsdk.ui.activity.feedback.BelongToActivity.class, belong).setup().get();
        assertEquals("所属设备", ((TextView) belongTo.findViewById(R.id.common_top_bar_title)).getText().toString());
        ArrayList<String> photos = new ArrayList<>(List.of("/sdcard/a.jpg", "/sdcard/b.jpg"));
        // Two photo paths with the current item index 1; the preview must expose both.
        Intent preview = new Intent().putStringArrayListExtra("extra_photos", photos).putExtra("extra_current_item", 1);
        com.calsalio.hetsettingsdk.ui.activity.feedback.PhotoPreviewActivity page =
                Robolectric.buildActivity(com.calsalio.hetsettingsdk.ui.activity.feedback.PhotoPreviewActivity.class, preview).setup().get();
        assertEquals(2, page.getPhotos().size());
    }

    @Test
    public void feedbackFormCommitsFromItsTopBarAndListsIt() throws Exception {
        com.calsalio.hetsettingsdk.ui.activity.feedback.FeedbackAddActivity form = Robolectric.buildActivity(
                com.calsalio.hetsettingsdk.ui.activity.feedback.FeedbackAddActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.suggestion_et)).setText("The lamp does not turn on");
        // The commit is on the top bar's right text. The form must finish and start the feedback
        // list screen.
        form.findViewById(R.id.common_top_bar_right_text).performClick();
        LoginPresenterTest.await(form::isFinishing);
        assertEquals(com.calsalio.hetsettingsdk.ui.activity.feedback.FeedBackActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Advances the main looper's clock by 1.5 seconds so delayed posts run. The list is then
        // read through the API, and its first entry must be the submitted text.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        List<FeedbackBean> list = await(FeedbackApi.getInstance().getFeedbackList(1, 20)).getData().getList();
        assertEquals("The lamp does not turn on", list.get(0).getContent());
    }

    @Test
    public void feedbackIsWrittenListedAnsweredAndDeleted() throws Exception {
        FeedbackApi api = FeedbackApi.getInstance();
        await(api.addFeedback("me@example.com", "The light does not turn on", 12, 1, null));
        List<FeedbackBean> list = await(api.getFeedbackList(1, 20)).getData().getList();
        // The written feedback must be the only entry listed for this fresh account. Its id then
        // keys the uploads, reply and delete calls.
        assertEquals(1, list.size());
        int id = list.get(0).getFeedbackId();
        assertEquals("The light does not turn on", list.get(0).getContent());
        assertEquals("its detail's pictures: none", 0, await(api.getUploads(String.valueOf(id))).getData().getPictureList().size());

        await(api.replyFeedback(id, "It blinks once"));
        // The reply list is requested as page "1" with size "20", and exactly one reply is
        // expected.
        assertEquals(1, await(api.getReplyList(id, "1", "20", null, null)).getData().getList().size());

        await(api.deleteFeedback(id));
        // Once deleted, the feedback must no longer be listed.
        assertEquals(0, await(api.getFeedbackList(1, 20)).getData().getList().size());
    }

    @Test
    public void confirmingTheQuestionTypeUnchangedKeepsThePhotoTypeOfASkinFeedback() {
        // Opened with isSkin true. Confirming the type dialog without picking another type must
        // leave the take-photos type shown.
        com.calsalio.hetsettingsdk.ui.activity.feedback.FeedbackAddActivity form = Robolectric.buildActivity(
                com.calsalio.hetsettingsdk.ui.activity.feedback.FeedbackAddActivity.class,
                new Intent().putExtra("isSkin", true)).setup().get();
        form.findViewById(R.id.questionType).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(form.getString(R.string.common_setting_take_photos),
                ((TextView) form.findViewById(R.id.tv_question_type)).getText().toString());
    }
}
