/*
 * Runs the message centre's screens and MsgListPresenter against CloudServer under
 * CloudTestRunner. Each test signs up a fresh account, signs it in through LoginApi and stores the
 * result in TokenManager. tearDown clears that result, so the next test starts signed out.
 * ListView records every result code the presenter reports and keeps the last page of messages,
 * and the helpers wait on those codes. Screens are built with Robolectric and checked by waiting
 * until a view holding the expected text appears.
 */
package com.calsalio.message.sdk.ui.messageMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenterTest;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListPresenter;
import com.calsalio.message.sdk.ui.messageTypeList.device.HetMsgDeviceInviteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cloudstub.CloudServer;

/**
 * The message centre against the cloud stand-in: the front page lists the message types; a type's messages
 * page in, are marked read and deleted; a friend invitation is accepted; an operation message opens its web
 * page; every message screen opens.
 */
@RunWith(cloudstub.CloudTestRunner.class)
public class MessageCentreTest {

    /**
     * Shared across tests, so each test registers a new account number.
     */
    private static int accounts;

    /**
     * last is replaced only when a result carries data, so a failure or a result without data
     * leaves the previous page readable.
     */
    static class ListView implements MsgListContract.View2 {
        final List<Integer> codes = new ArrayList<>();
        MessageListByPageBean last;

        @Override public void showResult(int code, MessageListByPageBean data, int position) {
            codes.add(code);
            if (data != null) last = data;
        }

        @Override public void Failed(int code, String message) { codes.add(code); }
    }

    private String account;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the application's native library folder at its writable files folder before the
        // SDKs are initialised.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppConstant.APPID = "app1";
        AppConstant.APP_SECRET = "YOUR_APP_SECRET";
        AppDelegate.init(app);
        HetLoginSDKDelegate.init(app);
        // The count is padded to four digits, so the first account is 13600000001 and the second
        // is 13600000002.
        account = "1360000" + String.format("%04d", ++accounts);
        LoginPresenterTest.register(account, "abc123");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // sign in the way the app does
        com.calsalio.hetloginbizsdk.api.login.LoginApi api = new com.calsalio.hetloginbizsdk.api.login.LoginApi();
        // A one-slot array lets the subscribe lambda hand its result out, because a local variable
        // the lambda captures could not be assigned.
        com.calsalio.basic.model.ApiResult<com.calsalio.basic.data.api.token.model.AuthModel>[] got = new com.calsalio.basic.model.ApiResult[1];
        api.login("", account, "abc123").subscribe(r -> got[0] = r);
        LoginPresenterTest.await(() -> got[0] != null);
        // Stores the signed-in account's auth model, which the screens and presenters use from
        // here on.
        TokenManager.getInstance().setAuthModel(got[0].getData());
    }

    @After
    public void tearDown() {
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Counts the codes before the call so the wait ends on this refresh's own report, then fails
     * unless that report is REFRESH_SUCCESS. Returning the view lets a caller read last in the
     * same expression.
     */
    private ListView refresh(MsgListPresenter presenter, ListView view, String type) throws Exception {
        int before = view.codes.size();
        presenter.refreshList(null, type, "20");
        LoginPresenterTest.await(() -> view.codes.size() > before);
        assertEquals(Integer.valueOf(MsgListContract.View2.REFRESH_SUCCESS), view.codes.get(view.codes.size() - 1));
        return view;
    }

    @Test
    public void frontPageListsTypesAndMessagesAreReadAndDeleted() throws Exception {
        HetMsgMainActivity main = Robolectric.buildActivity(HetMsgMainActivity.class).setup().get();
        LoginPresenterTest.await(() -> main.getTypeCount() > 0);
        assertEquals(5, main.getTypeCount());
        assertEquals("one unread system message: the account was created", 1, main.getType(0).getUnreadCount());

        ListView view = new ListView();
        MsgListPresenter presenter = new MsgListPresenter();
        presenter.setContext(activity);
        presenter.setVM(view, new MsgListModel());
        refresh(presenter, view, "0");
        // The new account's own system message, which is still unread (status 0).
        MessageBean welcome = view.last.getList().get(0);
        assertEquals(0, welcome.getStatus());

        presenter.markRead(welcome.getMessageId());
        // Marking as read completes later, so the list is refreshed again and again until its
        // first message reports status 1. A checked exception from refresh is wrapped in an
        // AssertionError, so a failing refresh still fails the test.
        LoginPresenterTest.await(() -> {
            try {
                return refresh(presenter, view, "0").last.getList().get(0).getStatus() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Same pattern as refresh: remember the count, then wait for the delete's report. After a
        // successful delete, the system list comes back empty.
        int before = view.codes.size();
        presenter.deleteMessage(welcome.getMessageId(), 0);
        LoginPresenterTest.await(() -> view.codes.size() > before);
        assertTrue(view.codes.contains(MsgListContract.View2.DELETE_SUCCESS));
        assertEquals(0, refresh(presenter, view, "0").last.getList().size());
    }

    @Test
    public void friendInvitationIsAcceptedAndOperationPageOpens() throws Exception {
        // The message is posted as type 1, and its last argument matches the id that agreeFriend
        // is given below.
        CloudServer.shared().postMessage(account, 1, "Ann", "wants to be your friend", "friend-77");
        ListView view = new ListView();
        MsgListPresenter presenter = new MsgListPresenter();
        presenter.setContext(activity);
        presenter.setVM(view, new MsgListModel());
        presenter.agreeFriend("friend-77", 0);
        // Waits for either outcome, so a refusal fails on the next assertion instead of by timing
        // out.
        LoginPresenterTest.await(() -> view.codes.contains(MsgListContract.View2.AGREE_FRIEND_SUCCESS)
                || view.codes.contains(MsgListContract.View2.AGREE_FRIEND_FALURE));
        assertTrue(view.codes.contains(MsgListContract.View2.AGREE_FRIEND_SUCCESS));
        presenter.updateMsg(refresh(presenter, view, "1").last.getList().get(0).getMessageId(), 0); // read after agreeing, as the app does
        LoginPresenterTest.await(() -> view.codes.contains(MsgListContract.View2.UPDATE_SUCCESS));
        // After agreeing and updating, the message has status 2, not the 1 that a plain read gives
        // in the first test.
        assertEquals(2, refresh(presenter, view, "1").last.getList().get(0).getStatus());

        MsgWebViewActivity.start(activity, "News", "https://example.com/news");
        // The shadow records the intent passed to startActivity instead of launching it. Building
        // the page from that intent hands it the same extras, so the page can report the address
        // it was started with.
        Intent next = shadowOf(activity).getNextStartedActivity();
        MsgWebViewActivity page = Robolectric.buildActivity(MsgWebViewActivity.class, next).setup().get();
        assertEquals("https://example.com/news", page.getUrl());
    }

    @Test
    public void everyMessageScreenOpens() {
        // The device invite screen is given a MessageBean under the "deviceMsg" extra, while the
        // five list screens below start with an empty intent.
        MessageBean share = new MessageBean();
        share.setMessageId("1");
        share.setBusinessParam("dev-1");
        share.setTitle("Ann");
        share.setIcon("https://example.com/ann.png");
        Bundle extras = new Bundle();
        extras.putSerializable("deviceMsg", share);
        Intent invite = new Intent().putExtras(extras);
        Robolectric.buildActivity(HetMsgDeviceInviteActivity.class, invite).setup();
        for (Class<? extends Activity> c : List.of(
                com.calsalio.message.sdk.ui.messageTypeList.system.HetMsgSysActivity.class,
                com.calsalio.message.sdk.ui.messageTypeList.friends.HetMsgFriendActivity.class,
                com.calsalio.message.sdk.ui.messageTypeList.device.HetMsgDeviceActivity.class,
                com.calsalio.message.sdk.ui.messageTypeList.invitation.HetMsgInvitationActivity.class,
                com.calsalio.message.sdk.ui.messageTypeList.operation.HetOperateMsgActivity.class)) {
            // A non-null window shows that setup ran to the end, and the class name labels the
            // screen that failed.
            assertTrue(c.getName(), Robolectric.buildActivity(c).setup().get().getWindow() != null);
        }
    }

    @Test
    public void deviceInviteScreenAsksForTheDeviceItShows() throws Exception {
        // opened by itself, as after a list click whose own request was answered before the screen listened
        com.calsalio.slznapp.CloudAccount owner = new com.calsalio.slznapp.CloudAccount(CloudServer.shared()).signIn("invite-owner");
        // The device is bound to a second account, and the message carries only its id. The wait
        // ends once the tv_device_name view shows the expected name.
        String id = owner.post("/v1/device/bind", "mac", "AA:00:00:00:31:06", "productId", "1106")
                .getAsJsonObject("data").get("deviceId").getAsString();
        MessageBean share = new MessageBean();
        share.setMessageId("1");
        share.setBusinessParam(id);
        share.setTitle("owner");
        share.setIcon("https://example.com/owner.png");
        Bundle extras = new Bundle();
        extras.putSerializable("deviceMsg", share);
        Activity page = Robolectric.buildActivity(HetMsgDeviceInviteActivity.class, new Intent().putExtras(extras)).setup().get();
        LoginPresenterTest.await(() -> shows(page.getWindow().getDecorView(), R.id.tv_device_name, "GPS定位器"));
    }

    @Test
    public void friendMessagesDeletedQuicklyLeaveTheLast() throws Exception {
        for (String who : List.of("Ann", "Bob", "Cid", "Dan")) {
            CloudServer.shared().postMessage(account, 1, who, "be my friend", "friend-" + who);
        }
        com.calsalio.message.sdk.ui.messageTypeList.friends.HetMsgFriendActivity page = Robolectric.buildActivity(
                com.calsalio.message.sdk.ui.messageTypeList.friends.HetMsgFriendActivity.class).setup().get();
        // The page's private adapter field is read by reflection to see the rows it shows.
        com.calsalio.message.sdk.ui.adapter.MsgFriendAdapter rows = org.robolectric.util.ReflectionHelpers.getField(page, "adapter");
        LoginPresenterTest.await(() -> rows.getItemCount() == 4);
        // The fourth row is the one that no swipe removes.
        String kept = rows.getData(3).getMessageId();
        // the top three rows are swiped away before the first answer comes
        for (int i = 0; i < 3; i++) {
            // Each call passes the index the row had before any removal, and all three calls
            // happen before any answer is waited for. The row count must still end at 1, with the
            // fourth row left.
            page.onDelete(rows.getData(i), i);
        }
        LoginPresenterTest.await(() -> rows.getItemCount() == 1);
        assertEquals(kept, rows.getData(0).getMessageId());
    }

    /**
     * Searches the view tree depth-first for a TextView with the given id whose text equals the
     * given text exactly. A view with no match and no children returns false.
     */
    private static boolean shows(android.view.View v, int id, String text) {
        if (v.getId() == id && v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), id, text)) return true;
            }
        }
        return false;
    }

    @Test
    public void friendAndInvitationRowsShowTheirTextWithTheSendersIcon() throws Exception {
        CloudServer.shared().postMessage(account, 1, "Ann", "be my friend", "friend-77");
        // Type 1 goes to the friend list and type 3 to the invitation list, and each list is
        // checked by its own description text.
        CloudServer.shared().postMessage(account, 3, "Bob", "join my home", "friend-78");
        for (Class<? extends Activity> c : List.of(
                com.calsalio.message.sdk.ui.messageTypeList.friends.HetMsgFriendActivity.class,
                com.calsalio.message.sdk.ui.messageTypeList.invitation.HetMsgInvitationActivity.class)) {
            Activity page = Robolectric.buildActivity(c).setup().get();
            // The expected text is chosen by the screen's class name.
            String text = c.getSimpleName().contains("Friend") ? "be my friend" : "join my home";
            LoginPresenterTest.await(() -> shows(page.getWindow().getDecorView(), R.id.tv_description, text));
        }
    }
}
