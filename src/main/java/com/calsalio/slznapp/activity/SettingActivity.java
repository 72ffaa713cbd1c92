/*
 * Settings screen that opens the account, about and privacy pages, shows and opens the system
 * notification setting, and logs the user out. It can also store a chosen server environment, or
 * an app ID and secret, in ACache. After either is stored, it clears auth, closes every tracked
 * activity and ends the process. Logout is confirmed in a dialog. For a logged-in user a signed
 * logout request is sent, and a failure returns to this screen through the "logout_fail" event,
 * registered in initData and unregistered in onDestroy. View fields are looked up in initData,
 * then used by initEvent, onResume and the click handlers.
 */
package com.calsalio.slznapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.reflect.TypeToken;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.constact.ComParamContact;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttConnBean;
import com.calsalio.mqtt.sdk.biz.DeviceIotMqttManager;
import com.calsalio.slznapp.R;

import java.lang.reflect.Field;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 设置界面
 */
public class SettingActivity extends BaseHetTortaNexActivity {
    /**
     * 账号条目
     */
    private ItemView accountItem;
    /**
     * 关于条目
     */
    private ItemView aboutItem;
    /**
     * 隐私协议
     */
    private ItemView privacyItem;
    /**
     * 推送条目
     */
    private LinearLayout pushItem;
    /**
     * 登出按钮
     */

    private Button logoutButton;
    /**
     * 系统推送功能提示
     */
    private TextView systemPushTip;
    /**
     * 推送打开状态文字
     */
    private TextView pushStatusText;
    /**
     * 推送箭头图标
     */
    private ImageView pushArrow;
    /**
     * switch服务器环境
     */
    private RadioGroup hostRadioGroup;
    /**
     * 登出对话框
     */
    private AlertDialog logoutDialog;

    /**
     * 初始化事件
     */
    @Override
    protected void initEvent() {
        // Wires listeners onto the views found in initData, so those fields must already be set.
        // The five click targets are dispatched by view id in onClick. The radio group and the
        // three app ID buttons each use their own handler.
        super.initEvent();
        logoutButton.setOnClickListener(this);
        accountItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        pushItem.setOnClickListener(this);
        hostRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onHostEnvironmentChanged(group, checkedId));

        //设置App_id/Secret相关
        findViewById(R.id.bt_set_appid).setOnClickListener(v -> onSetAppIdClick(v));
        // These two buttons only fill the ID and secret fields with fixed values; nothing is saved
        // until bt_set_appid is tapped.
        findViewById(R.id.bt_set_appid_31146).setOnClickListener(v -> fillAppId31146(v));
        findViewById(R.id.bt_set_appid_31611).setOnClickListener(v -> fillAppId31611(v));

    }

    /**
     * 填充账号认证信息
     *
     * @param v
     */
    private void fillAppId31146(View v) {
        ((EditText) findViewById(R.id.et_app_id)).setText("YOUR_APP_ID_1");
        ((EditText) findViewById(R.id.et_app_secret)).setText("YOUR_APP_SECRET_1");
    }

    /**
     * 填充账号认证信息
     *
     * @param v
     */
    private void fillAppId31611(View v) {
        ((EditText) findViewById(R.id.et_app_id)).setText("YOUR_APP_ID_2");
        ((EditText) findViewById(R.id.et_app_secret)).setText("YOUR_APP_SECRET_2");
    }

    /**
     * 保存账号认证信息
     *
     * @param v
     */
    private void onSetAppIdClick(View v) {
        // Reads both fields exactly as entered, with no trimming, so a value made only of spaces
        // passes the empty check below.
        String appId = ((EditText) findViewById(R.id.et_app_id)).getText().toString(),
            appSecret = ((EditText) findViewById(R.id.et_app_secret)).getText().toString();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            tips("App ID or APP SECRET can't be empty.");
        } else {
            // Both values are written to ACache and auth is cleared before the process is ended,
            // because killProcess stops anything placed after it.
            ACache.get(this).put("APP_ID", appId);
            ACache.get(this).put("APP_SECRET", appSecret);
            TokenManager.getInstance().clearAuth();
            ActivityManager.getInstance().finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 服务器环境切换点击
     *
     * @param radioGroup
     * @param i
     */
    private void onHostEnvironmentChanged(RadioGroup radioGroup, int i) {
        // Maps the checked radio id to the stored string: release_radiobt 0, pre_radiobt 1,
        // test_radiobt 2, itest_radiobt 3, elink_radiobt 4. An id matching none of them stores
        // nothing, but the auth clearing and process exit below still run.
        if (i == R.id.test_radiobt) {
            ACache.get(mContext).put("hostEnvironment", String.valueOf(2));
        } else if (i == R.id.pre_radiobt) {
            ACache.get(mContext).put("hostEnvironment", String.valueOf(1));
        } else if (i == R.id.release_radiobt) {
            ACache.get(mContext).put("hostEnvironment", String.valueOf(0));
        } else if (i == R.id.itest_radiobt) {
            ACache.get(mContext).put("hostEnvironment", String.valueOf(3));
        } else if (i == R.id.elink_radiobt) {
            ACache.get(mContext).put("hostEnvironment", String.valueOf(4));
        }
        // Any change of the checked button ends the process, so a single tap both saves the
        // environment and closes the app.
        TokenManager.getInstance().clearAuth();
        ActivityManager.getInstance().finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        topBar.setTitle(getString(R.string.setting));
        accountItem = (ItemView) contentView.findViewById(R.id.itemview_account);
        aboutItem = (ItemView) contentView.findViewById(R.id.itemview_about);
        privacyItem = (ItemView)contentView.findViewById(R.id.setting_privacy);
        pushItem = (LinearLayout) contentView.findViewById(R.id.itemview_push);
        logoutButton = (Button) contentView.findViewById(R.id.btn_logout);

        systemPushTip = (TextView) contentView.findViewById(R.id.tv_system_push);
        pushStatusText = (TextView) contentView.findViewById(R.id.tv_status);
        pushArrow = (ImageView) contentView.findViewById(R.id.iv_right);
        hostRadioGroup = (RadioGroup) contentView.findViewById(R.id.network_raidogroup);

        // When not logged in, the account, logout and push rows are hidden, so their branches in
        // onClick are only reached by a logged-in user.
        if (!TokenManager.getInstance().isLogin()) {
            accountItem.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            pushItem.setVisibility(View.GONE);
        }

        // Subscribes to the "logout_fail" event that the logout observer's onError posts;
        // onDestroy unregisters the same key.
        RxManage.getInstance().register("logout_fail", o -> onLogoutFail(o));
    }

    /**
     * getLayout
     */
    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_setting, null);
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id to the targets set in initEvent. The account, about and push rows
        // also record an event code through Hetlogmanager before acting.
        switch (v.getId()) {
            case R.id.itemview_account:
                Hetlogmanager.getInstance().onEvent("w_sz_zh");
                HetAccountSafeActivity.startHetAccountSafeActivity(this);
                break;
            case R.id.itemview_about:
                Hetlogmanager.getInstance().onEvent("w_sz_gy");
                toActivity(AboutActivity.class);
                break;
            case R.id.setting_privacy:
                HetH5PrivacyActivity.startHetH5PrivacyActivity(mContext,"","");
                break;
            case R.id.itemview_push:
                Hetlogmanager.getInstance().onEvent("w_sz_ts");
                // When notifications are already on, the tap only records the event; the settings
                // page opens only while they are off.
                if (!isSystemPushEnabled()) {
                    openNotificationSettings();
                }
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;

            default:
                break;
        }
    }

    /**
     * 显示登出对话框
     */
    private void showLogoutDialog() {
        // Keeps the dialog in logoutDialog so dismissDialog can close it later. The negative
        // button has no listener, so it just closes the dialog.
        logoutDialog = new AlertDialog.Builder(this).setMessage(this.getString(R.string.confirm_logout))
                                                    .setPositiveButton(this.getString(R.string.logout_sure), (dialog, which) -> onLogoutConfirmed(dialog, which))
                                                    .setNegativeButton(this.getString(R.string.logout_cancel), null)
                                                    .show();
    }

    /**
     * 登出确认点击
     *
     * @param dialog
     * @param which
     */
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        // A logged-in user first sends the server logout request. Otherwise local state is cleared
        // at once, without any network call.
        if (TokenManager.getInstance().isLogin()) {
            // Callbacks run on the main thread. RxJava delivers onNext before onCompleted, so the
            // dialog is dismissed and finish is requested before auth and user data are cleared.
            // On error nothing is cleared, and the "logout_fail" event makes onLogoutFail show a
            // network tip.
            requestLogout().observeOn(AndroidSchedulers.mainThread())
                           .subscribe(new Observer<ApiResult<String>>() {
                               @Override
                               public void onCompleted() {
                                   TokenManager.getInstance().clearAuth();
                                   HetUserManager.getInstance().clearUser();
                                   LoginObserver.getInstance().notifyLoginState(LoginState.LOGOUT);
                                   RxManage.getInstance().post("logout_success", "");
                                   if (LoginApi.getLoginListener() != null) {
                                       LoginApi.getLoginListener().onLogoutSuccess("");
                                   }
                               }

                               @Override
                               public void onError(Throwable e) {
                                   RxManage.getInstance().post("logout_fail", "");
                                   if (LoginApi.getLoginListener() != null) {
                                       LoginApi.getLoginListener().onLogoutFailed("");
                                   }
                                   Logc.error(e.getMessage());
                               }

                               @Override
                               public void onNext(ApiResult<String> stringApiResult) {
                                   // A result that is not OK still leads to dismissal and finish;
                                   // it only adds a push unbinding call.
                                   if (!stringApiResult.isOk()) {
                                       HetUserManager.getInstance().unbindPush(SettingActivity.this);
                                   }

                                   SettingActivity.this.dismissDialog();
                                   SettingActivity.this.finish();
                               }
                           });
        } else {
            // Mirrors onCompleted, except that no "logout_success" event is posted here.
            TokenManager.getInstance().clearAuth();
            HetUserManager.getInstance().clearUser();
            LoginObserver.getInstance().notifyLoginState(LoginState.LOGOUT);
            if (LoginApi.getLoginListener() != null) {
                LoginApi.getLoginListener().onLogoutSuccess("");
            }
            dismissDialog();
            finish();
        }
    }

    /**
     * 构造 observable
     *
     * @return
     */
    Observable<ApiResult<String>> requestLogout() {

        // Builds a GET to the logout path on the current host. Its flags ask HetParamsMerge for a
        // signature, HTTPS, a timestamp and the access token. The anonymous TypeToken subclass
        // keeps the generic type ApiResult<String> available for parsing.
        String loginoutPath = ComParamContact.Loginout.PATH;
        HetParamsMerge hetParamsMerge = new HetParamsMerge().setPath(loginoutPath)
                                                            .signget(true)
                                                            .isHttps(true)
                                                            .timeStamp(true)
                                                            .accessToken(true);
        return new HeTHttpApi().get(AppGlobalHost.getHost(), loginoutPath, hetParamsMerge.getParams(), new TypeToken<ApiResult<String>>() {
        }.getType());
    }

    /**
     * 登出失败处理
     *
     * @param o
     */
    private void onLogoutFail(Object o) {
        // Runs on the "logout_fail" event: closes the confirmation dialog and shows a tip to check
        // the network, leaving login state unchanged.
        dismissDialog();
        tips(getString(R.string.logout_fail_pls_check_network_status));
    }


    /**
     * 关闭对话框
     */
    @Override
    public void dismissDialog() {
        // Skips dismissal once the activity is finishing, and nulls the field so that repeated
        // calls do nothing.
        if (null != logoutDialog && !isFinishing()) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
    }

    /**
     * 资源回收
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the "logout_fail" registration made in initData, so the event no longer calls
        // into a destroyed activity.
        RxManage.getInstance().unregister("logout_fail");
    }

    /**
     * 移到前台时刷新系统推送设置状态
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes on every resume, so coming back from the system notification page updates the
        // tip, arrow and status text. When notifications are enabled the tip and arrow are hidden;
        // otherwise both are shown with the prompt text.
        if (isSystemPushEnabled()) {
            systemPushTip.setVisibility(View.GONE);
            pushArrow.setVisibility(View.GONE);
            pushStatusText.setText(R.string.push_has_open);
        } else {
            systemPushTip.setVisibility(View.VISIBLE);
            pushArrow.setVisibility(View.VISIBLE);
            pushStatusText.setText(R.string.open_push);
            systemPushTip.setText(R.string.system_push_tip);
        }
    }

    /**
     * 推送是否开启
     */
    private boolean isSystemPushEnabled() {
        // Reads the app-level notification switch through NotificationManagerCompat; per-channel
        // settings are not checked.
        return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }

    /**
     * 开启通知设置界面
     */
    private void openNotificationSettings() {
        // On API 26 and later, opens the app's own notification page, named by the package extra.
        // On API 19 to 25, falls back to the app details page addressed by a package: URI. Below
        // API 19 nothing opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
            mContext.startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
            mContext.startActivity(intent);
        }
    }

    /**
     * 通过反射读取当前的 MQTT 连接信息
     */
    MqttConnBean getCurrentMqttConnBean(){
        // Reads the private field curMqttConnBea of the DeviceIotMqttManager singleton by
        // reflection. Returns null when the field is absent, cannot be read, holds null or holds
        // another type; exceptions are printed and swallowed.
        DeviceIotMqttManager manager = DeviceIotMqttManager.getInstance();
        try {
            Class cs = manager.getClass();
            Field field = cs.getDeclaredField("curMqttConnBea");
            field.setAccessible(true);
            Object obj = field.get(manager);
            if (obj instanceof MqttConnBean) {
                MqttConnBean b = (MqttConnBean) obj;
                return b;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
