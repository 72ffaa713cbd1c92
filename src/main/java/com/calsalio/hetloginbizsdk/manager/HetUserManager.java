/*
 * Keeps the signed-in user and the push registration of the login SDK on the device, and wraps the
 * user calls to the cloud API. The user lives in two places: an ACache entry under userModel, read
 * first, and an ActiveAndroid table, read when the cache is empty. saveUser writes both and
 * broadcasts updateSuccess through RxManage. savePushInfo stores the push details and sets the
 * push_available flag that bindPush and unbindPush check before calling the server. The singleton
 * needs HetLoginSDKContext to hold a context before its first use.
 */
package com.calsalio.hetloginbizsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.HetLoginSDKContext;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.log.Logc;

import java.io.File;
import java.util.List;
import java.util.Objects;

import rx.functions.Action1;

public class HetUserManager {

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile HetUserManager instance;

    /**
     * Preferences file for the saved-login flag; the value stored under the key userName is a
     * boolean, not a name.
     */
    private String prefsName = "SP_TortaNex";
    private String prefsUserNameKey = "userName";
    private Context context;
    private HetUserInfoBean currentUser;
    private List<HetUserInfoBean> userList = null;
    /**
     * Per-app ACache that holds userModel and the three push strings.
     */
    private ACache cache;

    private HetUserManager() {

        context = HetLoginSDKContext.getInstance().getContext();

        // Throws NullPointerException with the init hint while the SDK context is still null, so
        // getInstance must only be called after that init has run.
        Objects.requireNonNull(context, "make sure you have invoked the HetLoginSDKDelegate.init() in your application!");

        cache = ACache.get(context);
    }

    public static HetUserManager getInstance() {

        // The outer check avoids locking once the instance exists; the inner one, under the lock,
        // stops two threads from both constructing one.
        if (instance == null) {
            synchronized (HetUserManager.class) {
                if (instance == null) {
                    instance = new HetUserManager();
                }
            }
        }
        return instance;
    }


    private void postUpdateSuccess() {
        // The event carries the user as re-read by getCurrentUser, so it is null whenever LoginApi
        // reports no login, even right after a save.
        RxManage.getInstance().post("updateSuccess", getCurrentUser());
    }

    //清除push信息
    public void clearPushInfo() {
        // Clears the three push strings and the push_available flag, so bindPush and unbindPush do
        // nothing until savePushInfo stores new values.
        cache.remove("push_deviceId");
        cache.remove("push_pattern");
        cache.remove("push_channel_id");
        SharePreferencesUtil.putBoolean(context, "push_available", false);
    }

    //清除用户数据
    public void clearUser() {
        //移除缓存
        cache.remove("userModel");

        //移除数据库
        new Delete().from(HetUserInfoBean.class).execute();
    }

    /**
     * 查看所有的用户
     */
    public List<HetUserInfoBean> queryAllUsers() {
        // Re-reads every stored user row and keeps the list in userList as well as returning it.
        userList = new Select().from(HetUserInfoBean.class).execute();
        return userList;
    }


    /**
     * Fetches the profile from the server and passes it to the callback without storing it;
     * saveUser has to be called to keep it.
     */
    public void fetchUserInfo(final Activity activity, final ResultCallback<HetUserInfoBean> callback){

        HetLoginCommApi api = new HetLoginCommApi(activity);

        api.getUserInfo().subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
            @Override
            public void call(ApiResult<HetUserInfoBean> rspInfo) {
                // A reply that arrives but is not ok goes to onFailure with the server's code and
                // message and -1 as the last argument.
                if(!rspInfo.isOk()){

                    callback.onFailure(rspInfo.getCode(), rspInfo.getMsg(), -1);
                    return;
                }

                callback.onSuccess(rspInfo.getData(), 0);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                // The error branch reads the code through an ApiException cast, so it expects the
                // observable to fail with that type.
                ApiException exception = (ApiException) throwable;
                callback.onFailure(exception.getCode(), exception.getMessage(), -1);
            }
        });
    }

    /**
     * Returns null unless LoginApi says a user is logged in. Otherwise it prefers the cached
     * userModel, falls back to the first database row and keeps the result in currentUser.
     */
    @Nullable
    public HetUserInfoBean getCurrentUser() {
        if (LoginApi.isLogin()) {
            currentUser = (HetUserInfoBean) cache.getAsObject("userModel");
            if (currentUser == null) {
                currentUser = new Select().from(HetUserInfoBean.class).executeSingle();
            }
            return currentUser;
        }
        return null;
    }

    /**
     * 没刷新user的缓存
     */
    @Nullable
    public HetUserInfoBean getCachedUser() {
        // Takes the same steps as getCurrentUser: login check, then the cache, then the first
        // database row.
        if (LoginApi.isLogin()) {
            currentUser = (HetUserInfoBean) cache.getAsObject("userModel");
            if (currentUser == null) {
                currentUser = new Select().from(HetUserInfoBean.class).executeSingle();
            }
            return currentUser;
        }
        return null;
    }

    /**
     * Reads the flag written by setSavedLogin; it is false when nothing has been written yet.
     */
    public boolean isSavedLogin() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getBoolean(prefsUserNameKey, false);
    }


    /**
     * The local copy is saved only after the server accepts the update, and onSuccess receives the
     * whole ApiResult rather than the bean.
     */
    public void updateUserInfo(Activity activity, final ResultCallback callback, final HetUserInfoBean userInfoBean, int userType) {
        HetLoginCommApi userApi = new HetLoginCommApi(activity);
        userApi.update(userInfoBean, "").subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> rspInfo) {
                if (!rspInfo.isOk()) {
                    callback.onFailure(rspInfo.getCode(), rspInfo.getMsg(), -1);
                    return;
                }
                saveUser(userInfoBean);
                callback.onSuccess(rspInfo, 0);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ApiException exception = (ApiException) throwable;
                callback.onFailure(exception.getCode(), exception.getMessage(), -1);
            }
        });
    }

    public void bindPush(Activity activity) {
        // Sends nothing unless savePushInfo has stored push data; the server reply is ignored and
        // only failures are logged.
        if (SharePreferencesUtil.getBoolean(context, "push_available")) {
            String pushDeviceId = cache.getAsString("push_deviceId");
            String pushChannelId = cache.getAsString("push_channel_id");
            String pushType = cache.getAsString("push_pattern");
            HetLoginCommApi userApi = new HetLoginCommApi(activity);
            userApi.pushBind(pushDeviceId, pushChannelId, pushType).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> rspInfo) {

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                    Logc.error(throwable.getMessage());
                }
            });
        }
    }

    public void unbindPush(Activity activity) {
        // Only the device id is sent; the stored push values stay in the cache until clearPushInfo
        // drops them.
        if (SharePreferencesUtil.getBoolean(context, "push_available")) {
            String pushDeviceId = cache.getAsString("push_deviceId");
            HetLoginCommApi userApi = new HetLoginCommApi(activity);
            userApi.pushUnbind(pushDeviceId).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> rspInfo) {

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                    Logc.error(throwable.getMessage());
                }
            });
        }
    }

    /**
     * 保存重要的push参数
     *
     * @param pushType      类型
     * @param pushDeviceId  设备id
     * @param pushChannelId 通道id
     */
    public void savePushInfo(String pushType, String pushDeviceId, String pushChannelId) {
        // Nothing is stored when the device id or the type is empty. Any type other than 2 also
        // needs a channel id: type 1 with an empty channel is rejected, while type 2 with an empty
        // channel is stored.
        if (TextUtils.isEmpty(pushDeviceId) || TextUtils.isEmpty(pushType)) {
            Logc.info(" pushDeviceId or  pushType is null !!!", false);
            return;
        }

        // 类型 "2" 不需要 channelId
        if (!pushType.equals("2") && TextUtils.isEmpty(pushChannelId)) {
            Logc.info("百度推送 或者apns推送 channelId 不能为空 !!!", false);
            return;
        }

        if (!TextUtils.isEmpty(pushType) && !TextUtils.isEmpty(pushDeviceId)) {
            cache.put("push_pattern", pushType);
            cache.put("push_deviceId", pushDeviceId);
            cache.put("push_channel_id", pushChannelId);
            // The flag is set only after all three values are written, so bindPush finds them in
            // the cache once it sees the flag.
            SharePreferencesUtil.putBoolean(context, "push_available", true);
        }
    }

    public void setSavedLogin(boolean isSlaved) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // apply() writes to disk in the background, but isSavedLogin already reads the new value
        // from the in-memory preferences.
        editor.putBoolean(prefsUserNameKey, isSlaved);
        editor.apply();
    }


    public void saveUser(HetUserInfoBean loginInfo) {
        if (loginInfo != null) {
            // Stamps the login time in milliseconds, then writes the cache before the database row
            // and posts updateSuccess last.
            loginInfo.setLoginTime(String.valueOf((System.currentTimeMillis())));
            currentUser = loginInfo;
            // 存储到缓存
            cache.put("userModel", loginInfo);

            //保存
            currentUser.save();

            postUpdateSuccess();
        } else {
            // A null argument only clears the currentUser field; the cache and the database keep
            // the previous user.
            currentUser = loginInfo;
        }
    }

    /**
     * 上传头像
     */
    public void uploadAvatar2(Activity activity, final ResultCallback callback, File file, int requestId) {

        // On success the returned string becomes the current user's avatar and that user is saved
        // again. When no user is logged in, nothing is stored, but the callback still gets the
        // data and the server code.
        HetLoginCommApi api = new HetLoginCommApi(activity);

        api.uploadAvatar(file, "").subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> rspInfo) {
                if(!rspInfo.isOk()){

                    callback.onFailure(rspInfo.getCode(), rspInfo.getMsg(), -1);
                    return;
                }

                //设置新头像
                HetUserInfoBean userInfoBean = getCurrentUser();
                if (userInfoBean != null) {
                    userInfoBean.setAvatar(rspInfo.getData());

                    //保存
                    saveUser(userInfoBean);
                }

                callback.onSuccess(rspInfo.getData(), rspInfo.getCode());

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                ApiException exception = (ApiException) throwable;
                callback.onFailure(exception.getCode(), exception.getMessage(), -1);
            }
        });
    }



    /** The signed-in user (see {@link #getCurrentUser()}). */
    @Nullable
    public HetUserInfoBean getUserModel() {
        return getCurrentUser();
    }

    /**
     * Another name for getCurrentUser, with the same null rule.
     */
    @Nullable
    public HetUserInfoBean getUserInfo() {
        return getCurrentUser();
    }

    @Nullable
    public HetUserInfoBean f() {
        // Returns getCurrentUser() as well.
        return getCurrentUser();
    }

    /** Stores the user as the signed-in one (see {@link #saveUser(HetUserInfoBean)}). */
    public void setUserModel(HetUserInfoBean user) {
        saveUser(user);
    }

    public void setUserInfo(HetUserInfoBean user) {
        // Same as setUserModel: forwards to saveUser.
        saveUser(user);
    }

    /**
     * Stores the user last set and binds push for it (the code login's last step).
     */
    public void saveUserInfo(Activity activity) {
        // When no user has been set, the save is skipped but push binding is still tried.
        if (currentUser != null) {
            saveUser(currentUser);
        }
        bindPush(activity);
    }

    public void setLogin(boolean login) {
        // Changes only the saved-login preference; the cached and stored user is left alone.
        setSavedLogin(login);
    }

    /** Loads the stored users, so that the login screen starts from what is on disk. */
    public void init() {
        // The return values are discarded; the calls only fill userList and currentUser.
        queryAllUsers();
        getCurrentUser();
    }

    public void clearUserInfo() {
        // Same as clearUser; push data is left in place.
        clearUser();
    }

    public void clearUserModel() {
        clearUser();
    }

    /**
     * The cloud refused the logout (the session had already ended there): the local session ends all the
     * same, so the saved-login flag and the push registration are dropped here.
     */
    public void handleLogoutError(Activity activity) {
        Logc.error("logout refused by the server; clearing the local session");
        setSavedLogin(false);
        // unbindPush has to run before clearPushInfo, because it needs the device id and the
        // push_available flag that clearPushInfo removes.
        unbindPush(activity);
        clearPushInfo();
    }
}
