package com.meltezo.yaokansdk.api;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface YkService {

    @GET("yaokan/config")
    Observable<Response<RspConfig>> getConfig(@Query("cln") String random, @Query("cls") String cls);

    /**
     * 查询Mac 对应设备信息
     *
     * @param deviceMac 设备Mac
     * @param cln       时间戳
     * @param cls       MD5 值
     */
    @GET("yaokan/info/{mac}")
    Observable<Response<RspDeviceInfo>> getDeviceInfo(@Path("mac") String deviceMac, @Query("cln") String cln, @Query("cls") String cls);

    /**
     * 查询虚拟设备信息
     *
     * @param mac 设备Mac
     * @param rid 遥控器rid
     * @param cln 时间戳
     * @param cls MD5 值
     */
    @GET("yaokan/rid/info/{mac}/{rid}")
    Observable<Response<RspVirtualDeviceInfo>> getVirtualDeviceInfo(@Path("mac") String mac, @Path("rid") String rid,
                                                                    @Query("cln") String cln, @Query("cls") String cls);
}
