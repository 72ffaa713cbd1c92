/*
 * Shows the logged-in account's name, its bound mobile and email, and a set-password or
 * change-password row, and sends taps on these rows to binding or password screens. Each onResume
 * fetches the bound accounts, which set the row text and the shared-preference flags
 * is_bind_before, is_bind_mobile and is_bind_email. When that request completes, user info is
 * fetched and the name and password label are refreshed. onClick and account_logout read those
 * flags, so the branch they take depends on the last bind fetch. The bound device list is fetched
 * once, from initViews, and decides whether account_logout can go on.
 */
package com.calsalio.hetsmartloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetsmartloginuisdk.R;
import com.calsalio.hetsmartloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetsmartloginuisdk.device.DeviceApi;
import com.calsalio.hetsmartloginuisdk.manager.HetLoginUIManager;
import com.calsalio.hetsmartloginuisdk.model.SafeActivityParam;
import com.calsalio.hetsmartloginuisdk.ui.UserHttpApi;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.ItemView;

import java.util.List;

/**
 * 账号安全
 */

public class HetAccountSafeActivity extends GeneralBaseActivity {

    public static final String TAG = "HetAccountSafeActivity";
    private ItemView accountNameItem;
    private ItemView mobileItem;
    private ItemView emailItem;
    private ItemView changePwdItem;

    private HetUserInfoBean userInfo;
    /**
     * Stays null until fetchDeviceList succeeds; account_logout treats null the same as an empty
     * list.
     */
    List<DeviceBean> deviceList;
    /**
     * Display text from the last bind fetch; the mobile masking is applied only to the row text,
     * not to this field.
     */
    private String mobile;
    private String email;
    private final int mobileBindType = 6;
    private final int emailBindType = 7;


    /**
     * When no user is logged in, the login screen opens instead and nothing else happens.
     * Otherwise CLEAR_TOP brings an existing instance forward and finishes the activities above
     * it.
     */
    public static void launch(Activity context) {
        if (!LoginApi.isLogin()) {
            HetLoginActivity.start(context, HetLoginActivity.LaunchMode.NORMAL, null);
            return;
        }
        Intent intent = new Intent(context, HetAccountSafeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    public void initViews() {
        super.initViews();
        initTopBar();
        setTopBarTitle(getString(R.string.login_title_account_safe));

        accountNameItem = findViewById(R.id.account_name);
        mobileItem = findViewById(R.id.account_safe_mobile);
        emailItem = findViewById(R.id.accountsafe_email);
        changePwdItem = findViewById(R.id.accountsafe_changepwd);

        setOnClickListeners(accountNameItem, mobileItem, emailItem, changePwdItem);

        SafeActivityParam safeActivityParam = HetLoginUIManager.getInstance().getActivityParam();
        // With no param both rows keep the visibility set by the layout. Safe mode hides the
        // mobile row, and hideLogo hides the email row.
        if (null != safeActivityParam) {
            mobileItem.setVisibility(safeActivityParam.isSafeMode() ? View.GONE : View.VISIBLE);
            emailItem.setVisibility(safeActivityParam.isHideLogo() ? View.GONE : View.VISIBLE);
        }

        fetchDeviceList();
    }


    @Override
    public void initData() {
        // Uses the cached user so the rows have text before the network refresh in handleUserInfo.
        // An isSetPwd of "0" gives the set-password label; any other value, including null, gives
        // change-password.
        userInfo = HetUserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            accountNameItem.setRightText(TextUtils.isEmpty(userInfo.getUserName()) ? "" : userInfo.getUserName());
            if ("0".equals(userInfo.getIsSetPwd())) {
                changePwdItem.setLeftText(getString(R.string.login_title_set_password));
            } else {
                changePwdItem.setLeftText(getString(R.string.login_title_change_password));
            }
        }
    }

    private void fetchUserInfo() {
        // No dialog is shown here; this request hides the one shown by fetchBindAccounts, both on
        // completion and on error.
        UserHttpApi.getInstance()
                .getUserInfo()
                .subscribe(this::handleUserInfo,
                        this::showApiError,
                        this::onUserInfoFinished);
    }

    private void handleUserInfo(ApiResult apiResult) {
        if (apiResult == null) {
            return;
        }
        // A nonzero code or null data is only logged and processing continues. Null data keeps
        // the earlier userInfo, and the rows then keep their earlier text.
        if (apiResult.getCode() != 0 || apiResult.getData() == null) {
            Logc.error(apiResult.toString());
        }
        if (apiResult.getData() != null) {
            userInfo = (HetUserInfoBean) apiResult.getData();
        }
        if (userInfo != null) {
            accountNameItem.setRightText(TextUtils.isEmpty(userInfo.getUserName()) ? "" : userInfo.getUserName());
            if ("0".equals(userInfo.getIsSetPwd())) {
                changePwdItem.setLeftText(getString(R.string.login_title_set_password));
            } else {
                changePwdItem.setLeftText(getString(R.string.login_title_change_password));
            }
        }
    }

    private void showApiError(Throwable error) {
        hideLoadingDialog();
        // Only an ApiException shows a tip; any other throwable just hides the dialog.
        if (error instanceof ApiException) {
            ApiException e = (ApiException) error;
            tips(e.getMessage());
        }
    }

    private void onUserInfoFinished() {
        hideLoadingDialog();
    }

    /**
     * The loading dialog shown here is hidden when either request fails or when the user-info
     * request started from onBindFinished completes. The third callback runs only when the bind request completes, so
     * an error here skips the user-info refresh.
     */
    private void fetchBindAccounts() {
        showLoadingDialog("");
        UserHttpApi.getInstance()
                .getBindAccounts()
                .subscribe(this::handleBindAccounts,
                        this::showBindError,
                        this::onBindFinished);
    }

    private void handleBindAccounts(ApiResult apiResult) {
        if (apiResult == null) {
            return;
        }
        if (apiResult.getCode() != 0 || apiResult.getData() == null) {
            Logc.error(apiResult.toString());
        }
        // updateBindState runs only on non-null data, so a response without data leaves the rows
        // and the three flags as they were.
        if (apiResult.getData() != null) {
            updateBindState((List<AccountsBindedBean>) apiResult.getData());
        }
    }

    private void showBindError(Throwable error) {
        hideLoadingDialog();
        if (error instanceof ApiException) {
            ApiException e = (ApiException) error;
            showErrorTip(e.getMessage());
        }
    }

    private void onBindFinished() {
        fetchUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, including after the bind and
        // password screens started from onClick close, so the rows reflect the latest server
        // state.
        fetchBindAccounts();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.account_safe_mobile) {
            // The is_bind_before flag comes from the last updateBindState. If it is set, an unset
            // password ("0") opens the bind screen, and otherwise SetPwdActivity opens. If it is
            // not set, the bind screen opens directly. userInfo is the value set by initData or
            // handleUserInfo.
            if (SharePreferencesUtil.getBoolean(mContext, "is_bind_before")) {
                if ("0".equals(userInfo.getIsSetPwd())) {
                    BindAccountActivity.start(HetAccountSafeActivity.this, 7);

                } else {
                    SetPwdActivity.start(HetAccountSafeActivity.this, null, null, 7);
                }
            } else {
                BindAccountActivity.start(HetAccountSafeActivity.this, 7);
            }
        } else if (view.getId() == R.id.accountsafe_email) {
            if (SharePreferencesUtil.getBoolean(mContext, "is_bind_before")) {
                if ("0".equals(userInfo.getIsSetPwd())) {
                    BindAccountActivity.start(HetAccountSafeActivity.this, 8);

                } else {
                    SetPwdActivity.start(HetAccountSafeActivity.this, null, null, 8);
                }
            } else {
                BindAccountActivity.start(HetAccountSafeActivity.this, 8);
            }
        } else if (view.getId() == R.id.accountsafe_changepwd) {
            // An isSetPwd of "0" opens the SMS set-password screen; any other value opens the
            // change-password screen from the other login UI package.
            if ("0".equals(userInfo.getIsSetPwd())) {
                SetSmsPwdActivity.start(HetAccountSafeActivity.this, false);
            } else {
                com.calsalio.hetloginuisdk.ui.activity.ChangePwdActivity.startChangePwdActivity(HetAccountSafeActivity.this);
            }
        }
    }


    /**
     * Both rows are reset to the unbound label before the list is applied, so a type missing from
     * the response shows as unbound. On a null or empty list is_bind_before, is_bind_mobile and
     * is_bind_email are all cleared.
     */
    private void updateBindState(List<AccountsBindedBean> response) {
        String displayName = "";

        mobileItem.setRightText(getResources().getString(R.string.login_func_unbind));
        emailItem.setRightText(getResources().getString(R.string.login_func_unbind));
        // The password row is made visible first and is hidden again only for an empty or null
        // list.
        changePwdItem.setVisibility(View.VISIBLE);

        if (response != null && response.size() > 0) {
            SharePreferencesUtil.putBoolean(HetAccountSafeActivity.this, "is_bind_before", true);
            // Both type flags are cleared before the loop, so only the types present in this
            // response end up true.
            SharePreferencesUtil.putBoolean(HetAccountSafeActivity.this, "is_bind_mobile", false);
            SharePreferencesUtil.putBoolean(HetAccountSafeActivity.this, "is_bind_email", false);
            for (AccountsBindedBean item : response) {
                int type = item.getType();
                // If several items have the same type, the last one decides that row's text. An
                // item with an empty or null name shows the unbind label.
                displayName = item.getName();

                if (type == 6) { //手机号
                    SharePreferencesUtil.putBoolean(HetAccountSafeActivity.this, "is_bind_mobile", true);
                    mobile = displayAccountName(displayName);
                    // Keeps the first three and last four of an 11-digit run, for example
                    // "13812345678" gives groups "138" and "5678", so the row shows "138****5678".
                    // Text without such a run, like the unbind label, is shown unchanged.
                    String rightText = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    mobileItem.setRightText(rightText);
                } else if (type == 7) { //邮箱
                    SharePreferencesUtil.putBoolean(HetAccountSafeActivity.this, "is_bind_email", true);
                    email = displayAccountName(displayName);
                    emailItem.setRightText(email);
                }
            }
        } else {
            SharePreferencesUtil.putBoolean(HetAccountSafeActivity.this, "is_bind_before", false);
            SharePreferencesUtil.putBoolean(HetAccountSafeActivity.this, "is_bind_mobile", false);
            SharePreferencesUtil.putBoolean(HetAccountSafeActivity.this, "is_bind_email", false);
            changePwdItem.setVisibility(View.GONE);
        }
    }


    private String displayAccountName(String name) {
        // TextUtils.isEmpty is true for both null and "", so either case gives the unbind label.
        return TextUtils.isEmpty(name) ? getResources().getString(R.string.login_func_unbind) : name;
    }


    @Override
    protected void initTopBar() {
        if (mTopBar != null) {
            //设置topBar的背景色
            mTopBar.setBackground(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            mTopBar.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            mTopBar.setTitle("");
            // The back button only finishes this screen; it passes no result back.
            mTopBar.setBackButton(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HetAccountSafeActivity.this.finish();
                }
            });
        }

    }

    public void account_logout(View view) {
        // A non-empty device list blocks this action and shows a tip. Otherwise the mobile flag is
        // checked before the email flag, and the matching value from the cached user goes to
        // CheckActivity. With neither flag set, the user is asked to bind first.
        if (deviceList != null && deviceList.size() > 0) {
            showTip(R.string.login_unbind_device);
        } else {
            HetUserInfoBean user = HetUserManager.getInstance().getUserInfo();
            if (SharePreferencesUtil.getBoolean(HetAccountSafeActivity.this, "is_bind_mobile")) {
                CheckActivity.start(HetAccountSafeActivity.this, user.getPhone());
            } else if (SharePreferencesUtil.getBoolean(HetAccountSafeActivity.this, "is_bind_email")) {
                CheckActivity.start(HetAccountSafeActivity.this, user.getEmail());
            } else {
                showTip(R.string.account_bind_first);
            }
        }

    }

    private void setDeviceList(List mList) {
        this.deviceList = mList;
    }

    private void fetchDeviceList() {
        // Runs once from initViews, not on resume. An error is only logged, so deviceList keeps
        // its previous value.
        DeviceApi.getInstance()
                .getBoundDevices()
                .subscribe(list -> {
                    setDeviceList(list);
                }, throwable -> {
                    Logc.error("uu====getDeviceList.Throwable==>" + throwable.getMessage());
                    throwable.printStackTrace();
                });

    }



}
