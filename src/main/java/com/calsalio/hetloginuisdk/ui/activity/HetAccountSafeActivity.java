/*
 * Shows the signed-in user's account security screen: user name, phone binding, email binding and
 * a set-or-change password row, each row opening another screen. The static starter sends callers
 * who are not logged in to the login screen instead. initView finds the rows, applies the hide
 * flags from the UI manager's SafeActivityParam and starts loading bound devices into lists, while
 * initParams fills the name and password label from the cached current user. Each onResume fetches
 * the bound accounts and then chains to a user info fetch that finally hides the loading dialog.
 * The bind results are also saved as the shared preference flags "is_bind_before",
 * "is_bind_mobile" and "is_bind_email", which onClick and account_logout read later.
 */
package com.calsalio.hetloginuisdk.ui.activity;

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
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetsmartloginuisdk.ui.activity.CheckActivity;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetsmartloginuisdk.device.DeviceApi;
import com.calsalio.hetsmartloginuisdk.manager.HetLoginUIManager;
import com.calsalio.hetloginuisdk.model.SafeActivityParam;
import com.calsalio.hetsmartloginuisdk.ui.UserHttpApi;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.ItemView;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 账号安全设置界面
 */
public class HetAccountSafeActivity extends GeneralBaseActivity {

    public static final String TAG = HetAccountSafeActivity.class.getSimpleName();
    private ItemView mAccountNameItemView;
    private ItemView mMobileItemView;//手机绑定
    private  ItemView mEmailItemView;//邮箱绑定

    /**
     * Unmasked phone value from the latest bind list; the phone row itself shows the masked form
     * built in freshBindUI.
     */
    private String mBindMobileAccount;
    /**
     * Email value from the latest bind list, or the unbound label when the server sent an empty
     * name.
     */
    private String mBindEmailAccount;

    /**
     * Starts as the cached current user in initParams and is replaced by getUserMess whenever the
     * server returns data; onClick reads its password flag.
     */
    private HetUserInfoBean mUserInfoBean;

    private ItemView mChangePwdItemView;//修改密码

    /**
     * Type code in AccountsBindedBean.getType() that freshBindUI treats as a phone binding;
     * BINDTYPE_EMAIL (7) is treated as an email binding.
     */
    private final int BINDTYPE_MOBILE = 6;

    private final int BINDTYPE_EMAIL = 7;

    /**
     * Bound devices from getDeviceList; stays null until that request succeeds, and account_logout
     * refuses to continue while it holds any device.
     */
    List<DeviceBean> lists;

    /**
     * A caller who is not logged in gets the login screen instead; FLAG_ACTIVITY_CLEAR_TOP removes
     * activities above an existing instance of this screen in the task.
     */
    public static void startHetAccountSafeActivity(Activity context) {
        if(!LoginApi.isLogin()){
            HetLoginActivity.startHetLoginActivity(context,null);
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
    public void initParams() {
        mUserInfoBean= HetUserManager.getInstance().getCurrentUser();
        if (mUserInfoBean != null) {
            // A null or empty user name is shown as empty text.
            mAccountNameItemView.setRightText(TextUtils.isEmpty(mUserInfoBean.getUserName())
                    ? "" : mUserInfoBean.getUserName());

            // "0" means no password is set yet, so the row offers to set one; any other value,
            // including null here, gives the change-password label.
            if("0".equals(mUserInfoBean.getIsSetPwd())){
                mChangePwdItemView.setLeftText(getString(R.string.login_title_set_password));
            }else{
                mChangePwdItemView.setLeftText(getString(R.string.login_title_change_password));
            }

        }

    }

    @Override
    public void initView() {
        super.initView();
        setTopBarBgWhite();
        setTopTitle(getString(R.string.login_title_account_safe));
        mAccountNameItemView = (ItemView) findViewById(R.id.account_name);
        mMobileItemView = (ItemView) findViewById(R.id.account_safe_mobile);
        mEmailItemView = (ItemView) findViewById(R.id.accountsafe_email);
        mChangePwdItemView = (ItemView) findViewById(R.id.accountsafe_changepwd);
        // All four rows are routed to this activity's onClick.
        setOnClickListeners(mAccountNameItemView, mMobileItemView,mEmailItemView, mChangePwdItemView);
        // With no param, both binding rows keep their layout visibility.
        SafeActivityParam param = HetLoginUIManager.getInstance().getSafeActivityParam();
        if (param != null) {
            mMobileItemView.setVisibility(param.isHidePhone() ? View.GONE : View.VISIBLE);
            mEmailItemView.setVisibility(param.isHideEmail() ? View.GONE : View.VISIBLE);
        }
        // Devices load once per creation, while the bind list reloads on every resume.
        getDeviceList();
    }

    /**
     * Replaces the base top bar styling with the login colours and an empty title; the back button
     * simply finishes this screen.
     */
    @Override
    protected void setTopBarBgWhite() {
        if (tophead != null) {
            tophead.setBackground(ContextCompat
                    .getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(
                    ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");
            tophead.setLeftButton(R.drawable.login_topbar_back, new View
                    .OnClickListener() {

                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here lets bind or password changes made on the screens opened from onClick
        // show up on return.
        getBindList();

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Phone row: if a binding existed before and the password flag is "0", or if nothing was
        // bound before, BindAccountActivity opens; otherwise SetPwdActivity opens. Both get type 7
        // here, while the email row below passes 8 through the same branches.
        if (v.getId() == R.id.account_safe_mobile) {
            if(SharePreferencesUtil.getBoolean(mContext,"is_bind_before")){
                if (mUserInfoBean.getIsSetPwd().equals("0")) {
                    BindAccountActivity.startBindAccountActivity(this,BINDTYPE_EMAIL);
                }else{
                    SetPwdActivity.startSetPwdActivity(this, null,null,BINDTYPE_EMAIL);
                }
            }else{
                BindAccountActivity.startBindAccountActivity(this,BINDTYPE_EMAIL);
            }

        } else if (v.getId() == R.id.accountsafe_email) {
            if(SharePreferencesUtil.getBoolean(mContext,"is_bind_before")){
                if (mUserInfoBean.getIsSetPwd().equals("0")) {
                    BindAccountActivity.startBindAccountActivity(this,8);
                }else{
                    SetPwdActivity.startSetPwdActivity(this, null,null,8);
                }
            }else{
                BindAccountActivity.startBindAccountActivity(this,8);
            }
        } else if (v.getId() == R.id.accountsafe_changepwd) {
            //如果没有设置过密码,去设置密码页面,反之去修改密码页面
            if (mUserInfoBean.getIsSetPwd().equals("0")) {
                // The false argument is passed through to the SMS password screen unchanged.
                SetSmsPwdActivity.startSetSmsPwdActivity(this, false);
            } else {
                ChangePwdActivity.startChangePwdActivity(this);
            }
        }
    }

    private void getBindList() {
        // The dialog is hidden only when getUserMess finishes or fails, and getUserMess runs once
        // this request finishes or fails, so the two calls must stay chained.
        showLoadingDialog("");
        UserHttpApi.getInstance().getBindAccounts()
                .subscribe(new Action1<ApiResult<List<AccountsBindedBean>>>() {
                    @Override
                    public void call(ApiResult<List<AccountsBindedBean>> listApiResult) {
                        // A null result leaves the rows untouched; the completion callback still
                        // chains to getUserMess.
                        if (listApiResult == null){
                            return ;
                        }
                        // A failing code or missing data is only logged; any data that is present
                        // still refreshes the rows.
                        if (listApiResult.getCode() != 0 || listApiResult.getData() == null){
                            Logc.error(listApiResult.toString());
                        }
                        if (listApiResult.getData() != null){
                            freshBindUI(listApiResult.getData());
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only ApiException messages are toasted, but every error still runs
                        // getUserMess so the loading dialog is closed.
                        if (throwable instanceof ApiException) {
                            showToast(throwable.getMessage());
                        }
                        getUserMess();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        getUserMess();
                    }
                });
    }

    /**
     * 刷新绑定账号的UI
     *
     * @param list
     */
    private void freshBindUI(List<AccountsBindedBean> list) {
        // Both rows are reset to the unbound text first, so a type missing from the list shows as
        // unbound.
        mMobileItemView.setRightText(getResources().getString(R.string.login_func_unbind));
        mEmailItemView.setRightText(getResources().getString(R.string.login_func_unbind));

        // The password row shows only when at least one account is bound; the else branch below
        // hides it.
        mChangePwdItemView.setVisibility(View.VISIBLE);
        if (list != null && list.size() > 0) {
            // Flags are cleared before the loop and set per matching entry; entries of other types
            // are skipped, and for a repeated type the last entry sets the row text.
            SharePreferencesUtil.putBoolean(this,"is_bind_before",true);
            SharePreferencesUtil.putBoolean(this,"is_bind_mobile",false);
            SharePreferencesUtil.putBoolean(this,"is_bind_email",false);
            for (AccountsBindedBean bindInfoBean : list) {
                int bindType = bindInfoBean.getType();
                String bindStr = bindInfoBean.getName();
                if (bindType == BINDTYPE_MOBILE) {
                    SharePreferencesUtil.putBoolean(this,"is_bind_mobile",true);
                    String bindTelNum = getBindInfo(bindStr);
                    mBindMobileAccount = bindTelNum;
                    // Masks an 11-digit run, keeping 3 leading and 4 trailing digits:
                    // "12345678901" becomes "123****8901". Text without such a run, like the
                    // unbound label, is shown unchanged.
                    bindTelNum = bindTelNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    mMobileItemView.setRightText(bindTelNum);


                } else if (bindType == BINDTYPE_EMAIL) {
                    SharePreferencesUtil.putBoolean(this,"is_bind_email",true);
                    mBindEmailAccount = getBindInfo(bindStr);

                    mEmailItemView.setRightText(mBindEmailAccount);

                }


            }
        } else {
            // A null or empty list clears all three flags, so the click and logout paths treat the
            // user as having nothing bound.
            SharePreferencesUtil.putBoolean(this,"is_bind_before",false);
            SharePreferencesUtil.putBoolean(this,"is_bind_mobile",false);
            SharePreferencesUtil.putBoolean(this,"is_bind_email",false);
            mChangePwdItemView.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty names become the unbound label, which keeps the masking step above from
     * receiving null.
     */
    private String getBindInfo(String bindInfo) {
        return TextUtils.isEmpty(bindInfo) ? getResources().getString(R.string.login_func_unbind)
                : bindInfo;
    }

    /**
     * Final step of the chain started in getBindList; its error and completion callbacks are the
     * ones that hide the loading dialog.
     */
    private void getUserMess() {
        UserHttpApi.getInstance().getUserInfo()
                .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                    @Override
                    public void call(ApiResult<HetUserInfoBean> userInfoBeanApiResult) {
                        if (userInfoBeanApiResult == null){
                            return ;
                        }
                        if (userInfoBeanApiResult.getCode() != 0 || userInfoBeanApiResult.getData() == null){
                            Logc.error(userInfoBeanApiResult.toString());
                        }
                      // Replaced only when data is non-null. The rows are updated only for a non-null
                      // user.
                      if (userInfoBeanApiResult.getData() != null) {
                          mUserInfoBean=userInfoBeanApiResult.getData();
                      }

                        if(mUserInfoBean!=null){
                            mAccountNameItemView.setRightText(TextUtils.isEmpty(mUserInfoBean.getUserName())
                                    ? "" : mUserInfoBean.getUserName());
                            // Same label rule as initParams, applied to the freshly fetched user.
                            if(mUserInfoBean.getIsSetPwd().equals("0")){
                                mChangePwdItemView.setLeftText(getString(R.string.login_title_set_password));
                            }else{
                                mChangePwdItemView.setLeftText(getString(R.string.login_title_change_password));
                            }
                        }

                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // ApiException messages appear as a tip; the dialog is hidden for any
                        // error.
                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            tips(apiException.getMessage());
                        }
                        hideLoadingDialog();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                });
    }
    // 退出登录前添加验证校验：
    public void account_logout(View view) {
        if(lists!=null&& lists.size() > 0){
            tips(R.string.login_unbind_device);
        }else{
            HetUserInfoBean currentUserInfo = HetUserManager.getInstance().getCurrentUser() ;
            if(SharePreferencesUtil.getBoolean(this, "is_bind_mobile")){
                CheckActivity.start(this,currentUserInfo.getPhone());
            }else if(SharePreferencesUtil.getBoolean(this, "is_bind_email")){
                CheckActivity.start(this,currentUserInfo.getEmail());
            }else {
                tips(R.string.account_bind_first);
            }
        }

    }


    /**
     * 获取绑定设备列表
     */
    private void getDeviceList(){
        // Success replaces lists; failure is only logged and leaves lists as it was.
        DeviceApi.getInstance().getBoundDevices().subscribe(new Action1<List<DeviceBean>>() {
            @Override
            public void call(List<DeviceBean> deviceBeen) {
              lists=deviceBeen;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.error("uu====getDeviceList.Throwable==>"+throwable.getMessage());
                throwable.printStackTrace();
            }
        });
    }
}
