/*
 * Declares the Retrofit calls behind the room and home-address features. These list rooms, add,
 * delete, rename and reorder them, and read and save the user's province, city and area. RoomApiV4
 * supplies both the path and the parameter map built with HetParamsMerge for each call.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.FamilyLocationInfoBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.RoomInfoTortanexBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface RoomService {

    /**
     * 房间列表接口
     * 服务器地址：域名 + /v4/app/whouse/roomDisplay/tags
     * 请求方式：GET
     */
    @GET("{path}")
    Observable<ApiResult<List<RoomInfoBean>>> getRoomList(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> params);

    /**
     * 房间列表(Tortanex)接口
     * 请求方式：POST
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<RoomInfoTortanexBean>>> getRoomListTortanex(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> params);

    /**
     * 添加房间接口
     * 服务器地址：域名 + /v4/app/whouse/room/add
     * 请求方式：POST
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> addRoom(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> params);

    /**
     * 设置家庭归属地接口
     * 服务器地址：域名 + /v4/app/whouse/userAddress/save
     * 请求方式：POST
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> saveUserAddress(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> params);

    /**
     * 获取用户归属地接口
     * 服务器地址：域名 + /v4/app/whouse/userAddress/get
     * 请求方式：GET
     */
    @GET("{path}")
    Observable<ApiResult<FamilyLocationInfoBean>> getUserAddress(@Path(value = "path", encoded = true) String url, @QueryMap Map<String, String> params);

    /**
     * 删除房间接口
     * 服务器地址：域名 + /v4/app/whouse/room/delete
     * 请求方式：POST
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> deleteRoom(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> params);

    /**
     * 修改房间信息接口
     * 请求方式：POST
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> updateRoom(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> params);

    /**
     * 房间编辑-展示状态和顺序修改
     * 服务器地址：域名 + /v4/app/whouse/roomDisplay/order/change
     * <p>
     * 请求方式：POST
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> changeRoomOrder(@Path(value = "path", encoded = true) String url, @FieldMap Map<String, String> params);


}
