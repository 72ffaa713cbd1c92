/*
 * A login screen that first tries one-tap carrier login and falls back to SMS-code or
 * account/password login. onCreate shows a loading dialog and asks for permissions on API 23 and
 * up, or starts one-tap login directly on older versions. The UniOauthSdk result reaches
 * onOneKeyResult, which sends the access token and operator to easyLogin and stores the returned
 * AuthModel in TokenManager. It then loads the user info, saves it, notifies the LoginApi listener
 * and finishes. Callers set the static fields, which all instances share; initSdk must run first,
 * or one-tap login only logs an error.
 */
package com.tortanex.unioauth;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.hetloginbizsdk.api.LoginHttpApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenter;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.library.module.ModuleCallback;
import com.calsalio.log.Logc;
import com.rich.oauth.core.RichAuth;

import java.lang.reflect.Field;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 登录页面
 *
 */
public class OneKeyLoginActivity extends GenericParamLoginActivity<LoginPresenter, LoginApi> {
    /**
     * onClick submits the login button only while this is true. Nothing in this class sets it, and
     * the privacy checkbox only enables the button, so whoever shows the agreement must set it.
     */
    public static boolean privacyAgreed = false;
    /**
     * Set by initSdk and read by createOauthSdk, startOneKeyLogin and the easyLogin call. While it
     * is null, startOneKeyLogin logs an error and returns without contacting the SDK.
     */
    protected static String appId;
    /**
     * Read when onCreate builds the agreement text. If it is still null at that point, no
     * clickable span is built and the text keeps its layout default.
     */
    protected static View.OnClickListener readAgreementListener;
    /**
     * While true, onBackPressed ignores the back key, so the user cannot leave the screen that
     * way.
     */
    protected static boolean backPressBlocked;
    /**
     * Created on first use in startOneKeyLogin and reused, so retries after a permission grant or
     * an icon tap share one instance.
     */
    protected UniOauthSdk oauthSdk;
    protected LoadingDialog loadingDialog;
    /**
     * Set true by every onClick and reset to false at the end of onCreate. While it is false, a
     * PreLoginError shows the mobile-data toast, so the warning appears only before the user has
     * touched anything.
     */
    protected boolean loginClicked = false;
    public static boolean enabled = true;

    /**
     * Binds the static appId at build time and routes every SDK result to onOneKeyResult.
     */
    private UniOauthSdk createOauthSdk() {
        return new UniOauthSdk.UniOauthSdkBuilder(this)
                .setAppId(appId)
                .setResultListener(this::onOneKeyResult)
                .build();
    }

    /**
     * Only records the appId for later one-tap attempts; the RichAuth call runs only when
     * allowMobileNet is false. It must be called before the activity starts.
     */
    public static void initSdk(@NonNull Context context, @NonNull String appId, boolean allowMobileNet) {
        OneKeyLoginActivity.appId = appId;
        if (!allowMobileNet) {
            RichAuth.p().s(context, appId);
            Logc.debug("Initializing RichAuth with appId=" + appId);
        }
    }

    /**
     * Non-null data is cast to AuthModel and stored in TokenManager before getUserInfo runs. Null
     * data is only logged and the dialog hidden, which leaves the manual login forms usable.
     */
    private void handleEasyLoginResult(ApiResult response) throws Throwable {
        if (response.getData() != null) {
            Logc.debug("Easy login returned auth data");
            TokenManager.getInstance().setAuthModel((AuthModel) response.getData());
            getUserInfo();
        } else {
            Logc.error("Error on easy login:" + response);
            hideLoadingDialog();
        }
    }

    /**
     * The failure is only logged. Hiding the dialog hands the screen back to the SMS and password
     * forms.
     */
    private void handleEasyLoginError(Throwable e) throws Throwable {
        Logc.debug(e.getMessage());
        hideLoadingDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.unioauth_activity_login_main_new_style;
    }


    @Override
    public void onBackPressed() {
        if (backPressBlocked) {
            return;
        }
        super.onBackPressed();
    }

    private void showMobileDataWarning() {
        Toast.makeText(this, R.string.unioauth_ensure_mobile_data, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog shown by startOneKeyLogin is hidden first, and on OK it is shown again for the
     * token exchange. Each OK builds a fresh Api client with the global host and app credentials,
     * and body logging is off. The PreLoginError toast goes through runOnUiThread, so it is shown
     * on the main thread whatever thread delivers the result.
     */
    private void onOneKeyResult(UniOauthSdk.ResultCode resultCode, String msg, String accessToken, String operator) {
        Logc.debug("onResult " + resultCode);
        hideLoadingDialog();
        if (resultCode == UniOauthSdk.ResultCode.OK) {
            showLoadingDialog();

            new Api.Builder()
                    .setBaseUrl(AppGlobalHost.getHost())
                    .setAppCredentials(AppConstant.APPID, AppConstant.APP_SECRET)
                    .setLogLevel(HttpLoggingInterceptor.Level.NONE)
                    .addInterceptor(chain -> {
                        // Logs only the method and encoded path, so query parameters, headers and
                        // bodies (which carry the access token) are not logged.
                        Request request = chain.request();
                        Logc.debug(request.method() + " " + request.url().encodedPath());
                        return chain.proceed(request);
                    })
                    .build()
                    .easyLogin(accessToken, operator, appId)
                    .subscribe(response -> handleEasyLoginResult(response),
                            e -> handleEasyLoginError(e));
        } else if (resultCode == UniOauthSdk.ResultCode.PreLoginError) {
            if (!loginClicked) {
                runOnUiThread(this::showMobileDataWarning);
            }
        } else {
            Logc.error("Unkonw error on one key login:" + msg);
        }
    }

    /**
     * Order matters here: the external listener is told first, then the user is stored, the base
     * class runs loginSuccess with nulls, the dialog is hidden, and the activity closes.
     */
    private void onUserInfoLoaded(ApiResult response) {
        ModuleCallback loginListener = LoginApi.getLoginListener();
        if (loginListener != null) {
            loginListener.onSuccess((HetUserInfoBean)response.getData());
        }
        HetUserManager.getInstance().saveUser((HetUserInfoBean)response.getData());
        loginSuccess(null, null);
        hideLoadingDialog();
        finish();
    }

    /**
     * Runs only after the AuthModel is stored, and ends in onUserInfoLoaded or onUserInfoError.
     */
    private void getUserInfo() {
        LoginHttpApi.getInstance().getUserInfo().subscribe(response -> onUserInfoLoaded(response),
                e -> onUserInfoError(e));
    }

    private void onUserInfoError(Throwable e) {
        e.printStackTrace();
        hideLoadingDialog();
    }

    /**
     * Code 66 must match the value onCreate passes to requestLoginPermissions. On a full grant
     * one-tap login starts with the dialog; on any denial the dialog is hidden and only the manual
     * forms remain.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 66) {
            if (UniOauthSdk.allPermissionsGranted(permissions, grantResults)) {
                startOneKeyLogin(true);
            } else {
                hideLoadingDialog();
            }
        }
    }

    private void onUniOauthClick(View v) {
        startOneKeyLogin(true);
    }

    public static void setReadAgreementListener(View.OnClickListener listener) {
        readAgreementListener = listener;
    }

    public static void setBackPressBlocked(boolean b) {
        backPressBlocked = b;
    }

    /**
     * Exceptions from lookup or assignment (missing field, access refused) propagate, and
     * startHetLoginActy catches them.
     */
    protected static void setStaticField(Class<?> cls, String fieldName, Object value)
            throws Exception {
        // getDeclaredField finds the class's own field, private ones too (setAccessible opens it).
        // field.set(null, ...) means the field must be static.
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Override
    public void onClick(View v) {
        loginClicked = true;
        int viewId = v.getId();
        // The login button is handled here only with privacyAgreed, and the return skips
        // super.onClick, so the base class never sees that click. Without agreement it falls
        // through to super.onClick. The two title views switch isSmsLoginFlag and swap which title
        // is visible, then also reach super.
        if (viewId == R.id.btn_login && privacyAgreed) {
            if (isSmsLoginFlag) {
                // SMS mode reads the phone and code fields from this module's layout, trimmed of
                // surrounding spaces.
                EditText editText = ((EditText)findViewById(R.id.et_sms_register_account));
                String codeNum = editText.getText().toString().trim();
                editText = ((EditText)findViewById(R.id.et_sms_very_code));
                String smsCode = editText.getText().toString().trim();
                mPresenter.loginByMobilePhone(getResources().getString(R.string.login_prompt_logining), codeNum, smsCode);
            } else {
                // Account mode reads its fields by the login UI SDK's ids, not this module's R.
                EditText editText = (EditText)findViewById(com.calsalio.hetloginuisdk.R.id.edt_input_phone_login);
                String phone = editText.getText().toString().trim();
                editText = (EditText)findViewById(com.calsalio.hetloginuisdk.R.id.edt_input_pass_login);

                String pwd = editText.getText().toString().trim();
                mPresenter.login(getResources().getString(R.string.login_prompt_logining), phone, pwd);
            }
            return;
        } else if (viewId == R.id.tv_title_account_login) {
            isSmsLoginFlag = false;
            v.setVisibility(View.GONE);
            findViewById(R.id.tv_title_sms_login).setVisibility(View.VISIBLE);
        } else if (viewId == R.id.tv_title_sms_login) {
            isSmsLoginFlag = true;
            v.setVisibility(View.GONE);
            findViewById(R.id.tv_title_account_login).setVisibility(View.VISIBLE);
        }
        super.onClick(v);
    }

    /**
     * 启动可跳转到登陆界面的Acty
     *
     * @param activity CurrActivity
     * @param mode     启动方式LaunchMode
     * @param tag      TAG标识
     * @param extras   LaunchMode相对应的anim_params集合
     */
    public static void startHetLoginActy(@NonNull Activity activity,
                                         @Nullable HetLoginActivity.LaunchMode mode,
                                         @Nullable String tag, int... extras) {
        // Puts the caller into HetLoginActivity's static sContext before launching. A reflection
        // failure is only printed and the launch goes ahead.
        try {
            setStaticField(HetLoginActivity.class, "sContext", activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null mode behaves as NORMAL.
        mode = mode == null ? HetLoginActivity.LaunchMode.NORMAL : mode;
        Bundle options;
        int[] anims;
        switch (mode) {
            case NORMAL:
                BaseHetLoginSDKActivity.startTargetActyWithoutAnim(activity, OneKeyLoginActivity.class);
                break;
            case NORMAL_RESULT:
                // extras[0] is the request code for the result modes, and an empty extras array is
                // rejected.
                if (extras.length < 1) {
                    throw new IllegalArgumentException("the requestCode must be offered!");
                }
                BaseHetLoginSDKActivity.startTargetActyForResultWithAnim(activity, OneKeyLoginActivity.class, extras[0], null, 0, 0, 0, 0);
                break;
            case NORMAL_ANIM:
                // The array is padded with zeros to at least five slots, so indices 1 to 4 are
                // always valid. For example, extras {100, 1, 2} gives {100, 1, 2, 0, 0}.
                // NORMAL_ANIM ignores index 0.
                anims = new int[extras.length >= 5 ? extras.length : 5];
                for (int i = 0; i < extras.length; i++) {
                    anims[i] = extras[i];
                }
                BaseHetLoginSDKActivity.startTargetActivityWithAnim(activity, OneKeyLoginActivity.class, anims[1], anims[2],
                        anims[3], anims[4]);
                break;
            case NORMAL_ANIM_RESULT:
                anims = new int[extras.length >= 5 ? extras.length : 5];
                for (int i = 0; i < extras.length; i++) {
                    anims[i] = extras[i];
                }
                // Slot 0 is the request code and slots 1 to 4 are the animation values.
                BaseHetLoginSDKActivity.startTargetActyForResultWithAnim(activity, OneKeyLoginActivity.class, anims[0], null,
                        anims[1], anims[2], anims[3], anims[4]);
                break;
            case ONE:
                options = new Bundle();
                options.putString(HetLoginActivity.TAG, tag);
                AppTools.startForwardActivity(activity, OneKeyLoginActivity.class, options, Boolean.FALSE);
                break;
            case ONE_RESULT:
                if (extras.length < 1) {
                    throw new IllegalArgumentException("the requestCode must be offered!");
                }
                options = new Bundle();
                options.putString(HetLoginActivity.TAG, tag);
                BaseHetLoginSDKActivity.startTargetActyForResultWithAnim(activity, OneKeyLoginActivity.class, extras[0], options, 0, 0, 0, 0);
                break;
            case ONE_ANIM:
                anims = new int[extras.length >= 5 ? extras.length : 5];
                for (int i = 0; i < extras.length; i++) {
                    anims[i] = extras[i];
                }
                options = new Bundle();
                options.putString(HetLoginActivity.TAG, tag);
                // Only slots 1 and 2 are passed, with options carrying the tag.
                AppTools.startForwardActivity(activity, OneKeyLoginActivity.class, options, Boolean.FALSE, anims[1], anims[2]);
                break;
            case ONE_ANIM_RESULT:
                anims = new int[extras.length >= 5 ? extras.length : 5];
                for (int i = 0; i < extras.length; i++) {
                    anims[i] = extras[i];
                }
                options = new Bundle();
                options.putString(HetLoginActivity.TAG, tag);
                BaseHetLoginSDKActivity.startTargetActyForResultWithAnim(activity, OneKeyLoginActivity.class, anims[0], options,
                        anims[1], anims[2], anims[3], anims[4]);
                break;
            default:
                BaseHetLoginSDKActivity.startTargetActyWithoutAnim(activity, OneKeyLoginActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shown before the permission request, so the user sees progress while the request or
        // one-tap login runs.
        showLoadingDialog();

        findViewById(R.id.iv_third_unioauth).setOnClickListener(this::onUniOauthClick);
        // A spacer next to an icon that is not visible is hidden too, so the remaining icons do
        // not keep empty gaps.
        if (findViewById(R.id.iv_third_qq).getVisibility() != View.VISIBLE) {
            findViewById(R.id.space_qq).setVisibility(View.GONE);
        }
        if (findViewById(R.id.iv_third_wx).getVisibility() != View.VISIBLE) {
            findViewById(R.id.space_wx).setVisibility(View.GONE);
        }
        if (findViewById(R.id.iv_third_wb).getVisibility() != View.VISIBLE) {
            findViewById(R.id.space_wb).setVisibility(View.GONE);
        }
        if (findViewById(R.id.iv_third_unioauth).getVisibility() != View.VISIBLE) {
            findViewById(R.id.space_unioauth).setVisibility(View.GONE);
        }

        // API 23 and up need runtime permissions, and the flow continues in
        // onRequestPermissionsResult. Older versions start one-tap login right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UniOauthSdk.requestLoginPermissions(this, 66);
        } else {
            startOneKeyLogin(true);
        }

        //切换到手机登陆界面
        findViewById(R.id.tv_title_sms_login).performClick();
        // The performClick above goes through onClick, which sets loginClicked to true. Clearing
        // it here keeps that synthetic click from counting as user interaction, so the mobile-data
        // warning can still appear.
        isSmsLoginFlag = true;
        loginClicked = false;

        // add agreement text
        TextView tvSmsRegisterRead = (TextView) findViewById(R.id.tvSmsRegisterRead);
        // Both the view and the listener must exist; otherwise only an error is logged and the
        // text stays plain.
        if (tvSmsRegisterRead != null && readAgreementListener != null) {
            // 创建ClickableSpan类对象
            String text = getString(R.string.unioauth_login_sms_read_agree);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // 设置点击事件
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    readAgreementListener.onClick(widget);
                }

                /**
                 * 可设置文字的颜色，字体大小，样式等
                 * */
                @Override
                public void updateDrawState(TextPaint ds) {
                    // The link colour comes from the login UI SDK's resources through the base
                    // class's mContext.
                    ds.setColor(OneKeyLoginActivity.this.mContext.getResources().getColor
                            (com.calsalio.hetloginuisdk.R.color.common_login_link_text));
                }
            };
            // The span covers from length-10 to length-1, the nine characters before the last one.
            // A 30-character string links indices 20 to 28. The string must have at least ten
            // characters.
            ssb.setSpan(clickSpan, text.length()-10, text.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvSmsRegisterRead.setText(ssb);

        } else {
            Logc.error("ERROR! R.id.tvSmsRegisterRead not found.");
        }

        // Checking the box only enables or disables the login button; privacyAgreed is left
        // unchanged.
        CheckBox checkBox = (CheckBox)findViewById(R.id.check_privacy_agreement);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findViewById(R.id.btn_login).setEnabled(isChecked);
            }
        });
    }

    /**
     * The shared oauthSdk is reused across calls. autoClick only decides whether the dialog is
     * shown, and every caller here passes true.
     */
    private void startOneKeyLogin(boolean autoClick) {
        if (appId == null) {
            Logc.error("Tencent APP ID should be initialized using init() before calling one key login");
            return;
        }

        if (oauthSdk == null) {
            oauthSdk = createOauthSdk();
        }

        if (autoClick) {
            showLoadingDialog();
        }

        oauthSdk.login(this);
    }

    /**
     * One dialog instance is reused, and isAdded stops it being shown twice.
     * executePendingTransactions commits the show at once, so a hide right after finds the dialog
     * added. Each call schedules its own delayed hide, even if the dialog was already showing.
     */
    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(getSupportFragmentManager(), "LoadingDialog");
            getSupportFragmentManager().executePendingTransactions();
        }
        // the dialog closes itself after two seconds
        new Handler(Looper.getMainLooper()).postDelayed(this::hideLoadingDialog, 2000);
    }

    /**
     * Also runs the base class's hide. dismiss can throw once state has been saved, so
     * dismissAllowingStateLoss is the fallback.
     */
    @Override
    public void hideLoadingDialog() {
        super.hideLoadingDialog();
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                loadingDialog.dismissAllowingStateLoss();
            }
        }
    }
}
