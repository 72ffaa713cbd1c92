/*
 * Gives callers a single room entry point. Each method returns the Observable of the matching
 * RoomApiV4 or RoomApiV1 call unchanged, adding no parameters, scheduling or caching. Moving one
 * room call to the other backend class means changing only its delegation line here.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.FamilyLocationInfoBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.RoomInfoTortanexBean;

import java.util.List;

import rx.Observable;

/**
 * Facade that holds no state. Most calls go to RoomApiV4. getRoomTagsTortanex and renameRoom go to
 * RoomApiV1.
 */
public class RoomApi {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile RoomApi instance;

    /**
     * Private, so getInstance is the only way to obtain the facade.
     */
    private RoomApi() {

    }

    public static RoomApi getInstance() {
        if (instance == null) {
            synchronized (RoomApi.class) {
                if (instance == null) {
                    instance = new RoomApi();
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
        return RoomApiV4.getInstance().addRoom(roomName);
    }

    public Observable<ApiResult> deleteRoom(int roomId){
        return RoomApiV4.getInstance().deleteRoom(roomId);
    }

    public Observable<ApiResult<FamilyLocationInfoBean>> getUserAddress() {
        return RoomApiV4.getInstance().getUserAddress();
    }

    public Observable<ApiResult<List<RoomInfoBean>>> getRoomTags(){
        return RoomApiV4.getInstance().getRoomTags();
    }

    /**
     * Delegates to RoomApiV4.getRoomListByDevices, whose name differs from this method's;
     * hasDevices is passed through unchanged.
     */
    public Observable<ApiResult<List<RoomInfoBean>>> getRoomTagsByDevices(int hasDevices){
        return RoomApiV4.getInstance().getRoomListByDevices(hasDevices);
    }

    /**
     * RoomApiV1's version sends no fields, unsigned, to UrlConfig.roomListUrl.
     */
    public Observable<ApiResult<List<RoomInfoTortanexBean>>> getRoomTagsTortanex(){
        return RoomApiV1.getInstance().getRoomTagsTortanex();
    }


    public Observable<ApiResult> saveUserAddress(long provinceId, String provinceName, long cityId, String cityName,
                                                 long areaId, String areaName){
        return RoomApiV4.getInstance().saveUserAddress(
                provinceId,provinceName,cityId,cityName,areaId,areaName
        );
    }

    /**
     * 更改房间顺序(拖动排序)
     * @param data 排序数据
     * @return
     */
    public Observable<ApiResult> changeRoomOrder(String data){
        return RoomApiV4.getInstance().changeRoomOrder(data);
    }

    /**
     * 重命名房间
     * @param roomId   */
    public Observable<ApiResult> renameRoom(int roomId, String roomName){
        // RoomApiV1 sends roomId and roomName as a signed request to UrlConfig.roomUpdateUrl.
        return RoomApiV1.getInstance().renameRoom(roomId, roomName);
    }
}
