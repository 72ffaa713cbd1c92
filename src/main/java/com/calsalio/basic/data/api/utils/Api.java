/*
 * Singleton facade over one HeTHttpApi for the built-in endpoints. Most calls build a
 * HetParamsMerge on a path of the form "/" + HTTP version + "/" + API name, turn it into signed
 * params, and hand them to HeTHttpApi.get or post. login and getDeviceInfo also apply
 * RxSchedulers._io_main, which turns the ApiResult stream into its data. The multipart upload and
 * the file download bypass HeTHttpApi and run a blocking OkHttp call from OkHttpManager inside
 * fromCallable.
 */
package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.model.StrategyBean;
import com.calsalio.basic.utils.MD5;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 基础库自带的接口：策略、登录、设备信息、设备数据上传和文件下载
 */
public class Api {

    private static volatile Api instance;
    private final HeTHttpApi http = new HeTHttpApi();

    public static Api getInstance() {
        if (instance == null) {
            synchronized (Api.class) {
                if (instance == null) {
                    instance = new Api();
                }
            }
        }
        return instance;
    }

    private static String path(String api) {
        // Example: with version "v1", "account/login" becomes "/v1/account/login".
        return "/" + AppNetDelegate.getHttpVersion() + "/" + api;
    }

    /**
     * 按 IMEI 取策略
     */
    public Observable<ApiResult<StrategyBean>> getStrategy(String imei) {
        String path = path("app/strategy/get");
        // The same path goes to setPath and to the request, so the GET signature matches the URL
        // actually called.
        return http.get(AppGlobalHost.getHost(), path, new HetParamsMerge().add("imei", imei)
                        .setPath(path).signget(true).timeStamp(true).getParams(),
                new TypeToken<ApiResult<StrategyBean>>() {
                }.getType());
    }

    /**
     * 登记本机 IMEI 并取策略
     */
    public Observable<ApiResult<StrategyBean>> addImei(String imei) {
        String path = path("app/strategy/addImei");
        return http.post(AppGlobalHost.getHost(), path, new HetParamsMerge().add("imei", imei)
                        .setPath(path).sign(true).timeStamp(true).getParams(),
                new TypeToken<ApiResult<StrategyBean>>() {
                }.getType());
    }

    /**
     * 帐号密码登录，得到凭证（服务器错误码时以 ApiException 结束）
     */
    public Observable<AuthModel> login(String account, String password) {
        String path = path("account/login");
        Observable<ApiResult<AuthModel>> request = http.post(AppGlobalHost.getHost(), path, new HetParamsMerge()
                        .add("account", account)
                        .add("password", MD5.encrypt4login(password, AppConstant.APP_SECRET))
                        .setPath(path).sign(true).timeStamp(true).getParams(),
                new TypeToken<ApiResult<AuthModel>>() {
                }.getType());
        return request.compose(RxSchedulers.<AuthModel>_io_main());
    }

    /**
     * 设备信息
     */
    public Observable<DeviceBean> getDeviceInfo(String deviceId) {
        String path = path("device/getDeviceInfo");
        Observable<ApiResult<DeviceBean>> request = http.get(AppGlobalHost.getHost(), path, new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .setPath(path).signget(true).accessToken(true).timeStamp(true).getParams(),
                new TypeToken<ApiResult<DeviceBean>>() {
                }.getType());
        return request.compose(RxSchedulers.<DeviceBean>_io_main());
    }

    /**
     * 上传设备数据（multipart：deviceId 和数据文件）
     */
    public Observable<ApiResult<String>> uploadDeviceFiles(String path, String deviceId, byte[] data) {
        // deviceId goes in twice: add puts it into the signed set, and addPart sends it as a form
        // field. Null data is sent as an empty file part.
        HetParamsMerge merge = new HetParamsMerge().setPath(path).sign(true).accessToken(true).timeStamp(true)
                .add("deviceId", deviceId).addPart("deviceId", deviceId).addBytes("file", data == null ? new byte[0] : data);
        // fromCallable defers building the body and the blocking call until subscription, on the
        // scheduler that io_main sets.
        return Observable.fromCallable(() -> {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (MultipartBody.Part part : merge.buildParts()) {
                body.addPart(part);
            }
            // Unlike the other calls, path is used as given and is not prefixed through path();
            // the URL and the signature share it.
            Request request = new Request.Builder().url(AppGlobalHost.getHost() + path).post(body.build()).build();
            try (Response response = OkHttpManager.getClient().newCall(request).execute()) {
                // Only a non-2xx status raises ServerException with the HTTP code and message; a
                // 2xx with an error body is still parsed and returned.
                if (!response.isSuccessful()) {
                    throw new ServerException(response.code(), response.message());
                }
                ApiResult<String> result = com.calsalio.basic.utils.GsonUtil.getInstance().getGson()
                        .fromJson(response.body().string(), new TypeToken<ApiResult<String>>() {
                        }.getType());
                return result;
            }
        }).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 下载到目录 dir，文件名取地址的最后一段
     */
    public void download(String url, String dir, DownloadProgressListener listener) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        download(url, dir, name.isEmpty() ? "download" : name, listener);
    }

    /**
     * 在后台线程下载到 dir/fileName（dir 为相对路径时相对应用缓存目录），过程和结果交给 listener
     */
    public void download(String url, String dir, String fileName, DownloadProgressListener listener) {
        Observable.fromCallable(() -> {
            File folder = new File(dir);
            // A relative dir is resolved under the cache directory only when an app context
            // exists; otherwise it is left relative as given.
            if (!folder.isAbsolute() && com.calsalio.basic.AppDelegate.getAppContext() != null) {
                folder = new File(com.calsalio.basic.AppDelegate.getAppContext().getCacheDir(), dir);
            }
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            File file = new File(folder, fileName);
            // Called on the io thread after the folder is ready, not on the main thread.
            listener.onStart();
            try (Response response = OkHttpManager.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new ServerException(response.code(), response.message());
                }
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length, and listeners then receive
                // a total of -1.
                long total = body.contentLength();
                long read = 0;
                byte[] buf = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        read += n;
                        listener.update(read, total, false);
                    }
                }
                // The final update marks completion, including for an empty body.
                listener.update(read, total, true);
            }
            return file.getAbsolutePath();
        }).subscribeOn(Schedulers.io()).subscribe(listener::onComplete, listener::onFailed);
    }
}
