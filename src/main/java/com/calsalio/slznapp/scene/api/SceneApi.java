/*
 * Sends scene requests through one Retrofit SceneService held by a lazily created singleton. Each
 * public method picks a path from SceneUrls or a literal and builds a string parameter map with a
 * HetParamsMerge chain, which also receives the path through setPath. It then calls the matching
 * SceneService method with the path and the map. It returns that call's Observable composed with
 * RxSchedulers.io_main().
 */
package com.calsalio.slznapp.scene.api;

import android.text.TextUtils;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.scene.constant.SceneParamContant;
import com.calsalio.slznapp.scene.constant.SceneUrls;
import com.calsalio.slznapp.scene.model.NewMySceneBean;
import com.calsalio.slznapp.scene.model.SceneLogBean;

import java.util.List;

import rx.Observable;

public class SceneApi {
    private SceneService apiService;
    /**
     * volatile so that a thread seeing a non-null instance in the unlocked check also sees it
     * fully constructed, which double-checked locking needs.
     */
    private static volatile SceneApi instance;

    private SceneApi() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(SceneService.class);
    }

    public static SceneApi getInstance() {
        // The unlocked check skips locking once the instance is built. The second check, under the
        // class lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SceneApi.class) {
                if (instance == null) {
                    instance = new SceneApi();
                }
            }
        }
        return instance;
    }

    /**
     * @param userSceneId 用户场景rowid
     */
    public Observable<ApiResult<String>> delete(int userSceneId) {
        String path = SceneUrls.Scene.DELETE;
        // Differs from deleteUserScene in two ways. Its path is the userScene prefix plus /v1.1
        // rather than a fixed /v4 path, and its result type here is ApiResult<String>.
        return apiService.delete(path, new HetParamsMerge()
                .add(SceneParamContant.ParamsKey.USER_SCENE_ID, userSceneId + "")
                .setPath(path).isHttps(true).sign(true).timeStamp(true).accessToken(true).getParams()).compose(RxSchedulers.io_main());
    }


    /**
     * 删除场景
     */
    public Observable<ApiResult> deleteUserScene(int userSceneId) {
        String path = SceneUrls.Scene.DELETE_USER_SCENE;
        return apiService.deleteUserScene(path, new HetParamsMerge().add(SceneParamContant.ParamsKey.USER_SCENE_ID, String.valueOf(userSceneId)).setPath(path).isHttps(true)
                .sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 获取场景日志
     */
    public Observable<ApiResult<PagerListBean<SceneLogBean>>> getSceneEvents(String ids, int roomId, int pageIndex) {
        String path = SceneUrls.Scene.GET_SCENE_EVENTS;
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // TextUtils.isEmpty is true for both null and "", so either value leaves out the sceneIds
        // filter; a roomId of 0 likewise leaves out the room filter.
        if (!TextUtils.isEmpty(ids)) {
            hetParamsMerge.add("sceneIds", ids);
        }
        if (roomId != 0) {
            hetParamsMerge.add("roomId", String.valueOf(roomId));
        }
        // Page size is fixed at 20. For ids "3,5", roomId 0 and pageIndex 2, the map holds
        // sceneIds=3,5, pageIndex=2 and pageRows=20. This chain and the room query call
        // signget(true), where the POST methods call sign(true).
        return apiService.getSceneEvents(path, hetParamsMerge.add("pageIndex", String.valueOf(pageIndex)).add("pageRows", String.valueOf(20)).signget(true).setPath(path).isHttps(true)
                .accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 查询某房间场景
     */
    public Observable<ApiResult<PagerListBean<NewMySceneBean>>> getUserSceneListByRoomAndScenePackage(int roomId) {
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        if (roomId != 0) {
            hetParamsMerge.add(SceneParamContant.ParamsKey.ROOM_ID, String.valueOf(roomId));
        }
        // The path is a literal. paged goes out as the string "false", and roomId is left out when
        // it is 0.
        String path = "/v4/app/whouse/scenePackage/getUserSceneListByRoomAndScenePackage";
        return apiService.getUserSceneListByRoomAndScenePackage(path, hetParamsMerge.add("paged", String.valueOf(false)).setPath(path)
                .isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.io_main());
    }


    /**
     * 根据场景ID获取子场景
     */
    public Observable<ApiResult<List<UserCustomSceneBean>>> getUserSubScene(int userSceneId) {
        // URL_V13 is appended after the getUserSubScene segment, so the path ends in
        // getUserSubScene/v1.3. This chain passes sign(false).
        String path = SceneUrls.Scene.CONDITION_INSTANCE_GETUSERSUBSCENE + SceneUrls.Scene.URL_V13;
        return apiService.getUserSubScene(path, new HetParamsMerge().add(SceneParamContant.ParamsKey.USER_SCENE_ID,
                userSceneId + "").setPath(path).isHttps(true).sign(false).timeStamp(true).accessToken(true).getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * lbs 位置
     */
    public Observable<ApiResult<MapCircleDetailBean>> queryMapCircleDetail(String circleId) {
        String path = SceneUrls.Scene.MAP_CIRCLE_DETAIL;
        // This chain calls neither isHttps nor any sign method. It adds circleId after setPath
        // without checking it for null or empty.
        return apiService.queryMapCircleDetail(path, new HetParamsMerge().setPath(path).timeStamp(true).accessToken(true).add(SceneParamContant.ParamsKey.CIRCLE_ID, circleId).getParams()).compose(RxSchedulers.io_main());

    }

    /**
     * @param userSceneId 用户场景rowid
     */
    public Observable<ApiResult<String>> start(int userSceneId) {
        String path = SceneUrls.Scene.START;
        // start and stop send the same single userSceneId form field as delete and differ only in
        // path.
        return apiService.start(path, new HetParamsMerge()
                .add(SceneParamContant.ParamsKey.USER_SCENE_ID, userSceneId + "")
                .setPath(path).isHttps(true).sign(true).timeStamp(true).accessToken(true).getParams()).compose(RxSchedulers.io_main());
    }

    /**
     * @param userSceneId 用户场景rowid
     */
    public Observable<ApiResult<String>> stop(int userSceneId) {
        String path = SceneUrls.Scene.STOP;
        return apiService.stop(path, new HetParamsMerge()
                .add(SceneParamContant.ParamsKey.USER_SCENE_ID, userSceneId + "").setPath(path).isHttps(true).sign(true).timeStamp(true).accessToken(true).getParams()).compose(RxSchedulers.io_main());
    }

}
