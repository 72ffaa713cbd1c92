/*
 * Checks that OperationsHelper.onAdvClick starts the right screen for each advert data type,
 * reading the started intent from Robolectric's shadow of the calling activity. The signed-in test
 * first brings up the app, the login SDK and the current user from a CloudServer account, and only
 * then clicks. The guest test clicks with none of that done and expects the login screen. signOut
 * clears the token after each test, so the guest test never inherits a signed-in user whatever
 * order the tests run in.
 */
package com.calsalio.slznapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.appliances.common.model.adv.AdvContentBean;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.activity.health.clock.AddTargetActivity;
import com.calsalio.slznapp.ui.activity.my.active.ActivityDetailActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** B's operation-slot router: each kind of advert opens its screen; activities need a login. */
@RunWith(CloudTestRunner.class)
public class OperationsHelperTest {

    @After
    public void signOut() {
        // Without this, a token left by advertsOpenTheirScreens would make the guest test see a
        // logged-in user.
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Only the type and id are set; content stays unset, so only the type-4 case below adds a
     * link.
     */
    private static AdvContentBean adv(int dataType, int dataId) {
        AdvContentBean bean = new AdvContentBean();
        bean.setDataType(dataType);
        bean.setDataId(dataId);
        return bean;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what this click
     * started; a click that starts nothing gives null and fails here with a NullPointerException.
     */
    private static String opened(Activity caller, AdvContentBean bean) {
        OperationsHelper.getInstance().onAdvClick(caller, bean);
        Intent next = shadowOf(caller).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void advertsOpenTheirScreens() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        // As in AppBScreensTest's fresco helper, nativeLibraryDir gets a real directory before
        // AppDelegate.init runs.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppDelegate.init(app);
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("operations");
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(app);
        AppDelegate.initActiveAndroid();
        // The data field of /v1/user/get becomes the current user, so the helper treats the caller
        // as logged in rather than as a guest.
        HetUserManager.getInstance().setUserInfo(new Gson().fromJson(account.post("/v1/user/get").get("data"), HetUserInfoBean.class));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // Type 8 with id 21 must open the activity detail with activity_id 21 and a url carrying
        // the assistance page, activityId=21 and the current access token.
        OperationsHelper.getInstance().onAdvClick(caller, adv(8, 21));
        Intent assistance = shadowOf(caller).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), assistance.getComponent().getClassName());
        assertEquals(21, assistance.getIntExtra("activity_id", 0));
        String url = assistance.getStringExtra("url");
        assertTrue(url, url.contains("/assistance/page/index.html?") && url.contains("activityId=21")
                && url.contains("accessToken=" + TokenManager.getInstance().getAuthModel().getAccessToken()));
        // Type 9 also opens the activity detail; endsWith compares only the simple class name.
        assertTrue(opened(caller, adv(9, 5)).endsWith("ActivityDetailActivity"));
        // Type 13 opens AddTargetActivity even with data id 0.
        assertEquals(AddTargetActivity.class.getName(), opened(caller, adv(13, 0)));

        // Type 4 takes its address from the content's activityLink, and the helper must append a
        // query beginning with appId.
        AdvContentBean link = adv(4, 0);
        AdvContentBean.ContentBean content = new AdvContentBean.ContentBean();
        content.setActivityId(3);
        content.setActivityLink("https://example.com/act");
        link.setContent(content);
        OperationsHelper.getInstance().onAdvClick(caller, link);
        Intent web = shadowOf(caller).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("https://example.com/act?appId="));
    }

    @Test
    public void anActivityAdvertAsksAGuestToLogIn() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With no login SDK setup and no token, the same type-8 advert that opened the detail
        // above opens HetLoginActivity instead.
        assertEquals(HetLoginActivity.class.getName(), opened(caller, adv(8, 21)));
    }
}
