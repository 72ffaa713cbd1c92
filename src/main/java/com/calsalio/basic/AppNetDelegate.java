/*
 * Holds process-wide network configuration as static fields: flags for request behaviour, optional
 * URL prefixes, and a map from API names to their HTTP method and path. initOkHttp and initOkHttps
 * store the Application and set OkHttpManager timeouts and a loading listener; the HTTPS variant
 * first calls setCertificates. The prefix and version getters resolve values in order: a non-null
 * static field, then a non-empty string resource from the stored Application, then a fixed
 * default. Resource lookups work only after one of the init methods has stored the Application.
 */
package com.calsalio.basic;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.dlg.HetProgressDlg;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * app内部的网络请求配置
 */
public class AppNetDelegate {
    /**
     * Set only by initOkHttp or initOkHttps; while it is null, resource lookups are skipped and
     * defaults are returned.
     */
    private static Application app;

    public final static String METHOD_GET = "GET";
    public final static String METHOD_POST = "POST";

    /** 是否为开放平台 */
    public static boolean IS_OPEN_PLATFORM ;

    /** postForAllRequest 是否所有请求都采用POST */
    public static boolean  postForAllRequest;

    /** 是否使用本地时间戳 */
    public static boolean  useLocalTimestamp = false;

    /** 强制在请求的时候带上Token */
    public static boolean forceAccessToken = false;

    public static boolean signWithPartsParam = false;

    public static String httpPrefix = null;
    public static String httpV5xPrefix = null;
    public static String httpPrefixAccount = null;
    public static String httpPrefixDevice = null;
    public static String httpPrefixMqtt = null;
    public static String httpPrefixUser = null;
    public static String httpPrefixApp = null;
    public static String httpPrefixPush = null;

    /**
     * One API entry: the HTTP method string, the request path and whether a signature is forced.
     */
    public static class ApiConfig implements Serializable {
        private String method;
        private String path;
        private boolean forceSignature;

        public ApiConfig(String method, String path) {
            // Entries created by this constructor (including everything added through setGetApi
            // and setPostApi) start with forceSignature false.
            this(method, path, false);
        }

        public ApiConfig(String method, String path, boolean forceSignature) {
            this.method = method;
            this.path = path;
            this.forceSignature = forceSignature;
        }

        public String getMethod() {
            return method;
        }

        public String getPath() {
            return path;
        }

        public boolean isForceSignature() {
            return forceSignature;
        }

        public boolean isGet() {
            // Exact, case-sensitive comparison; a method such as "get" or null makes both isGet
            // and isPost false.
            return TextUtils.equals(METHOD_GET, method);
        }

        public boolean isPost() {
            return TextUtils.equals(METHOD_POST, method);
        }

        public void setForceSignature(boolean forceSignature) {
            this.forceSignature = forceSignature;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * 设置okhttp请求的超时时间和加载监听
     *
     * @param application
     */
    public static void initOkHttp(final Application application) {
        app = application;
        // All three timeouts get the same value, 15000L.
        OkHttpManager.setConnectTimeout(15000L);
        OkHttpManager.setReadTimeout(15000L);
        OkHttpManager.setWriteTimeout(15000L);
        // A new HetProgressDlg is passed on every init call.
        OkHttpManager.addNetworkLoadingListener(new HetProgressDlg());
    }

    public static void initOkHttps(final Application application) {
        app = application;
        // Differs from initOkHttp only in this call, which runs before the timeouts are set.
        OkHttpManager.setCertificates();
        OkHttpManager.setConnectTimeout(15000L);
        OkHttpManager.setReadTimeout(15000L);
        OkHttpManager.setWriteTimeout(15000L);
        OkHttpManager.addNetworkLoadingListener(new HetProgressDlg());
    }

    /**
     * Keyed by API name; registering the same name again replaces the earlier entry.
     */
    protected static Map<String, ApiConfig> apiConfigs = new HashMap<>();

    public static Context getAppContext() {
        return app == null ? null : app.getApplicationContext();
    }

    public static ApiConfig getApiConfig(@NonNull String apiName) {
        // Returns null for a name that was never registered through setGetApi or setPostApi.
        return apiConfigs.get(apiName);
    }

    public static void setGetApi(@NonNull String aspiName, @NonNull String path) {
        apiConfigs.put(aspiName, new ApiConfig(METHOD_GET, path));
    }

    public static void setPostApi(@NonNull String aspiName, @NonNull String path) {
        apiConfigs.put(aspiName, new ApiConfig(METHOD_POST, path));
    }

    @NonNull
    public static String getHttpPrefixAccount() {
        // A non-null field wins even when it is empty: with httpPrefixAccount = "" the result is
        // "" whatever the resource holds. If the field is null and the resource is empty or cannot
        // be read, the result is "".
        return getFirstNonNullString(httpPrefixAccount, getResString(com.calsalio.basic.net.R.string.http_api_prefix_account, ""));
    }

    @NonNull
    public static String getHttpPrefixApp() {
        return getFirstNonNullString(httpPrefixApp, getResString(com.calsalio.basic.net.R.string.http_api_prefix_app, ""));
    }

    @NonNull
    public static String getHttpPrefixDevice() {
        return getFirstNonNullString(httpPrefixDevice, getResString(com.calsalio.basic.net.R.string.http_api_prefix_device, ""));
    }

    @NonNull
    public static String getHttpPrefixMqtt() {
        return getFirstNonNullString(httpPrefixMqtt, getResString(com.calsalio.basic.net.R.string.http_api_prefix_mqtt, ""));
    }

    @NonNull
    public static String getHttpPrefixPush() {
        return getFirstNonNullString(httpPrefixPush, getResString(com.calsalio.basic.net.R.string.http_api_prefix_push, ""));
    }

    @NonNull
    public static String getHttpPrefixUser() {
        return getFirstNonNullString(httpPrefixUser, getResString(com.calsalio.basic.net.R.string.http_api_prefix_user, ""));
    }

    public static void onTerminate() {
        RxBus.getInstance().clearEvent();
    }

    public static String getHttpVersion() {
        // A non-null httpPrefix overrides the http_version resource; with neither available the
        // result is "v1".
        if (httpPrefix != null) {
            return httpPrefix;
        }

        if (app != null) {
            String version = app.getString(com.calsalio.basic.net.R.string.http_version);
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        }
        return "v1";
    }

    public static String getHttpVersionV5x() {
        // Same order as getHttpVersion: httpV5xPrefix, then the http_version_v5x resource, then
        // "v5x".
        if (httpV5xPrefix != null) {
            return httpV5xPrefix;
        }

        if (app != null) {
            String version = app.getString(com.calsalio.basic.net.R.string.http_version_v5x);
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        }
        return "v5x";
    }

    private static String getResString(@StringRes int id, @NonNull String def) {
        if (app != null) {
            // An empty resource string counts as missing, so def is returned instead.
            String ret = app.getString(id);
            if (!TextUtils.isEmpty(ret)) {
                return ret;
            }
        }
        return def;
    }

    @NonNull
    private static String getFirstNonNullString(@Nullable String... args) {
        // Returns the first argument that is not null, in order; null entries are skipped but
        // empty strings are not. If every argument is null, it returns "".
        if (args != null) {
            for (String arg : args) {
                if (arg != null) {
                    return arg;
                }
            }
        }
        return "";
    }

    /**
     * 服务器请求的接口路径，写死对应的地址。
     */
    public static class ApiKey {

        /**
         * Path strings for server endpoints, grouped as account/user, cms, device, mqtt and
         * friend.
         */
        public static final String ACCOUNT_REGISTER_SET_ACCOUNT = "account/register/setAccount";
        public static final String ACCOUNT_CHECK_VERICODE = "account/checkVeriCode";
        public static final String ACCOUNT_LOGIN_BY_MOBILE_PHONE= "account/loginByMobilePhone";
        public static final String USER_GET = "user/get"; // 用户个人信息接口
        public static final String USER_GET_USER_BY_ACCOUNT = "user/getUserByAccount"; // 根据账号名查询
        //cms
        public static final String CMS_GET_MSG_TYPE_LIST = "app/cms/message/getMsgTypeList";// 获取消息类型列表
        public static final String CMS_MSG_READED = "app/cms/message/msgReaded";// 消息置为已读
        public static final String CMS_MESSAGE_UPDATE = "app/cms/message/update";// 更新消息
        public static final String CMS_GET_MSG_LIST_BY_PAGE = "app/cms/message/getListByPage";// 分页获取消息列表
        public static final String CMS_MSG_DELETE = "app/cms/message/delete";// 删除消息
        public static final String CMS_MSG_GET = "app/cms/message/get";// 获取消息
        public static final String CMS_APP_GET_LATEST_VERSION = "app/cms/app/upgrade/getLatestVersion";// 获取最新版本
        public static final String CMS_APP_UPGRADE_GET = "app/cms/app/upgrade/get";// 获取升级信息
        //device
        public static final String DEVICE_PRODUCT_GET_BY_DEVICE_ID = "device/product/getBydeviceId"; // 根据设备ID获取设备信息
        public static final String GET_DEVICE_TYPE_AND_HOT       = "device/getDeviceTypeAndHot"; // 获取设备类型和排序
        public static final String GET_DEVICE_PARAM              = "device/getParamValue"; // 获取缓存参数
        public static final String DEVICE_AUTH_AGREE             = "device/auth/agree"; // 同意邀请

        public static final String DEVICE_AUTH_INVITE             = "device/auth/invite";// 邀请加入设备

        public static final String MQTT_GET_CONFIG                = "mqtt/getConfig";// 获取Mqtt配置信息

        public static final String FRIEND_AGREE = "friend/agree";// 同意好友接口
    }

}
