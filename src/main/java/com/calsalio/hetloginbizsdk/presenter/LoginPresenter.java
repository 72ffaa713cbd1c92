/*
 * Drives the login screens: SMS code requests, password login, phone-and-code login, third-party
 * login and a phone-number regex lookup. Password and phone logins first filter the auth response.
 * An OK response stores its AuthModel in TokenManager, while any other response reports a failure
 * and stops the chain. The chain then fetches user info, stamps the login time and type, saves the
 * user through HetUserManager, binds push and notifies the view. Third-party login binds a user
 * built from the third-party profile, stores the auth and fetches user info. It can then re-upload
 * the profile avatar by downloading it to the cache dir, copying it and uploading the copy.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.bean.ParamValueBean;
import com.calsalio.hetloginbizsdk.R;
import com.calsalio.hetloginbizsdk.api.LoginHttpApi;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.login.LoginContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.log.Logc;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class LoginPresenter extends LoginContract.Presenter {
    
    @Override
    public void onStart() {
        
    }
    
    @Override
    public void getVeriCode(String account) {
        mRxManage.add(mModel.getVeriCode(account).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> result) {
                if (!result.isOk()) {
                    mView.smsGetCodeFailure(result.getCode(), result.getMsg());
                } else {
                    mView.smsGetCodeSuccess(result.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The cast expects the model's errors to be ApiException instances.
                ApiException apiException = (ApiException) throwable;
                mView.smsGetCodeFailure(apiException.getCode(), apiException.getMessage());
            }
        }));
    }
    /**
     * Same as thirdLoginWithAvatar with no avatar download or upload afterwards.
     */
    public void thirdLogin(HetThirdLoginInfo hetThirdLoginInfo){
            thirdLoginWithAvatar(hetThirdLoginInfo,false);
    }


    /**
     * Bind, store the token, then fetch user info, chained so that getUserInfo only runs after a
     * bind that returned OK.
     */
    public void thirdLoginWithAvatar(final HetThirdLoginInfo hetThirdLoginInfo,final boolean isUploadToHet) {
        HetUserInfoBean infoBean = buildUnionUserInfo(hetThirdLoginInfo);
        final HetLoginCommApi commApi = new HetLoginCommApi(activity);
        // The bind request carries the user built from the third-party profile and an empty second
        // argument.
        mRxManage.add(commApi.bind(infoBean, "")
                .flatMap(new Func1<ApiResult<AuthModel>, Observable<? extends ApiResult<HetUserInfoBean>>>() {
                    @Override
                    public Observable<? extends ApiResult<HetUserInfoBean>> call(ApiResult<AuthModel> authModelApiResult) {
                        if (authModelApiResult.isOk()) {
                            AuthModel authModel = authModelApiResult.getData();
                            // A null AuthModel on an OK response leaves the stored token
                            // untouched, but user info is still fetched.
                            if (authModel != null) {
                                Logc.error("#######AuthModel received");
                                TokenManager.getInstance().setAuthModel(authModel);
                            }
                            return commApi.getUserInfo();
                        }else{
                            // In RxJava 1, an exception thrown inside flatMap becomes an onError.
                            // The error handler below therefore receives this ApiException with
                            // code 100021408 and swaps in the matching localized string.
                            throw new ApiException(100021408,"");
                        }
                    }
                })
                .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                    @Override
                    public void call(ApiResult<HetUserInfoBean> result) {
                        if(result.isOk()){
                            HetUserInfoBean ui = result.getData();
                            // The type from the third-party info overrides whatever the server
                            // returned, so the saved user records the third-party source.
                            ui.setType(hetThirdLoginInfo.getType());
                            HetUserManager.getInstance().saveUser(ui);
                            mView.thirdLoginSuccess(ui);
                            // The avatar is only fetched after the user has been saved, because
                            // uploadAvatar3 later updates HetUserManager's current user.
                            if(isUploadToHet){
                                downloadAvatar(hetThirdLoginInfo.getHeadimgurl());
                            }
                        }else{
                            mView.thirdLoginFailure(result.getCode(), result.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ApiException apiException = (ApiException) throwable;
                        String msg = apiException.getMessage();
                        // A message containing "failed to connect" is replaced by the timeout tip.
                        // The 100021408 check runs next, so for that code its own message wins.
                        if(msg!= null && msg.contains("failed to connect")) {
                            msg = AppDelegate.getAppContext().getString(R.string.common_login_timeout_tips);
                        }
                        if(apiException.getCode()==100021408){
                            msg = AppDelegate.getAppContext().getString(R.string.login_error_code_100021408);
                        }
                        mView.thirdLoginFailure(apiException.getCode(), msg);
                    }
                }));

    }
    /**
     * Skips the bind step and fetches user info directly through LoginHttpApi, then saves and
     * reports it as thirdLoginWithAvatar does. No avatar step follows.
     */
    public void thirdLoginDirect(final HetThirdLoginInfo hetThirdLoginInfo){
        LoginHttpApi.getInstance().getUserInfo()
                .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                    @Override
                    public void call(ApiResult<HetUserInfoBean> result) {
                        if(result.isOk()){
                            HetUserInfoBean ui = result.getData();
                            ui.setType(hetThirdLoginInfo.getType());
                            HetUserManager.getInstance().saveUser(ui);
                            mView.thirdLoginSuccess(ui);
                        }else{
                            mView.thirdLoginFailure(result.getCode(), result.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ApiException apiException = (ApiException) throwable;
                        String msg = apiException.getMessage();
                        if(msg!= null && msg.contains("failed to connect")) {
                            msg = AppDelegate.getAppContext().getString(R.string.common_login_timeout_tips);
                        }
                        if(apiException.getCode()==100021408){
                            msg = AppDelegate.getAppContext().getString(R.string.login_error_code_100021408);
                        }
                        mView.thirdLoginFailure(apiException.getCode(), msg);
                    }
                });
    }
    private void downloadAvatar(String avatarLink){
        // With a null activity there is no cache dir, and nothing is downloaded.
        if(activity!=null) {
            String savePath = activity.getCacheDir().toString();
            Api.getInstance().download(avatarLink, savePath, new DownloadProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
    
                }
    
                @Override
                public void onComplete(String path) {
                    Logc.debug("download onComplete" + path);
                    // A completed download hands its saved path to uploadAvatar3. A failed
                    // download is only logged, so the user keeps the avatar URL already saved.
                    uploadAvatar3(path);
                }
    
                @Override
                public void onStart() {
                    Logc.debug("download start");
                }
    
                @Override
                public void onFailed(Throwable throwable) {
                    Logc.error("download fail " + throwable.toString());
                }
            });
        }
    }

    /**
     * Builds the user sent to bind: the third-party unionid is the thirdId, the userId, email and
     * phone are empty, and the login time is the current epoch milliseconds as a string.
     */
    private HetUserInfoBean buildUnionUserInfo(HetThirdLoginInfo hetThirdLoginInfo) {
        HetUserInfoBean infoBean = new HetUserInfoBean();
        infoBean.setType(hetThirdLoginInfo.getType());
        infoBean.setUserId("");
        infoBean.setUserName(hetThirdLoginInfo.getNickname());
        infoBean.setThirdId(hetThirdLoginInfo.getUnionid());
        infoBean.setAvatar(hetThirdLoginInfo.getHeadimgurl());
        infoBean.setLoginTime(String.valueOf(System.currentTimeMillis()));
        infoBean.setEmail("");
        infoBean.setPhone("");
        infoBean.setSex(hetThirdLoginInfo.getSex());
        return infoBean;
    }


    /**
     * Identical to buildUnionUserInfo except that thirdId comes from the openid instead of the
     * unionid.
     */
    private HetUserInfoBean buildOpenIdUserInfo(HetThirdLoginInfo hetThirdLoginInfo) {
        HetUserInfoBean infoBean = new HetUserInfoBean();
        infoBean.setType(hetThirdLoginInfo.getType());
        infoBean.setUserId("");
        infoBean.setUserName(hetThirdLoginInfo.getNickname());
        infoBean.setThirdId(hetThirdLoginInfo.getOpenid());
        infoBean.setAvatar(hetThirdLoginInfo.getHeadimgurl());
        infoBean.setLoginTime(String.valueOf(System.currentTimeMillis()));
        infoBean.setEmail("");
        infoBean.setPhone("");
        infoBean.setSex(hetThirdLoginInfo.getSex());
        return infoBean;
    }

    @Override
    public void loginByMobilePhone(String areaCode, String phoneNum, String veriCode) {

        mRxManage.add(mModel.loginByMobilePhone(areaCode,phoneNum, veriCode)
                .filter(new Func1<ApiResult<AuthModel>, Boolean>() {
                    @Override
                    public Boolean call(ApiResult<AuthModel> result) {
                        if (result.isOk()) {
                            // The token has to be stored before the flatMap, because the following
                            // getUserInfo call runs only after this step.
                            TokenManager.getInstance().setAuthModel(result.getData());
                            return true;
                        } else {
                            mView.loginFailure(-1,getActivity().getString(R.string.common_login_fail_tips));
                            return false;
                        }
                    }
                })
                .flatMap(new Func1<ApiResult<AuthModel>, Observable<? extends ApiResult<HetUserInfoBean>>>() {
                    @Override
                    public Observable<? extends ApiResult<HetUserInfoBean>> call(ApiResult<AuthModel> authModelApiResult) {
                        return new HetLoginCommApi(activity).getUserInfo();
                    }
                })
                .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                    @Override
                    public void call(ApiResult<HetUserInfoBean> result) {
                        if (result.isOk()) {
                            HetUserInfoBean ui = result.getData();
                            ui.setLoginTime(String.valueOf(System.currentTimeMillis()));
                            // Phone-and-code logins always save the user with type "6".
                            ui.setType("6");
                            HetUserManager.getInstance().saveUser(ui);
                            // Push binding follows saveUser, so the user is stored before push is
                            // bound.
                            HetUserManager.getInstance().bindPush(getActivity());
    
                            mView.loginSuccess(result.getData());
                        } else {
                            mView.loginFailure(result.getCode(), result.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ApiException apiException = (ApiException) throwable;
                        // A thrown error is fanned out three ways: a "login_fail" event on
                        // mRxManage, the global LoginApi listener if one is registered, and
                        // finally the view.
                        mRxManage.post("login_fail", apiException.getMessage());
                        if (LoginApi.getLoginListener() != null) {
                            LoginApi.getLoginListener().loginFailed(apiException.getMessage());
                        }
                        mView.loginFailure(apiException.getCode(), apiException.getMessage());
                    }
                }));

    }

    @Override
    public void login(String areaCode, final String account, String password) {
        mRxManage.add(mModel.login(areaCode,account, password)
                .filter(new Func1<ApiResult<AuthModel>, Boolean>() {
                    @Override
                    public Boolean call(ApiResult<AuthModel> result) {
                        if (result.isOk()) {
                            TokenManager.getInstance().setAuthModel(result.getData());
                            return true;
                        } else {
                            mView.loginFailure(-1,getActivity().getString(R.string.common_login_fail_tips));
                            return false;
                        }
                    }
                })
                .flatMap(new Func1<ApiResult<AuthModel>, Observable<? extends ApiResult<HetUserInfoBean>>>() {
                    @Override
                    public Observable<? extends ApiResult<HetUserInfoBean>> call(ApiResult<AuthModel> authModelApiResult) {
                        return new HetLoginCommApi(activity).getUserInfo();
                    }
                })
                .subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
                    @Override
                    public void call(ApiResult<HetUserInfoBean> result) {
                        if (result.isOk()) {
                            HetUserInfoBean ui = result.getData();
                            ui.setLoginTime(String.valueOf(System.currentTimeMillis()));
                            // The type depends on the account's form. If isEmail accepts it the
                            // type is "5", otherwise if isPhoneNum accepts it the type is "4". If
                            // neither accepts it, the type stays as the server returned it.
                            if(HetLoginSDKStringUtils.isEmail(account)){
                                ui.setType("5");
                            }else if(HetLoginSDKStringUtils.isPhoneNum(account)){
                                ui.setType("4");
                            }
                            HetUserManager.getInstance().saveUser(ui);
                            HetUserManager.getInstance().bindPush(getActivity());

                            mView.loginSuccess(result.getData());
                        } else {
                            mView.loginFailure(result.getCode(), result.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The cast expects the error to be an ApiException, including errors from
                        // the getUserInfo step.
                        ApiException apiException = (ApiException) throwable;
                        mRxManage.post("login_fail", apiException.getMessage());
                        if (LoginApi.getLoginListener() != null) {
                            LoginApi.getLoginListener().loginFailed(apiException.getMessage());
                        }
                        mView.loginFailure(apiException.getCode(), apiException.getMessage());
                    }
                }));

    }

    @Override
    public void checkPhone() {
        // Fetches the "checkPhone" parameter and passes it to handlePhoneRegex. Errors are only
        // printed, so the view gets no callback on failure.
        BindHttpApi.getInstance().getParamValue("checkPhone").subscribe(result->handlePhoneRegex(result),Throwable::printStackTrace);
    }

    private void handlePhoneRegex(ApiResult<ParamValueBean> p) {
        // The view is told only when the result is OK and carries data; otherwise nothing happens.
        if(p.isOk() && p.getData()!=null){
            mView.getPhoneRegexSuccess(p.getData().getValue());
        }
    }

    /**
     * Copies the downloaded avatar to a fixed cache file and uploads it with "upload". A non-null
     * URL returned by the server is saved as the current user's avatar.
     */
    private void uploadAvatar3(String path){
        if(activity!=null) {
            File old = new File(path);
        
            // The fixed file name means each upload overwrites the previous copy in the cache dir.
            File newF = new File(activity.getCacheDir(), "hetAvatar.jpg");
            try {
                // Any exception from the copy or the upload setup lands in the catch below with no
                // callback, leaving the saved avatar unchanged.
                copyFile(old, newF);
                HetLoginCommApi commApi = new HetLoginCommApi(activity);
                commApi.uploadAvatar(newF, "upload")
                        .subscribe(new Action1<ApiResult<String>>() {
                            @Override
                            public void call(ApiResult<String> stringApiResult) {
                                // Both an OK result and non-null data are required before the
                                // current user is re-saved with the new avatar URL.
                                if (stringApiResult.isOk() && stringApiResult.getData() != null) {
                                    HetUserInfoBean ui = HetUserManager.getInstance().getCurrentUser();
                                    ui.setAvatar(stringApiResult.getData());
                                    HetUserManager.getInstance().saveUser(ui);
                                    Logc.debug(stringApiResult.getData());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
            
                            }
                        });
            } catch (Exception e) {
            
            }
        }
    }

    /**
     * Streams src into dst, creating or overwriting dst. Both streams are closed in finally after
     * the loop ends or throws.
     */
    private static void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;
            // read returns the number of bytes filled, up to 1024, and -1 at end of file. Writing
            // only len bytes keeps a short last chunk from adding stale bytes; for example, a
            // 2500-byte file is written as 1024, 1024 and 452.
            while ((len = inStream.read(buf)) != -1) {
                outStream.write(buf, 0, len);
            }

        } finally {
            inStream.close();
            outStream.close();
        }
    }

}
