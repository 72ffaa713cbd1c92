/*
 * Runs three authentication calls for callers: pre-login, showing the login page with a theme
 * built from UIConfigBuild, and fetching a token. Each method sends appId and appSecret from an
 * InitBean.AppInfo, together with a callback, to the a_2 service obtained from the application
 * context. The callback turns each JSON reply into one AuthResultListener call, with result code
 * 103000 as success and a null reply as failure code 55552. Every callback passes operate type 2,
 * and getInstance supplies one shared object.
 */
package rich;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.cmic.sso.sdk.view.AuthThemeConfig;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.listener.AuthResultListener;
import com.rich.oauth.util.JsonBuildUtil;
import com.rich.oauth.util.RichLogUtil;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class AuthManager {
    /**
     * Overwritten by each preLogin and initAuth call; getToken does not store its service here.
     */
    public b.c.a.a.b.a_2 authService;
    public static volatile AuthManager instance; // 核心服务类
    public static final String[] PERMISSIONS = new String[]{"android.permission.READ_PHONE_STATE"};
    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the second null check inside the lock stops two racing threads from each
     * creating one.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }


    /**
     * 授权服务预登陆
     * @param context
     * @param listener
     * @param appInfo
     */
    public void preLogin(Context context, AuthResultListener listener, InitBean.AppInfo appInfo){
        // Without a listener the method returns before the service is touched, so no request is
        // sent.
        if(listener==null){
            return;
        }
        authService = b.c.a.a.b.a_2.q(context.getApplicationContext());
        authService.u(appInfo.appId, appInfo.appSecret, new b.c.a.a.b.b_2() {
            @Override
            public void a(int i, JSONObject jsonObject) {

                if (jsonObject != null) {
                    // optInt yields 0 when resultCode is missing or not numeric, which falls to
                    // the default branch; that branch reports resultDesc, or an empty string if it
                    // is absent too.
                    int resultCode = jsonObject.optInt("resultCode");

                    switch (resultCode) {
                        case 103000:
                            listener.onPreLoginSuccess(jsonObject.toString(), 2);//预登陆成功回调
                            break;
                        case 200005:
                            // Runtime permission requests exist from API 23, and context must then
                            // be an Activity for this cast. 1010 is the request code the
                            // permission result will carry. The failure callback is sent right
                            // after asking, without waiting for the user's answer.
                            if (Build.VERSION.SDK_INT >= 23) {
                                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, 1010);
                            }
                            listener.onPreLoginFailure(JsonBuildUtil.buildResult(resultCode, "用户未授权（READ_PHONE_STATE）"), 2);
                            break;
                        case 200022:
                            listener.onPreLoginFailure(JsonBuildUtil.buildResult(resultCode, "无网络"), 2);
                            break;
                        default:
                            String resultDesc = jsonObject.optString("resultDesc");
                            listener.onPreLoginFailure(JsonBuildUtil.buildResult(resultCode, resultDesc), 2);
                            break;
                    }
                } else {
                    listener.onPreLoginFailure(JsonBuildUtil.buildResult(55552, "移动预登陆接口json为空"), 2);
                }
            }
        }, 8000);
    }
    /**
     * 授权服务初始化
     * @param context
     * @param listener
     * @param appInfo
     * @param uiConfig
     */
    public void initAuth(Context context, AuthResultListener listener, InitBean.AppInfo appInfo, UIConfigBuild uiConfig){
        // Same early return as preLogin: without a listener nothing is configured or requested.
        if(listener==null){
            return;
        }
        // A null config is replaced by one built with all Builder defaults, so the getters below
        // have a config to read.
        if (uiConfig == null) {
            uiConfig = new UIConfigBuild.Builder().build();
        }
        authService = b.c.a.a.b.a_2.q(context.getApplicationContext());
        // Only the string "200087" logs that the page was entered; any other value logs that the
        // authorization page was not entered. Neither outcome reaches the listener.
        authService.C(new com.cmic.sso.sdk.view.e_2() {
            @Override
            public void a(String s, JSONObject jsonObject) {
                if(s.equals("200087")){
                    RichLogUtil.log("initSDK","page in---------------");
                }else{
                    RichLogUtil.log("initSDK","移动未进入授权页面");
                }
            }
        });
        //动态获取xml中的布局文件ID
        String resultEntryName = context.getResources().getResourceEntryName(uiConfig.getAuthLayoutId());
        View customView = uiConfig.getAuthContentView();
        SoftReference<View> softCustomView = null;
        // The local customView still holds the view strongly, so the soft reference's get below
        // returns it unchanged; with no custom view, null is passed.
        if (customView != null) {
            softCustomView = new SoftReference<View>(customView);
        }
        AuthThemeConfig.Builder configBuilder = new AuthThemeConfig.Builder()
                .q0(softCustomView == null ? null : softCustomView.get())
                .d1(uiConfig.getStatusBarColor(), uiConfig.isStatusBarLightMode())
                .V0(uiConfig.getNumberSize(), uiConfig.isNumberBold())
                .T0(uiConfig.getNumberColor())
                .U0(uiConfig.getNumberOffsetX());
        // A value of -1 means unset, and such offsets are not passed to the builder at all; for
        // example an offset of 120 is passed, while -1 skips the call.
        if ((uiConfig.getNumberOffsetY()) != -1) {
            configBuilder.R0(uiConfig.getNumberOffsetY());
        }
        if ((uiConfig.getNumberOffsetYBottom()) != -1) {
            configBuilder.S0(uiConfig.getNumberOffsetYBottom());
        }
        // The button text and color are passed twice, once alone and once with size and boldness
        // to M0; H0 receives the layout entry name resolved above.
        configBuilder
                .P0(uiConfig.getLoginButtonImage())
                .O0(uiConfig.getLoginButtonOffsetY())
                .Q0(uiConfig.getLoginButtonOffsetYBottom())
                .L0(uiConfig.getLoginButtonText())
                .N0(uiConfig.getLoginButtonTextColor())
                .H0(resultEntryName)
                .M0(uiConfig.getLoginButtonText(),
                        uiConfig.getLoginButtonTextColor(),
                        uiConfig.getLoginButtonTextSize(),
                        uiConfig.isLoginButtonTextBold());
        // Width and height follow the same -1 rule as the number offsets.
        if ((uiConfig.getLoginButtonWidth()) != -1) {
            configBuilder.K0(uiConfig.getLoginButtonWidth());
        }
        if ((uiConfig.getLoginButtonHeight()) != -1) {
            configBuilder.J0(uiConfig.getLoginButtonHeight());
        }
        // The two image names and the prompt text are fixed strings, not taken from uiConfig; only
        // the box size, margin and initial checked state come from the config.
        configBuilder
                .F0(uiConfig.getLoginButtonMarginLeft(), uiConfig.getLoginButtonMarginRight())
                .I0(uiConfig.getCheckTipsOffsetX(), uiConfig.getCheckTipsOffsetY())
                .G0(new com.cmic.sso.sdk.view.d_2(){

                    @Override
                    public void a(Context context, JSONObject params) {

                    }

                    @Override
                    public void b(Context context, JSONObject params) {

                    }
                })
                .x0("umcsdk_check_image", "umcsdk_uncheck_image",
                        uiConfig.getCheckBoxWidth(), uiConfig.getCheckBoxHeight())
                .b1(uiConfig.getCheckBoxMargin())
                .A0("请勾选同意服务条款")
                .z0((uiConfig.isPrivacyChecked()));
        // Clause arguments go in name and URL pairs: first, second, two nulls, then third. The
        // last argument of c1 is fixed to false.
        configBuilder
                .W0(uiConfig.getPrivacyText(),
                        uiConfig.getFirstClauseName(),
                        uiConfig.getFirstClauseUrl(),
                        uiConfig.getSecondClauseName(),
                        uiConfig.getSecondClauseUrl(),
                        null,
                        null,
                        uiConfig.getThirdClauseName(),
                        uiConfig.getThirdClauseUrl())
                .c1(uiConfig.getPrivacyTextSize(),
                        uiConfig.getPrivacyTextColor(),
                        uiConfig.getClauseTextColor(),
                        uiConfig.isPrivacyTextCenter(),
                        false)
                .C0(uiConfig.getPrivacyMarginLeft(), uiConfig.getPrivacyMarginRight())
                .Y0(uiConfig.getClausePrefix(), uiConfig.getClauseSuffix());
        // The privacy offsets follow the same -1 rule.
        if ((uiConfig.getPrivacyOffsetY()) != -1) {
            configBuilder.Z0(uiConfig.getPrivacyOffsetY());
        }
        if ((uiConfig.getPrivacyOffsetYBottom()) != -1) {
            configBuilder.a1(uiConfig.getPrivacyOffsetYBottom());
        }
        // Animations are set only in pairs: if either name of a pair is empty, the whole pair is
        // skipped.
        if(!TextUtils.isEmpty(uiConfig.getPageInEnterAnimation())&&!TextUtils.isEmpty(uiConfig.getPageInExitAnimation())){
            configBuilder.s0(uiConfig.getPageInEnterAnimation(),uiConfig.getPageInExitAnimation());
        }
        if(!TextUtils.isEmpty(uiConfig.getPageOutExitAnimation())&&!TextUtils.isEmpty(uiConfig.getPageOutEnterAnimation())){
            configBuilder.t0(uiConfig.getPageOutEnterAnimation(),uiConfig.getPageOutExitAnimation());
        }
        // Full-page values 0, 0 and -1 are set on every call; in dialog mode the same u0 and e1
        // are called again with the dialog size and gravity.
        configBuilder
                .u0(0, 0)
                .e1(-1);
        if(uiConfig.isDialogMode()){
            configBuilder
                    .u0(uiConfig.getDialogWidth(),uiConfig.getDialogHeight())
                    .v0(uiConfig.getDialogOffsetX(),uiConfig.getDialogOffsetY())
                    .e1(uiConfig.getDialogGravity())
                    .g1(uiConfig.isDialogBottom());
        }
        AuthThemeConfig authThemeConfig = configBuilder.X();
        // authThemeConfig still holds the object strongly, so get returns it and B never receives
        // null from this line.
        AuthThemeConfig softThemeConfig = new SoftReference<>(authThemeConfig).get();
        authService.B(softThemeConfig);
        authService.v(appInfo.appId, appInfo.appSecret, new b.c.a.a.b.b_2() {
            @Override
            public void a(int i, JSONObject jsonObject) {

                // The null check must come before logging, since toString on a null reply would
                // throw.
                if (jsonObject == null) {
                    listener.onLoginFailure(JsonBuildUtil.buildResult(55552, "移动登录接口json为空"), 2);
                    return;
                }
                RichLogUtil.e(jsonObject.toString());

                int resultCode = jsonObject.optInt("resultCode");

                // A null reply reports failure with code 55552. 103000 reports login success, 200020 reports cancel
                // with no payload, and any other code a failure built from resultCode and
                // resultDesc.
                if (resultCode == 103000) {
                    listener.onLoginSuccess(jsonObject.toString(), 2);
                }else if(resultCode == 200020){
                    listener.onAuthCancel();
                }  else {
                    String resultDesc = jsonObject.optString("resultDesc");
                    listener.onLoginFailure(JsonBuildUtil.buildResult(resultCode, resultDesc), 2);
                }
            }
        });

    }
    /**
     * 授权服务获取token
     * @param context
     * @param listener
     * @param appInfo
     */
    public void getToken(Context context, AuthResultListener listener, InitBean.AppInfo appInfo){
        // This call does not store the service in authService.
        b.c.a.a.b.a_2.q(context.getApplicationContext()).y(appInfo.appId, appInfo.appSecret, new b.c.a.a.b.b_2() {
            @Override
            public void a(int i, JSONObject jsonObject) {

                if (jsonObject == null) {
                    listener.onTokenFailure(JsonBuildUtil.buildResult(55552, "移动取号接口json为空"), 2);
                    return;
                }
                int resultCode = jsonObject.optInt("resultCode");
                // optString gives an empty string when token is absent, and the token is passed on
                // only when resultCode is 103000.
                String token = jsonObject.optString("token");
                if (resultCode == 103000) {
                    listener.onTokenSuccess(token, 2);
                } else {
                    // For example, a reply with resultCode 200022 goes here as buildResult(200022,
                    // resultDesc), with no separate no-network message as in preLogin.
                    String resultDesc = jsonObject.optString("resultDesc");
                    listener.onTokenFailure(JsonBuildUtil.buildResult(resultCode, resultDesc), 2);
                }
            }
        });
    }
}
