/*
 * Calls the QQ, Sina Weibo and WeChat login entry points with an activity and a Screen that
 * records each IHetThirdLogin callback as a string, in order. setUp registers app keys for all
 * three in the ThirdPlatformKey singleton and tearDown clears them, since the singleton outlives a
 * single test. With the keys set, each platform is expected to report exactly one queryError. With
 * the QQ and WeChat ids cleared, those two report the missing id instead.
 */
package com.calsalio.thirdlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The login screens' third-party entry points: QQ, Weibo and WeChat sign-in cannot be had here, so each login ends
 * in queryError, the path on which the screens fall back (result 202, "login_fail", and a toast when the app is
 * not installed).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /** What a login screen hears. */
    static class Screen implements IHetThirdLogin {
        /**
         * Calls are kept in arrival order, so the assertions can check each platform's message by
         * index.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void isFirstLogin(HetThirdLoginInfo loginInfo) {
            calls.add("first");
        }

        @Override
        public void notFirstLogin(HetThirdLoginInfo loginInfo) {
            calls.add("notFirst");
        }

        @Override
        public void queryError(int code, String msg) {
            // Code and message are joined with spaces, e.g. queryError(-1, "x") is recorded as
            // "error -1 x".
            calls.add("error " + code + " " + msg);
        }

        @Override
        public void getThirdIdSuccess(String thirdId, String type) {
            calls.add("id " + thirdId);
        }
    }

    private Activity activity;
    /**
     * JUnit builds a new test object for each test, so every test starts with an empty call list.
     */
    private final Screen screen = new Screen();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPlatformKey.getInstance().setQQ("1101", "qqkey");
        ThirdPlatformKey.getInstance().setSinaWeibo("2202", "sinasecret", "https://example.com/cb");
        ThirdPlatformKey.getInstance().setWeixin("wx3303", "wxsecret");
    }

    @After
    public void tearDown() {
        // Passing nulls clears the values, just as the second test does for QQ and WeChat inside
        // the test itself.
        ThirdPlatformKey.getInstance().setQQ(null, null);
        ThirdPlatformKey.getInstance().setSinaWeibo(null, null, null);
        ThirdPlatformKey.getInstance().setWeixin(null, null);
    }

    @Test
    public void eachPlatformRefusesAndTheScreenHearsTheError() {
        // The three logins run in order QQ, Weibo, WeChat, and the assertions follow with no
        // waiting, so each platform has to report synchronously.
        new QQLogin(activity).login(screen, false);
        SinaWeiboLogin weibo = new SinaWeiboLogin(activity, "");
        weibo.login(screen);
        WeiXinLogin.getInstance().login(activity, screen);

        // Exactly three calls means each platform reported once, and none of them reached first,
        // notFirst or id.
        assertEquals(3, screen.calls.size());
        assertEquals("error -1 QQ sign-in is not available", screen.calls.get(0));
        assertEquals("error 0 Weibo sign-in is not available", screen.calls.get(1));
        // WeChat's code is expected to be -1 like QQ's, while Weibo's is 0.
        String wechat = screen.calls.get(2);
        assertTrue(wechat, wechat.startsWith("error -1 "));
        // The smart login screen shows a toast for messages with this text.
        assertTrue(wechat, wechat.contains(activity.getString(R.string.not_installed)));
    }

    @Test
    public void missingAppIdsAreReportedWithoutCallingThePlatform() {
        // Only QQ and WeChat are cleared, and Weibo is not called in this test.
        ThirdPlatformKey.getInstance().setQQ(null, null);
        ThirdPlatformKey.getInstance().setWeixin(null, null);
        new QQLogin(activity).login(screen, false);
        WeiXinLogin.getInstance().login(activity, screen);
        assertEquals(2, screen.calls.size());
        // The messages are matched character for character, so any change to their wording or
        // spacing fails here.
        assertEquals("error -1 the QQAppId  cannot be null!", screen.calls.get(0));
        assertEquals("error -1 the WeixinAppId cannot be null!", screen.calls.get(1));
    }
}
