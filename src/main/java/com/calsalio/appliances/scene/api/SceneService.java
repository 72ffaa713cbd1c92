/*
 * Declares the scene module's HTTP calls for Retrofit, covering scenes, conditions, actions, logs,
 * cities, map circles and simulator scenes. No method sets its own endpoint: each takes the
 * relative path as its first argument, marked encoded, so the caller's string is placed into the
 * URL as it stands. GET methods put their map into the query string, form-encoded POSTs send it as
 * body fields, and addOrUpdate alone sends multipart parts. Every call returns an RxJava 1
 * Observable of ApiResult, so the Retrofit instance needs an RxJava 1 call adapter, and a request
 * goes out only when the Observable is subscribed.
 */
package com.calsalio.appliances.scene.api;

import com.calsalio.appliances.common.model.common.CityBean;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.common.model.scene.UserSceneBean;
import com.calsalio.appliances.scene.model.CityCodeJsonFileBean;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.appliances.scene.model.DeviceFunctionListBean;
import com.calsalio.appliances.scene.model.LocationWithCityCodeBean;
import com.calsalio.appliances.scene.model.MallBean;
import com.calsalio.appliances.scene.model.NewMySceneBean;
import com.calsalio.appliances.scene.model.NewRecommendSceneBean;
import com.calsalio.appliances.scene.model.RecommendSceneDetailBean;
import com.calsalio.appliances.scene.model.SceneAdaptationBean;
import com.calsalio.appliances.scene.model.SceneDeviceBean;
import com.calsalio.appliances.scene.model.SceneIDBean;
import com.calsalio.appliances.scene.model.SceneLogBean;
import com.calsalio.appliances.scene.model.SystemSceneBean;
import com.calsalio.appliances.scene.model.SystemSceneDetailBean;
import com.calsalio.appliances.scene.model.SystemSceneDevicesBean;
import com.calsalio.appliances.scene.model.simulator.SimulatorActionDeviceBean;
import com.calsalio.appliances.scene.model.simulator.SimulatorDeviceWrapBean;
import com.calsalio.appliances.scene.model.simulator.SimulatorSceneWrapBean;
import com.calsalio.basic.model.ApiResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Package-private, so only code in com.calsalio.appliances.scene.api can name this interface.
 */
interface SceneService {
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<SceneAdaptationBean>> sceneReAdaptation(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * @des ：系统场景列表
     */
    @GET("{path}")
    Observable<ApiResult<List<SystemSceneBean>>> sceneList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * Query parameters come from the map, and Retrofit rejects null keys or values there too; the
     * data is typed as ArrayList, so callers get ArrayList methods without a cast.
     */
    @GET("{path}")
    Observable<ApiResult<ArrayList<SystemSceneDevicesBean>>> sceneDevices(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * Query-string call whose data is a List of SystemSceneDetailBean; getUserSubScene has the
     * same request shape but yields UserCustomSceneBean.
     */
    @GET("{path}")
    Observable<ApiResult<List<SystemSceneDetailBean>>> getSubScene(@Path(value = "path", encoded = true) String path,
                                                                   @QueryMap Map<String, String> params);

    @POST("{path}")
    @Multipart
    Observable<ApiResult<SceneIDBean>> addOrUpdate(@Path(value = "path", encoded = true) String path, @Part List<MultipartBody.Part> paramMap);

    /**
     * 忽略系统场景
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> sceneIgnore(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Same request shape and result type as sceneReAdaptation; only the path and fields the caller
     * passes tell the two apart.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<SceneAdaptationBean>> sceneAdaptation(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * @des：无返回数据
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> useratmosphereSet(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Form-field counterpart of addOrUpdate: no multipart parts, and the data is typed as String
     * instead of SceneIDBean.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> addOrUpdateByStrParam(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Batch counterpart of addOrUpdateByStrParam with the same form request and String data; the
     * map is String to String, so any batch content has to be packed into its string values.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> addOrUpdateBatchByStrParam(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /******************************************************
     * 删除条件/事件/场景
     ******************************************************/
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> delete(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Single-condition delete; deleteConditionBatch shares its request and result shape and
     * differs only in the path and params the caller supplies.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> deleteCondition(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * @des：批量删除条件
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> deleteConditionBatch(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Single-action delete, paired with deleteActionBatch the same way deleteCondition is paired
     * with its batch form.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> deleteAction(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * @des：批量删除动作
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> deleteActionBatch(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * @des：开启、暂停场景
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> start(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Mirror of start, with the same form fields and String data.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> stop(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * One call covers both commit and edit; which one happens is carried by the path and fields
     * the caller passes.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> commitOrEditSimulatorInfo(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Sent as a GET, so params travel in the query string rather than in a form body.
     */
    @GET("{path}")
    Observable<ApiResult<String>> deleteSimulatorScene(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * Form POST whose data comes back as a String.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> defaultSceneName(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    //分页查询场景日志
    @GET("{path}")
    Observable<ApiResult<PagerListBean<SceneLogBean>>> getSceneEvents(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * @return
     * {@link SceneDeviceBean}
     * @des：查询单个设备在哪些场景中被使用
     */
    @GET("{path}")
    Observable<ApiResult<ArrayList<SceneDeviceBean>>> inDeviceList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * @return
     * {@link   RecommendSceneBean}
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<PagerListBean<RecommendSceneBean>>> getRecommendSceneList(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * @return：{@link   RecommendSceneDetailBean}
     * @des: 推荐场景详情
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<RecommendSceneDetailBean>> getRecommendSceneDetail(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * 查询推荐的设备列表
     *
     * @return：{@link   MallBean}
     */
    @GET("{path}")
    Observable<ApiResult<List<MallBean>>> getRecommendDeviceList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * 加载得到条件数据的接口
     */
    @GET("{path}")
    Observable<ApiResult<List<ConditionBean>>> userConditionList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * @return {@link ConditionDetailBean}
     */
    @GET("{path}")
    Observable<ApiResult<ConditionDetailBean>> userConditionDetail(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * @return：返回
     * {@link  ConditionDetailBean}
     * @des 返回为集合
     */
    @GET("{path}")
    Observable<ApiResult<ArrayList<ConditionDetailBean>>> userConditionDetails(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * @return：返回
     * {@link  UserSceneBean}
     * @des 分页获取用户场景
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<PagerListBean<UserSceneBean>>> userSceneList(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * @return：返回
     * {@link  UserSceneBean}
     * @des 获取全部数据接口，不带分页
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<UserSceneBean>>> userSceneListNotPage(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Form POST returning a UserSceneBean rather than the SceneAdaptationBean returned by
     * sceneAdaptation, sceneReAdaptation and wAdaptaion.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<UserSceneBean>> sceneChomeAdaptation(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);


    /**
     * Single-call counterpart of setConditionRelationBatch, with the same request shape and String
     * data.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setConditionRelation(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * @des：批量设置条件关联
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setConditionRelationBatch(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Returns the same ArrayList of DeviceFunctionListBean as getSimulatorDeviceFunctionList,
     * through whatever path the caller passes.
     */
    @GET("{path}")
    Observable<ApiResult<ArrayList<DeviceFunctionListBean>>> deviceFunctionList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * ApiResult is raw here, as in useratmosphereSet, so no bean type is declared for its data.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> deleteUserScene(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Form POST with String data; which scene and which operation are meant is carried entirely by
     * params.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> userSceneTopOperate(@Path(value = "path", encoded = true) String path,
                                                      @FieldMap Map<String, String> params);

    /**
     * @des 根据经纬度查询对应城市编码
     */
    @GET("{path}")
    Observable<ApiResult<LocationWithCityCodeBean>> getCityCodeFromLatLng(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * @des 获取城市列表
     */
    @GET("{path}")
    Observable<ApiResult<String>> getCityCodesJsonFile(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * @des 获取城市列表
     */
    @GET("{path}")
    Observable<ApiResult<ArrayList<CityBean>>> getCityList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * @des 获取城市列表
     */
    @GET("{path}")
    Observable<ApiResult<List<CityCodeJsonFileBean>>> getCityCodesJson(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * @des 用户设置圈圈
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> userAddMapCircle(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * @return {@link SceneAdaptationBean}
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<SceneAdaptationBean>> wAdaptaion(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);
    /**
     * @des 查询上报地址的围栏信息
     */
    @GET("{path}")
    Observable<ApiResult<MapCircleDetailBean>> queryMapCircleDetail(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * @des 修改用户围栏信息
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> userUpdateMapCircle(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);
    /**
     * @des 上报用户地址
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> userMapAddressReport(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);


    /**
     * Data is a single SimulatorSceneWrapBean, not a list or a page.
     */
    @GET("{path}")
    Observable<ApiResult<SimulatorSceneWrapBean>> getSimulatorSceneList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);
    /**
     * Data is a List of UserCustomSceneBean, the same type getUserSubScene returns.
     */
    @GET("{path}")
    Observable<ApiResult<List<UserCustomSceneBean>>> getSimulatorSceneDetail(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);
    /**
     * @des:按房间查询场景列表
     */
    @GET("{path}")
    Observable<ApiResult<PagerListBean<NewRecommendSceneBean>>> getSceneListByRoomId(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * @return：
     * {@link SimulatorDeviceWrapBean}
     * {@link  SimulatorActionDeviceBean}
     * @des：查询设备的输入、输出动作列表
     */
    @GET("{path}")
    Observable<ApiResult<SimulatorDeviceWrapBean>> getSimulatorDeviceInputList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);
    /**
     * Unlike getSimulatorDeviceInputList, whose data is a SimulatorDeviceWrapBean, this returns a
     * single SimulatorActionDeviceBean.
     */
    @GET("{path}")
    Observable<ApiResult<SimulatorActionDeviceBean>> getSimulatorDeviceOutputList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * Same result type as deviceFunctionList; the two differ only in the path and params supplied.
     */
    @GET("{path}")
    Observable<ApiResult<ArrayList<DeviceFunctionListBean>>> getSimulatorDeviceFunctionList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);
    /**
     * GET with String data; what it does depends wholly on path and params.
     */
    @GET("{path}")
    Observable<ApiResult<String>> doTask(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * Data is one UserSceneBean, the same type sceneChomeAdaptation returns.
     */
    @GET("{path}")
    Observable<ApiResult<UserSceneBean>> getMainInfo(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * @des:按房间和场景包分页查询用户场景
     */
    @GET("{path}")
    Observable<ApiResult<PagerListBean<NewMySceneBean>>> getUserSceneListByRoomAndScenePackage(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * Query-string call yielding a List of UserCustomSceneBean, the same shape as
     * getSimulatorSceneDetail and parallel to getSubScene.
     */
    @GET("{path}")
    Observable<ApiResult<List<UserCustomSceneBean>>> getUserSubScene(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

}
