/*
 * Client for third-party login and account management: binding, relating and unbinding third-party
 * accounts, passwords, the user profile, avatar upload and push registration. Each public method
 * picks a path from HetLoginSDKRequestURL, usually registers a progress message for that path with
 * the inherited setProgressMessage, builds an HetParamsMerge through createParams with per-call
 * HTTPS, signature, token and timestamp flags, and passes path and parameters to the inherited
 * Retrofit api declared by HetLoginCommonService. Results come back as Rx Observables composed
 * with RxSchedulers transformers. The Activity given at construction is kept for those progress
 * messages and handed to setContext.
 */
package com.calsalio.hetloginbizsdk.api.common;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;
import com.calsalio.log.Logc;
import com.calsalio.thirdlogin.model.QueryResult;

import java.io.File;
import java.util.List;
import java.util.Objects;

import rx.Observable;

/**
 * 微信、QQ等第三方登录绑定账号的接口类
 */
public class HetLoginCommApi extends BaseRetrofit<HetLoginCommonService> {

    /**
     * Passed to setProgressMessage by each method that takes a message argument.
     */
    private Activity activity;

    public HetLoginCommApi(Activity activity) {
        super();
        this.activity = activity;
        // Registers the Activity with the base class before any request is built.
        setContext(activity);
    }

    /**
     * Applies the four flags in one chained call and returns the builder, so callers can add
     * fields before calling getParams or buildParts.
     */
    private HetParamsMerge createParams(@NonNull String path, boolean https, boolean sign, boolean token, boolean timeStamp) {
        HetParamsMerge params = new HetParamsMerge();
        params.setPath(path).isHttps(https).sign(sign).accessToken(token).timeStamp(timeStamp);
        return params;
    }

    /**
     * Shortcut with all four flags on: HTTPS, signature, access token and timestamp.
     */
    private HetParamsMerge createParams(@NonNull String path) {
        return createParams(path, true, true, true, true);
    }

    /**
     * 微信、QQ等第三方登录信息绑定接口
     *
     * @param bean UserInfoBean
     * @param message 提示信息
     */
    public Observable<ApiResult<AuthModel>> bind(@NonNull HetUserInfoBean bean, String message) {
        String path = HetLoginSDKRequestURL.ThirdAccount.BIND;
        setProgressMessage(activity, message, path);
        // Token flag is false, as in login, query and relate, so this request carries no access
        // token; thirdId, type and sync are always sent, each profile field only when non-empty.
        HetParamsMerge params = createParams(path, true, true, false, true);
        params.add("thirdId", bean.getThirdId());
        params.add("type", bean.getType());
        params.add("sync", "0");
        if (!TextUtils.isEmpty(bean.getUserName()))
            params.add("userName", bean.getUserName());
        if (!TextUtils.isEmpty(bean.getAvatar()))
            params.add("avatar", bean.getAvatar());
        if (!TextUtils.isEmpty(bean.getSex()))
            params.add("sex", bean.getSex());
        if (!TextUtils.isEmpty(bean.getBirthday()))
            params.add("birthday", bean.getBirthday());
        if (!TextUtils.isEmpty(bean.getWeight()))
            params.add("weight", bean.getWeight());
        if (!TextUtils.isEmpty(bean.getHeight()))
            params.add("height", bean.getHeight());
        if (!TextUtils.isEmpty(bean.getCity()))
            params.add("city", bean.getCity());

        return api.bind(path, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 密码修改
     *
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     * @param message 提示信息
     */
    public Observable<ApiResult<String>> changePassword(String oldPwd, String newPwd, String message) {
        String path = HetLoginSDKRequestURL.Password.UPDATE;
        setProgressMessage(activity, message, path);
        HetParamsMerge params = createParams(path);
        // Both passwords are hashed with MD5.encrypt before they enter the map, so the request
        // parameters hold only the hashes.
        params.add("oldPassword", MD5.encrypt(oldPwd));
        params.add("password", MD5.encrypt(newPwd));
        return api.changePwd(path, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 关联第三方
     *
     * @param bean UserInfoBean
     * @param message 提示信息
     */
    public Observable<ApiResult<String>> tortanexRelateOther(@NonNull HetUserInfoBean bean, String message) {
        String path = HetLoginSDKRequestURL.ThirdAccount.RELATE_THIRD;
        setProgressMessage(activity, message, path);
        // Unlike bind, this call sends the access token and adds every profile field without an
        // emptiness check, so null or empty values go straight to params.add.
        HetParamsMerge params = createParams(path, true, true, true, true);
        params.add("thirdId", bean.getThirdId());
        params.add("type", bean.getType());
        params.add("userName", bean.getUserName());
        params.add("avatar", bean.getAvatar());
        params.add("sex", bean.getSex());
        params.add("birthday", bean.getBirthday());
        params.add("weight", bean.getWeight());
        params.add("height", bean.getHeight());
        params.add("city", bean.getCity());

        return api.tortanexRelateOther(path, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 获取个人信息
     */
    public Observable<ApiResult<HetUserInfoBean>> getUserInfo() {
        String path = HetLoginSDKRequestURL.User.GET_USER_INFO;
        // The builder receives the default path here, before any ApiConfig replaces the request
        // path below.
        HetParamsMerge params = createParams(path);
        // 请求方式和path可由ApiConfig配置
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("user/get");
        if(apiConfig!=null) {
            path = apiConfig.getPath();
            // POST is chosen whenever a config exists and isGet() is false; without a config, or
            // when it asks for GET, the request is a GET that also turns on signget.
            if(!apiConfig.isGet()){
                Logc.debug("Using POST for API /user/get with path="+path);
                return api.getUserInfoByPost(path, params.getParams())
                        .compose(RxSchedulers.apply_io_main());
            }
        }
        Logc.debug("Using GET for API /user/get with path="+path);
        return api.getUserInfo(path, params.signget(true).getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号
     */
    public Observable<ApiResult<String>> getVeriCode_bindAccount(String phone, String message) {
        String path = HetLoginSDKRequestURL.AccountBind.GET_VERY_CODE;
        setProgressMessage(activity, message, path);
        // Signature off and token on; account carries the phone number.
        HetParamsMerge params = createParams(path, true, false, true, true);
        params.add("account", phone);

        return api.getVeriCode_accountBind(path, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 获取已绑定的列表
     *
     * @param message 提示信息
     */
    public Observable<ApiResult<List<AccountsBindedBean>>> listBinded(String message) {
        String path = HetLoginSDKRequestURL.ThirdAccount.LIST_BIND;
        setProgressMessage(activity, message, path);
        // No extra fields: only what the four flags add is sent.
        HetParamsMerge params = createParams(path, true, true, true, true);

        return api.listBinded(path, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 登录
     *
     * @param bean        第三方数据
     * @param message     提示信息
     * @param randomCode  验证码
     */
    public Observable<ApiResult<AuthModel>> login(@NonNull HetUserInfoBean bean, String message, String randomCode) {
        String path = HetLoginSDKRequestURL.ThirdAccount.LOGIN;
        setProgressMessage(activity, message, path);

        // Same field rules as bind, plus phone when non-empty; the request goes through api.bind,
        // whose path argument carries the LOGIN path instead.
        HetParamsMerge params = createParams(path, true, true, false, true);
        params.add("thirdId", bean.getThirdId());
        params.add("type", bean.getType());
        params.add("sync", "0");
        if (!TextUtils.isEmpty(bean.getUserName()))
            params.add("userName", bean.getUserName());
        if (!TextUtils.isEmpty(bean.getAvatar()))
            params.add("avatar", bean.getAvatar());
        if (!TextUtils.isEmpty(bean.getSex()))
            params.add("sex", bean.getSex());
        if (!TextUtils.isEmpty(bean.getBirthday()))
            params.add("birthday", bean.getBirthday());
        if (!TextUtils.isEmpty(bean.getWeight()))
            params.add("weight", bean.getWeight());
        if (!TextUtils.isEmpty(bean.getHeight()))
            params.add("height", bean.getHeight());
        if (!TextUtils.isEmpty(bean.getCity()))
            params.add("city", bean.getCity());
        if (!TextUtils.isEmpty(bean.getPhone()))
            params.add("phone", bean.getPhone());
        // randomCode is gated on the bean's phone rather than on randomCode itself, so the code is
        // sent only alongside a phone.
        if (!TextUtils.isEmpty(bean.getPhone()))
            params.add("randomCode", randomCode);

        return api.bind(path, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 消息推送绑定
     *
     * @param deviceId     设备ID
     * @param channelId    token值
     * @param pushPattern  渠道号
     */
    public Observable<ApiResult<String>> pushBind(String deviceId, String channelId, String pushPattern) {
        String path = HetLoginSDKRequestURL.Push.PUSH_BIND;
        // Signature off and token on; deviceType and keyVersion are sent as fixed values.
        HetParamsMerge params = createParams(path, true, false, true, true);
        params.add("deviceId", deviceId);
        params.add("channelId", channelId);
        params.add("deviceType", "3");
        params.add("pushPattern", pushPattern);
        params.add("keyVersion", "0");

        // Debug log of the path next to the HTTP version and push prefix taken from
        // AppNetDelegate.
        Logc.debug("pushBind path="+path+", httpVersion="+AppNetDelegate.getHttpVersion()+", prefix="+AppNetDelegate.getHttpPrefixPush());

        return api.pushBind(path, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    public Observable<ApiResult<String>> pushUnbind(String deviceId){
        String path = HetLoginSDKRequestURL.Push.PUSH_UNBIND;
        // Same flags as pushBind with only deviceId added; no progress message is set.
        HetParamsMerge params = createParams(path, true, false, true, true);
        params.add("deviceId", deviceId);

        return api.pushUnbind(path, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 判断帐号是否存在
     * @param thirdId 第三方ID
     * @param type 第三方类型
     * @param message 提示信息
     */
    public Observable<ApiResult<QueryResult>> query(@NonNull String thirdId, @NonNull String type, String message) {
        String path = HetLoginSDKRequestURL.ThirdAccount.QUERY;
        setProgressMessage(activity, message, path);
        // Runs without an access token, like bind and login.
        HetParamsMerge params = createParams(path, true, true, false, true);
        params.add("thirdId", thirdId);
        params.add("type", type);

        return api.query(path, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 关联第三方
     *
     * @param thirdId 第三方ID
     * @param type 第三方类型
     * @param account 账号
     * @param password 密码
     * @param message 提示信息
     */
    public Observable<ApiResult<String>> relate(String thirdId, String type, String account, String password,
                                 String message) {
        String path = HetLoginSDKRequestURL.ThirdAccount.RELATE_TORTANEX;
        setProgressMessage(activity, message, path);
        HetParamsMerge params = createParams(path, true, true, false, true);
        params.add("thirdId", thirdId);
        params.add("type", type);
        params.add("account", account);
        params.add("password", password);

        return api.relate(path, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 设置帐号
     * @param account 账号
     * @param password 密码
     * @param code 验证码
     * @param message 提示信息
     */
    public Observable<ApiResult<String>> setAccount_bindAccount(String account, String password, String code, String message) {
        String path = HetLoginSDKRequestURL.AccountBind.SET_ACCOUNT;
        setProgressMessage(activity, message, path);
        HetParamsMerge params = createParams(path);
        params.add("account", account);

        // The password is optional: when empty it is left out entirely, otherwise it is
        // MD5-hashed; account and code are always sent.
        if(!TextUtils.isEmpty(password))
            params.add("password", MD5.encrypt(password));
        params.add("code", code);

        return api.setAccount(path, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 设置密码
     * @param account 账号
     * @param password 密码
     */
    public Observable<ApiResult<String>> setPwd(String account, String password, String message) {
        String path = HetLoginSDKRequestURL.Password.SET_PWD;
        setProgressMessage(activity, message, path);
        HetParamsMerge params = createParams(path);
        params.add("account", account);
        params.add("password", MD5.encrypt(password));

        return api.setPwd(path, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 解绑
     * @param type 第三方类别
     */
    public Observable<ApiResult<String>> unBind(String type, String message) {
        String path = HetLoginSDKRequestURL.ThirdAccount.UNBIND;
        setProgressMessage(activity, message, path);
        // add returns the builder, so the type field chains straight onto createParams.
        HetParamsMerge params = createParams(path).add("type", type);

        return api.unBind(path, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 修改账号基本信息
     * @param bean      UserInfoBean
     * @param message   提示信息
     */
    public Observable<ApiResult<String>> update(HetUserInfoBean bean, String message) {
        // Throws a NullPointerException with this message before any progress message or request
        // is set up.
        Objects.requireNonNull(bean, "the HetUserInfoBean cannot be null.");
        String path = HetLoginSDKRequestURL.User.UPDATE;
        setProgressMessage(activity, message, path);
        HetParamsMerge params = createParams(path);
        params.add("userName", bean.getUserName());
        params.add("sex", bean.getSex());
        params.add("birthday", bean.getBirthday());
        params.add("weight", bean.getWeight());
        params.add("height", bean.getHeight());
        params.add("city", bean.getCity());

        return api.update(path, params.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 上传头像
     *
     * @param file        头像
     */
    public Observable<ApiResult<String>> uploadAvatar(File file, String message) {
        String path = HetLoginSDKRequestURL.User.UPLOAD_AVATAR;
        //配置了用户服务前缀时，uploadAvatar接口使用带前缀的path
        if(AppNetDelegate.getHttpPrefixUser()!=null){
            path = "/"+AppDelegate.getHttpVersion()+AppNetDelegate.getHttpPrefixUser()+"/user/uploadAvatar";
        }

        setProgressMessage(activity, message, path);
        HetParamsMerge params = createParams(path);
        // The file goes in as a multipart part named avatar, and buildParts below turns the
        // builder into the part list.
        params.addFile("avatar", file, null);

        // Composed with io_main rather than the apply_io_main used by every other method here.
        return api.uploadAvatar(path, params.buildParts())
                .compose(RxSchedulers.io_main());
    }
}
