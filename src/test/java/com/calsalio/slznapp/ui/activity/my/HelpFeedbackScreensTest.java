/*
 * Tests the help-and-feedback flow: the FAQ list and feedback form, the record list, and a
 * record's reply thread. Each test signs a named CloudAccount in, drives the screen, and then
 * checks what the cloud stored through the account's feedback endpoints. waitFor pumps the main
 * looper for up to two minutes, and layOut lays a view out at 1080x1920 so its rows exist. Tests
 * that open the record list first call signInWithUserStore, which also sets up the app and loads
 * the profile into HetUserManager.
 */
package com.calsalio.slznapp.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.basic.AppDelegate;
import com.calsalio.slznapp.ui.activity.my.feedback.FeedBackRecordActivity;
import com.calsalio.slznapp.ui.activity.my.feedback.FeedbackDetailActivity;
import com.calsalio.slznapp.ui.activity.my.feedback.HelpAndFeedbackActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** Help and feedback of the older app version against the cloud stand-in. */
@RunWith(CloudTestRunner.class)
public class HelpFeedbackScreensTest {

    @After
    public void signOut() {
        // Clears the sign-in after each test so the next account starts without a token.
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Idles the main looper until the condition holds or 120000 ms pass, then asserts once more so
     * a late success still counts.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Measures and lays out at an exact 1080x1920; rows of a list exist only after this.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void faqIsListedAndAFeedbackOfTenCharactersIsSent() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("helpfeedback");
        HelpAndFeedbackActivity activity = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        View list = activity.findViewById(R.id.list_common_problem);
        waitFor(() -> {
            layOut(list);
            // The FAQ rows and the form share one list, so a laid-out problem row means the page
            // has loaded.
            return list.findViewById(R.id.tv_problem_content) != null;
        });
        assertEquals("设备无法连接网络怎么办？", ((TextView) list.findViewById(R.id.tv_problem_content)).getText().toString());

        View submit = activity.findViewById(R.id.btn_submit);
        // The feedback field is found through the list, since the form is part of it.
        EditText content = list.findViewById(R.id.ed_feedback_content);
        // Two characters keep the submit button disabled, while the twelve-character text below
        // enables it.
        content.setText("太短");
        assertFalse(submit.isEnabled());
        content.setText("设备经常掉线，请帮忙看看");
        assertTrue(submit.isEnabled());
        submit.performClick();

        // peek leaves the intent recorded, so getNextStartedActivity can still read it next.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackRecordActivity.class.getName(), next.getComponent().getClassName());
        // The first entry of page 1 is taken as the feedback just sent.
        JsonObject first = account.post("/v1/app/cms/feedback/getList", "pageIndex", "1", "pageRows", "10")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("设备经常掉线，请帮忙看看", first.get("content").getAsString());
        assertEquals(1, first.get("feedbackType").getAsInt());
        // After a send the form is cleared.
        assertEquals("", content.getText().toString());
    }

    @Test
    public void aFeedbackWithA19xMobileContactIsSent() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("feedbackcontact");
        HelpAndFeedbackActivity activity = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        View list = activity.findViewById(R.id.list_common_problem);
        waitFor(() -> {
            layOut(list);
            // The contact field is part of the list, so it is waited for once the list is laid
            // out.
            return list.findViewById(R.id.ed_contact) != null;
        });
        ((EditText) list.findViewById(R.id.ed_feedback_content)).setText("设备经常掉线，请帮忙看看");
        ((EditText) list.findViewById(R.id.ed_contact)).setText("19912345678");
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("19912345678", account.post("/v1/app/cms/feedback/getList", "pageIndex", "1", "pageRows", "10")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("contact").getAsString());
    }

    /** Signs the account in with the user store, as the app's start sets it up. */
    private static CloudAccount signInWithUserStore(String name) throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn(name);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Set before AppDelegate.init, which triggers the native loading.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Robolectric has none; SoLoader reads it
        AppDelegate.init(app);
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(RuntimeEnvironment.getApplication());
        AppDelegate.initActiveAndroid();
        // Loads the account's profile into HetUserManager, which the record screens read.
        HetUserManager.getInstance().setUserInfo(new Gson().fromJson(account.post("/v1/user/get").get("data"), HetUserInfoBean.class));
        return account;
    }

    @Test
    public void aRecordShowsThePhoneTimeOfSending() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Pins the default zone so the formatted times are in a fixed zone; the finally block
        // restores it for later tests.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            CloudAccount account = signInWithUserStore("feedbacktime");
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The minute is read before and after sending, so a minute rollover in between still
            // matches: sent at 10:59:59.9, before is "10:59" and after "11:00", and either is
            // accepted.
            String before = f.format(new java.util.Date());
            account.post("/v1/app/cms/feedback/addFeedback", "content", "插座插上以后一直不通电", "feedbackType", "1");
            String after = f.format(new java.util.Date());
            FeedBackRecordActivity records = Robolectric.buildActivity(FeedBackRecordActivity.class).setup().get();
            View list = records.findViewById(R.id.list_feedback_record);
            waitFor(() -> {
                layOut(list);
                return list.findViewById(R.id.time) != null;
            });
            String shown = ((TextView) list.findViewById(R.id.time)).getText().toString();
            assertTrue(shown, shown.equals(before) || shown.equals(after));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aRecordOpensItsThreadWhereAReplyIsSent() throws Exception {
        CloudAccount account = signInWithUserStore("feedbackthread");
        // Type 2 with product 1101 is a device feedback; the answer's data is the new feedback's
        // id, used below to read replies.
        String id = account.post("/v1/app/cms/feedback/addFeedback", "content", "空调遥控没有反应了", "feedbackType", "2", "productId", "1101")
                .get("data").getAsString();
        FeedBackRecordActivity records = Robolectric.buildActivity(FeedBackRecordActivity.class).setup().get();
        View list = records.findViewById(R.id.list_feedback_record);
        waitFor(() -> {
            layOut(list);
            return list.findViewById(R.id.smContentView) != null;
        });
        // Tapping the row's content view opens that feedback's thread.
        list.findViewById(R.id.smContentView).performClick();
        Intent open = shadowOf(records).getNextStartedActivity();
        assertEquals(FeedbackDetailActivity.class.getName(), open.getComponent().getClassName());

        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class, open).setup().get();
        View thread = detail.findViewById(R.id.feedback_detail_list);
        waitFor(() -> {
            layOut(thread);
            return thread.findViewById(R.id.desc) != null;
        });
        assertEquals("空调遥控没有反应了", ((TextView) thread.findViewById(R.id.desc)).getText().toString());
        assertEquals("智能插座", ((TextView) thread.findViewById(R.id.name)).getText().toString()); // the user's own row: its device
        ((EditText) detail.findViewById(R.id.et_content)).setText("#换了电池也不行");
        detail.findViewById(R.id.tv_send).performClick();
        // The input clearing is the sign that the reply was sent.
        waitFor(() -> ((EditText) detail.findViewById(R.id.et_content)).getText().length() == 0);
        // Laid out again so the thread's rows reflect the sent reply.
        layOut(thread);
        JsonArray replies = account.post("/v1/app/cms/feedback/replylist", "feedbackId", id, "pageIndex", "1", "pageRows", "10")
                .getAsJsonObject("data").getAsJsonArray("list");
        // a leading "#" goes out as "]" (the cloud treats "#" specially)
        assertEquals("]换了电池也不行", replies.get(0).getAsJsonObject().get("replyContent").getAsString());
    }
}
