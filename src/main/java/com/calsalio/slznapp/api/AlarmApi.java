/*
 * Lazily created singleton that builds a Retrofit service and wraps two GET calls. Each call fixes
 * a path, builds query parameters through HetParamsMerge with identical flag settings and applies
 * RxSchedulers.io_main to the returned Observable. Nothing is sent until the caller subscribes.
 */
package com.calsalio.slznapp.api;

import com.google.gson.JsonObject;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.PropertyBean;

import java.util.List;

import rx.Observable;

public class AlarmApi {
    private static AlarmApi   instance;
    private        AlarmApiService service;

    public static AlarmApi getInstance() {
        // Double-checked locking: the outer check skips the lock once an instance exists, and the
        // inner check stops a thread that waited on the lock from building a second one.
        if (instance == null) {
            synchronized (AlarmApi.class) {
                if (instance == null) {
                    instance = new AlarmApi();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so callers can also build separate instances, each with its own service.
     */
    public AlarmApi() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(AlarmApiService.class);
    }


    public Observable<ApiResult<List<PropertyBean>>> getErrorProperties(String deviceId){
        String path = "/v1/app/manage/common/errorProperty/getAllErrorProperty";
        // The same path string goes into both the URL and setPath, so the two must change
        // together.
        return service.getErrorProperties(path, new HetParamsMerge()
                .add("appId", "YOUR_APP_ID")
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<PropertyBean>>>io_main());
    }

    /**
     * pageRow is sent under the key pageRows; both numbers become decimal strings, so 2 and 20 are
     * sent as "2" and "20".
     */
    public Observable<ApiResult<JsonObject>> getErrorData(String deviceId, int pageIndex, int pageRow){
        String path = "/v1/device/data/getAllErrorData";
        return service.getErrorData(path, new HetParamsMerge()
                .add("appId", "YOUR_APP_ID")
                .add("deviceId", deviceId)
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRow))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<JsonObject>>io_main());
    }

}
