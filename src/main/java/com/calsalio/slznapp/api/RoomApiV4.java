/*
 * Builds one shared Retrofit client for the room and home-address endpoints and exposes one method
 * per endpoint. Each method builds its parameter map with HetParamsMerge, giving the same path
 * both to setPath and to the service call. The https, access token and timestamp options are
 * always enabled, and signing is enabled for most calls. The map goes to the matching RoomService
 * call, and the observable passes through the RxSchedulers.io_main transformer before it is
 * returned, so callers only subscribe.
 */
package com.calsalio.slznapp.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.data.http.retrofit2.converter.GsonConverterFactory;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.constant.UrlConfig;
import com.calsalio.slznapp.model.FamilyLocationInfoBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.RoomInfoTortanexBean;

import java.lang.reflect.Modifier;
import java.util.List;
import java.util.TreeMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;

public class RoomApiV4 {
    private static RoomApiV4 instance;
    private final RoomService service;

    private RoomApiV4() {
        // Fields marked final, transient or static are skipped in both directions of JSON
        // conversion, while null fields are still written out.
        final Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .serializeNulls()
                .create();

        OkHttpClient client = OkHttpManager.getClient();
        // The base URL is read from AppGlobalHost once, at construction; the paths below begin
        // with a slash, so they resolve from the host root.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppGlobalHost.getHost())
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // The built instance goes through RetrofitManager.createRetrofit with a tag named after
        // this class, and the returned instance creates the service.
        retrofit = RetrofitManager.createRetrofit(retrofit, new OkHttpTag(getClass().getName()));
        service = retrofit.create(RoomService.class);
    }

    /**
     * The outer null test skips locking once the instance exists; the inner test keeps two threads
     * that both passed it from each building a client.
     */
    public static RoomApiV4 getInstance() {
        if (instance == null) {
            synchronized (RoomApiV4.class) {
                if (instance == null) {
                    instance = new RoomApiV4();
                }
            }
        }
        return instance;
    }

    /**
     * The room name is placed in a TreeMap and merged with addMap instead of add, and it is sent
     * as the roomName form field.
     */
    public Observable<ApiResult> addRoom(String roomName) {
        final TreeMap<String, String> extParams = new TreeMap<>();
        extParams.put("roomName", roomName);
        return service.addRoom("/v4/app/whouse/room/add", new HetParamsMerge().setPath("/v4/app/whouse/room/add").addMap(extParams).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    /**
     * The int id is sent as its decimal string, so 12 becomes roomId=12.
     */
    public Observable<ApiResult> deleteRoom(int roomId) {
        return service.deleteRoom("/v4/app/whouse/room/delete", new HetParamsMerge().setPath("/v4/app/whouse/room/delete").add("roomId", String.valueOf(roomId)).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    /**
     * This is the only builder here that calls signget instead of sign, and its parameters travel
     * in the GET query string.
     */
    public Observable<ApiResult<FamilyLocationInfoBean>> getUserAddress() {
        return service.getUserAddress("/v4/app/whouse/userAddress/get", new HetParamsMerge().setPath("/v4/app/whouse/userAddress/get").isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<FamilyLocationInfoBean>>io_main());
    }

    /**
     * Queries roomDisplay/tags with appType fixed at 1 and no hasDevices filter.
     */
    public Observable<ApiResult<List<RoomInfoBean>>> getRoomTags() {
        return service.getRoomList("/v4/app/whouse/roomDisplay/tags", new HetParamsMerge().setPath("/v4/app/whouse/roomDisplay/tags").add("appType", "1").isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<List<RoomInfoBean>>>io_main());
    }

    /**
     * Same endpoint as getRoomTags plus hasDevices; passing 1 sends hasDevices=1 and appType=1.
     */
    public Observable<ApiResult<List<RoomInfoBean>>> getRoomListByDevices(int hasDevices) {
        return service.getRoomList("/v4/app/whouse/roomDisplay/tags", new HetParamsMerge().setPath("/v4/app/whouse/roomDisplay/tags").add("hasDevices", String.valueOf(hasDevices)).add("appType", "1").isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<List<RoomInfoBean>>>io_main());
    }

    /**
     * Takes its path from UrlConfig.roomListUrl and is the one method here that turns signing off.
     */
    public Observable<ApiResult<List<RoomInfoTortanexBean>>> getRoomListTortanex() {
        return service.getRoomListTortanex(UrlConfig.roomListUrl, new HetParamsMerge().setPath(UrlConfig.roomListUrl).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<List<RoomInfoTortanexBean>>>io_main());
    }

    /**
     * Each id is sent as a decimal string beside its name, six form fields in all.
     */
    public Observable<ApiResult> saveUserAddress(long provinceId, String provinceName, long cityId, String cityName, long areaId, String areaName) {
        return service.saveUserAddress("/v4/app/whouse/userAddress/save", new HetParamsMerge().setPath("/v4/app/whouse/userAddress/save").add("provinceId", String.valueOf(provinceId)).add("provinceName", provinceName).add("cityId", String.valueOf(cityId)).add("cityName", cityName).add("areaId", String.valueOf(areaId)).add("areaName", areaName).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    /**
     * The data string is passed through as a single form field in whatever format the caller
     * built.
     */
    public Observable<ApiResult> changeRoomOrder(String data) {
        return service.changeRoomOrder("/v4/app/whouse/roomDisplay/order/change", new HetParamsMerge().setPath("/v4/app/whouse/roomDisplay/order/change").isHttps(true).sign(true).add("data", data).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    /**
     * The path comes from UrlConfig.roomUpdateUrl rather than a literal, and both roomId and
     * roomName are sent.
     */
    public Observable<ApiResult> updateRoom(int roomId, String roomName) {
        return service.updateRoom(UrlConfig.roomUpdateUrl, new HetParamsMerge().setPath(UrlConfig.roomUpdateUrl).add("roomId", String.valueOf(roomId)).add("roomName", roomName).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }


}
