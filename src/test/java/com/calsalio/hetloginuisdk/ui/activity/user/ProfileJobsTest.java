/*
 * Each test signs up a fresh account, logs in, installs the token and stores the fetched user as
 * the login would. It then drives a profile or location screen and checks the values shown after
 * the profile is reopened. profile opens the profile and blocks until the nickname row is filled,
 * which signals that the user has arrived, and row reads the right-hand text of an item row.
 * Conditions are polled through LoginPresenterTest.await rather than fixed sleeps, because the
 * cloud answers asynchronously.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenterTest;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.hetloginbizsdk.utils.ProvincesCacheUtil;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.ItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The profile screen's jobs at the cloud stand-in: a nickname, a weight and a region saved are shown on reopening. */
@RunWith(cloudstub.CloudTestRunner.class)
public class ProfileJobsTest {

    /**
     * Static so the count survives the fresh instance JUnit creates for each test. The %04d pads
     * it to four digits, so the third account is 13600000003.
     */
    private static int accounts;
    private String account;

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
        account = "1360000" + String.format("%04d", ++accounts);
        LoginPresenterTest.register(account, "abc123");
        AtomicReference<AuthModel> auth = new AtomicReference<>();
        // Login delivers the auth model asynchronously. It is captured, waited for and installed
        // in TokenManager so that the following user fetch is authorised.
        new LoginApi().login("", account, "abc123").subscribe(r -> auth.set(r.getData()), Throwable::printStackTrace);
        LoginPresenterTest.await(() -> auth.get() != null);
        TokenManager.getInstance().setAuthModel(auth.get());
        AtomicReference<HetUserInfoBean> user = new AtomicReference<>();
        HetUserManager.getInstance().fetchUserInfo(Robolectric.buildActivity(Activity.class).setup().get(), new ResultCallback<HetUserInfoBean>() {
            @Override public void onSuccess(HetUserInfoBean u, int id) { user.set(u); }
            @Override public void onFailure(int code, String msg, int id) { }
        });
        LoginPresenterTest.await(() -> user.get() != null);
        HetUserManager.getInstance().saveUser(user.get()); // as the login does
    }

    @After
    public void tearDown() {
        TokenManager.getInstance().clearAuth();
    }

    /** Opens the profile and waits for the cloud's user. */
    private static HetUserInfoActivity profile() throws Exception {
        HetUserInfoActivity page = Robolectric.buildActivity(HetUserInfoActivity.class).setup().get();
        ItemView name = page.findViewById(R.id.itemview_nickname);
        // The wait treats a non-empty nickname as the loaded signal, so it depends on the account
        // already having a nickname.
        LoginPresenterTest.await(() -> !name.getRightText().isEmpty());
        return page;
    }

    private static String row(Activity page, int id) {
        return ((ItemView) page.findViewById(id)).getRightText();
    }

    @Test
    public void aNewNicknameIsSavedFromTheTopBar() throws Exception {
        UserNicknameActivity page = Robolectric.buildActivity(UserNicknameActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_set_nickname)).setText("小明");
        // Saving is triggered from the top bar's right text, and the screen finishes once the save
        // completes. The reopened profile is polled because it fetches the user again
        // asynchronously.
        page.findViewById(R.id.common_top_bar_right_text).performClick();
        LoginPresenterTest.await(page::isFinishing);
        HetUserInfoActivity reopened = profile();
        LoginPresenterTest.await(() -> "小明".equals(row(reopened, R.id.itemview_nickname)));
    }

    @Test
    public void weightPickedIsKeptInGramsAndShownInKilograms() throws Exception {
        HetUserInfoActivity page = profile();
        page.findViewById(R.id.itemview_weight).performClick();
        // Confirming the wheel without moving it keeps its initial selection. The test expects
        // that selection to show as 60kg both here and after reopening.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_wheel_view_btn_right).performClick();
        LoginPresenterTest.await(() -> "60kg".equals(row(page, R.id.itemview_weight)));
        HetUserInfoActivity reopened = profile();
        assertEquals("60kg", row(reopened, R.id.itemview_weight));
    }

    @Test
    public void aRegionPickedFromTheServedListIsShownOnReopening() throws Exception {
        UserLocationActivity page = Robolectric.buildActivity(UserLocationActivity.class).setup().get();
        // The screen shows a dialog while the region list loads. Once that dialog has closed, the
        // list must be cached.
        LoginPresenterTest.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue("the list the cloud serves is kept", ProvincesCacheUtil.isHadCache(page));
        page.findViewById(R.id.itemview_location_pro_city).performClick();
        // Confirming without moving the wheels takes their initial province and district. This row
        // updates at once, but the profile's location row is polled because it comes back from the
        // cloud.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_wheel_view_btn_right).performClick();
        assertEquals("北京-东城区", row(page, R.id.itemview_location_pro_city));
        HetUserInfoActivity reopened = profile();
        LoginPresenterTest.await(() -> row(reopened, R.id.itemview_location).contains("北京-东城区"));
    }

    /** 使用当前位置: the cloud places the caller (by its address) at the phone's place, Beijing, and the region takes it. */
    @Test
    public void currentPlaceFillsTheRegion() throws Exception {
        UserLocationActivity page = Robolectric.buildActivity(UserLocationActivity.class).setup().get();
        LoginPresenterTest.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        page.findViewById(R.id.rl_location_usecurrent).performClick();
        LoginPresenterTest.await(() -> "北京-北京".equals(row(page, R.id.itemview_location_pro_city)));
    }

    /**
     * Finds a country by exact name in the serializable list the picker intent carries. Returns
     * null when the name is absent, so a getStates call on the result would throw.
     */
    private static UserCountryBean country(Intent countryPage, String name) {
        for (UserCountryBean c : (List<UserCountryBean>) countryPage.getSerializableExtra("country_list")) {
            if (name.equals(c.getName())) return c;
        }
        return null;
    }

    /** 国家/地区: Australia's states are still listed after 中国 is picked in its place. */
    @Test
    public void aCountrysStatesStayListedAfterAnotherIsPicked() throws Exception {
        HetUserInfoBean user = HetUserManager.getInstance().getCurrentUser();
        // The stored user's city is changed before the screen is built, so the screen starts from
        // that value.
        user.setCity("Australia:");
        HetUserManager.getInstance().saveUser(user);
        UserLocationActivity page = Robolectric.buildActivity(UserLocationActivity.class).setup().get();
        LoginPresenterTest.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        page.findViewById(R.id.itemview_location_state).performClick();
        Intent countries = shadowOf(page).getNextStartedActivity();
        assertEquals(4, country(countries, "Australia").getStates().size());

        // The result carries a country even though its code is RESULT_CANCELED. The row must still
        // switch, so the screen takes the extra whatever the result code is.
        shadowOf(page).receiveResult(countries, Activity.RESULT_CANCELED,
                new Intent().putExtra("UserCountryBean", country(countries, "中国")));
        assertEquals("中国", row(page, R.id.itemview_location_state));
        page.findViewById(R.id.itemview_location_state).performClick();
        // Reopening the picker checks that the list it receives still holds Australia's four
        // states after another country was picked.
        assertEquals(4, country(shadowOf(page).getNextStartedActivity(), "Australia").getStates().size());
    }
}
