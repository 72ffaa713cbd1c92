/*
 * Two request paths meet here. The bind calls turn BindHttpApi Observables of ApiResult into
 * ApiCallback events through deliver. The plain calls build an HttpUrl with url and run it through
 * execute on OkHttpManager's client; the asynchronous ones are wrapped in async's new thread. The
 * IHeTHttpApi members mostly wrap their IHttpCallback with adapt and forward to one of these
 * paths. Beyond the constants, the only state kept is the BindHttpApi field.
 */
package com.calsalio.bind.api.http;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.ParamValueBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.api.http.HeTHttpArgment;
import com.calsalio.module.api.net.ApiCallback;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.base.BaseModule;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ServerInfoBean;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * The cloud side of the bind modules: the bind calls of DeviceBindApi go through BindHttpApi (the app's signed
 * requests, answered on the main thread), the plain HttpApi calls straight through OkHttp (synchronous ones on the
 * caller's thread, asynchronous ones on their own). A failed ApiResult reports its code; onComplete follows every
 * answer. It also serves the older IHeTHttpApi, whose members the register state machines call in the roles
 * noted at each. The bind SDK keeps it in the module registry under MODULE_ID.
 */
public class SampleHeTHttpApi implements DeviceBindApi, IHeTHttpApi, BaseModule {
    public static final int MODULE_ID = 0;
    /** Where uploadAsync puts a file. */
    public static final String UPLOAD_PATH = "/v1/app/file/upload";

    /**
     * Source of the Observables handed to deliver.
     */
    private final BindHttpApi api = BindHttpApi.getInstance();

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }

    /**
     * Each ApiResult ends in one of onFailed or onResponse, then onComplete. Null gives code -1
     * with "no answer", a non-zero code gives that code with the server message, and code 0 gives
     * the data, which may itself be null. A stream error also gives -1, then onComplete.
     */
    private static <T> void deliver(Observable<ApiResult<T>> request, ApiCallback<T> callback) {
        request.subscribe(result -> {
            if (result == null) {
                callback.onFailed(-1, new IOException("no answer"));
            } else if (result.getCode() != 0) {
                callback.onFailed(result.getCode(), new IOException(result.getMsg()));
            } else {
                callback.onResponse(result.getData());
            }
            callback.onComplete();
        }, error -> {
            callback.onFailed(-1, error);
            callback.onComplete();
        });
    }

    @Override
    public void getServerInfo(ApiCallback<ServerInfoBean> callback) {
        deliver(api.getServerInfo(), callback);
    }

    @Override
    public void bind(String mac, int productId, ApiCallback<BindSucessBean> callback) {
        // The product id travels as text, e.g. 1234 becomes "1234", ahead of the MAC.
        deliver(api.bindDeviceByMac(String.valueOf(productId), mac), callback);
    }

    @Override
    public void bindWithCode(int bindType, String mac, int brandId, int devTypeId, int devSubTypeId,
                             int protocolVersion, String bindCode, ApiCallback<BindSucessBean> callback) {
        deliver(api.bindDeviceByType(bindType, mac, brandId, devTypeId, devSubTypeId, protocolVersion, bindCode), callback);
    }

    @Override
    public void bindWithParam(String productId, String deviceIdentifier, String deviceParam,
                              ApiCallback<BindSucessBean> callback) {
        deliver(api.bindDeviceWithParam(productId, deviceIdentifier, deviceParam), callback);
    }

    /**
     * The password of the device hotspots named radioCastName (AP-mode products): the app
     * parameter of that name in the cloud; an unknown name answers null.
     */
    public void getApPassword(String radioCastName, ApiCallback<String> callback) {
        // Rewraps the parameter's ApiResult as an ApiResult of its value with the same code and
        // message. A null result stays null, so deliver reports "no answer"; code 0 with no data
        // answers null.
        deliver(api.getParamValue(radioCastName).map(result -> {
            ApiResult<String> answer = new ApiResult<>();
            if (result != null) {
                answer.setCode(result.getCode());
                answer.setMsg(result.getMsg());
                answer.setData(result.getData() == null ? null : result.getData().getValue());
            }
            return result == null ? null : answer;
        }), callback);
    }

    @Override
    public void bindByProduct(String mac, int productId, ApiCallback<BindSucessBean> callback) {
        // No separate product route: same request and callback as bind(mac, productId, callback).
        bind(mac, productId, callback);
    }

    /**
     * The firmware check reports the version the device runs.
     */
    @Override
    public void setDeviceVersion(String deviceId, int brandId, String version, int versionType, ApiCallback callback) {
        // The raw cast lets the typed upgrade-info stream reach the untyped callback, which
        // receives that data as it comes.
        deliver((Observable) api.getUpgradeInfo(deviceId, brandId, version, versionType), callback);
    }

    /**
     * Answers the device once the cloud has it online (it connected to the device server), fails until then.
     */
    @Override
    public void getBindState(String deviceId, ApiCallback callback) {
        // The wrapper filters deliver's success: only onlineStatus 1 is passed on, while status 0
        // or a null device becomes onFailed(-1). Failures keep their code and onComplete passes
        // through, so the caller hears onFailed, then onComplete.
        deliver(api.getDeviceInfo(deviceId), new ApiCallback<DeviceBean>() {
            @Override
            public void onResponse(DeviceBean device) {
                if (device != null && device.getOnlineStatus() == 1) {
                    callback.onResponse(device);
                } else {
                    callback.onFailed(-1, new IOException("device " + deviceId + " not online yet"));
                }
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onFailed(int code, Throwable error) {
                callback.onFailed(code, error);
            }
        });
    }

    /** The html5 host from the cloud, then the add-device page for the product's bind type (1 or 2). */
    @Override
    public void getDevGuideUrl(DevProductBean product, ApiCallback<String> callback) {
        // Subscribed directly rather than through deliver, because a code-0 answer with an empty
        // value must fail as well.
        BindHttpApi.getInstance().getHtml5Param().subscribe(result -> {
            ParamValueBean param = result == null ? null : result.getData();
            if (result == null || result.getCode() != 0 || param == null || param.getValue() == null
                    || param.getValue().isEmpty()) {
                callback.onFailed(result == null ? -1 : result.getCode(), new IOException("no html5 host"));
                callback.onComplete();
                return;
            }
            String host = param.getValue().startsWith("http") ? param.getValue() : "http://" + param.getValue();
            // Only bind types 1 and 2 pass through; 0, 3 or any other value is sent as 1.
            int bindType = product.getBindType() == 1 || product.getBindType() == 2 ? product.getBindType() : 1;
            callback.onResponse(host + "/manages/mobile/bindDevice/addDevice.html?bindType=" + bindType
                    + "&productId=" + product.getProductId());
            callback.onComplete();
        }, error -> {
            callback.onFailed(-1, error);
            callback.onComplete();
        });
    }

    // ---- HttpApi: plain requests

    private static String host(String host) {
        // Null and empty both fall back to the app's global host.
        return host == null || host.isEmpty() ? AppGlobalHost.getHost() : host;
    }

    private static HttpUrl url(String host, String path) {
        // Only a null host lets an absolute path through unchanged; an empty host falls to the
        // joining below.
        if (host == null && path != null && path.startsWith("http")) return HttpUrl.get(path);
        String h = host(host);
        // Drops one trailing slash of the host and gives a bare path a leading slash, so host "a/"
        // with path "v1/x" gives "a/v1/x". HttpUrl.get throws IllegalArgumentException when the
        // joined text is not a valid http or https URL.
        h = h.endsWith("/") ? h.substring(0, h.length() - 1) : h;
        String p = path == null ? "" : path.startsWith("/") || path.isEmpty() ? path : "/" + path;
        return HttpUrl.get(h + p);
    }

    private static String execute(Request request) throws IOException {
        try (Response response = OkHttpManager.getClient().newCall(request).execute()) {
            // The body is read before the status check, inside try-with-resources, so the response
            // is closed on both outcomes; a missing body reads as an empty string.
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                // A non-2xx status becomes an IOException carrying code and message, and the body
                // text read above is dropped.
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            return text;
        }
    }

    private static String get(String host, String path, Map<String, ?> params) throws IOException {
        HttpUrl.Builder url = url(host, path).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Each value goes through String.valueOf, so a null value becomes the text "null";
                // post sends an empty string instead.
                url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return execute(new Request.Builder().url(url.build()).get().build());
    }

    private static String post(String host, String path, Map<String, ?> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return execute(new Request.Builder().url(url(host, path)).post(form.build()).build());
    }

    /**
     * Lets the request lambdas throw IOException, which Runnable or Supplier would not allow.
     */
    private interface Call {
        String run() throws IOException;
    }

    private static void async(Call call, ApiCallback callback) {
        // One new thread per call, so callbacks run off the caller's thread; with a null callback
        // the request still runs and its result is dropped.
        new Thread(() -> {
            try {
                String text = call.run();
                if (callback != null) callback.onResponse(text);
            } catch (IOException e) {
                if (callback != null) callback.onFailed(-1, e);
            }
            if (callback != null) callback.onComplete();
        }, "SampleHeTHttpApi").start();
    }

    /**
     * The argument's parameters with what it asks for (access token, time stamp, signature) merged in.
     */
    private static Map<String, String> params(HeTHttpArgment a) {
        // The argument's own pairs go in first; the path and flags are set afterwards, and
        // getParams is read last, after all of them.
        HetParamsMerge merge = new HetParamsMerge();
        for (Map.Entry<String, String> e : a.getParams().entrySet()) {
            merge.add(e.getKey(), e.getValue());
        }
        return merge.setPath(a.getPath()).isHttps(a.isHttps()).sign(a.isSign()).accessToken(a.isAccessToken())
                .timeStamp(a.isTimeStamp()).getParams();
    }

    @Override
    public String getWithParams(String host, String url, Map<String, Object> maps) throws IOException {
        return get(host, url, maps);
    }

    @Override
    public String postWithParams(String host, String url, Map<String, Object> maps) throws IOException {
        return post(host, url, maps);
    }

    /**
     * postForm is an url-encoded body as it is.
     */
    @Override
    public String postForm(String postForm, String host, String url) throws IOException {
        // A null form string is sent as an empty body.
        RequestBody body = RequestBody.create(MediaType.get("application/x-www-form-urlencoded"),
                postForm == null ? "" : postForm);
        return execute(new Request.Builder().url(url(host, url)).post(body).build());
    }

    @Override
    public void postWithParamsAsync(String host, String url, Map<String, Object> maps, ApiCallback callback) {
        async(() -> post(host, url, maps), callback);
    }

    @Override
    public void postAsync(String host, String url, Map<String, Object> maps, ApiCallback callback) {
        // Same form post as postWithParamsAsync, on its own thread.
        async(() -> post(host, url, maps), callback);
    }

    @Override
    public String getSync(HeTHttpArgment httpArgment) throws IOException {
        // Host and path resolve through url; the merged params become the query string.
        return get(httpArgment.getHost(), httpArgment.getPath(), params(httpArgment));
    }

    @Override
    public void getAsync(HeTHttpArgment httpArgment, ApiCallback callback) {
        // Runs getSync on a new thread; its text or IOException reaches the callback.
        async(() -> getSync(httpArgment), callback);
    }

    @Override
    public void postAsync(HeTHttpArgment httpArgment, ApiCallback callback) {
        async(() -> postSync(httpArgment), callback);
    }

    @Override
    public String postSync(HeTHttpArgment httpArgment) throws IOException {
        return post(httpArgment.getHost(), httpArgment.getPath(), params(httpArgment));
    }

    @Override
    public void uploadAsync(String fileName, ApiCallback callback) {
        // UPLOAD_PATH does not start with "http", so it is joined to the global host; no userId
        // part is added.
        uploadFileAsync(url(null, UPLOAD_PATH).toString(), null, fileName, callback);
    }

    @Override
    public void uploadFileAsync(String postUrl, String userId, String file, ApiCallback callback) {
        async(() -> {
            // The File is created and read on the worker thread, so an unreadable file reaches
            // onFailed there as an IOException.
            File f = new File(file);
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", f.getName(), RequestBody.create(MediaType.get("application/octet-stream"), f));
            if (userId != null) {
                body.addFormDataPart("userId", userId);
            }
            // postUrl is used as given, not through url, so it must already be an absolute URL.
            return execute(new Request.Builder().url(postUrl).post(body.build()).build());
        }, callback);
    }

    // ---- IHeTHttpApi / IHttpApi: the older callback generation

    private static <T> ApiCallback<T> adapt(IHttpCallback<T> callback) {
        // A null callback yields an adapter that drops every event, so callers may pass null.
        return new ApiCallback<T>() {
            @Override
            public void onResponse(T data) {
                if (callback != null) callback.onResponse(data);
            }

            @Override
            public void onComplete() {
                if (callback != null) callback.onComplete();
            }

            @Override
            public void onFailed(int code, Throwable error) {
                if (callback != null) callback.onFailed(code, error);
            }
        };
    }

    private static String withQuery(String url, String param) {
        if (param == null || param.isEmpty()) {
            return url;
        }
        // Appends with "&" when the url already has a query, e.g. "p?a=1" with "b=2" gives
        // "p?a=1&b=2"; otherwise it appends with "?".
        return url + (url.contains("?") ? "&" : "?") + param;
    }

    private static String postText(String url, String param, Map fileMap) throws IOException {
        // Without files, the param string itself is the url-encoded body.
        if (fileMap == null || fileMap.isEmpty()) {
            RequestBody body = RequestBody.create(MediaType.get("application/x-www-form-urlencoded"),
                    param == null ? "" : param);
            return execute(new Request.Builder().url(url(null, url)).post(body).build());
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (param != null && !param.isEmpty()) {
            // Each "&"-separated pair is split at its first "=", so "a=1=2" gives a = "1=2" and
            // "flag" gives flag = ""; the text is not URL-decoded.
            for (String pair : param.split("&")) {
                String[] kv = pair.split("=", 2);
                body.addFormDataPart(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        for (Object o : fileMap.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            // Map values that are not Files become text parts through String.valueOf; Files go as
            // octet-stream parts under the file's name.
            if (!(e.getValue() instanceof File)) {
                body.addFormDataPart(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                continue;
            }
            File f = (File) e.getValue();
            body.addFormDataPart(String.valueOf(e.getKey()), f.getName(),
                    RequestBody.create(MediaType.get("application/octet-stream"), f));
        }
        return execute(new Request.Builder().url(url(null, url)).post(body.build()).build());
    }

    private static void async(Call call, IHttpCallback callback) {
        // adapt returns an ApiCallback, so this resolves to the other async overload rather than
        // to itself.
        async(call, adapt(callback));
    }

    /** GET or POST as the argument's method says (GET when none). */
    @Override
    public String doRequest(HeTHttpArgment argment) throws IOException {
        // Any method other than POST, in any letter case, such as PUT or DELETE, is sent as GET.
        return "POST".equalsIgnoreCase(argment.getMethod()) ? postSync(argment) : getSync(argment);
    }

    @Override
    public String doGet(String url, String param, String method) throws IOException {
        // The param string joins the query for both methods.
        Request.Builder request = new Request.Builder().url(url(null, withQuery(url, param)));
        return execute("POST".equalsIgnoreCase(method)
                ? request.post(RequestBody.create(MediaType.get("text/plain"), "")).build() : request.get().build());
    }

    @Override
    public String doPost(String paramUri, String param, Map fileMap) throws IOException {
        return postText(paramUri, param, fileMap);
    }

    @Override
    public void doRequestAsync(HeTHttpArgment argment, IHttpCallback httpCallback) {
        async(() -> doRequest(argment), httpCallback);
    }

    @Override
    public void doPostAsync(String paramUri, String param, Map fileMap, IHttpCallback httpCallback) {
        async(() -> postText(paramUri, param, fileMap), httpCallback);
    }

    @Override
    public String doUpload(HeTHttpArgment argment) throws IOException {
        // Sends only the argument's merged parameters as a form; no file part is built here.
        return postSync(argment);
    }

    @Override
    public String doUploadForm(String paramUri, String param, Map fileMap) throws IOException {
        return postText(paramUri, param, fileMap);
    }

    @Override
    public void doUploadAsync(HeTHttpArgment argment, IHttpCallback httpCallback) {
        async(() -> doUpload(argment), httpCallback);
    }

    @Override
    public void doUploadFormAsync(String paramUri, String param, Map fileMap, IHttpCallback httpCallback) {
        async(() -> postText(paramUri, param, fileMap), httpCallback);
    }

    @Override
    public void fetchAsync(String url, IHttpCallback httpCallback) {
        // A plain GET with no extra query.
        async(() -> doGet(url, null, "GET"), httpCallback);
    }

    @Override
    public void fetchWithParamsAsync(String url, String params, String connectType, IHttpCallback httpCallback) {
        // connectType "POST" in any case posts; any other value, null included, fetches with GET.
        async(() -> doGet(url, params, connectType), httpCallback);
    }

    /** The bind config (the device server's address), as getServerInfo. */
    @Override
    public void requestWithCallback(IHttpCallback callback) {
        getServerInfo(adapt(callback));
    }

    /** The bind config, as requestWithCallback; the tag only marks the request for the caller. */
    @Override
    public void requestWithTag(Object tag, IHttpCallback callback) {
        requestWithCallback(callback);
    }

    /** Called as (deviceId, brandId, version, versionType): setDeviceVersion. */
    @Override
    public void requestWithPort(String deviceId, int brandId, String version, int versionType, IHttpCallback callback) {
        setDeviceVersion(deviceId, brandId, version, versionType, adapt(callback));
    }

    @Override
    public void requestUrl(String url, IHttpCallback callback) {
        fetchAsync(url, callback);
    }

    /** Called as (productId, mac, json params): bindWithParam. */
    @Override
    public void requestUrlWithParam(String url, String jsonParams, IHttpCallback callback) {
        // The text is posted as a url-encoded body to url (absolute, or joined to the global host)
        // on a new thread, not through BindHttpApi.
        async(() -> postText(url, jsonParams, null), callback);
    }

    /** Called as (productId, mac, bindCode): binds with the code. */
    @Override
    public void requestUrlWithParams(String productId, String mac, String bindCode, IHttpCallback callback) {
        // Goes through BindHttpApi, so deliver's ApiResult code rules apply.
        deliver(api.bindDeviceWithCode(productId, mac, bindCode), adapt(callback));
    }

    /** The account's bound devices. */
    @Override
    public void requestAll(IHttpCallback callback) {
        deliver(api.getDeviceList(), adapt(callback));
    }

    /** Called with a device id: getBindState. */
    @Override
    public void postUrl(String deviceId, IHttpCallback callback) {
        getBindState(deviceId, adapt(callback));
    }

    /** Called as (productId, device identifier, device params): bindWithParam. */
    @Override
    public void postUrlWithParams(String productId, String deviceIdentifier, String deviceParam, IHttpCallback callback) {
        bindWithParam(productId, deviceIdentifier, deviceParam, adapt(callback));
    }

    /** Called as (bindType, mac, brandId, typeId, subtypeId, protocol, bindCode): bindWithCode. */
    @Override
    public void bind(int bindType, String mac, int brandId, int devTypeId, int devSubTypeId, int protocolVersion,
                     String bindCode, IHttpCallback callback) {
        bindWithCode(bindType, mac, brandId, devTypeId, devSubTypeId, protocolVersion, bindCode, adapt(callback));
    }

    /** Called as (productId, device identifier, device params JSON): bindWithParam. */
    @Override
    public void bind(int productId, String deviceIdentifier, String jsonStr, IHttpCallback callback) {
        // The product id is sent as its decimal text.
        bindWithParam(String.valueOf(productId), deviceIdentifier, jsonStr, adapt(callback));
    }

    /** Called as (mac, productId): bind. */
    @Override
    public void bind(String mac, int productId, IHttpCallback callback) {
        // adapt returns an ApiCallback, so this resolves to bind(String, int, ApiCallback) and
        // does not recurse.
        bind(mac, productId, adapt(callback));
    }
}
