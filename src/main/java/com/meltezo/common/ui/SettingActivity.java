/*
 * Builds a settings screen that shows the app's version, lets the user pick a server host from
 * four preset radio buttons or a typed address, and lists app id/secret pairs to switch between. A
 * chosen preset host is cached under KEY_HOST, so the next initUI can check the matching button
 * again. A chosen app id is saved as JSON under "appid" in shared preferences. Almost every action
 * ends the same way: it clears the "auto_login" flag and sends the user to the login screen
 * through onLogin.
 */
package com.meltezo.common.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.meltezo.common.R;
import com.meltezo.common.ui.adpter.AppIdListAdpter;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.ArrayList;

public class SettingActivity extends ClinkBaseBindActivity implements BaseRecyclerViewAdapter.OnItemClickListener<AppIdBean> {
    /**
     * Cache key where setHost stores the chosen preset host; initUI reads it back to decide which
     * radio button starts checked.
     */
    public static final String KEY_HOST = "key.host";

    private TextView versionInfo;
    private TextView serverinfo;
    private EditText hostText;
    private RadioButton radioEnvDp;
    private RadioButton radioEnvPre;
    private RadioButton radioEnvRelease;
    private RadioButton radioEnvITest;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clink_setting;
    }

    @Override
    protected void initUI() {
        setTopTitle("设置");
        // Logging out closes every tracked activity and turns auto login off, so the login screen
        // that opens next does not sign in by itself.
        tophead.setRightText("退出登录", v -> {
            ActivityManager.getInstance().finishAllActivity();
            SharePreferencesUtil.putBoolean(this, "auto_login", false);
            onLogin();
        });
        versionInfo = ((TextView) findViewById(R.id.version_info));
        versionInfo.setText("VerCode: " + getLocalVersion(this)
                + ", VerName: " + getLocalVersionName(this));
        serverinfo = ((TextView) findViewById(R.id.serverinfo));
        hostText = ((EditText) findViewById(R.id.hostText));
        mRecyclerView = (XRecyclerView) findViewById(R.id.app_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Orientation 1 is LinearLayoutManager.VERTICAL, which gives a vertical list of app
        // entries.
        linearLayoutManager.setOrientation(0x1);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshing(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setNoMore(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        appIdListAdpter = new AppIdListAdpter(this);
        mRecyclerView.setAdapter(appIdListAdpter);
        appIdListAdpter.setOnItemClickListener(this);
        // A new ArrayList copies the map's current values, so the adapter holds its own list
        // rather than a live view of AppManager.apps.
        appIdListAdpter.setListAll(new ArrayList<>(AppManager.apps.values()));

        radioEnvRelease = (RadioButton) findViewById(R.id.radio_environment_release);
        radioEnvPre = (RadioButton) findViewById(R.id.radio_environment_pre);
        radioEnvDp = (RadioButton) findViewById(R.id.radio_environment_dp);
        radioEnvITest = (RadioButton) findViewById(R.id.radio_environment_itest);
        // Restores the selection. A cached host that matches one of the four presets, ignoring
        // case, checks that button. Any other cached value goes into the text box with no button
        // checked. With nothing cached, the release button is checked by default.
        String hostHistroy = ACache.get(this).getAsString(KEY_HOST);
        if (hostHistroy != null) {
            if (hostHistroy.equalsIgnoreCase(AppGlobalHost.RELEASE_HOST)) {
                radioEnvRelease.setChecked(true);
            } else if (hostHistroy.equalsIgnoreCase(AppGlobalHost.PRE_HOST)) {
                radioEnvPre.setChecked(true);
            } else if (hostHistroy.equalsIgnoreCase(AppGlobalHost.TEST_HOST)) {
                radioEnvDp.setChecked(true);
            } else if (hostHistroy.equalsIgnoreCase(AppGlobalHost.ITEST_HOST)) {
                radioEnvITest.setChecked(true);
            } else {
                hostText.setText(hostHistroy);
            }
        } else {
            radioEnvRelease.setChecked(true);
        }
        radioEnvRelease.setOnClickListener(v -> {
            setHost(AppGlobalHost.RELEASE_HOST);
        });
        radioEnvPre.setOnClickListener(v -> {
            setHost(AppGlobalHost.PRE_HOST);
        });
        radioEnvDp.setOnClickListener(v -> {
            setHost(AppGlobalHost.TEST_HOST);
        });
        radioEnvITest.setOnClickListener(v -> {
            setHost(AppGlobalHost.ITEST_HOST);
        });
    }

    @Override
    protected void initData() {

    }

    public void onTestProtocol(View view) {
    }

    @Override
    public void initView() {
        super.initView();
    }


    public void  onNetSwitch(View view) {
        // When the network switch reports back, auth is cleared, auto login is turned off and the
        // process is ended, so no in-memory state from before the switch is kept; the callback's
        // value is not read.
        AppDelegate.switchNet(this, null, (INetWorkChangeCallback<Integer>) callback -> {
            TokenManager.getInstance().clearAuth();
            ActivityManager.getInstance().finishAllActivity();
            SharePreferencesUtil.putBoolean(this, "auto_login", false);
            android.os.Process.killProcess(android.os.Process.myPid());
        });

    }
    /**
     * A blank entry only shows a tip. Unlike setHost, this path does not write KEY_HOST and does
     * not finish open activities before it opens login.
     */
    public void onCustomHost(View view) {
        String host = hostText.getText().toString();
        if (TextUtils.isEmpty(host)) {
            tips("please input host address");
            return;
        }
        AppDelegate.setHost(host);
        SharePreferencesUtil.putBoolean(this, "auto_login", false);
        onLogin();
    }

    /**
     * Caches the host under KEY_HOST so initUI can check the right button next time, applies it,
     * then closes all activities and opens login with auto login off.
     */
    private void setHost(String host) {
        //  设置服务器地址
        ACache.get(this).put(KEY_HOST, host);
        AppDelegate.setHost(host);

        ActivityManager.getInstance().finishAllActivity();
        SharePreferencesUtil.putBoolean(this, "auto_login", false);
        onLogin();
    }

    private void onLogin() {
        // Login opens through an implicit action with the default category, so an installed
        // activity must declare this action in its intent filter; otherwise startActivity throws
        // ActivityNotFoundException.
        android.content.Intent intent = new android.content.Intent("com.meltezo.demo.login");
        intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }


    /**
     * Returns 0 if the package is not found. From Android P the long version code is cut to its
     * low 32 bits, which hold versionCode. Older releases return versionCode as is.
     */
    public static int getLocalVersion(Context ctx) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                long versionCode = packageInfo.getLongVersionCode();
                localVersion = (int) versionCode;
            } else {
                localVersion = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * Returns "" when the package lookup fails; versionName itself can still be null if the
     * package declares none.
     */
    public static String getLocalVersionName(Context ctx) {
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }


    private AppIdListAdpter appIdListAdpter;
    private XRecyclerView mRecyclerView;


    @Override
    public void onItemClick(View view, AppIdBean item, int i) {
        // Message-only confirmation dialog with the cancel button hidden, and touches outside it
        // do not close it.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.OnlyMes);
        dialog.setMessage("切换成：" + item.getAppname());
        dialog.setConfirmText("确定");
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setCancleVisiable(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        // The switch happens in the dismiss listener, so it runs whenever the dialog closes. The
        // id and secret are copied into AppConstant before AppDelegate.init is called, so that
        // call runs with the new values already in place.
        dialog.setOnDismissListener(d -> {
            AppManager.APPID = item;
            SharePreferencesUtil.putString(SettingActivity.this, "appid", GsonUtil.getInstance().toJson(item));
            AppConstant.APPID = item.getAppId();
            AppConstant.APP_SECRET = item.getAppSecret();
            Logc.log("--------------------->" + AppManager.APPID.getAppname() + " " + AppManager.APPID.getAppId());
            AppDelegate.init(getApplication());
            SharePreferencesUtil.putBoolean(SettingActivity.this, "auto_login", false);
            onLogin();
        });
        dialog.show();
    }
}
