/*
 * Tests the message centre, the operation message list and the safety centre against
 * OperateMsgHandler on the shared CloudServer. Setup runs initPush, signs the account "msg" in and
 * keeps its access token, which send takes to address messages to this account. The shared await
 * helper both idles the main looper and, when given a list, lays it out so RecyclerView rows exist
 * to be found. The safety-centre test checks read state by querying MessageApi directly rather
 * than through the screen.
 */
package com.calsalio.slznapp.ui.activity.my.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.api.MessageApi;
import com.calsalio.slznapp.ui.activity.common.NewsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import cloudstub.OperateMsgHandler;

/** B's message centre: the types with their unread counts, operation messages, the safety centre. */
@RunWith(CloudTestRunner.class)
public class MsgScreensTest {
    private CloudServer cloud;
    private String token;

    @Before
    public void signIn() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        cloud = CloudServer.shared();
        new CloudAccount(cloud).signIn("msg");
        token = TokenManager.getInstance().getAuthModel().getAccessToken();
    }

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Polls for up to 120 seconds, then asserts the condition. The list may be null when only
     * looper work is awaited; measure and layout are then skipped. The unread-count loop below
     * passes null this way.
     */
    static void await(View list, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list == null) continue;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void centreListsTypesWithUnreadCountsAndOpensOperations() {
        MyMsgActivity centre = Robolectric.buildActivity(MyMsgActivity.class).setup().resume().get();
        androidx.recyclerview.widget.RecyclerView types = centre.findViewById(R.id.rv_message_main);
        // The test expects exactly five type rows. The first row's unread count must read 1, and
        // the fifth row must open OperateMsgActivity.
        await(types, () -> types.getChildCount() == 5);
        assertEquals("the account's welcome message is unread", "1",
                ((TextView) types.getChildAt(0).findViewById(R.id.tv_unread)).getText().toString());
        types.getChildAt(4).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(OperateMsgActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anOperationMessageOpensItsNews() {
        // A type-5 message with the expected title is sent to this account. Tapping it must open
        // NewsDetailActivity with newsId "42", the value carried in the message's last argument.
        OperateMsgHandler.of(cloud).send(token, 5, "春季新品", 2, "1=42");
        OperateMsgActivity page = Robolectric.buildActivity(OperateMsgActivity.class).setup().get();
        View list = page.findViewById(R.id.swipeMenuRecyclerView);
        await(list, () -> list.findViewById(R.id.tv_title) != null);
        assertEquals("春季新品", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // The click goes to smContentView, the content part of the swipe-menu row, rather than the
        // row itself.
        list.findViewById(R.id.smContentView).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("newsId"));
    }

    @Test
    public void safetyCentreOpenedFromTheCentreMarksItsMessagesRead() {
        OperateMsgHandler.of(cloud).send(token, 13, "门磁告警", 1, "front door open");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start is called with a plain Activity as the caller. Its recorded intent then builds the
        // page, so the screen receives exactly the extras start puts in.
        SafeCenterActivity.start(caller, 13, true);
        SafeCenterActivity page = Robolectric.buildActivity(SafeCenterActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
        View list = page.findViewById(R.id.swipeMenuRecyclerView);
        await(list, () -> list.findViewById(R.id.tv_title) != null);
        assertEquals("门磁告警", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());

        // Checks read state on the server. Each pass resets the count to -1, queries unread
        // messages, counts those of type 13 and waits until the subscription writes a value.
        // Passes repeat until the count is 0 or 120 seconds pass, so a mark-read request that
        // completes after the screen shows is still observed.
        int[] unreadAlarms = {-1};
        long end = System.currentTimeMillis() + 120000;
        while (unreadAlarms[0] != 0 && System.currentTimeMillis() < end) {
            unreadAlarms[0] = -1;
            MessageApi.getInstance().queryUnreadMessages().subscribe(r -> unreadAlarms[0] =
                    (int) r.getData().stream().filter(m -> m.getMessageType() == 13).count());
            await(null, () -> unreadAlarms[0] >= 0);
        }
        assertEquals(0, unreadAlarms[0]);
    }
}
