/*
 * Owns the single login credential: it is read lazily from SharedPreferences on first access,
 * replaced on login or refresh, and removed on logout, with every access to the stored model
 * locked on the instance. It also records whether this device has logged in before, and keeps an
 * offset between server and local clocks that getTimestamp applies to signing timestamps.
 * refreshToken ties these together by posting the refresh token and feeding the reply back into
 * setAuthModel or clearAuth.
 */
package com.calsalio.basic.data.api.token;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.constact.ComParamContact;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.google.gson.reflect.TypeToken;

import rx.Observable;

/**
 * 登录凭证的保存、刷新和清除。凭证保存在 SharedPreferences 中（应用已初始化时），应用重启后仍在。
 * 另保存服务器时间与本机时间之差，签名参数的 timestamp 用服务器时间。
 */
public class TokenManager {

    private static final String KEY_AUTH = "het_auth_model";
    private static final String KEY_LOGGED_BEFORE = "het_auth_logged_before";

    private static volatile TokenManager instance;

    private AuthModel authModel;
    /**
     * Separates "not read yet" from "read and absent", so a missing credential does not hit
     * storage on every call. setAuthModel and clearAuth also set it, so a later read never
     * overwrites memory with the stored copy.
     */
    private boolean loaded;
    private boolean firstLogin;
    /** 服务器时间 - 本机时间，毫秒 */
    private long timeOffset;

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * Prefers AppDelegate's context and falls back to AppNetDelegate's; when both are null
     * everything stays in memory only.
     */
    private static Context context() {
        Context c = AppDelegate.getAppContext();
        return c != null ? c : AppNetDelegate.getAppContext();
    }

    /**
     * 当前凭证，未登录时为 null
     */
    public synchronized AuthModel getAuthModel() {
        // Set before reading, so an empty stored value still counts as loaded and is not retried.
        if (!loaded) {
            loaded = true;
            Context c = context();
            if (c != null) {
                String json = SharePreferencesUtil.getString(c, KEY_AUTH);
                if (!TextUtils.isEmpty(json)) {
                    authModel = GsonUtil.getInstance().toObject(json, AuthModel.class);
                }
            }
        }
        return authModel;
    }

    /**
     * 保存登录得到的凭证
     */
    public synchronized void setAuthModel(AuthModel model) {
        if (model == null) {
            clearAuth();
            return;
        }
        // A receive time of 0 is stamped with now so isExpired can count from it; a model that
        // already carries a time keeps it.
        if (model.getReceiveTime() == 0) {
            model.setReceiveTime(System.currentTimeMillis());
        }
        authModel = model;
        loaded = true;
        Context c = context();
        if (c != null) {
            // True only for the first save that finds the flag unset. clearAuth never removes the
            // flag, so a login after logout is not first. With no context, firstLogin keeps its
            // previous value.
            firstLogin = !SharePreferencesUtil.getBoolean(c, KEY_LOGGED_BEFORE);
            SharePreferencesUtil.putBoolean(c, KEY_LOGGED_BEFORE, true);
            SharePreferencesUtil.putString(c, KEY_AUTH, GsonUtil.getInstance().toJson(model));
        }
    }

    /**
     * 是否已登录（有 accessToken）
     */
    public boolean isLogin() {
        AuthModel model = getAuthModel();
        return model != null && !TextUtils.isEmpty(model.getAccessToken());
    }

    /**
     * 最近一次登录是否为本机上的第一次登录
     */
    public boolean isFistLogin() {
        return firstLogin;
    }

    /**
     * 当前 accessToken 是否已过期
     */
    public boolean isTokenExpired() {
        AuthModel model = getAuthModel();
        // No credential counts as not expired.
        return model != null && model.isExpired(System.currentTimeMillis());
    }

    /**
     * 清除凭证（退出登录）
     */
    public synchronized void clearAuth() {
        authModel = null;
        loaded = true;
        Context c = context();
        if (c != null) {
            // Only the credential is removed; the logged-before flag stays.
            SharePreferencesUtil.removeKey(c, KEY_AUTH);
        }
    }

    /**
     * 用 refreshToken 向服务器换取新凭证并保存；没有 refreshToken 时以错误结束。
     * 服务器返回错误码时清除凭证（需重新登录）。
     */
    public Observable<ApiResult<AuthModel>> refreshToken() {
        AuthModel model = getAuthModel();
        if (model == null || TextUtils.isEmpty(model.getRefreshToken())) {
            // Returned as an error stream rather than thrown, so subscribers get it in onError.
            return Observable.error(new IllegalStateException("no refresh token"));
        }
        String path = ComParamContact.Token.REFRESH_PATH;
        HetParamsMerge merge = new HetParamsMerge()
                .add(ComParamContact.Token.REFRESH_TOKEN, model.getRefreshToken())
                .setPath(path).isHttps(true).sign(true).timeStamp(true);
        Observable<ApiResult<AuthModel>> request = new HeTHttpApi().post(AppGlobalHost.getHost(), path,
                merge.getParams(), new TypeToken<ApiResult<AuthModel>>() {
                }.getType());
        return request.doOnNext(result -> {
            if (result != null && result.isOk() && result.getData() != null) {
                AuthModel fresh = result.getData();
                // When the server omits a refresh token, the old one is kept so a later refresh is
                // still possible.
                if (TextUtils.isEmpty(fresh.getRefreshToken())) {
                    fresh.setRefreshToken(model.getRefreshToken());
                }
                fresh.setReceiveTime(System.currentTimeMillis());
                // setAuthModel recomputes firstLogin and would report false after a refresh, so
                // the old value is saved and restored. Holding the lock keeps other callers from
                // seeing the value in between.
                synchronized (this) {
                    boolean first = firstLogin;
                    setAuthModel(fresh);
                    firstLogin = first;
                }
            } else if (result != null && !result.isOk()) {
                clearAuth();
            }
        });
    }

    /**
     * 设置服务器当前时间（毫秒），之后的签名时间戳按服务器时间计算；null 表示未取到
     */
    public void setTimestamp(Long serverTime) {
        // Null, zero or negative values keep the previous offset. Example: server 1,000,500 and
        // local 1,000,000 give an offset of 500.
        if (serverTime != null && serverTime > 0) {
            timeOffset = serverTime - System.currentTimeMillis();
        }
    }

    /**
     * 签名用时间戳（毫秒）：服务器时间，或在 AppNetDelegate.useLocalTimestamp 时用本机时间
     */
    public long getTimestamp() {
        long now = System.currentTimeMillis();
        // The offset is 0 until setTimestamp succeeds, so until then this equals local time.
        return AppNetDelegate.useLocalTimestamp ? now : now + timeOffset;
    }
}
