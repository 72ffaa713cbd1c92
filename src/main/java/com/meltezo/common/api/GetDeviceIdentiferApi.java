/*
 * Builds the form-encoded identifier request for one device and returns it as an Observable.
 * getApi hands out one shared instance and rebuilds its Retrofit service on every call.
 * getDeviceIdentifer merges the deviceId with fixed options and sends them through that service.
 */
package com.meltezo.common.api;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public class GetDeviceIdentiferApi {
    private static GetDeviceIdentiferApi api;
    /**
     * Computed once when the class loads, from the HTTP version AppDelegate reports at that
     * moment.
     */
    public static String GET_DeviceIdentifer_PATH= "/"+ AppDelegate.getHttpVersion()+"/device/getDeviceIdentifer";

    private GetDeviceIdentiferService apiService;

    private void createapi() {
        apiService = RetrofitManager.getRetrofit(
                new OkHttpTag(getClass().getName())
        ).create(GetDeviceIdentiferService.class);
    }
    public static GetDeviceIdentiferApi getApi() {
        if (api == null) {
            synchronized(GetDeviceIdentiferApi.class){
                if (api == null) {
                    api =new GetDeviceIdentiferApi();
                }
            }
        }
        // Runs on every getApi call, replacing apiService with a fresh service; an instance made
        // with the implicit constructor has no service, so getDeviceIdentifer must be called on
        // one obtained from getApi.
        api.createapi();
        return api;
    }
    public Observable<ApiResult<DeviceIdentiferBean>> getDeviceIdentifer(String deviceId){
        //设置请求path
        String path = GET_DeviceIdentifer_PATH;
        // The same path is both the Retrofit URL path and the path given to HetParamsMerge;
        // moduleType is always the string 11, and the result is composed with
        // RxSchedulers.io_main() before the caller subscribes.
        return  apiService.getDeviceIdentifer(
                path,
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .add("moduleType", "11")
                        .setPath(path)
                        .isHttps(true)   //是否使用https
                        .sign(false)     //是否签名
                        .accessToken(true)    //是否使用token
                        .timeStamp(true)       //是否使用时间戳
                        .getParams()
        ).compose(RxSchedulers.<ApiResult<DeviceIdentiferBean>>io_main());
    }

}
