/*
 * Wraps the RichAuth one-tap login library behind a builder and a small retry loop.
 * UniOauthSdkBuilder fills a UIConfigBuild.Builder with default UI values and lets callers
 * override them, and build() freezes that into uiConfig and makes sure a result listener exists.
 * login() goes through loginWhenReady, which calls init once per process and checks the static
 * preLoginSucceeded flag. If the flag is set it opens the login UI straight away; if not, it
 * waits, runs preLoginWithRetry and retries on failure until the count runs out. Every outcome
 * reaches the caller as a ResultCode through resultListener.
 */
package com.tortanex.unioauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AnimRes;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calsalio.log.Logc;
import com.rich.oauth.a.g;
import com.rich.oauth.a.h;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;

import java.util.Locale;

/**
 * Instances are created only by UniOauthSdkBuilder. The two static flags are shared by every
 * instance in the process.
 */
public class UniOauthSdk {
    private static final String TAG = "UniOauthSdk";
    /**
     * Process-wide guard for init. Once it is true, later init calls are ignored even when they
     * pass a different appId.
     */
    private static boolean initialized = false;
    /**
     * Shared pre-login state. preLogin and preLoginWithRetry set or clear it, and the
     * token-failure handler clears it. loginWhenReady reads it to decide whether to skip the wait.
     */
    public static boolean preLoginSucceeded = false;
    /**
     * Stays null until build() runs. startLogin passes it to RichAuth, so login must not be called
     * before build().
     */
    private UIConfigBuild uiConfig;
    /**
     * Written by setAppId or setTestEnvironment, whichever runs last. It is only read when
     * loginWhenReady calls init.
     */
    private String appId;

    public static final String TEST_BASE_URL = "https://itest.vendor.example/";
    public static final String API_BASE_URL = "https://api.vendor.example/";
    public static final String DP_BASE_URL = "https://dp.vendor.example/";

    /**
     * build() installs a logging-only listener if none was set, so the callbacks below can call it
     * without a null check.
     */
    private ResultListener resultListener;

    private UniOauthSdk() {
    }

    /**
     * Sources: OK comes from the token handler; PreLoginOK comes from startLogin; PreLoginError
     * comes when retries run out; TokenFailure comes from the error-text handler; BackPressed
     * comes from handler a or the close button; OtherLoginWayResult comes from handler c.
     */
    public enum ResultCode {
        OK,
        PreLoginOK,
        PreLoginError,
        TokenFailure,
        BackPressed,
        OtherLoginWayResult,
    }

    /**
     * msg holds error text for TokenFailure and PreLoginError, and fixed text for PreLoginOK.
     * token and carrier are non-null only with OK; every other code passes null for both.
     */
    public interface ResultListener {
        void onResult(ResultCode resultCode, String msg, String token, String carrier);
    }

    /**
     * Returns false at the first entry that is not PERMISSION_GRANTED. The permissions array is
     * not read, and an empty grantResults array yields true.
     */
    public static boolean allPermissionsGranted(@NonNull String
            permissions[], @NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports PreLoginOK before handing the activity, an h handler and uiConfig to RichAuth. As a
     * result, the caller always sees PreLoginOK ahead of any later code from the same attempt.
     */
    private void startLogin(@NonNull Activity activity) {
        resultListener.onResult(ResultCode.PreLoginOK, "pre login OK, start login", null, null);
        RichAuth.p().t(activity, new h() {
            @Override
            public void a() {
                // Reports BackPressed with no message, token or carrier, the same as the custom
                // close button in onBackClick.
                resultListener.onResult(ResultCode.BackPressed, null, null, null);
            }

            // 拿 token 失败
            @Override
            public void b(String error) {
                // Reports first, then clears the shared flag, then starts the static preLogin. A
                // later login() can then find the flag set again and skip the one-second wait.
                resultListener.onResult(ResultCode.TokenFailure, error, null, null);
                preLoginSucceeded = false;
                preLogin(activity);
            }

            @Override
            public void c() {
                // 其他登录方式
                resultListener.onResult(ResultCode.OtherLoginWayResult, null, null, null);
            }

            // 拿 Token 成功
            @Override
            public void d(String token, String operatorType) {
                // Makes the same RichAuth call that onBackClick makes, before the token is
                // reported.
                RichAuth.p().o();
                // Only the carrier is logged; the token value is kept out of the log.
                Log.d("UniOAuth", "carrier=" + operatorType + ", token received");
                if (resultListener != null) {
                    resultListener.onResult(ResultCode.OK, null, token, operatorType);
                }
            }

        }, uiConfig);
    }


    /**
     * 初始化 RichAuth，只执行一次。
     */
    public static void init(@NonNull Context context, String appId) {
        // The check and the set run without locking. Only the first call's appId reaches RichAuth,
        // and the application context is passed instead of the caller's context.
        if (!initialized) {
            RichAuth.p().s(context.getApplicationContext(), appId);
            initialized = true;
            Logc.debug("Initializing RichAuth with appId=" + appId);
        }
    }

    /**
     * retry counts the attempts left after this one. login() passes 3, so there are up to four
     * attempts, with retry at 3, 2, 1 and 0. A failure at 0 reports PreLoginError. Each retry goes
     * back through loginWhenReady, which re-checks the shared flag. If preLogin set it in the
     * meantime, the retry opens the UI directly.
     */
    private void preLoginWithRetry(Activity activity, boolean preLoginOnly, int retry) {
        RichAuth.p().u(activity, new g() {
            @Override
            public void b() {
                preLoginSucceeded = true;
                // login() passes false here, so in the paths shown a successful pre-login always
                // continues into startLogin.
                if (preLoginOnly) return;
                startLogin(activity);
            }

            @Override
            public void a(String s) {
                // 失败后等待 1 秒再重试，次数用尽则回调错误
                if (retry > 0) {
                    try {
                        // Blocks whichever thread runs this callback for one second.
                        // loginWhenReady then adds its own one-second delay, so attempts are about
                        // two seconds apart.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interruption is only printed, and the retry still goes ahead.
                        e.printStackTrace();
                    }
                    // The argument order differs from this method's: loginWhenReady takes
                    // (activity, retry, preLoginOnly).
                    loginWhenReady(activity, retry - 1, preLoginOnly);
                } else {
                    Log.e("UniOAuth", "PreLogin Error: " + s);
                    resultListener.onResult(ResultCode.PreLoginError, s, null, null);
                }
            }
        });
    }

    /**
     * 预取号。
     */
    public static void preLogin(@NonNull Activity activity) {
        // Only updates the shared flag and logs the result; resultListener is never called. Unlike
        // loginWhenReady, it does not call init. It can be run ahead of time so that a later
        // login() finds the flag already set.
        RichAuth.p().u(activity, new g() {
            @Override
            public void a(String s) {
                preLoginSucceeded = false;
                Log.e(TAG, "preLogin Failed:" + s);
            }

            @Override
            public void b() {
                preLoginSucceeded = true;
                Log.d(TAG, "preLogin OK");
            }
        });
    }

    /**
     * 申请一键登录所需权限
     */
    public static void requestLoginPermissions(@NonNull Activity activity, int requestCode) {
        // Results arrive in the activity's onRequestPermissionsResult under the same requestCode,
        // where allPermissionsGranted can check the grant array.
        ActivityCompat.requestPermissions(activity, Constants.permissions, requestCode);
    }

    /**
     * Runs init on every call; only the first call has any effect. Once the flag is set, no delay
     * is added.
     */
    private void loginWhenReady(@NonNull Activity activity, int retry, boolean preLoginOnly) {
        init(activity, appId);
        if (preLoginSucceeded) {
            if (preLoginOnly) return;
            // 拉起二次闪验页
            startLogin(activity);
        } else {
            // Posting to the main looper means preLoginWithRetry always starts on the main thread,
            // even when this method is reached from a RichAuth callback.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                preLoginWithRetry(activity, preLoginOnly, retry);
            }, 1000);
        }
    }

    /**
     * 一键登录
     */
    public void login(@NonNull Activity activity) {
        // Three retries after the first attempt. See preLoginWithRetry for the timing.
        loginWhenReady(activity, 3, false);
    }

    /**
     * 一键登录构建器
     */
    public static class UniOauthSdkBuilder {
        /**
         * Screen size in dp. Only the width is used, passed to j0 below.
         */
        float screenWidthDp;
        float screenHeightDp;

        Context context;
        UIConfigBuild.Builder uiConfigBuilder;
        /**
         * Created eagerly, and every build() call returns this same instance.
         */
        UniOauthSdk sdk;

        public UniOauthSdkBuilder(@NonNull Context context) {
            this.context = context;
            this.sdk = new UniOauthSdk();

            uiConfigBuilder = new UIConfigBuild.Builder();

            // computeScreenSize
            computeScreenSize();

            // 自定义XML根视图
            uiConfigBuilder.Z(createRootView(context, R.layout.oauth_root_view2));

            // 状态栏配置
            uiConfigBuilder.a1(Color.BLACK, false);
            uiConfigBuilder.H0(0xFF333333);
            uiConfigBuilder.J0(20, false);
            uiConfigBuilder.I0(0);
            // 切换其他登录方式配置
            uiConfigBuilder.F0(112);
            // 设置登录按钮背景图
            uiConfigBuilder.v0(R.drawable.unioauth_button_background);
            uiConfigBuilder.x0("本机号码一键登录");
            // 250 * 1.3f gives 325.0, which is cast to 325.
            uiConfigBuilder.B0((int) (250 * 1.3f));
            uiConfigBuilder.w0(49);
            uiConfigBuilder.z0(ContextCompat.getColor(context, R.color.unioauth_button_text));
            uiConfigBuilder.u0(0);
            uiConfigBuilder.t0(164);
            // 20 * 1.3f gives 26.
            uiConfigBuilder.r0((int) (20 * 1.3f));
            uiConfigBuilder.s0(24);
            uiConfigBuilder.Y0(false);
            // 隐私条款
            Locale.getDefault().getLanguage();
            // setAnimationNames further down calls this same X0 method with its own two strings.
            uiConfigBuilder
                    .X0(context.getString(R.string.unioauth_privacy_title),
                            context.getString(R.string.unioauth_privacy_link));
            uiConfigBuilder
                    .N0("阅读并同意$$运营商条款$$、" + context.getString(R.string.unioauth_privacy_title))
                    .M0(
                            ContextCompat.getColor(context, R.color.unioauth_privacy_link_color),
                            ContextCompat.getColor(context, R.color.unioauth_privacy_text_color)
                    );
            // The int casts truncate: 37 * 0.8f is 29.6, which becomes 29. 24 * 1.5f gives 36, and
            // 24 * 0.75f gives 18 for both l0 and m0. j0 gets the screen width truncated, so 392.7
            // dp becomes 392.
            uiConfigBuilder
                    .U0(229)
                    .O0((int) (37 * 0.8f))
                    .P0((int) (24 * 1.5f))
                    .W0(12)
                    .o0(0xFF666666)
                    .p0(0xFF0085D0)
                    .q0(false)
                    .Q0(Color.WHITE)
                    .S0(Color.BLACK)
                    .T0(15)
                    // logo
                    .n0(0)
                    .l0((int) (24 * 0.75f))
                    .m0((int) (24 * 0.75f))
                    .R0(R.drawable.ic_launcher)
                    // dialog
                    .f0(true)
                    .j0((int) screenWidthDp)
                    .e0(320)
                    .g0(0)
                    .h0(0)
                    .i0(R.style.loginDialog)
                    .d0(1);

            // 揭屏动画配置
            String enterAnimationName = getResourceEntryName(R.anim.unioauth_anim_in_activity);
            String exitAnimationName = getResourceEntryName(R.anim.unioauth_anim_out_activity);
            // b0 and c0 get the same pair here. setInAnimation and setOutAnimation replace each
            // one separately.
            uiConfigBuilder.b0(enterAnimationName, exitAnimationName);
            uiConfigBuilder.c0(enterAnimationName, exitAnimationName);

        }

        /**
         * The RelativeLayout wrapper exists only to supply layout params during inflation, with
         * attachToRoot set to false. The inflated view is returned, not the wrapper. The layout's
         * root must be a RelativeLayout containing btn_close and cmcc_ouath_state_text, or the
         * cast or findViewById call fails.
         */
        private View createRootView(Context context, int layoutId) {
            RelativeLayout rootViewGroup = new RelativeLayout(context);
            rootViewGroup.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(layoutId, rootViewGroup, false);
            relativeLayout.findViewById(R.id.btn_close).setOnClickListener(v -> {
                onBackClick(v);
            });
            TextView tv = (TextView) relativeLayout.findViewById(R.id.cmcc_ouath_state_text);
            String carrier = RichAuth.p().r(context);
            // Only the codes "1", "2" and "3" change the text; any other string leaves the
            // layout's text unchanged. A null return would throw NullPointerException from the
            // string switch.
            switch (carrier) {
                case "1":
                    tv.setText("中国移动提供认证服务");
                    break;
                case "2":
                    tv.setText("中国联通提供认证服务");
                    break;
                case "3":
                    tv.setText("中国电信提供认证服务");
                    break;
                default:
                    break;
            }
            return relativeLayout;
        }

        /**
         * Resources.getResourceName returns the "package:type/entry" form, for example
         * "pkg:anim/name", not just the entry.
         */
        private String getResourceEntryName(int enterAnimationID) {
            return context.getResources().getResourceName(enterAnimationID);
        }

        private void computeScreenSize() {
            DisplayMetrics dm = new DisplayMetrics();
            Activity activity = (Activity) context;
            // dp is pixels divided by density. For example, 1080 px at density 2.75 gives about
            // 392.7 dp.
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            float sHeightPx = dm.heightPixels;
            float sWidthPx = dm.widthPixels;
            screenHeightDp = sHeightPx / dm.density;
            screenWidthDp = sWidthPx / dm.density;
        }

        /**
         * Makes the same RichAuth call as the token handler, then reports BackPressed only if the
         * sdk and its listener exist. Before build() with no listener set, the click only makes
         * the call.
         */
        private void onBackClick(View view) {
            RichAuth.p().o();
            if (sdk != null && sdk.resultListener != null) {
                sdk.resultListener.onResult(ResultCode.BackPressed, null, null, null);
            }
        }


        /**
         * 一键登录按钮与标语的间距
         */
        public UIConfigBuild.Builder setSloganTopMargin(int marginTop) {
            // These setters return the RichAuth builder, not UniOauthSdkBuilder, so chaining
            // continues on uiConfigBuilder. Changes still count because build() reads that same
            // builder, but only if they are made before build().
            return uiConfigBuilder.t0(marginTop);
        }

        /**
         * 导航栏与状态栏的间距
         */
        public UIConfigBuild.Builder setNavBarBottomMargin(int navBarBottomMargin) {
            return uiConfigBuilder.u0(navBarBottomMargin);
        }

        /**
         * 设置一键登录按钮背景DrawableID
         */
        public UIConfigBuild.Builder setLoginButtonBackground(@DrawableRes int loginButtonBackgroundID) {
            return uiConfigBuilder.v0(loginButtonBackgroundID);
        }

        /**
         * 设置一键登录按钮高度
         */
        public UIConfigBuild.Builder setLoginButtonHeight(int height) {
            return uiConfigBuilder.w0(height);
        }

        /**
         * 设置一键登录按钮文本
         */
        public UIConfigBuild.Builder setLoginButtonText(String loginButtonText) {
            return uiConfigBuilder.x0(loginButtonText);
        }

        /**
         * 设置一键登录按钮字体颜色
         */
        public UIConfigBuild.Builder setLoginButtonTextColor(@ColorInt int loginButtonTextColor) {
            return uiConfigBuilder.z0(loginButtonTextColor);
        }

        /**
         * 设置一键登录按钮宽度
         */
        public UIConfigBuild.Builder setLoginButtonWidth(int width) {
            return uiConfigBuilder.B0(width);
        }

        /**
         * 设置一键登录按钮与屏幕顶部的距离
         */
        public UIConfigBuild.Builder setLoginButtonMarginTop(int marginTop) {
            // C0 is not set by the constructor, so without this call the library's own value
            // applies.
            return uiConfigBuilder.C0(marginTop);
        }

        /**
         * 设置一键登录按钮文本大小
         */
        public UIConfigBuild.Builder setLoginButtonTextSize(@ColorInt int textSize) {
            return uiConfigBuilder.D0(textSize);
        }


        /**
         * 设置切换其他登录方式的文本
         */
        public UIConfigBuild.Builder setSwitchText(String switchText) {
            return uiConfigBuilder.E0(switchText);
        }

        /**
         * 设置切换其他登录方式的文本大小
         */
        public UIConfigBuild.Builder setSwitchTextSize(int textSize) {
            // Overrides the 112 default set in the constructor.
            return uiConfigBuilder.F0(textSize);
        }

        /**
         * 设置切换其他登录方式的文本与屏幕顶部的距离
         */
        public UIConfigBuild.Builder setSwitchMarginTop(int marginTop) {
            return uiConfigBuilder.G0(marginTop);
        }

        /**
         * 设置导航栏颜色
         */
        public UIConfigBuild.Builder setNavBarColor(@ColorInt int navBarColor) {
            // Overrides the 0xFF333333 default; the default status bar value from J0 is 20, not
            // dark.
            return uiConfigBuilder.H0(navBarColor);
        }

        /**
         * 设置状态栏颜色相对导航栏的偏离度
         */
        public UIConfigBuild.Builder setStatusBarColorOffset(int offsetPercent) {
            return uiConfigBuilder.I0(offsetPercent);
        }

        /**
         * 设置状态栏颜色
         *
         * @param isDeep         是否深色
         */
        public UIConfigBuild.Builder setStatusBarColor(int statusBarColor, boolean isDeep) {
            return uiConfigBuilder.J0(statusBarColor, isDeep);
        }

        /**
         * 设置导航栏标题大小
         */
        public UIConfigBuild.Builder setNavBarTitleSize(int navBarTitleSize) {
            return uiConfigBuilder.K0(navBarTitleSize);
        }

        /**
         * 设置导航栏标题颜色
         */
        public UIConfigBuild.Builder setNavBarTitleColor(@ColorInt int navBarTitleColor) {
            return uiConfigBuilder.L0(navBarTitleColor);
        }

        /**
         * 设置隐私条款的文本颜色
         */
        public UIConfigBuild.Builder setPrivacyColors(int agreement, int content) {
            return uiConfigBuilder.M0(agreement, content);
        }

        /**
         * 设置隐私条款的文本与屏幕顶部的距离
         */
        public UIConfigBuild.Builder setPrivacyMarginTop(int marginTop) {
            return uiConfigBuilder.O0(marginTop);
        }

        /**
         * 设置Privacy的文本大小
         */
        public UIConfigBuild.Builder setPrivacyTextSize(int size) {
            return uiConfigBuilder.P0(size);
        }

        /**
         * 设置隐私条款的文本颜色
         */
        public UIConfigBuild.Builder setPrivacyTextColor(@ColorInt int color) {
            return uiConfigBuilder.Q0(color);
        }

        /**
         * 设置Logo图片DrawableID
         */
        public UIConfigBuild.Builder setLogoImage(int logoImage) {
            return uiConfigBuilder.R0(logoImage);
        }

        /**
         * 设置Logo文字颜色
         */
        public UIConfigBuild.Builder setLogoColor(@ColorInt int logoColor) {
            return uiConfigBuilder.S0(logoColor);
        }

        /**
         * 设置Logo文字大小
         */
        public UIConfigBuild.Builder setLogoTextSize(int logoTextSize) {
            return uiConfigBuilder.T0(logoTextSize);
        }

        /**
         * 设置Logo与屏幕顶部的距离
         */
        public UIConfigBuild.Builder setLogoMarginTop(int logoMarginTop) {
            return uiConfigBuilder.U0(logoMarginTop);
        }


        /**
         * 设置自定义View的layout ID
         */
        public UIConfigBuild.Builder setCustomRootView(int layoutId) {
            return uiConfigBuilder.V0(layoutId);
        }

        /**
         * Y() is called again on every build(), so UI setters called after one build take effect
         * only when build() is called again. A listener set earlier through setResultListener is
         * kept.
         */
        public UniOauthSdk build() {
            sdk.uiConfig = uiConfigBuilder.Y();
            if (sdk.resultListener == null) {
                sdk.resultListener = (resultCode, msg, token, carrier) -> {
                    Log.d(TAG, "onResult(" + resultCode + ", " + carrier + ")");
                };
            }
            return sdk;
        }

        public UIConfigBuild.Builder setPrivacyBottomMargin(int v) {
            return uiConfigBuilder.W0(v);
        }


        public UIConfigBuild.Builder setAnimationNames(String inAnimName, String outAnimName) {
            return uiConfigBuilder.X0(inAnimName, outAnimName);
        }

        public UIConfigBuild.Builder setAnimationEnabled(boolean v) {
            return uiConfigBuilder.Y0(v);
        }

        /**
         * Replaces any earlier listener. Every result is logged first, and a null argument leaves
         * logging only. Because it writes the field directly, it works before or after build().
         */
        public UniOauthSdkBuilder setResultListener(ResultListener resultListener) {
            sdk.resultListener = (resultCode, msg, token, carrier) -> {
                Log.d(TAG, "onResult(" + resultCode + ", " + carrier + ")");
                if (resultListener != null) {
                    resultListener.onResult(resultCode, msg, token, carrier);
                }
            };
            return this;
        }

        public UIConfigBuild.Builder setPrivacyLinkText(String agreement, String link) {
            return uiConfigBuilder.Z0(agreement, link);
        }

        public UIConfigBuild.Builder setDialogBackgroundColor(@ColorInt int color, boolean isDeep) {
            return uiConfigBuilder.a1(color, isDeep);
        }

        public UIConfigBuild.Builder setDialogFullScreen(boolean fullScreen) {
            return uiConfigBuilder.b1(fullScreen);
        }

        public UIConfigBuild.Builder setDialogTitle(String title) {
            return uiConfigBuilder.c1(title);
        }

        /**
         * Shares the field with setTestEnvironment, and whichever is called last decides the
         * value. Because of the init guard, the value matters only for the first login in the
         * process.
         */
        public UniOauthSdkBuilder setAppId(String v) {
            sdk.appId = v;
            return this;
        }

        public UIConfigBuild.Builder setDialogStyle(@ColorInt int v) {
            return uiConfigBuilder.d1(v);
        }

        /**
         * Picks one of two fixed ids based on the flag and overwrites any value from setAppId.
         */
        public UniOauthSdkBuilder setTestEnvironment(boolean v) {
            if (v) {
                sdk.appId = "TEST_APP_ID_PLACEHOLDER";
            } else {
                sdk.appId = "RELEASE_APP_ID_PLACEHOLDER";
            }
            return this;
        }

        public UIConfigBuild.Builder setDialogWidth(@ColorInt int v) {
            return uiConfigBuilder.f1(v);
        }

        public UIConfigBuild.Builder setCustomView(View view) {
            return uiConfigBuilder.Z(view);
        }

        public UIConfigBuild.Builder setCustomViewId(int viewId) {
            return uiConfigBuilder.a0(viewId);
        }

        /**
         * Resource ids are resolved to full resource names before being passed to b0. The
         * constructor's default pair is replaced.
         */
        public UniOauthSdkBuilder setInAnimation(@AnimRes int inAnim, @AnimRes int outAnim) {
            uiConfigBuilder.b0(getResourceEntryName(inAnim), getResourceEntryName(outAnim));
            return this;
        }

        public UniOauthSdkBuilder setOutAnimation(@AnimRes int inAnim, @AnimRes int outAnim) {
            uiConfigBuilder.c0(getResourceEntryName(inAnim), getResourceEntryName(outAnim));
            return this;
        }

        /**
         * The constructor sets d0 to 1 and e0 to 320; these two setters replace those defaults.
         */
        public UIConfigBuild.Builder setDialogHeight(int v) {
            return uiConfigBuilder.d0(v);
        }

        public UIConfigBuild.Builder setDialogMarginTop(int v) {
            return uiConfigBuilder.e0(v);
        }

        /**
         * The constructor sets f0 to true, g0 and h0 to 0, and i0 to R.style.loginDialog; the
         * setters here replace them.
         */
        public UIConfigBuild.Builder setDialogCancelable(boolean v) {
            return uiConfigBuilder.f0(v);
        }

        public UIConfigBuild.Builder setDialogGravity(int v) {
            return uiConfigBuilder.g0(v);
        }

        public UIConfigBuild.Builder setDialogMarginBottom(int v) {
            return uiConfigBuilder.h0(v);
        }

        public UIConfigBuild.Builder setDialogThemeStyle(@StyleRes int v) {
            return uiConfigBuilder.i0(v);
        }

        /**
         * Replaces the screen-width value the constructor passes to j0.
         */
        public UIConfigBuild.Builder setDialogPadding(int v) {
            return uiConfigBuilder.j0(v);
        }

        public UIConfigBuild.Builder setStatusBarTextColorLight(@ColorInt int v) {
            return uiConfigBuilder.o0(v);
        }

        public UIConfigBuild.Builder setNavBarTextColor(@ColorInt int v) {
            return uiConfigBuilder.p0(v);
        }

        public UIConfigBuild.Builder setNavBarVisible(boolean v) {
            return uiConfigBuilder.q0(v);
        }

        /**
         * Replaces the constructor's r0 value of 26 and its s0 value of 24.
         */
        public UIConfigBuild.Builder setNavBarHeight(int v) {
            return uiConfigBuilder.r0(v);
        }

        public UIConfigBuild.Builder setNavBarPadding(int v) {
            return uiConfigBuilder.s0(v);
        }
    }
}
