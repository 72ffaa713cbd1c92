/*
 * Builds and sends the binding module's HTTP requests: user info, parameter values, upgrade
 * checks, device binding, device reports, device lists and product lookups. Each request method
 * names a Const.Path, fills a HetParamsMerge with fields, sets its path and flags, and hands the
 * parameters to a new HeTHttpApi with a Gson TypeToken so the caller gets an Observable of the
 * typed ApiResult. Most methods only return the Observable and leave subscription and threading to
 * the caller. bindDeviceAsync and fetchAllDevices subscribe themselves and report through
 * callbacks. bindDeviceAsync polls through pollBindStatus, handleBindResult and handleBindError,
 * carrying the start time along as shared state until a device id arrives or the timeout passes.
 */
package com.calsalio.bind.api.http;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.ParamValueBean;
import com.calsalio.bind.bean.RouterBean;
import com.calsalio.bind.bean.UserInfoBean;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.Const;
import com.calsalio.bind.util.TimeUtils;
import com.calsalio.log.Logc;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ServerInfoBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 绑定模块相关的网络请求接口
 */
public class BindHttpApi {

    /**
     * Lazily created shared instance returned by getInstance; the class holds no other state, so
     * every request method builds its own HeTHttpApi and parameter set.
     */
    private static BindHttpApi instance;

    /**
     * Private so that instances come only from getInstance.
     */
    private BindHttpApi() {
    }

    /**
     * Returns the dataVersion of the DevAllBean cached for this user, or "0" when nothing is
     * cached; getDevAllList and getDeviceListByHot send it as their dataVersion field.
     */
    private String getLocalDataVersion(String userId) {
        DevAllBean data = DevAllBean.getData(userId);
        return data == null ? "0" : String.valueOf(data.getDataVersion());
    }

    /**
     * The first null check skips the lock once the instance exists.
     */
    public static BindHttpApi getInstance() {
        if (instance == null) {
            synchronized (BindHttpApi.class) {
                // Checked again inside the lock so that a thread which waited for the lock does
                // not create a second instance after another thread already did.
                if (instance == null) {
                    instance = new BindHttpApi();
                }
            }
        }

        return instance;
    }

    /**
     * The "macs" field is added only for a non-empty mac; for null or "" the request goes out
     * without it.
     */
    public Observable<ApiResult<Map>> queryMacValues(String mac) {
        String path = Const.Path.MAC_VALUES;
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(mac)) {
            merge.add("macs", mac);
        }

        // An anonymous TypeToken subclass keeps the generic ApiResult<Map> type, which a plain
        // class literal would lose to erasure, so the response can be parsed into that type.
        Type type = (new TypeToken<ApiResult<Map>>() {}).getType();
        return (new HeTHttpApi()).get(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Always sends the literal name value "%%" and parses the response as
     * ApiResult<ParamValueBean>, though the declared return type is the raw ApiResult.
     */
    public Observable<ApiResult> queryAllParamValues(String value) {
        String path = Const.Path.PARAM_VALUE;
        Type type = (new TypeToken<ApiResult<ParamValueBean>>() {}).getType();
        return (new HeTHttpApi()).get(AppGlobalHost.getHost(), path, (new HetParamsMerge()).add("name", "%%").setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * The path defaults to Const.Path.USER_INFO and the method to POST; an ApiConfig registered
     * under "user/get" can replace both.
     */
    public Observable<ApiResult<UserInfoBean>> getUserInfo() {
        HeTHttpApi api = new HeTHttpApi();
        Type type = (new TypeToken<ApiResult<UserInfoBean>>() {}).getType();
        String path = Const.Path.USER_INFO;
        // A null config keeps the default path; a non-null one supplies its own path before the
        // parameters are built, so setPath and the request use the same path.
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("user/get");
        if (apiConfig != null)
            path = apiConfig.getPath();
        HetParamsMerge merge = new HetParamsMerge().setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true);
        // GET is used only with a config that says so, and then signget(true) is also set on the
        // merge; with no config, or a non-GET config, the request is a POST.
        if (apiConfig != null && apiConfig.isGet()) {
            merge.signget(true);
            return api.get(AppGlobalHost.getHost(), path, merge.getParams(), type);
        } else
            return api.post(AppGlobalHost.getHost(), path, merge.getParams(), type);
    }

    /**
     * Same request as queryAllParamValues except that the caller's value is sent as the name
     * field.
     */
    public Observable<ApiResult<ParamValueBean>> getParamValue(String value) {
        String path = Const.Path.PARAM_VALUE;
        Type type = (new TypeToken<ApiResult<ParamValueBean>>() {}).getType();
        return (new HeTHttpApi()).get(AppGlobalHost.getHost(), path, (new HetParamsMerge()).add("name", value).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Takes deviceId and brand id from the bean; version is sent both unchanged as extVersion and
     * reduced to a number by parseVersionCode as mainVersion, and types goes as versionType.
     */
    public Observable<ApiResult> getDeviceUpgradeInfo(DevProductBean bean, String version, int types) {
        String path = Const.Path.UPGRADE_CHECK;
        Type type = (new TypeToken<ApiResult<ParamValueBean>>() {}).getType();
        return (new HeTHttpApi()).get(AppGlobalHost.getHost(), path, (new HetParamsMerge()).add("deviceId", bean.getDeviceId()).add("extVersion", version).add("mainVersion", this.parseVersionCode(version)).add("versionType", String.valueOf(types)).add("deviceBrandId", String.valueOf(bean.getBrandId())).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Same upgrade check as getDeviceUpgradeInfo, with deviceId and brandId passed directly
     * instead of read from a DevProductBean.
     */
    public Observable<ApiResult> getUpgradeInfo(String deviceId, int brandId, String version, int types) {
        String path = Const.Path.UPGRADE_CHECK;
        Type type = (new TypeToken<ApiResult>() {}).getType();
        return (new HeTHttpApi()).get(AppGlobalHost.getHost(), path, (new HetParamsMerge()).add("deviceId", deviceId).add("extVersion", version).add("mainVersion", this.parseVersionCode(version)).add("versionType", String.valueOf(types)).add("deviceBrandId", String.valueOf(brandId)).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 取版本号前 6 位，去掉 "." 和 "V" 后转为数字；解析失败时返回 "0"
     */
    private String parseVersionCode(String versionOnMcu) {
        // Starts at "0" so that input which fails to parse leaves this value as the result.
        String result = String.valueOf(0);
        int code = 0;
        String head = versionOnMcu;

        try {
            if (versionOnMcu.length() > 6) {
                head = versionOnMcu.substring(0, 6);
            }

            // Dots are removed with a regex (hence the escaped dot) and then every uppercase V, so
            // "V1.2.3" becomes "123" and "1.10.2" becomes "1102".
            head = head.replaceAll("\\.", "").replace("V", "");
            // Anything left that is not a plain integer, such as a lowercase "v1.2" giving "v12",
            // or an empty string, throws NumberFormatException and is caught below.
            code = Integer.parseInt(head);
            result = String.valueOf(code);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = String.valueOf(0);
        } finally {
            // Returning from finally discards any exception thrown in the try, so any input that
            // fails to parse, including null (which fails at length()), yields "0"; only
            // NumberFormatException is printed first.
            return result;
        }
    }

    /**
     * mac and productId are each added only when non-empty; the request is a POST with sign(true).
     */
    public Observable<ApiResult<RouterBean>> getRouterBean(String mac, String productId) {
        String path = Const.Path.ROUTER;
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(mac)) {
            merge.add("mac", mac);
        }

        if (!TextUtils.isEmpty(productId)) {
            merge.add("productId", productId);
        }

        Type type = (new TypeToken<ApiResult<RouterBean>>() {}).getType();
        return (new HeTHttpApi()).post(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Binds by device classification instead of product id: bind type, time zone, mac, brand,
     * type, subtype and protocol are always sent, all numbers as strings.
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceByType(int bindType, String mac, int brandId, int devTypeId, int devSubTypeId, int protoVer, String bindCode) {
        String path = Const.Path.BIND;
        Type type = (new TypeToken<ApiResult<BindSucessBean>>() {}).getType();
        HetParamsMerge merge = new HetParamsMerge();
        merge.add("bindType", String.valueOf(bindType));
        merge.add("timeZone", TimeUtils.getTimeZone());
        merge.add("mac", mac);
        merge.add("deviceBrandId", String.valueOf(brandId));
        merge.add("deviceSubtypeId", String.valueOf(devSubTypeId));
        merge.add("deviceTypeId", String.valueOf(devTypeId));
        merge.add("protocol", String.valueOf(protoVer));
        // bindCode is optional and is left out when null or empty.
        if (!TextUtils.isEmpty(bindCode)) {
            merge.add("bindCode", bindCode);
        }

        return (new HeTHttpApi()).post(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * mac and imei are each optional and dropped when empty, while productId, version "1.1" and
     * the time zone are always sent.
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceByImei(int productId, String mac, String imei) {
        String path = Const.Path.BIND;
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(mac)) {
            merge.add("mac", mac);
        }

        if (!TextUtils.isEmpty(imei)) {
            merge.add("imei", imei);
        }

        Type type = (new TypeToken<ApiResult<BindSucessBean>>() {}).getType();
        return (new HeTHttpApi()).post(AppGlobalHost.getHost(), path, merge.add("productId", String.valueOf(productId)).add("version", "1.1").add("timeZone", TimeUtils.getTimeZone()).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * One bind request built from a DevProductBean, with the field set chosen by whether the bean
     * has a product id.
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceByBean(DevProductBean bean) {
        HetParamsMerge merge = new HetParamsMerge();
        String path = Const.Path.BIND;
        // A productId of 0 selects the classification fields used by bindDeviceByType; any other
        // value, negative included, selects the product-based fields.
        if (bean.getProductId() == 0) {
            merge.add("bindType", String.valueOf(bean.getBindType()));
            merge.add("timeZone", TimeUtils.getTimeZone());
            merge.add("mac", bean.getDeviceMacAddr());
            merge.add("deviceBrandId", String.valueOf(bean.getBrandId()));
            merge.add("deviceSubtypeId", String.valueOf(bean.getDeviceSubtypeId()));
            merge.add("deviceTypeId", String.valueOf(bean.getDeviceTypeId()));
            merge.add("protocol", String.valueOf(bean.getProtocolVersion()));
            // Unlike bindDeviceByType, this checks only for null, so an empty bind code is still
            // sent.
            if (bean.getBindCode() != null) {
                merge.add("bindCode", bean.getBindCode());
            }
        } else {
            merge.add("productId", String.valueOf(bean.getProductId()));
            merge.add("timeZone", TimeUtils.getTimeZone());
            // deviceId is always present in this branch, as "" when the bean has none.
            merge.add("deviceId", TextUtils.isEmpty(bean.getDeviceId()) ? "" : bean.getDeviceId());
            merge.add("mac", bean.getDeviceMacAddr());
            merge.add("version", "1.1");
            if (bean.getBindCode() != null) {
                merge.add("bindCode", bean.getBindCode());
            }
        }

        Type type = (new TypeToken<ApiResult<BindSucessBean>>() {}).getType();
        return (new HeTHttpApi()).post(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Minimal bind by mac and productId with version "1.1" and the time zone; the productId string
     * is sent as given.
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceByMac(String productId, String mac) {
        String path = Const.Path.BIND;
        Type type = (new TypeToken<ApiResult<BindSucessBean>>() {}).getType();
        return (new HeTHttpApi()).post(AppGlobalHost.getHost(), path, (new HetParamsMerge()).add("mac", mac).add("productId", productId).add("version", "1.1").add("timeZone", TimeUtils.getTimeZone()).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Like bindDeviceByMac with a deviceId field added; no timeZone field is set here.
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceWithId(String mac, String productId, String deviceId) {
        String path = Const.Path.BIND;
        Type type = (new TypeToken<ApiResult<BindSucessBean>>() {}).getType();
        return (new HeTHttpApi()).post(AppGlobalHost.getHost(), path, (new HetParamsMerge()).add("mac", mac).add("productId", productId).add("deviceId", deviceId).add("version", "1.1").setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Every field is added unconditionally, so a null bindCode or mac is passed to HetParamsMerge
     * as is.
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceWithCode(String productId, String deviceMacAddr, String bindCode) {
        HetParamsMerge merge = new HetParamsMerge();
        merge.add("productId", productId);
        merge.add("timeZone", TimeUtils.getTimeZone());
        merge.add("mac", deviceMacAddr);
        merge.add("version", "1.1");
        merge.add("bindCode", bindCode);
        String path = Const.Path.BIND;
        Type type = (new TypeToken<ApiResult<BindSucessBean>>() {}).getType();
        return (new HeTHttpApi()).post(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Uses deviceIdentifier and deviceParam instead of mac and is the only bind request here that
     * sends version "1.2".
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceWithParam(String productId, String deviceIdentifier, String deviceParam) {
        String path = Const.Path.BIND;
        Type type = (new TypeToken<ApiResult<BindSucessBean>>() {}).getType();
        return (new HeTHttpApi()).post(AppGlobalHost.getHost(), path, (new HetParamsMerge()).add("deviceIdentifier", deviceIdentifier).add("deviceParam", deviceParam).add("productId", productId).add("version", "1.2").add("timeZone", TimeUtils.getTimeZone()).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Goes to BIND_BY_ADDR and sends the address under "physicalAddr" rather than "mac".
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceByAddr(String productId, String mac) {
        String path = Const.Path.BIND_BY_ADDR;
        Type type = (new TypeToken<ApiResult<BindSucessBean>>() {}).getType();
        return (new HeTHttpApi()).post(AppGlobalHost.getHost(), path, (new HetParamsMerge()).add("physicalAddr", mac).add("productId", productId).add("version", "1.1").add("timeZone", TimeUtils.getTimeZone()).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Same as bindDeviceByAddr plus a caller-supplied bindId; pollBindStatus sends this same
     * request shape with the start time as the bindId.
     */
    public Observable<ApiResult<BindSucessBean>> bindDeviceWithBindId(String productId, String mac, String bindId) {
        String path = Const.Path.BIND_BY_ADDR;
        HeTHttpApi api = new HeTHttpApi();
        Type type = (new TypeToken<ApiResult<BindSucessBean>>() {}).getType();
        return api.post(AppGlobalHost.getHost(), path, (new HetParamsMerge()).add("bindId", bindId).add("physicalAddr", mac).add("productId", productId).add("version", "1.1").add("timeZone", TimeUtils.getTimeZone()).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Starts a polling bind that returns at once; the outcome arrives later through onNext with
     * the successful result, or through onError with a "Time out" Throwable.
     */
    public void bindDeviceAsync(@NonNull String productId, @NonNull String mac, int timeoutSeconds, final Action1<ApiResult<BindSucessBean>> onNext, final Action1<Throwable> onError) {
        // uptimeMillis is monotonic and ignores wall-clock changes; this one value is both the
        // deadline's start point and the bindId string every poll sends, so all retries share one
        // bindId.
        final long startMillis = SystemClock.uptimeMillis();
        String.valueOf(startMillis);
        this.pollBindStatus(productId, mac, startMillis, timeoutSeconds, onNext, onError);
    }

    /**
     * Called when a poll request fails; the throwable is not passed on, and the request is simply
     * repeated until the timeout passes.
     */
    private void handleBindError(final long startMillis, final int timeoutSeconds, final Action1<Throwable> onError, final String productId, final String mac, final Action1<ApiResult<BindSucessBean>> onNext, Throwable throwable) {
        // Elapsed milliseconds are compared with timeoutSeconds times 1000L; the long literal
        // keeps a large timeout from overflowing int, and 30 seconds gives a 30000 ms limit.
        if (SystemClock.uptimeMillis() - startMillis > timeoutSeconds * 1000L) {
            if (onError != null) {
                onError.call(new Throwable("Time out"));
            }
        } else {
            this.pollBindStatus(productId, mac, startMillis, timeoutSeconds, onNext, onError);
        }

    }

    /**
     * Decides from one poll response whether the bind finished, and otherwise either reports a
     * timeout or polls again.
     */
    private void handleBindResult(final Action1<ApiResult<BindSucessBean>> onNext, final long startMillis, final int timeoutSeconds, final Action1<Throwable> onError, final String productId, final String mac, Object result) {
        boolean bound = false;
        // result is typed Object, so each level is checked with instanceof; a non-ApiResult, a
        // response that is not ok, or data of another type all count as not yet bound.
        if (result instanceof ApiResult) {
            ApiResult apiResult = (ApiResult) result;
            if (apiResult.isOk()) {
                Object data = apiResult.getData();
                if (data instanceof BindSucessBean) {
                    BindSucessBean bean = (BindSucessBean) data;
                    // The bind counts as finished only when the server returns a device id; onNext
                    // then gets the whole ApiResult and polling stops.
                    if (bean.getDeviceId() != null) {
                        bound = true;
                        if (onNext != null) {
                            onNext.call(apiResult);
                        }
                    }
                }
            }
        }

        // A retry is sent at once with no pause between polls, so requests repeat for as long as
        // responses arrive within the timeout.
        if (!bound) {
            if (SystemClock.uptimeMillis() - startMillis > timeoutSeconds * 1000L) {
                if (onError != null) {
                    onError.call(new Throwable("Time out"));
                }
            } else {
                this.pollBindStatus(productId, mac, startMillis, timeoutSeconds, onNext, onError);
            }
        }
    }

    /**
     * 反复请求绑定结果，直到返回设备 id 或超时
     */
    private void pollBindStatus(@NonNull final String productId, @NonNull final String mac, final long startMillis, final int timeoutSeconds, final Action1<ApiResult<BindSucessBean>> onNext, final Action1<Throwable> onError) {
        String path = Const.Path.BIND_BY_ADDR;
        HeTHttpApi api = new HeTHttpApi();
        Type type = (new TypeToken<ApiResult<BindSucessBean>>() {}).getType();
        // Runs the request on the io scheduler and delivers results on the Android main thread, so
        // onNext, onError and the next poll are all started from the main thread; success goes to
        // handleBindResult and failure to handleBindError, each of which may call back into this
        // method.
        api.post(AppGlobalHost.getHost(), path, (new HetParamsMerge()).add("bindId", String.valueOf(startMillis)).add("physicalAddr", mac).add("productId", productId).add("version", "1.1").add("timeZone", TimeUtils.getTimeZone()).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            public void call(Object result) {
                BindHttpApi.this.handleBindResult(onNext, startMillis, timeoutSeconds, onError, productId, mac, result);
            }
        }, new Action1<Throwable>() {
            public void call(Throwable throwable) {
                BindHttpApi.this.handleBindError(startMillis, timeoutSeconds, onError, productId, mac, onNext, throwable);
            }
        });
    }

    /**
     * Posts device data, adding deviceId and json only when non-empty.
     */
    public Observable<ApiResult> reportDeviceData(String deviceId, String json) {
        String path = Const.Path.REPORT_DATA;
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId)) {
            merge.add("deviceId", deviceId);
        }

        if (!TextUtils.isEmpty(json)) {
            merge.add("json", json);
        }

        // "source" is always "4".
        merge.add("source", "4");
        Type type = (new TypeToken<ApiResult<RouterBean>>() {}).getType();
        return (new HeTHttpApi()).post(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Takes no request-specific fields; only the merge's path and flags are set.
     */
    public Observable<ApiResult<ServerInfoBean>> getServerInfo() {
        String path = Const.Path.SERVER_INFO;
        Type type = (new TypeToken<ApiResult<ServerInfoBean>>() {}).getType();
        return (new HeTHttpApi()).get(AppGlobalHost.getHost(), path, (new HetParamsMerge()).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Fetches one device by id, with version fixed at "1.1".
     */
    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceId) {
        String path = Const.Path.DEVICE_INFO;
        Type type = (new TypeToken<ApiResult<DeviceBean>>() {}).getType();
        return (new HeTHttpApi()).get(AppGlobalHost.getHost(), path, (new HetParamsMerge()).add("deviceId", deviceId).add("version", "1.1").setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Requests the "html5" parameter value with signget(true) in place of the sign(false) used by
     * the other parameter requests.
     */
    public Observable<ApiResult<ParamValueBean>> getHtml5Param() {
        String path = Const.Path.PARAM_VALUE;
        Type type = (new TypeToken<ApiResult<ParamValueBean>>() {}).getType();
        return (new HeTHttpApi()).get(AppGlobalHost.getHost(), path, (new HetParamsMerge()).add("name", "html5").setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * appType "1" with version fixed at "1.1"; getDeviceListByVersion sends the same request with
     * a caller-chosen version.
     */
    public Observable<ApiResult<List<DeviceBean>>> getDeviceList() {
        String path = Const.Path.DEVICE_LIST;
        HetParamsMerge merge = new HetParamsMerge();
        merge.add("appType", "1");
        merge.add("version", "1.1");
        Type type = (new TypeToken<ApiResult<List<DeviceBean>>>() {}).getType();
        return (new HeTHttpApi()).get(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * The version string is sent as given, including null.
     */
    public Observable<ApiResult<List<DeviceBean>>> getDeviceListByVersion(String version) {
        String path = Const.Path.DEVICE_LIST;
        HetParamsMerge merge = new HetParamsMerge();
        merge.add("appType", "1");
        merge.add("version", version);
        Type type = (new TypeToken<ApiResult<List<DeviceBean>>>() {}).getType();
        return (new HeTHttpApi()).get(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Sends the locally cached dataVersion for this user, "0" when none is cached, alongside
     * appType "1".
     */
    public Observable<ApiResult<DevAllBean>> getDevAllList(String userId) {
        HeTHttpApi api = new HeTHttpApi();
        Type type = (new TypeToken<ApiResult<DevAllBean>>() {}).getType();
        String path = Const.Path.DEVICE_ALL_LIST;
        return api.get(AppGlobalHost.getHost(), path, (new HetParamsMerge()).add("appType", "1").add("dataVersion", this.getLocalDataVersion(userId)).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Same fields as getDevAllList, but path and HTTP method can come from an ApiConfig registered
     * under "device/getDeviceTypeAndHot".
     */
    public Observable<ApiResult<DevAllBean>> getDeviceListByHot(String userId) {
        HeTHttpApi api = new HeTHttpApi();
        Type type = (new TypeToken<ApiResult<DevAllBean>>() {}).getType();
        String path = Const.Path.DEVICE_TYPE_AND_HOT;
        // Without a config the default DEVICE_TYPE_AND_HOT path is kept; the config, null or not,
        // is also handed to fixConfig on the merge.
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("device/getDeviceTypeAndHot");
        if (apiConfig != null)
            path = apiConfig.getPath();
        HetParamsMerge merge = new HetParamsMerge().add("appType", "1").add("dataVersion", this.getLocalDataVersion(userId)).setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).fixConfig(apiConfig);
        // As in getUserInfo, GET with signget(true) is used only when a config exists and asks for
        // GET; otherwise the request is a POST.
        if (apiConfig != null && apiConfig.isGet()) {
            Logc.debug("Using GET for API device/getDeviceListByHot");
            merge.signget(true);
            return api.get(AppGlobalHost.getHost(), path, merge.getParams(), type);
        } else {
            Logc.debug("Using POST for API device/getDeviceListByHot");
            return api.post(AppGlobalHost.getHost(), path, merge.getParams(), type);
        }
    }

    /**
     * Builds the same request as getHtml5Param.
     */
    public Observable<ApiResult<ParamValueBean>> getHtml5ParamGet() {
        String path = Const.Path.PARAM_VALUE;
        Type type = (new TypeToken<ApiResult<ParamValueBean>>() {}).getType();
        return (new HeTHttpApi()).get(AppGlobalHost.getHost(), path, (new HetParamsMerge()).add("name", "html5").setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Chains two requests, user info then the hot device list for that user id, and reports
     * exactly one outcome to callback; no schedulers are set, so the work runs on whatever threads
     * the returned Observables use.
     */
    public void fetchAllDevices(final Action1<ApiResult<DevAllBean>> callback) {
        getUserInfo().subscribe(new Action1<ApiResult<UserInfoBean>>() {
            public void call(ApiResult<UserInfoBean> user) {
                // A null response is passed on as a null callback argument rather than an
                // ApiResult.
                if (user == null) {
                    callback.call(null);
                    return;
                }

                // Proceeds only on code 0 with user data present; any other code, or code 0 with
                // null data, is copied into a new ApiResult with the server's code and message.
                if (user.getCode() == 0 && user.getData() != null) {
                    UserInfoBean userInfo = user.getData();
                    getDeviceListByHot(userInfo.getUserId()).subscribe(new Action1<ApiResult<DevAllBean>>() {
                        public void call(ApiResult<DevAllBean> devs) {
                            if (devs == null) {
                                callback.call(null);
                                return;
                            }

                            // A non-zero code is passed on as a new ApiResult carrying only the
                            // code and message, without the data.
                            if (devs.getCode() != 0) {
                                ApiResult result = new ApiResult();
                                result.setCode(devs.getCode());
                                result.setMsg(devs.getMsg());
                                callback.call(result);
                            } else {
                                // On code 0 the list is saved under this user id before the
                                // callback runs; getLocalDataVersion reads DevAllBean.getData with
                                // the same id, and the save happens even if the data is null.
                                DevAllBean.save(userInfo.getUserId(), devs.getData());
                                callback.call(devs);
                            }

                        }
                    }, new Action1<Throwable>() {
                        // A failed device list request becomes a result with code -1 and the
                        // throwable's message, which may be null; the user info request's failure
                        // handler below does the same.
                        public void call(Throwable throwable) {
                            ApiResult result = new ApiResult();
                            result.setCode(-1);
                            result.setMsg(throwable.getMessage());
                            callback.call(result);
                        }
                    });
                } else {
                    ApiResult result = new ApiResult();
                    result.setCode(user.getCode());
                    result.setMsg(user.getMsg());
                    callback.call(result);
                }

            }
        }, new Action1<Throwable>() {
            public void call(Throwable throwable) {
                ApiResult result = new ApiResult();
                result.setCode(-1);
                result.setMsg(throwable.getMessage());
                callback.call(result);
            }
        });
    }

    /**
     * Looks up a product by bar code, leaving the field out when the code is empty.
     */
    public Observable<ApiResult<DevProductBean>> getProductByBarCode(String barCode) {
        String path = Const.Path.PRODUCT_BY_CODE;
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(barCode)) {
            merge.add("barCode", barCode);
        }

        Type type = (new TypeToken<ApiResult<DevProductBean>>() {}).getType();
        return (new HeTHttpApi()).get(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Uses the same PRODUCT_BY_CODE path as getProductByBarCode but sends productId and
     * deviceCode, each only when non-empty.
     */
    public Observable<ApiResult<DevProductBean>> getProductByCode(String productId, String deviceCode) {
        String path = Const.Path.PRODUCT_BY_CODE;
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(productId)) {
            merge.add("productId", productId);
        }

        if (!TextUtils.isEmpty(deviceCode)) {
            merge.add("deviceCode", deviceCode);
        }

        Type type = (new TypeToken<ApiResult<DevProductBean>>() {}).getType();
        return (new HeTHttpApi()).get(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }
}
