/*
 * Builds and sends the SDK's HTTP requests. Most public methods first check that the app id and
 * secret are set, and user-scoped calls also check that an open id and access token exist. Each
 * method then fills a parameter map and lets NetUtils add open_appid, a timestamp and a signature.
 * GET calls carry the signed parameters in the URL through GetUtil, and POST calls send them as a
 * query-string body through PostUtil. Both kinds get headers from NetUtils.buildHeaders. Most
 * requests are queued on the shared "NET_THREAD_POOL" executor, while postWithBody and
 * postDeviceRequestAsync call start2() on the request themselves; results and check failures reach
 * the OnHttpResponseListener tagged with the request code.
 */
package cn.jalvovio.core.lib.net;

import android.text.TextUtils;

import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.model.NetParameter;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.core.lib.net.core.GetUtil;
import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;
import cn.jalvovio.core.lib.net.core.PostUtil;
import cn.jalvovio.core.lib.threadpool.BasePriorityTask;
import cn.jalvovio.core.lib.threadpool.ThreadPoolManager;
import cn.jalvovio.core.lib.utils.MiaoLog;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;
import cn.jalvovio.lib.listeners.MiaoDeviceDetailListener;
import cn.jalvovio.lib.listeners.MiaoDeviceListListener;
import cn.jalvovio.lib.listeners.MiaoDeviceTypeListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiHeartDataListener;
import cn.jalvovio.lib.listeners.MiaoSetDataSourceListener;
import cn.jalvovio.lib.listeners.MiaoUnBindAllListener;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Singleton with no per-request fields; what calls share is the static requestSequence counter and
 * the credentials read from Constants on every call.
 */
public class NetRequestManager {

    /**
     * Created on the first getInstance call and handed back unchanged afterwards.
     */
    private static NetRequestManager instance;

    private final String logTag = getClass().getSimpleName();

    public static NetRequestManager getInstance() {
        if (instance == null) {
            instance = new NetRequestManager();
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private NetRequestManager() {

    }

    /**
     * Request codes are passed to GetUtil/PostUtil and to onError2, so a listener shared by
     * several calls can tell which request a result or error belongs to.
     */
    public static final int REQUEST_HOME_INFO = 10001;
    /**
     * 获取用户信息
     */
    public static final int REQUEST_USER_INFO = 10002;
    /**
     * 获取设备类型列表
     */
    public static final int REQUEST_DEVICE_TYPES = 10003;
    /**
     * 获取设备列表
     */
    public static final int REQUEST_DEVICE_LIST = 10004;
    /**
     * 查询设备是否绑定
     */
    public static final int REQUEST_CHECK_BIND = 10005;
    public static final int REQUEST_DEVICE_STATUS = 10006;
    /**
     * 绑定设备
     */
    public static final int REQUEST_BIND_DEVICE = 10007;
    /**
     * 解绑设备
     */
    public static final int REQUEST_UNBIND_DEVICE = 10008;
    public static final int REQUEST_DEVICE_DATA = 10009;
    public static final int REQUEST_DEVICE_SETTINGS_SYNC = 10010;
    public static final int REQUEST_DEVICE_EVENT = 10011;
    public static final int REQUEST_DEVICE_VERSION = 10012;
    public static final int REQUEST_DEVICE_NOTIFY = 10013;
    public static final int REQUEST_DEVICE_SCAN = 10014;
    public static final int REQUEST_DEVICE_HEARTBEAT = 10015;
    public static final int REQUEST_DEVICE_PAGE = 10016;
    public static final int REQUEST_DEVICE_FILTER = 10017;
    public static final int REQUEST_DEVICE_MODE = 10018;
    public static final int REQUEST_DEVICE_COMMAND = 10019;
    public static final int REQUEST_DEVICE_STATE = 10020;
    public static final int REQUEST_DEVICE_GET = 10021;
    public static final int REQUEST_DEVICE_OPERATE = 10022;
    public static final int REQUEST_DEVICE_QUERY = 10023;
    public static final int REQUEST_DEVICE_SETTING = 10024;
    public static final int REQUEST_DEVICE_SCHEDULE = 10025;
    public static final int REQUEST_DEVICE_EXTENDED_CODE = 20001;
    /**
     * 查询设备信息
     */
    public static final int REQUEST_DEVICE_SEARCH = 10026;
    /**
     * 获取设备详情
     */
    public static final int REQUEST_DEVICE_DETAIL = 10040;
    public static final int REQUEST_DEVICE_ATTRIBUTE = 10041;
    public static final int REQUEST_DEVICE_RECORD = 10042;
    public static final int REQUEST_DEVICE_SHARE = 10043;
    public static final int REQUEST_DEVICE_UPDATE = 10044;
    public static final int REQUEST_DEVICE_REMOVE = 10045;
    public static final int REQUEST_DEVICE_RESET = 10046;
    /**
     * 设置设备数据源
     */
    public static final int REQUEST_DATA_SOURCE = 10047;
    public static final int REQUEST_DEVICE_ALARM = 10048;
    public static final int REQUEST_DEVICE_CONFIG = 10049;
    public static final int REQUEST_DEVICE_LOG = 10050;
    public static final int REQUEST_DEVICE_FIRMWARE = 10051;
    public static final int REQUEST_DEVICE_HISTORY = 10023;
    public static final int REQUEST_DYNAMIC_CONFIG = 10024;
    public static final int REQUEST_DEVICE_PROFILE = 10025;
    public static final int REQUEST_DEVICE_LOOKUP = 10026;
    public static final int REQUEST_DEVICE_GROUP = 10027;
    public static final int REQUEST_DEVICE_TAG = 10028;
    public static final int REQUEST_DEVICE_SCENE = 10029;
    public static final int REQUEST_DEVICE_TIMER = 10030;
    public static final int REQUEST_DEVICE_RULE = 10031;
    public static final int REQUEST_DEVICE_ROOM = 10032;
    public static final int REQUEST_DEVICE_OWNER = 10033;
    public static final int REQUEST_DEVICE_STATUS_HISTORY = 10034;
    public static final int REQUEST_DEVICE_ONLINE = 10035;
    public static final int REQUEST_DEVICE_OFFLINE = 10036;
    public static final int REQUEST_DEVICE_PAIR = 10037;
    public static final int REQUEST_DEVICE_CLEAR = 10038;
    public static final int REQUEST_DEVICE_BATCH = 10039;
    /**
     * 解绑所有用户绑定的设备
     */
    public static final int REQUEST_UNBIND_ALL = 10038;
    public static final int REQUEST_DEVICE_QUERY_BATCH = 10039;

    public static final int REQUEST_DEVICE_CONTROL = 10022;


    /**
     * No initialization or registration check here, so this request is sent even before the SDK is
     * set up. The empty map still gets open_appid, timestamp and sign from buildUrl.
     */
    public void queryHome(OnHttpResponseListener responseListener) {
        GetUtil util = new GetUtil(REQUEST_HOME_INFO, NetUtils.buildUrl(Urls.applicationConfigUrl, new HashMap<>()), 0, responseListener, null, false);
        submitTask(util.addHeaders(NetUtils.buildHeaders(requestSequence++))
        );
    }

    /**
     * 获取用户信息
     */
    public void queryUser(String user_id, OnHttpResponseListener responseListener) {
        // Only initialization is checked, not registration, so this call runs before an open id or
        // access token is stored. user_id travels in the POST body rather than in the URL.
        if (!checkInitialized(REQUEST_USER_INFO, responseListener)) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        String paramsForString = NetUtils.buildQueryString(params);

        PostUtil postUtil = new PostUtil(REQUEST_USER_INFO,
                Urls
                        .userTokenUrl, paramsForString, 0, responseListener, null, false, null);
        // requestSequence++ passes the current value to the headers and then advances it, so the
        // first request in a process gets 0 and each later one the next number.
        submitTask(postUtil.addHeaders(NetUtils.buildHeaders(requestSequence++))
        );
    }

    /**
     * 获取设备类型列表
     */
    public void queryDeviceTypes(OnHttpResponseListener responseListener, MiaoDeviceTypeListener listener) {
        // The device-type and catalogue lookups add no open_id or access_token; only the signed
        // app-level fields go with them.
        if (!checkInitialized(REQUEST_DEVICE_TYPES, responseListener)) return;

        GetUtil util = new GetUtil(REQUEST_DEVICE_TYPES,
                NetUtils.buildUrl(Urls.deviceTypeListUrl, new HashMap<>()),
                0,
                responseListener,
                listener,
                false);
        submitTask(util.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }

    // 根据设备类型id获取设备列表
    public void queryDevicesByType(long type_id, int page_no, OnHttpResponseListener responseListener, MiaoDeviceListListener listener) {
        if (!checkInitialized(REQUEST_DEVICE_LIST, responseListener)) return;

        HashMap<String, Object> params = new HashMap();
        params.put("type_id", type_id);
        params.put("page_no", page_no);
        // page_size is always pageSizeLimit (20); callers choose only the page number.
        params.put("page_size", pageSizeLimit);
        GetUtil util = new GetUtil(REQUEST_DEVICE_LIST,
                NetUtils.buildUrl(Urls.deviceListUrl, params),
                0,
                responseListener,
                listener,
                false);
        submitTask(util.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }

    /**
     * 根据功能分类查询设备列表
     */
    public void queryDevicesByFunctionalType(DataTypeEnum dataType, int page_no, OnHttpResponseListener responseListener, MiaoDeviceListListener listener) {
        if (!checkInitialized(REQUEST_DEVICE_LIST, responseListener)) return;

        HashMap<String, Object> params = new HashMap();
        // A null dataType leaves functional_type out entirely, whereas queryDeviceStatusByType and
        // setDataSource send 0 in that case.
        if (dataType != null) {
            params.put("functional_type", dataType.getCode());
        }
        params.put("page_no", page_no);
        params.put("page_size", pageSizeLimit);
        GetUtil util = new GetUtil(REQUEST_DEVICE_LIST,
                NetUtils.buildUrl(Urls.functionDeviceListUrl, params),
                0,
                responseListener,
                listener,
                false);
        submitTask(util.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }

    // 查询设备信息
    public void searchDevices(long type, String name, OnHttpResponseListener responseListener, MiaoDeviceListListener listener) {
        if (!checkInitialized(REQUEST_DEVICE_SEARCH, responseListener)) return;
        // Registration gates this call, yet addAuthParams is not called, so the open id and token
        // are checked but not sent.
        if (!checkRegistered(REQUEST_DEVICE_SEARCH, responseListener)) return;

        HashMap<String, Object> params = new HashMap();
        // A type of 0 means no type filter, so type_id is omitted. No page_no is sent here, only
        // page_size.
        if (type != 0) {
            params.put("type_id", type);
        }
        params.put("name", name);
        params.put("page_size", pageSizeLimit);
        GetUtil util = new GetUtil(REQUEST_DEVICE_SEARCH,
                NetUtils.buildUrl(Urls.deviceSearchUrl, params),
                0,
                responseListener,
                listener,
                false);
        submitTask(util.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }

    // 获取设备详情
    public void queryDeviceDetail(String device_sn, OnHttpResponseListener responseListener, MiaoDeviceDetailListener listener) {
        if (!checkInitialized(REQUEST_DEVICE_DETAIL, responseListener)) return;
        // Same pattern as the search: registration is required but no auth parameters are added to
        // the URL.
        if (!checkRegistered(REQUEST_DEVICE_DETAIL, responseListener)) return;

        HashMap<String, Object> params = new HashMap();
        params.put("device_sn", device_sn);
        GetUtil util = new GetUtil(REQUEST_DEVICE_DETAIL,
                NetUtils.buildUrl(Urls.deviceDetailsUrl, params),
                0,
                responseListener,
                listener,
                false);
        submitTask(util.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }

    /**
     * 检查设备是否被绑定过
     */
    public void checkDeviceBind(String deviceSn, String deviceNo
            , OnHttpResponseListener responseListener, MiaoCheckBindListener listener) {
        if (!checkInitialized(REQUEST_CHECK_BIND, responseListener)) return;
        if (!checkRegistered(REQUEST_CHECK_BIND, responseListener)) return;

        HashMap<String, Object> params = new HashMap();
        GetUtil util;
        params.put("device_sn", deviceSn);
        // device_no is URL-encoded here and encoded again when buildUrl writes the query, so "A B"
        // becomes "A+B" and then "A%2BB"; the signature covers the once-encoded "A+B". If the
        // UTF-8 call throws, the single-argument encode with the platform default charset is used.
        try {
            params.put("device_no", URLEncoder.encode(deviceNo, "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            params.put("device_no", URLEncoder.encode(deviceNo));
        }

        // addAuthParams has to run before buildUrl, because buildUrl signs and serialises the map
        // as it stands; entries added later would be missing from both the signature and the URL.
        addAuthParams(params);
        util = new GetUtil(REQUEST_CHECK_BIND
                , NetUtils.buildUrl(Urls.deviceCheckBindUrl, params)
                , 0
                , responseListener
                , listener
                , false);


        submitTask(util.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }
    /**
     * Counter read by every request builder for its headers; it is static, so numbering continues
     * across all calls on the singleton.
     */
    private static long requestSequence;

    /**
     * Delegates to NetUtils.signJsonParams, which returns "" for a null object.
     */
    public String signJson(JSONObject json) {
        return NetUtils.signJsonParams(json);
    }

    public void bindDevice(String device_sn, String device_no, OnHttpResponseListener responseListener) {
        if (!checkInitialized(REQUEST_BIND_DEVICE, responseListener)) return;
        if (!checkRegistered(REQUEST_BIND_DEVICE, responseListener)) return;

        HashMap<String, Object> params = new HashMap();
        params.put("device_sn", device_sn);
        try {
            params.put("device_no", URLEncoder.encode(device_no, "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            params.put("device_no", URLEncoder.encode(device_no));
        }
        // Auth parameters go in before buildQueryString so they are included in the signed body
        // string.
        addAuthParams(params);
        // The signed parameters become the POST body string; the endpoint is Urls.deviceBindUrl
        // unchanged.
        String paramsForString = NetUtils.buildQueryString(params);
        PostUtil postUtil = new PostUtil(REQUEST_BIND_DEVICE
                , Urls.deviceBindUrl
                , paramsForString
                , 0
                , responseListener
                , null
                , false
                , null);
        submitTask(postUtil.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }

    public void unbindDevice(String device_sn, String device_no, OnHttpResponseListener responseListener) {
        if (!checkInitialized(REQUEST_UNBIND_DEVICE, responseListener)) return;
        if (!checkRegistered(REQUEST_UNBIND_DEVICE, responseListener)) return;

        HashMap<String, Object> params = new HashMap();
        params.put("device_sn", device_sn);
        try {
            params.put("device_no", URLEncoder.encode(device_no, "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            params.put("device_no", URLEncoder.encode(device_no));
        }
        // Same encode-then-sign sequence as bindDevice, posted to the unbind endpoint instead.
        addAuthParams(params);
        String paramsForString = NetUtils.buildQueryString(params);
        PostUtil postUtil = new PostUtil(REQUEST_UNBIND_DEVICE
                , Urls.deviceUnbindUrl
                , paramsForString
                , 0, responseListener
                , null
                , false
                , null);
        submitTask(postUtil.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }

    public void unbindAllDevices(OnHttpResponseListener responseListener, MiaoUnBindAllListener listener) {
        if (!checkInitialized(REQUEST_UNBIND_ALL, responseListener)) return;
        if (!checkRegistered(REQUEST_UNBIND_ALL, responseListener)) return;

        HashMap<String, Object> params = new HashMap();
        // Only the auth and signing fields are sent; no device identifiers are added.
        addAuthParams(params);
        String paramsForString = NetUtils.buildQueryString(params);
        PostUtil postUtil = new PostUtil(REQUEST_UNBIND_ALL
                , Urls.deviceUnbindAllUrl
                , paramsForString
                , 0, responseListener
                , listener
                , false
                , null);
        submitTask(postUtil.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }

    /**
     * The three status queries share REQUEST_DEVICE_STATUS and myDeviceListUrl and differ only in
     * their parameters, so a listener cannot tell them apart by request code.
     */
    public void queryDeviceStatus(int page_no, OnHttpResponseListener responseListener) {
        if (!checkInitialized(REQUEST_DEVICE_STATUS, responseListener)) return;
        if (!checkRegistered(REQUEST_DEVICE_STATUS, responseListener)) return;
        HashMap<String, Object> params = new HashMap();
        params.put("page_no", page_no);
        params.put("page_size", pageSizeLimit);
        addAuthParams(params);

        GetUtil util = new GetUtil(REQUEST_DEVICE_STATUS
                , NetUtils.buildUrl(Urls.myDeviceListUrl, params)
                , 0
                , responseListener
                , null
                , false);
        submitTask(util.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }

    public void queryDeviceStatusByType(DataTypeEnum dataType, int page_no, OnHttpResponseListener responseListener) {
        if (!checkInitialized(REQUEST_DEVICE_STATUS, responseListener)) return;
        if (!checkRegistered(REQUEST_DEVICE_STATUS, responseListener)) return;
        HashMap<String, Object> params = new HashMap();
        // Unlike queryDevicesByFunctionalType, a null dataType is sent as functional_type 0 rather
        // than being left out.
        if (dataType != null) {
            params.put("functional_type", dataType.getCode());
        } else {
            params.put("functional_type", 0);
        }
        params.put("page_no", page_no);
        params.put("page_size", pageSizeLimit);
        addAuthParams(params);

        GetUtil util = new GetUtil(REQUEST_DEVICE_STATUS
                , NetUtils.buildUrl(Urls.myDeviceListUrl, params)
                , 0
                , responseListener
                , null
                , false);
        submitTask(util.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }

    // 修改设备数据源
    public void setDataSource(String device_sn, String device_no, DataTypeEnum dataType, int trigger, OnHttpResponseListener responseListener, MiaoSetDataSourceListener listener) {
        if (!checkInitialized(REQUEST_DATA_SOURCE, responseListener)) return;
        if (!checkRegistered(REQUEST_DATA_SOURCE, responseListener)) return;
        HashMap<String, Object> params = new HashMap();
        if (dataType != null) {
            params.put("functional_type", dataType.getCode());
        } else {
            params.put("functional_type", 0);
        }
        params.put("device_sn", device_sn);
        // device_no is not pre-encoded here, unlike bind and unbind, so buildQueryString encodes
        // it exactly once.
        params.put("device_no", device_no);
        params.put("trigger", trigger);
        addAuthParams(params);
        String paramsForString = NetUtils.buildQueryString(params);
        PostUtil postUtil = new PostUtil(REQUEST_DATA_SOURCE
                , Urls.deviceDataSourceUrl
                , paramsForString
                , 0
                , responseListener
                , null
                , false
                , null);
        submitTask(postUtil.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }

    public void queryAllDeviceStatus(OnHttpResponseListener responseListener) {
        if (!checkInitialized(REQUEST_DEVICE_STATUS, responseListener)) return;
        if (!checkRegistered(REQUEST_DEVICE_STATUS, responseListener)) return;
        HashMap<String, Object> params = new HashMap();
        // No paging fields, so the list is requested with only the auth and signing parameters.
        addAuthParams(params);

        GetUtil util = new GetUtil(REQUEST_DEVICE_STATUS
                , NetUtils.buildUrl(Urls.myDeviceListUrl, params)
                , 0
                , responseListener
                , null
                , false);
        submitTask(util.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }


    /**
     * 设备通用get请求
     */
    public void queryDeviceData(NetParameter parameter) {
        // The request code comes from the caller's NetParameter, so both checks report failures
        // under that code.
        if (!checkInitialized(parameter.getRequestCode(), parameter.getResponseListener())) return;
        if (!checkRegistered(parameter.getRequestCode(), parameter.getResponseListener())) return;

        HashMap<String, Object> params = new HashMap();

        // NetParameter fields are reused for this request: getBaseUrl() supplies device_sn,
        // getPath() supplies device_no and getBody() is the endpoint URL.
        params.put("device_sn", parameter.getBaseUrl());

        try {
            params.put("device_no", URLEncoder.encode(parameter.getPath(), "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            params.put("device_no", URLEncoder.encode(parameter.getPath()));
        }
        params.put("start_time", parameter.getStartTime());
        params.put("end_time", parameter.getEndTime());
        // Request code 10 throws away everything collected so far, so that request carries only
        // open_id, access_token and the signing fields.
        if (parameter.getRequestCode() == 10) {
            params = new HashMap<>();
        }
        addAuthParams(params);
        GetUtil util = new GetUtil(parameter.getRequestCode(), NetUtils.buildUrl(parameter.getBody(), params), 0
                , parameter.getResponseListener(), parameter.getQueryListener(), false);
        submitTask(util.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }

    /**
     * 查询各种设备指标数据
     */
    public void queryHeartData(NetParameter parameter, MiaoQueryApiHeartDataListener listener) {
        if (!checkInitialized(parameter.getRequestCode(), parameter.getResponseListener())) return;
        if (!checkRegistered(parameter.getRequestCode(), parameter.getResponseListener())) return;
        HashMap<String, Object> params = new HashMap();
        params.put("device_sn", parameter.getBaseUrl());

        try {
            params.put("device_no", URLEncoder.encode(parameter.getPath(), "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            params.put("device_no", URLEncoder.encode(parameter.getPath()));
        }

        params.put("start_time", parameter.getStartTime());
        params.put("end_time", parameter.getEndTime());
        // page_no is taken from getRetryCount() and page_size from getTimeout().
        params.put("page_no", parameter.getRetryCount());
        params.put("page_size", parameter.getTimeout());
        addAuthParams(params);

        // The listener argument replaces the parameter's query listener as the second callback.
        GetUtil util = new GetUtil(parameter.getRequestCode(), NetUtils.buildUrl(parameter.getBody(), params),
                0, parameter.getResponseListener(), listener, false);
        submitTask(util.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }

    // post请求，携带json字符串
    public void postWithBody(NetPostParameter postParameter, String jsonStr) {
        if (!checkInitialized(postParameter.getRequestType(), postParameter.getResponseListener())) return;
        if (!checkRegistered(postParameter.getRequestType(), postParameter.getResponseListener())) return;

        // Auth parameters are written into the caller's own map, and buildQueryString then adds
        // open_appid, timestamp and sign to it as well, so all of these stay in postParameter
        // after the call.
        addAuthParams(postParameter.getParams());
        String paramsForString = NetUtils.buildQueryString(postParameter.getParams());
        PostUtil postUtil = new PostUtil(postParameter.getRequestType()
                , postParameter.getUrl()
                , paramsForString
                , 0
                , postParameter.getResponseListener()
                , null
                , true
                , jsonStr);
        // Not queued on the pool: start2() is called on the request here. jsonStr is passed to
        // PostUtil together with the query-string parameters.
        postUtil.addHeaders(NetUtils.buildHeaders(requestSequence++)).start2();
    }

    /**
     * 将 api 参数信息添加到网络请求参数中
     *
     * @param params 网络请求参数列表
     */
    private void addAuthParams(HashMap<String, Object> params) {
        // put replaces any open_id or access_token the caller already set. Every caller runs
        // checkRegistered first, so both values are non-empty by the time they get here.
        params.put("open_id", Constants.getOpenId());
        params.put("access_token", Constants.getOpenAccessToken());
    }

    /**
     * 检查  sdk 是否已经初始化
     */
    private boolean checkInitialized(int requestCode, OnHttpResponseListener listener) {
        // The app id is logged in full, but the secret shows only as "******" or "", so its value
        // does not reach the log from here.
        MiaoLog.e(logTag, "OpenAppId=== " + Constants.getAppId());
        MiaoLog.e(logTag, "OpenSecret=== " + (TextUtils.isEmpty(Constants.getAppSecret()) ? "" : "******"));
        // Both the app id and the secret must be non-empty. On failure the listener gets onError2
        // with code 1001 and the caller returns without sending anything, so the listener must not
        // be null on this path.
        if (TextUtils.isEmpty(Constants.getAppId()) || TextUtils.isEmpty(Constants.getAppSecret())) {
            listener.onError2(requestCode, 0, 1001, "请先初始化", null);
            MiaoLog.e(logTag, "未初始化 ");
            return false;
        }
        MiaoLog.e(logTag, "已初始化 ");
        return true;
    }

    /**
     * 检查 openId 和  accessToken 是否已经获取
     */
    private boolean checkRegistered(int requestCode, OnHttpResponseListener listener) {
        // Same pattern with code 1002: the open id and the access token must both be non-empty
        // before any user-scoped request is built.
        if (TextUtils.isEmpty(Constants.getOpenId()) || TextUtils.isEmpty(Constants.getOpenAccessToken())) {
            listener.onError2(requestCode, 0, 1002, "请先获取用户token", null);
            MiaoLog.e(logTag, "未注册 ");
            return false;
        }
        MiaoLog.e(logTag, "已注册 ");
        return true;
    }

    protected void submitTask(BasePriorityTask task) {
        // Every queued request shares the pool named "NET_THREAD_POOL"; GetUtil and PostUtil reach
        // it as BasePriorityTask instances returned by addHeaders.
        ThreadPoolManager.getInstance().getDefaultPool("NET_THREAD_POOL").execute(task);
    }

    /**
     * Page size sent by the catalogue, search and status queries; queryHeartData takes its page
     * size from the parameter instead.
     */
    private final int pageSizeLimit = 20;

    /**
     * 通用设备请求
     */
    public void postDeviceRequest(NetPostParameter parameter) {
        if (!checkInitialized(parameter.getRequestType(), parameter.getResponseListener())) return;
        if (!checkRegistered(parameter.getRequestType(), parameter.getResponseListener())) return;

        // device_sn and device_no are written into the caller's params map and stay there after
        // the call; device_no is pre-encoded as in checkDeviceBind.
        parameter.getParams().put("device_sn", parameter.getDeviceSn());
        try {
            parameter.getParams().put("device_no", URLEncoder.encode(parameter.getDeviceNo(), "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            parameter.getParams().put("device_no", URLEncoder.encode(parameter.getDeviceNo()));
        }
        addAuthParams(parameter.getParams());

        // Despite the method name, this request goes out through GetUtil with every parameter in
        // the URL, and getExtra() is passed as the second listener.
        GetUtil util = new GetUtil(parameter.getRequestType(), NetUtils.buildUrl(parameter.getUrl(), parameter.getParams())
                , 0
                , parameter.getResponseListener()
                , parameter.getExtra()
                , false);
        submitTask(util.addHeaders(NetUtils.buildHeaders(requestSequence++)));
    }

    public void postDeviceRequestAsync(NetPostParameter parameter) {
        if (!checkInitialized(parameter.getRequestType(), parameter.getResponseListener())) return;
        if (!checkRegistered(parameter.getRequestType(), parameter.getResponseListener())) return;
        parameter.getParams().put("device_sn", parameter.getDeviceSn());
        try {
            parameter.getParams().put("device_no", URLEncoder.encode(parameter.getDeviceNo(), "UTF-8"));
        } catch (Throwable e) {
            e.printStackTrace();
            parameter.getParams().put("device_no", URLEncoder.encode(parameter.getDeviceNo()));
        }
        addAuthParams(parameter.getParams());
        String paramsForString = NetUtils.buildQueryString(parameter.getParams());
        // The query string is the body, the third flag is true and there is no JSON body. The
        // request runs through start2() rather than the pool.
        PostUtil postUtil = new PostUtil(parameter.getRequestType()
                , parameter.getUrl()
                , paramsForString
                , 0
                , parameter.getResponseListener()
                , parameter.getExtra()
                , true
                , null);
        postUtil.addHeaders(NetUtils.buildHeaders(requestSequence++)).start2();
    }
}
