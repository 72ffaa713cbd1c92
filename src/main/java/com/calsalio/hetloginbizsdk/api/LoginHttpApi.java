/*
 * Builds the signed account requests for verification codes, login and the user profile, each
 * returning an Rx Observable of ApiResult from HeTHttpApi against the host given by AppGlobalHost.
 * Every method follows the same steps: pick a path, which an AppNetDelegate ApiConfig may replace,
 * fill an HetParamsMerge with the values that are non-empty, then let the builder add HTTPS,
 * signature, timestamp and, where flagged, the access token. getVeriCode and login leave the
 * access token out, while checkVeriCode and getUserInfo ask for it. Callers share one lazily
 * created instance through getInstance.
 */
package com.calsalio.hetloginbizsdk.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;

public class LoginHttpApi {

    /**
     * Lazily created single instance, assigned once inside the class lock by getInstance.
     */
    private static LoginHttpApi instance;

    private LoginHttpApi() {
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static LoginHttpApi getInstance() {
        if (instance == null) {
            synchronized (LoginHttpApi.class) {
                if (instance == null) {
                    instance = new LoginHttpApi();
                }
            }
        }
        return instance;
    }

    /**
     * 校验验证码
     */
    public Observable<ApiResult<String>> checkVeriCode(String phone, String veriCode) {

        // A configured entry under "account/checkVeriCode" replaces the constant path; with no
        // entry the constant stays.
        String path = LoginConst.PATH.CHECKVERICODE;
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("account/checkVeriCode");
        if(apiConfig!=null) {
            path = apiConfig.getPath();
        }
        // Each argument is added only when non-empty, so a null or empty value is simply absent
        // from the request.
        HetParamsMerge params = new HetParamsMerge();
        if (!TextUtils.isEmpty(phone)) {
            params.add("code", phone);
        }
        if (!TextUtils.isEmpty(veriCode)) {
            params.add("account", veriCode);
        }
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        Map<String, String> map = params.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();
        return httpApi.post(AppGlobalHost.getHost(), path, map, type);
    }


    /**
     * 获取用户信息
     */
    public Observable<ApiResult<HetUserInfoBean>> getUserInfo() {

        // The config entry under "user/get" can replace this path and also decides the HTTP method
        // below.
        String path = HetLoginSDKRequestURL.User.GET_USER_INFO;
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("user/get");
        if(apiConfig!=null) {
            path = apiConfig.getPath();
        }

        HetParamsMerge params = new HetParamsMerge();
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<HetUserInfoBean>>() {
        }.getType();
        Map<String, String> map;

        // POST only when a config exists and asks for it; without a config the request is a GET,
        // which swaps sign for signget on the builder.
        if(apiConfig!=null&&apiConfig.isPost()) {

            map = params.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();
            return httpApi.post(AppGlobalHost.getHost(), path, map, type);

        }else{

            map = params.setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams();
            return httpApi.get(AppGlobalHost.getHost(), path, map, type);
        }
    }

    /**
     * 获取验证码
     */
    public Observable<ApiResult<String>> getVeriCode(String phone) {

        String path= LoginConst.PATH.GETVERICODE;

        HetParamsMerge params = new HetParamsMerge();
        if (!TextUtils.isEmpty(phone)) {
            params.add("mobilePhone", phone);
        }
        // version is always sent as "1.1", even when phone is empty and no number is added.
        params.add("version", "1.1");
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        // accessToken(false) keeps the token out of this request, unlike checkVeriCode.
        Map<String, String> map = params.setPath(path).isHttps(true).sign(true).accessToken(false).timeStamp(true).getParams();
        return httpApi.post(AppGlobalHost.getHost(), path, map, type);
    }


    /**
     * 登录
     */
    public Observable<ApiResult<AuthModel>> login(String phone, String veriCode, HetThirdLoginInfo bean) {

        // bean must be non-null because its unionid and type are read without a check and always
        // sent; the profile fields, phone and code are added only when non-empty.
        String path= LoginConst.PATH.LOGIN;
        HetParamsMerge params = new HetParamsMerge();
        params.add("thirdId", bean.getUnionid());
        params.add("type", bean.getType());
        params.add("sync", "0");
        if(!TextUtils.isEmpty(bean.getNickname())){
            params.add("userName", bean.getNickname());
        }
        if(!TextUtils.isEmpty(bean.getHeadimgurl())){
            params.add("avatar", bean.getHeadimgurl());
        }
        if(!TextUtils.isEmpty(bean.getSex())){
            params.add("sex", bean.getSex());
        }
        if(!TextUtils.isEmpty(bean.getBirthday())){
            params.add("birthday", bean.getBirthday());
        }
        if(!TextUtils.isEmpty(bean.getWeight())){
            params.add("weight", bean.getWeight());
        }
        if(!TextUtils.isEmpty(bean.getHeight())){
            params.add("height", bean.getHeight());
        }
        if(!TextUtils.isEmpty(bean.getCity())){
            params.add("city", bean.getCity());
        }
        if (!TextUtils.isEmpty(phone)) {
            params.add("phone", phone);
        }
        if (!TextUtils.isEmpty(veriCode)) {
            params.add("randomCode", veriCode);
        }
        HeTHttpApi httpApi = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<AuthModel>>() {
        }.getType();
        Map<String, String> map = params.setPath(path).isHttps(true).sign(true).accessToken(false).timeStamp(true).getParams();
        return httpApi.post(AppGlobalHost.getHost(), path, map, type);
    }
}
