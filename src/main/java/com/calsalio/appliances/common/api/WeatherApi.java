/*
 * Builds requests to three environment endpoints (city list, location lookup, current weather)
 * through one lazily created singleton that wraps a Retrofit-generated WeatherHttpService. Each
 * method assembles a versioned path and lets HetParamsMerge produce the query parameters for an
 * HTTPS, unsigned call that carries an access token and a timestamp. It then returns the service
 * Observable composed with RxSchedulers.io_main().
 */
package com.calsalio.appliances.common.api;

import android.text.TextUtils;

import com.calsalio.appliances.common.model.common.LocationCityBean;
import com.calsalio.appliances.common.model.common.WeatherBean;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;

import rx.Observable;

public class WeatherApi {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile WeatherApi instance;
    /**
     * Read once when the class is initialized and embedded in every path below, e.g. a version of
     * v1 gives /v1/web/env/location/get.
     */
    private static final String httpVersion = AppDelegate.getHttpVersion();
    private final String defaultCity;
    private WeatherHttpService service;

    public static WeatherApi getInstance() {
        if (instance == null) {
            synchronized (WeatherApi.class) {
                // The second null check inside the lock keeps two threads that both passed the
                // first check from creating two instances.
                if (instance == null)
                    instance = new WeatherApi();
            }
        }
        return instance;
    }

    private WeatherApi() {
        defaultCity = "ip";
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(WeatherHttpService.class);
    }

    /**
     * Drops the singleton so the next getInstance call builds a new one with a new service; the
     * static httpVersion is not read again.
     */
    public static void reset() {
        instance = null;
    }

    public Observable<String> getCityList() {
        String path = "/" + httpVersion + "/web/env/weather/city/getCityList";
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(false)//接口未经过签名
                .accessToken(true)
                .timeStamp(true);
        return service.getCityList(path, hetParamsMerge.getParams()).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<LocationCityBean>> fetchLocation(String location) {
        String path = "/" + httpVersion + "/web/env/location/get";
        // A null or empty location becomes the literal city value "ip"; any other value is sent
        // unchanged.
        String city = TextUtils.isEmpty(location) ? "ip" : location;
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("city", city)
                .setPath(path)
                .isHttps(true)
                .sign(false)//接口未经过签名
                .accessToken(true)
                .timeStamp(true);
        return service.getLocation(path, hetParamsMerge.getParams()).compose(RxSchedulers.<ApiResult<LocationCityBean>>io_main());
    }

    public Observable<ApiResult<WeatherBean>> fetchWeather(String location) {
        Logc.log("AppGlobal.host=" + AppGlobalHost.getHost());
        String path = "/" + httpVersion + "/web/env/weather/tortanex/now";
        String city = TextUtils.isEmpty(location) ? "ip" : location;
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("city", city)
                .setPath(path)
                .isHttps(true)
                .sign(false)//接口未经过签名
                .accessToken(true)
                .timeStamp(true);
        return service.getWeather(path, hetParamsMerge.getParams()).compose(RxSchedulers.<ApiResult<WeatherBean>>io_main());
    }
}
