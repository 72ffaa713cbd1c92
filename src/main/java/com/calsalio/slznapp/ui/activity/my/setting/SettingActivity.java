/*
 * Builds the settings screen, with account, about and push rows, a logout button, and a radio
 * group that switches the backend host. initData binds the views, hides the account, logout and
 * push rows when no one is logged in, and registers a handler for the "logout_fail" event, which
 * onDestroy unregisters. Every click goes through onClick. Logout passes through a confirmation
 * dialog into performLogout, which clears push, token and user data and then closes the screen.
 * onResume reads the system notification permission each time, so the push row follows changes
 * made in the system settings page opened from here.
 */
package com.calsalio.slznapp.ui.activity.my.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.calsalio.appliances.baseui.ItemView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.manager.HostManager;
import com.calsalio.slznapp.ui.ApplianceApplication;

public class SettingActivity extends BaseTortaNexActivity {
    private ItemView accountItem, aboutItem;
    private LinearLayout pushItem;
    private Button logoutButton;
    /**
     * Holds the confirmation dialog while it is shown; dismissDialog sets it back to null, so a
     * second dismiss does nothing.
     */
    private AlertDialog logoutDialog;
    private TextView systemPushTip, pushStatus;
    private ImageView rightArrow;
    private RadioGroup networkRadioGroup;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_setting, null);
    }

    @Override
    protected void initData() {
        super.initData();
        accountItem = (ItemView) mView.findViewById(R.id.itemview_account);
        aboutItem = (ItemView) mView.findViewById(R.id.itemview_about);
        pushItem = mView.findViewById(R.id.itemview_push);
        logoutButton = mView.findViewById(R.id.btn_logout);
        systemPushTip = mView.findViewById(R.id.tv_system_push);
        pushStatus = mView.findViewById(R.id.tv_status);
        rightArrow = mView.findViewById(R.id.iv_right);
        networkRadioGroup = mView.findViewById(R.id.network_raidogroup);
        // The rows are hidden only here; nothing in this class makes them visible again.
        if (!TokenManager.getInstance().isLogin()) {//未登录，隐藏账号管理
            accountItem.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            pushItem.setVisibility(View.GONE);
        }
        // The key must match the one unregistered in onDestroy. The handler closes the logout
        // dialog and shows a tip to check the network.
        RxManage.getInstance().register("logout_fail", event -> onLogoutFail(event));
    }

    private void onLogoutFail(Object event) {
        dismissDialog();
        tips(getString(R.string.logout_fail_pls_check_network_status));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        logoutButton.setOnClickListener(this);
        accountItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        pushItem.setOnClickListener(this);
        networkRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> onHostEnvironmentChanged(radioGroup, checkedId));
    }

    /**
     * Maps the checked button to a host type (test 0, pre 1, release 2, itest 3) and stores it as
     * a string in ACache under "hostEnvironment". It then clears the auth token and kills the
     * process, so the next launch starts logged out against the chosen host. An id outside these
     * four changes no host type but still clears the token and exits.
     */
    private void onHostEnvironmentChanged(RadioGroup radioGroup, int checkedId) {
        if(checkedId==R.id.test_radiobt){
            HostManager.getInstance().setHostType(0);
            ACache.get(mContext).put("hostEnvironment", String.valueOf(0));
        }else if(checkedId==R.id.pre_radiobt){
            HostManager.getInstance().setHostType(1);
            ACache.get(mContext).put("hostEnvironment", String.valueOf(1));
        }else if(checkedId==R.id.release_radiobt){
            HostManager.getInstance().setHostType(2);
            ACache.get(mContext).put("hostEnvironment", String.valueOf(2));
        }else if(checkedId==R.id.itest_radiobt) {
            HostManager.getInstance().setHostType(3);
            ACache.get(mContext).put("hostEnvironment", String.valueOf(3));
        }
        //删除token信息
        TokenManager.getInstance().clearAuth();
        // Activities are finished through the ActivityManager before killProcess ends the process.
        ActivityManager.getInstance().finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onClick(View v) {
        // Handles the clicks registered in initEvent. Every row except logout records an event
        // with Hetlogmanager before it acts.
        switch (v.getId()) {
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            case R.id.itemview_about:
                Hetlogmanager.getInstance().onEvent("w_sz_gy");
                toActivity(AboutActivity.class);
                break;
            case R.id.itemview_account:
                Hetlogmanager.getInstance().onEvent("w_sz_zh");
                HetAccountSafeActivity.launch(SettingActivity.this);
                break;
            case R.id.itemview_push:
                Hetlogmanager.getInstance().onEvent("w_sz_ts");
                // When notifications are already on, tapping the row only records the event.
                if(!isPushEnabled()){
                    openNotificationSettings();
                }
                break;
            default:
                break;
        }
    }

    private void showLogoutDialog() {
        // The cancel button has a null listener, so it just closes the dialog; only the confirm
        // button reaches performLogout.
        logoutDialog = new AlertDialog.Builder(SettingActivity.this).setMessage(getString(R.string.confirm_logout)).setPositiveButton(getString(R.string.logout_sure), (dialog, which) -> performLogout(dialog, which)).setNegativeButton(getString(R.string.logout_cancel), null).show();
    }

    /**
     * Push registration is dropped first, then the token and user info are cleared. Observers and
     * the optional LoginApi listener are told of the logout next, and only then does the dialog
     * close and the screen finish. The listener is null-checked because LoginApi may hold none.
     */
    private void performLogout(DialogInterface dialog, int which) {
        ApplianceApplication.getInstance().unregisterPush();//注销账号,注销推送token
        TokenManager.getInstance().clearAuth();//删除token信息
        HetUserManager.getInstance().clearUserInfo();//删除userinfo信息
        LoginObserver.getInstance().notifyObservers(LoginState.LOGOUT);//退出登录
        if (LoginApi.getLoginListener() != null) {
            LoginApi.getLoginListener().onLogout("");
        }
        dismissDialog();
        finish();
    }

    @Override
    public void dismissDialog() {
        // Does nothing when no dialog is held or the activity is finishing. Only a real dismiss
        // resets the field.
        if (null != logoutDialog && !isFinishing()) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxManage.getInstance().unregister("logout_fail");
    }

    private boolean isPushEnabled(){
        return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }

    private void openNotificationSettings(){
        // On API 26 and above this opens the app's notification settings directly. On API 19 to 25
        // it opens the app details page, addressed by a package: URI. Below API 19 nothing is
        // started, so the tap has no visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            Intent intent = new Intent();
            intent.setAction( Settings.ACTION_APP_NOTIFICATION_SETTINGS );
            intent.putExtra( Settings.EXTRA_APP_PACKAGE, mContext.getPackageName() );
            mContext.startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)  {
            //这种方案适用于 API19, 即4.4（含4.4）以上可以用
            Intent intent = new Intent();
            intent.setAction( "android.settings.APPLICATION_DETAILS_SETTINGS" );
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData( Uri.parse("package:"+ mContext.getPackageName()) );
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the system settings page, so the
        // tip, arrow and status text match the current permission.
        if(isPushEnabled()){
            systemPushTip.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            pushStatus.setText(R.string.push_has_open);
        }else{
            systemPushTip.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            pushStatus.setText(R.string.open_push);
            systemPushTip.setText(R.string.system_push_tip);
        }
    }
}
