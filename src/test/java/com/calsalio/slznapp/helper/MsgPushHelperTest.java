/*
 * Sends operation messages through the backend's OperateMsgHandler, hands each returned message id
 * to MsgPushHelper.sendMessageById, and checks which activity the helper starts and with which
 * extras. Each test signs in a "push" CloudAccount and keeps the access token that sending needs;
 * the stored auth is cleared after the test. The opened helper idles the main looper until a start
 * is recorded, because the screen is started only after queued main-thread work runs.
 */
package com.calsalio.slznapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.health.UserPunchBean;
import com.calsalio.slznapp.ui.activity.health.clock.AddTargetActivity;
import com.calsalio.slznapp.ui.activity.health.clock.PunchClockActivity;
import com.calsalio.slznapp.ui.activity.my.active.ActivityDetailActivity;
import com.calsalio.slznapp.ui.activity.my.msg.OperateMsgDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import cloudstub.OperateMsgHandler;

/** B's push message router: a pushed message id opens the screen its content names. */
@RunWith(CloudTestRunner.class)
public class MsgPushHelperTest {
    /**
     * Set in signIn before every test.
     */
    private Application app;
    private String token;
    private CloudAccount account;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Fresco's native loader reads this directory during initPush.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        ((SlznApp) app).initPush();
        account = new CloudAccount(CloudServer.shared()).signIn("push");
        // Read after sign-in; send needs it to address messages to this account.
        token = TokenManager.getInstance().getAuthModel().getAccessToken();
    }

    @After
    public void signOut() {
        // Clears the stored auth so the next test's sign-in starts with none.
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Polls for up to 120000 ms, two minutes, and returns null if nothing starts;
     * getNextStartedActivity removes what it returns, so each call sees only new starts.
     */
    private Intent opened(int messageId) {
        MsgPushHelper.getInstance().sendMessageById(app, messageId);
        long end = System.currentTimeMillis() + 120000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void pushedMessagesOpenTheirPages() throws Exception {
        OperateMsgHandler msgs = OperateMsgHandler.of(CloudServer.shared());
        // Content that is a URL opens MsgWebViewActivity, with the same URL under "url".
        Intent web = opened(Integer.parseInt(msgs.send(token, 5, "Spring", 1, "https://example.com/spring")));
        assertEquals(MsgWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/spring", web.getStringExtra("url"));

        // For content "9=12" the assertions expect 12 both as the activity_id extra and as drawId
        // in the page URL.
        Intent draw = opened(Integer.parseInt(msgs.send(token, 5, "Draw", 2, "9=12")));
        assertEquals(ActivityDetailActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals(12, draw.getIntExtra("activity_id", 0));
        assertTrue(draw.getStringExtra("url").contains("/prizeDraw/page/index.html?appId=YOUR_APP_ID&drawId=12"));

        // Content matching neither form falls back to OperateMsgDetailActivity, carrying the
        // message id.
        int plain = Integer.parseInt(msgs.send(token, 5, "Notice", 2, "plain text"));
        Intent detail = opened(plain);
        assertEquals(OperateMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(plain, detail.getIntExtra(OperateMsgDetailActivity.MESSAGE_ID_KEY, 0));
    }

    @Test
    public void aCheckInReminderOpensTheCheckInOnceTheTargetIsJoinedElseTheTargets() throws Exception {
        // The same reminder is opened twice; before joining, the helper starts AddTargetActivity.
        int reminder = Integer.parseInt(OperateMsgHandler.of(CloudServer.shared()).send(token, 5, "Drink", 2, "13=2"));
        assertEquals(AddTargetActivity.class.getName(), opened(reminder).getComponent().getClassName());

        // After joining punch 2 the reminder opens PunchClockActivity with a UserPunchBean whose
        // punchId is 2.
        account.post("/v1/app/chome/punch/join", "punchIds", "2");
        Intent punch = opened(reminder);
        assertEquals(PunchClockActivity.class.getName(), punch.getComponent().getClassName());
        assertEquals(2, ((UserPunchBean) punch.getSerializableExtra(Key.IntentKey.USER_PUNCH_BEAN)).getPunchId());
    }

    @Test
    public void aMessageTheCloudDoesNotHoldOpensItsDetailById() {
        // 987654 was never sent, yet the helper still opens the detail screen carrying that id.
        Intent detail = opened(987654);
        assertEquals(OperateMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(987654, detail.getIntExtra(OperateMsgDetailActivity.MESSAGE_ID_KEY, 0));
    }
}
