/*
 * Tests the check-in task list, its check-in dialog with the number keypad, a target's detail page
 * and the profile-completion steps. Each test uses an account signed in on CloudServer.shared().
 * Screens are built with Robolectric, waitFor pumps the main looper until loaded views appear, and
 * withText finds them by text after layOut has measured the window. The test then clicks and reads
 * the server back through CloudAccount.post to confirm what was stored. The keypad test uses the
 * keypad view on its own, with no screen or server.
 */
package com.calsalio.slznapp.ui.activity.health.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.health.ClockReturnBean;
import com.calsalio.slznapp.model.health.TargetBean;
import com.calsalio.slznapp.ui.widget.health.MyKeyBoardView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** B's check-in task list, its check-in dialog and a target's detail against the cloud stand-in. */
@RunWith(CloudTestRunner.class)
public class ClockTaskScreensTest {

    @Before
    public void initApp() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppDelegate.init(app);
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(app);
        AppDelegate.initActiveAndroid();
    }

    @After
    public void signOut() {
        // Clears the stored token so each test starts signed out.
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Runs queued main-thread tasks until the condition holds or 120000 ms pass. It then asserts
     * the condition once more, failing with "timed out".
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Measures and lays out the window at exactly 1080x1920 px so lists bind rows. It returns the
     * root so callers can search it in the same expression.
     */
    private static View layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /**
     * Returns the first TextView, depth-first, whose whole text equals text, or null. Unlike a
     * visibility-checking search, it also returns hidden views.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) view).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void taskListShowsTodaysTasksAndTheDialogChecksOneIn() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("clocktask");
        // Task 1 is joined on the server before the page is built, so it is among today's tasks on
        // the first load.
        account.post("/v1/app/chome/task/join", "taskId", "1");
        ClockTaskActivity page = Robolectric.buildActivity(ClockTaskActivity.class).setup().resume().get();
        waitFor(() -> withText(layOut(page), "走路") != null && withText(layOut(page), "减重 5 公斤") != null);

        // Climbs from the matched text up to the RecyclerView's direct child, the row view, which
        // is what handles the click.
        View item = withText(layOut(page), "称体重");
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        // the loading dialog shows first; the check-in dialog shows once its count has come
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_clock) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the keypad way starts at the task's minimum; the first check-in is number 1
        assertEquals("1", ((EditText) dialog.findViewById(R.id.ed_value)).getText().toString());
        dialog.findViewById(R.id.btn_clock).performClick();
        // The dialog closing marks the end of the check-in request.
        waitFor(() -> !dialog.isShowing());

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ClockSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The server's count for task 1 must be 1 after this single check-in.
        assertEquals(1, account.post("/v1/app/chome/task/record/count", "taskId", "1")
                .getAsJsonObject("data").get("number").getAsInt());
    }

    @Test
    public void keypadDotOnAnEmptyFieldStartsWithZero() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // A null AttributeSet builds the keypad as code would, with no XML; setStrReceiver makes
        // the EditText the target of its keys.
        MyKeyBoardView keypad = new MyKeyBoardView(RuntimeEnvironment.getApplication(), null);
        keypad.setStrReceiver(field);
        withText(keypad, ".").performClick();
        withText(keypad, "5").performClick();
        // "." on an empty field writes "0.", and the following "5" gives "0.5".
        assertEquals("0.5", field.getText().toString());
    }

    @Test
    public void targetDetailShowsTheTargetAndJoinsIt() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("targetdetail");
        // Only targetId and targetName are filled; the page loads the rest of the target itself.
        TargetBean target = new Gson().fromJson("{\"targetId\":1,\"targetName\":\"减重 5 公斤\"}", TargetBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TargetDetailActivity.class)
                .putExtra(Key.IntentKey.TARGET_BEAN, target);
        TargetDetailActivity page = Robolectric.buildActivity(TargetDetailActivity.class, intent).setup().resume().get();
        TextView desc = page.findViewById(R.id.tv_task_desc);
        // The description comes from the server, so it is empty until the detail has loaded.
        waitFor(() -> "三个月，每天称体重、走路".contentEquals(desc.getText()));
        // the plan: its steps as progress nodes, the first day's tasks under them
        assertTrue(withText(layOut(page), "减脂期") != null && withText(layOut(page), "称体重") != null);

        View join = page.findViewById(R.id.btn_join);
        join.performClick();
        // The join button hides once the join answer has reloaded the page.
        waitFor(() -> join.getVisibility() == View.GONE);
        // joined today: the day shown is today's, with its tasks
        waitFor(() -> withText(layOut(page), "今天") != null);
        assertTrue(withText(layOut(page), "称体重") != null);
        // The server's detail for target 1 includes a targetCover field.
        assertTrue(account.post("/v1/app/chome/target/queryDetail", "targetId", "1")
                .getAsJsonObject("data").has("targetCover"));
        // the day's 打卡: the task's dialog checks it in (record/insertTarget) and the success screen follows
        withText(layOut(page), page.getString(R.string.clock)).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_clock) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clock).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The success screen's extras carry the ClockReturnBean. Its originalClassId picks the
        // task record that must now count one check-in.
        Intent success = shadowOf(page).getNextStartedActivity();
        assertEquals(ClockSuccessActivity.class.getName(), success.getComponent().getClassName());
        // its 确认 opens the record of the answer's task class, which lists this check-in
        assertEquals(1, account.post("/v1/app/chome/task/queryHistory", "originalClassId", "" + ((ClockReturnBean) success
                .getSerializableExtra(Key.IntentKey.CLOCK_RETURN_BEAN)).getOriginalClassId()).getAsJsonObject("data").get("clockCount").getAsInt());
        // each plan task has a class of its own: 每天一万步's 拉伸 (15) is 拉伸's record, not 走路's
        account.post("/v1/app/chome/target/join", "targetId", "2");
        int stretch = account.post("/v1/app/chome/record/insertTarget", "targetId", "2", "stepId", "21", "stepDetailId", "212",
                "recordValue", "15").getAsJsonObject("data").get("originalClassId").getAsInt();
        JsonObject record = account.post("/v1/app/chome/task/queryHistory", "originalClassId", "" + stretch).getAsJsonObject("data");
        // clockEndTime holds the task's name and clockValue the recorded value as "15.0", the 15
        // sent with the record.
        assertEquals("拉伸 15.0", record.get("clockEndTime").getAsString() + " " + record.get("clockValue").getAsString());
    }

    @Test
    public void perfectInfoStepsThroughSexBirthdayHeightAndWeight() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("perfectinfo");
        com.calsalio.hetloginbizsdk.bean.HetUserInfoBean user = new com.calsalio.hetloginbizsdk.bean.HetUserInfoBean();
        user.setBirthday("1899-01-01"); // never set, as the cloud answers: the ruler starts at 1992
        user.setHeight("170");
        user.setSex("2"); // a woman with no weight yet: the ruler's default
        // The user info is placed in HetUserManager before the page is built, so the page reads it
        // on creation.
        com.calsalio.hetloginbizsdk.manager.HetUserManager.getInstance().setUserInfo(user);
        com.calsalio.slznapp.ui.activity.health.record.PerfectInfoActivity page =
                Robolectric.buildActivity(com.calsalio.slznapp.ui.activity.health.record.PerfectInfoActivity.class).setup().get();
        View button = page.findViewById(R.id.btn_operate);
        button.performClick();
        // Two clicks move from the first step to the third, the height ruler.
        button.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_info_3).getVisibility());
        View ruler = page.findViewById(R.id.ruler_height); // a tap one tick right of the 1.70 mark: 1.71 m
        // 36 dp to the right of the ruler's centre, converted to pixels with the display density.
        float x = ruler.getWidth() / 2f + 36 * page.getResources().getDisplayMetrics().density;
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        // A DOWN and an UP at the same point form a tap, with no drag between them.
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, 10, 0));
        // The third click moves on to the fourth and last step.
        button.performClick();
        // the last step shows the weight ruler and the button completes
        assertEquals(View.GONE, page.findViewById(R.id.view_info_3).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_info_4).getVisibility());
        assertEquals(page.getString(R.string.btn_complete), ((TextView) button).getText().toString());
        button.performClick();
        // The page finishing marks that the save has completed. Each field is then read back from
        // /v1/user/get: the untouched weight default, the tapped height, and the birthday the
        // ruler started at.
        waitFor(page::isFinishing);
        assertEquals("60000", account.post("/v1/user/get").getAsJsonObject("data").get("weight").getAsString());
        assertEquals("171", account.post("/v1/user/get").getAsJsonObject("data").get("height").getAsString());
        // The date is stored unpadded, as "1992-1-1".
        assertEquals("1992-1-1", account.post("/v1/user/get").getAsJsonObject("data").get("birthday").getAsString());
    }

    @Test
    public void perfectInfoKeepsABirthdayWithATwoDigitMonth() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("perfectbirthday");
        com.calsalio.hetloginbizsdk.bean.HetUserInfoBean user = new com.calsalio.hetloginbizsdk.bean.HetUserInfoBean();
        user.setBirthday("1990-10-5"); // as this screen saves it, unpadded
        user.setHeight("170");
        user.setSex("2");
        com.calsalio.hetloginbizsdk.manager.HetUserManager.getInstance().setUserInfo(user);
        com.calsalio.slznapp.ui.activity.health.record.PerfectInfoActivity page =
                Robolectric.buildActivity(com.calsalio.slznapp.ui.activity.health.record.PerfectInfoActivity.class).setup().get();
        View button = page.findViewById(R.id.btn_operate);
        // Four clicks step through all four steps without touching a ruler; the last click
        // completes.
        for (int i = 0; i < 4; i++) {
            button.performClick();
        }
        waitFor(page::isFinishing);
        // The stored birthday must keep its two-digit month, coming back exactly as "1990-10-5".
        assertEquals("1990-10-5", account.post("/v1/user/get").getAsJsonObject("data").get("birthday").getAsString());
    }
}
