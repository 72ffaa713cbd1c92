/*
 * Builds the room and family-address requests. Each method fills a HetParamsMerge with fields and
 * flags, takes its string map, sends it through a Retrofit RoomService to the same path it gave
 * setPath, and composes the reply with io_main. Most paths are fixed "/v4/app/whouse" strings
 * written inline; getRoomTagsTortanex and renameRoom take theirs from UrlConfig. RoomApi routes
 * only those two calls here and sends the rest to RoomApiV4.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.constant.UrlConfig;
import com.calsalio.slznapp.model.FamilyLocationInfoBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.RoomInfoTortanexBean;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;

public class RoomApiV1 {

    /**
     * Created lazily in getInstance under the class lock.
     */
    private static RoomApiV1 instance;

    private RoomService service;

    /**
     * Private, so the RoomService proxy is built once, on the first getInstance call, and reused
     * by every method.
     */
    private RoomApiV1() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(RoomService.class);
    }

    public static RoomApiV1 getInstance() {
        if (instance == null) {
            synchronized (RoomApiV1.class) {
                if (instance == null) {
                    instance = new RoomApiV1();
                }
            }
        }
        return instance;
    }

    /**
     * 新增房间
     *
     * @param roomName
     * @return
     */
    public Observable<ApiResult> addRoom(String roomName) {
        String path = "/v4/app/whouse/room/add";
        // The field goes in through a TreeMap and addMap rather than add. A TreeMap sorts its
        // keys, but with the single roomName key the order changes nothing here.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("roomName", roomName);
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .addMap(map)
                .isHttps(true) //true表示使用签名后的域名地址, false表示使用普通地址
                .sign(true) //true表示需要签名
                .accessToken(true) //true加入用户信息的账号和token
                .timeStamp(true) //true会下发服务器时间字段，用于客户端获取服务器时间
                .getParams();
        return service.addRoom(path, params).compose(RxSchedulers.<ApiResult>io_main());
    }

    public Observable<ApiResult> deleteRoom(int roomId) {
        String path = "/v4/app/whouse/room/delete";
        // roomId is sent as its decimal string, e.g. 12 becomes "12".
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("roomId", String.valueOf(roomId))
                .isHttps(true) //true表示使用签名后的域名地址, false表示使用普通地址
                .sign(true) //true表示需要签名
                .accessToken(true) //true加入用户信息的账号和token
                .timeStamp(true) //true会下发服务器时间字段，用于客户端获取服务器时间
                .getParams();
        return service.deleteRoom(path, params).compose(RxSchedulers.<ApiResult>io_main());
    }

    public Observable<ApiResult<FamilyLocationInfoBean>> getUserAddress() {
        String path = "/v4/app/whouse/userAddress/get";
        // Sends no request fields, and it is the only method here that calls signget(true) instead
        // of sign.
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)  //true表示使用签名后的域名地址, false表示使用普通地址
                .signget(true)     //true表示需要签名
                .accessToken(true) //true加入用户信息的账号和token
                .timeStamp(true)  //true会下发服务器时间字段，用于客户端获取服务器时间
                .getParams();
        return service.getUserAddress(path, params).compose(RxSchedulers.<ApiResult<FamilyLocationInfoBean>>io_main());
    }

    public Observable<ApiResult<List<RoomInfoBean>>> getRoomTags() {
        String path = "/v4/app/whouse/roomDisplay/tags";
        // Shares its tags path with getRoomTagsByDevices; this one leaves out hasDevices.
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("appType", "1")
                .isHttps(true)
                .sign(true)
                .accessToken(true) //true加入用户信息的账号和token
                .timeStamp(true)
                .getParams();
        return service.getRoomList(path, params).compose(RxSchedulers.<ApiResult<List<RoomInfoBean>>>io_main());
    }

    public Observable<ApiResult<List<RoomInfoBean>>> getRoomTagsByDevices(int hasDevices) {
        String path = "/v4/app/whouse/roomDisplay/tags";
        // hasDevices is sent as its decimal string, e.g. 1 becomes "1". The value is not checked
        // here.
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("hasDevices", String.valueOf(hasDevices))
                .add("appType", "1")
                .isHttps(true)
                .sign(true)
                .accessToken(true) //true加入用户信息的账号和token
                .timeStamp(true)
                .getParams();
        return service.getRoomList(path, params).compose(RxSchedulers.<ApiResult<List<RoomInfoBean>>>io_main());
    }

    public Observable<ApiResult<List<RoomInfoTortanexBean>>> getRoomTagsTortanex(){
        // Unlike the other methods, this one sends no fields and turns signing off; its path is
        // UrlConfig.roomListUrl and its reply is a list of RoomInfoTortanexBean.
        Map<String, String> params = new HetParamsMerge()
                .setPath(UrlConfig.roomListUrl)
                .isHttps(true)
                .sign(false)
                .accessToken(true) //true加入用户信息的账号和token
                .timeStamp(true)
                .getParams();
        return service.getRoomListTortanex(UrlConfig.roomListUrl, params).compose(RxSchedulers.<ApiResult<List<RoomInfoTortanexBean>>>io_main());
    }


    public Observable<ApiResult> saveUserAddress(long provinceId, String provinceName, long cityId, String cityName,
                                                 long areaId, String areaName) {
        String path = "/v4/app/whouse/userAddress/save";
        // The three ids are longs sent as decimal strings, e.g. 330100 becomes "330100"; the names
        // are sent as given.
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("provinceId", String.valueOf(provinceId))
                .add("provinceName", provinceName)
                .add("cityId", String.valueOf(cityId))
                .add("cityName", cityName)
                .add("areaId", String.valueOf(areaId))
                .add("areaName", areaName)
                .isHttps(true)  //true表示使用签名后的域名地址, false表示使用普通地址
                .sign(true)     //true表示需要签名
                .accessToken(true) //true加入用户信息的账号和token
                .timeStamp(true)  //true会下发服务器时间字段，用于客户端获取服务器时间
                .getParams();
        return service.saveUserAddress(path, params).compose(RxSchedulers.<ApiResult>io_main());
    }

    public Observable<ApiResult> changeRoomOrder(String data) {
        String path = "/v4/app/whouse/roomDisplay/order/change";
        // The whole new order travels as one string under "data", which this class neither parses
        // nor checks.
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)  // 使用签名加密域名
                .sign(true)     // 使用header签名
                .add("data", data)
                .accessToken(true) //true加入用户信息的账号和token
                .timeStamp(true)   //true会下发服务器时间字段，用于客户端获取服务器时间
                .getParams();
        return service.changeRoomOrder(path, params).compose(RxSchedulers.<ApiResult>io_main());
    }

    public Observable<ApiResult> renameRoom(int roomId, String roomName) {
        // UrlConfig.roomUpdateUrl serves both as the setPath value and as the address passed to
        // updateRoom.
        Map<String, String> params = new HetParamsMerge()
                .setPath(UrlConfig.roomUpdateUrl)
                .add("roomId", String.valueOf(roomId))
                .add("roomName", roomName)
                .isHttps(true)
                .sign(true)     // 使用header签名
                .accessToken(true) //true加入用户信息的账号和token
                .timeStamp(true)   //true会下发服务器时间字段，用于客户端获取服务器时间
                .getParams();
        return service.updateRoom(UrlConfig.roomUpdateUrl, params).compose(RxSchedulers.<ApiResult>io_main());
    }
}
