/*
 * Wraps the app's scene, trigger-condition, action, map-circle, simulator, recommendation and
 * city-code HTTP endpoints as RxJava Observables behind one lazily created singleton. Every public
 * method fills a fresh HetParamsMerge with request fields and per-call flags such as path, access
 * token, timestamp and signing. It then hands the endpoint path and the resulting parameters to
 * the matching method of the Retrofit-generated SceneService. Each result is composed through the
 * shared RxSchedulers.io_main transformer before it is returned, so callers only subscribe. No
 * request state is kept between calls; the only shared state is the service built in the private
 * constructor, so getInstance is the only way to reach it.
 */
package com.calsalio.appliances.scene.api;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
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
import com.calsalio.appliances.scene.model.UploadActionBean;
import com.calsalio.appliances.scene.model.simulator.SimulatorActionDeviceBean;
import com.calsalio.appliances.scene.model.simulator.SimulatorDeviceWrapBean;
import com.calsalio.appliances.scene.model.simulator.SimulatorSceneWrapBean;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 场景相关api统一入口
 * 
 */
public class SceneApi {
	/**
	 * Created once in the constructor and reused by every request method; it is assigned before
	 * the instance is published, so code reaching it through getInstance never sees it unset.
	 */
	private SceneService apiService;
	/**
	 * Volatile so that the unlocked first check in getInstance cannot observe a reference to a
	 * partly constructed SceneApi under the Java memory model.
	 */
	private static volatile SceneApi instance;

	/**
	 * Private, so the double-checked getInstance path is the only place an instance, and therefore
	 * a SceneService, is created.
	 */
	private SceneApi() {
		// Retrofit's create generates the SceneService implementation from its annotated
		// interface; the OkHttpTag is given this class's fully qualified name, which is what
		// getClass().getName() returns here.
		apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(SceneService.class);
	}

	/**
	 * Double-checked locking: once the instance exists, callers return through the fast path
	 * without taking the class monitor, and only racing first callers contend for it.
	 */
	public static SceneApi getInstance() {
		if (instance == null) {
			synchronized (SceneApi.class) {
				// Checked again inside the lock because another thread may have finished
				// construction between the outer check and acquiring the monitor; without this
				// second test two SceneApi objects, each with its own service, could be created.
				if (instance == null) {
					instance = new SceneApi();
				}
			}
		}
		return instance;
	}

	/**
	 * 系统场景列表
	 *
	 * @param experience
	 * @return
	 */
	public Observable<ApiResult<List<SystemSceneBean>>> sceneList(int experience) {

		// The int becomes text by string concatenation, so experience 2 is sent as "2", and paged
		// is always sent as "false". The path literal appears twice, as the service argument and
		// in setPath; every method in this class keeps the two copies identical, and edits must
		// change both.
		return apiService.sceneList("/v1/app/customization/scene/systemScene/list", new HetParamsMerge()
				.add("experience", "" + experience)
				.add("paged", "false")
				.setPath("/v1/app/customization/scene/systemScene/list")
				.isHttps(true)
				.sign(false)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<List<SystemSceneBean>>>io_main());
	}

	/**
	 * 场景下的设备列表
	 *
	 * @param sceneId
	 * @return
	 */
	public Observable<ApiResult<ArrayList<SystemSceneDevicesBean>>> sceneDevices(int sceneId) {

		// Same unsigned request shape as sceneList, carrying only sceneId; the parameter map is
		// assembled when this method runs, before anything subscribes to the returned Observable.
		return apiService.sceneDevices("/v1/app/expert/userScene/sceneDevices/v1.1", new HetParamsMerge()
				.add("sceneId", "" + sceneId)
				.setPath("/v1/app/expert/userScene/sceneDevices/v1.1")
				.isHttps(true)
				.sign(false)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<ArrayList<SystemSceneDevicesBean>>>io_main());
	}

	/**
	 * 忽略场景
	 *
	 * @param sceneId
	 * @return
	 */
	public Observable<ApiResult<String>> sceneIgnore(int sceneId) {

		// Only sceneId is sent, and the response body is parsed as a plain String inside
		// ApiResult.
		return apiService.sceneIgnore("/v1/app/customization/scene/systemScene/ignore", new HetParamsMerge()
				.add("sceneId", "" + sceneId)
				.setPath("/v1/app/customization/scene/systemScene/ignore")
				.isHttps(true)
				.sign(false)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}

	/**
	 * 子场景列表
	 *
	 * @param sceneId
	 * @return
	 */
	public Observable<ApiResult<List<SystemSceneDetailBean>>> getSubScene(int sceneId) {

		// Sends sceneId to the getSubScene v1.1 endpoint, unsigned, and parses a list of
		// SystemSceneDetailBean.
		return apiService.getSubScene("/v1/app/expert/userScene/getSubScene/v1.1", new HetParamsMerge()
				.add("sceneId", "" + sceneId)
				.setPath("/v1/app/expert/userScene/getSubScene/v1.1")
				.isHttps(true)
				.sign(false)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<List<SystemSceneDetailBean>>>io_main());
	}

	/**
	 * 城市列表
	 *
	 * @return
	 */
	public Observable<ApiResult<ArrayList<CityBean>>> getCityList() {
		// Takes no input, so the request carries only what the builder flags add.
		return apiService.getCityList("/v1/app/customization/scene/commons/cityList", new HetParamsMerge()

				.setPath("/v1/app/customization/scene/commons/cityList")
				.isHttps(true)
				.sign(false)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<ArrayList<CityBean>>>io_main());
	}

	/**
	 * 场景适配接口
	 *
	 * @param sceneId
	 * @param roomId
	 * @return
	 */
	public Observable<ApiResult<SceneAdaptationBean>> sceneAdaptation(int sceneId, int roomId) {

		// needStart is always "true" (concatenating "" with "true" yields just "true"), and roomId
		// goes through String.valueOf, so a roomId of 0 is still sent as "0". Unlike the list
		// queries above, this request is built with sign(true).
		return apiService.sceneAdaptation("/v1/app/expert/userScene/sceneAdaptation/v1.2", new HetParamsMerge()
				.add("sceneId", "" + sceneId)
				.add("needStart", "" + "true")
				.add("roomId", String.valueOf(roomId))
				.setPath("/v1/app/expert/userScene/sceneAdaptation/v1.2")
				.isHttps(true)
				.sign(true)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<SceneAdaptationBean>>io_main());
	}

	/**
	 * 轻智家场景适配接口
	 *
	 * @param sceneId
	 * @return
	 */
	public Observable<ApiResult<UserSceneBean>> sceneChomeAdaptation(int sceneId) {

		// Mirrors sceneAdaptation against the chome path but has no roomId field, and the response
		// is parsed as UserSceneBean rather than SceneAdaptationBean.
		return apiService.sceneChomeAdaptation("/v1/app/chome/userSceneChome/sceneAdaptation/v1.2", new HetParamsMerge()
				.add("sceneId", "" + sceneId)
				.add("needStart", "" + "true")
				.setPath("/v1/app/chome/userSceneChome/sceneAdaptation/v1.2")
				.isHttps(true)
				.sign(true)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<UserSceneBean>>io_main());
	}


	/**
	 * 场景重新适配
	 */
	public Observable<ApiResult<SceneAdaptationBean>> sceneReAdaptation(int sceneId, int roomId) {

		// Sends sceneId and roomId without the needStart field that sceneAdaptation adds, signed,
		// and expects the same SceneAdaptationBean result.
		return apiService.sceneReAdaptation("/v1/app/expert/userScene/sceneReAdaptation/v1.1", new HetParamsMerge()
				.add("sceneId", "" + sceneId)
				.add("roomId", String.valueOf(roomId))
				.setPath("/v1/app/expert/userScene/sceneReAdaptation/v1.1")
				.isHttps(true)
				.sign(true)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<SceneAdaptationBean>>io_main());
	}

	/**
	 * 删除场景
	 *
	 * @param userSceneId
	 * @return
	 */
	public Observable<ApiResult<String>> delete(int userSceneId) {

		// delete, start and stop share one request shape, a signed call with only userSceneId, and
		// differ only in their path.
		return apiService.delete("/v1/app/expert/userScene/delete/v1.1", new HetParamsMerge()
				.add("userSceneId", "" + userSceneId)
				.setPath("/v1/app/expert/userScene/delete/v1.1")
				.isHttps(true)
				.sign(true)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}

	/**
	 * 开启场景
	 *
	 * @param userSceneId
	 * @return
	 */
	public Observable<ApiResult<String>> start(int userSceneId) {
		// Same shape as delete; only the endpoint path changes.
		return apiService.start("/v1/app/expert/userScene/start/v1.1", new HetParamsMerge()
				.add("userSceneId", "" + userSceneId)
				.setPath("/v1/app/expert/userScene/start/v1.1")
				.isHttps(true)
				.sign(true)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}

	/**
	 * 停止场景
	 *
	 * @param userSceneId
	 * @return
	 */
	public Observable<ApiResult<String>> stop(int userSceneId) {
		// Same shape as start; only the endpoint path changes.
		return apiService.stop("/v1/app/expert/userScene/stop/v1.1", new HetParamsMerge()
				.add("userSceneId", "" + userSceneId)
				.setPath("/v1/app/expert/userScene/stop/v1.1")
				.isHttps(true)
				.sign(true)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}


	/**
	 * 新增或修改 场景
	 */
	public Observable<ApiResult<SceneIDBean>> addOrUpdate(int userSceneId, String sceneName, File file) {

		// Held in a local because its fields are added conditionally before the flag chain is
		// applied.
		HetParamsMerge builder = new HetParamsMerge();
		// -1 marks "no scene id": with it userSceneId is left out entirely, so addOrUpdate(-1,
		// "Home", null) sends only the sceneName part. Any other value, including 0, is sent.
		if (userSceneId != -1) {
			builder.addPart("userSceneId", "" + userSceneId);
		}
		// The name part is added only when StringUtils.isNull does not flag it, so a value that
		// helper treats as null is omitted rather than sent as an empty part.
		if (!StringUtils.isNull(sceneName)) {
			builder.addPart("sceneName", sceneName);
		}
		// The image goes under the part name uploadPic with null as the third argument; a null
		// file simply means no picture part.
		if (file != null) {
			builder.addFile("uploadPic", file, null);
		}

		// Finished with buildParts rather than getParams, matching the addPart and addFile calls
		// that filled this builder, and sent unsigned.
		return apiService.addOrUpdate("/v1/app/expert/userScene/addOrUpdate/v1.1", builder
				.setPath("/v1/app/expert/userScene/addOrUpdate/v1.1")
				.isHttps(true)
				.sign(false)
				.timeStamp(true)
				.accessToken(true)
				.buildParts())
				.compose(RxSchedulers.<ApiResult<SceneIDBean>>io_main());
	}


	/**
	 * 根据场景userSceneId获取用户场景的基本信息
	 *
	 * @param userSceneId
	 * @return
	 */
	public Observable<ApiResult<UserSceneBean>> getMainInfo(int userSceneId) {
		// Unsigned lookup by userSceneId against the v1.2 path, parsed as UserSceneBean.
		return apiService.getMainInfo("/v1/app/expert/userScene/getMainInfo/v1.2", new HetParamsMerge()
				.add("userSceneId", "" + userSceneId)
				.setPath("/v1/app/expert/userScene/getMainInfo/v1.2")
				.isHttps(true)
				.sign(false)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<UserSceneBean>>io_main());
	}


	/**
	 * 删除触发条件
	 *
	 * @param userConditionInstanceId
	 * @return
	 */
	public Observable<ApiResult<String>> deleteCondition(Integer userConditionInstanceId) {
		// The boxed Integer is concatenated into text, so a null id is sent as the literal string
		// "null" instead of failing here.
		return apiService.deleteCondition("/v1/app/expert/userScene/conditionInstance/userConditionInstance/delete/v1.1", new HetParamsMerge()
				.add("userConditionInstanceId", "" + userConditionInstanceId)
				.setPath("/v1/app/expert/userScene/conditionInstance/userConditionInstance/delete/v1.1")
				.isHttps(true)
				.sign(true)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}

	/**
	 * 动作中设备列表
	 *
	 * @return
	 */
	public Observable<ApiResult<ArrayList<SceneDeviceBean>>> inDeviceList() {
		// No request fields of its own; only the flags reach the server.
		return apiService.inDeviceList("/v1/app/expert/userScene/actions/inDeviceList/v1.1", new HetParamsMerge()
				.setPath("/v1/app/expert/userScene/actions/inDeviceList/v1.1")
				.isHttps(true)
				.sign(false)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<ArrayList<SceneDeviceBean>>>io_main());
	}

	/**
	 * 新增或修改动作
	 *
	 * @return
	 */
	public Observable<ApiResult<String>> addOrUpdateByStrParam(UploadActionBean actionBean) {
		// The whole UploadActionBean is serialised with the shared Gson helper and sent as a
		// single text field, so its field names in JSON are what the server receives.
		String json = GsonUtil.getInstance().toJson(actionBean);
		// Signed, and the JSON string travels under the userActionsStr key.
		return apiService.addOrUpdateByStrParam("/v1/app/expert/userScene/actions/userActions/addOrUpdateByStrParam/v1.1", new HetParamsMerge()
				.add("userActionsStr", json)
				.setPath("/v1/app/expert/userScene/actions/userActions/addOrUpdateByStrParam/v1.1")
				.isHttps(true)
				.sign(true)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}

	/**
	 * 删除动作
	 *
	 * @return
	 */
	public Observable<ApiResult<String>> deleteAction(Integer userActionsId) {
		// As with deleteCondition, a null Integer here is sent as the text "null".
		return apiService.deleteAction("/v1/app/expert/userScene/actions/userActions/delete/v1.1", new HetParamsMerge()
				.add("userActionsId", "" + userActionsId)
				.setPath("/v1/app/expert/userScene/actions/userActions/delete/v1.1")
				.isHttps(true)
				.sign(true)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}

	/**
	 * 查询用户子场景列表
	 *
	 * @return
	 */
	public Observable<ApiResult<List<UserCustomSceneBean>>> getUserSubScene(int userSceneId) {
		// Uses the v1.3 path while most neighbouring expert endpoints use v1.1, and returns
		// UserCustomSceneBean items.
		return apiService.getUserSubScene("/v1/app/expert/userScene/getUserSubScene/v1.3", new HetParamsMerge()
				.add("userSceneId", "" + userSceneId)
				.setPath("/v1/app/expert/userScene/getUserSubScene/v1.3")
				.isHttps(true)
				.sign(false)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<List<UserCustomSceneBean>>>io_main());
	}

	/**
	 * 设置子场景触发条件间的与或逻辑关系表达式
	 *
	 * @return
	 */
	public Observable<ApiResult<String>> setConditionRelation(int userSceneId, int subSceneIndex, String activateExpression) {
		// activateExpression is passed through unchanged with no checking, and this call is
		// unsigned, while the batch condition update below is signed.
		return apiService.setConditionRelation("/v1/app/expert/userScene/conditionInstance/userConditionInstance/setConditionRelation/v1.1", new HetParamsMerge()
				.add("userSceneId", "" + userSceneId)
				.add("subSceneIndex", "" + subSceneIndex)
				.add("activateExpression", activateExpression)
				.setPath("/v1/app/expert/userScene/conditionInstance/userConditionInstance/setConditionRelation/v1.1")
				.isHttps(true)
				.sign(false)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}


	/**
	 * 批量新增修改子场景触发条件接口(Json版本)
	 *
	 * @return
	 */
	public Observable<ApiResult<String>> addOrUpdateBatchByStrParam(String activateExpression, String
			userConditionInstancesStr) {
		// One of two addOrUpdateBatchByStrParam overloads; this (String, String) form targets the
		// condition-instance path, and the (int, int, String) form below targets the actions path.
		// Both delegate to an apiService method of the same name, so argument types decide which
		// endpoint is hit.
		return apiService.addOrUpdateBatchByStrParam("/v1/app/expert/userScene/conditionInstance/userConditionInstance/addOrUpdateBatchByStrParam/v1.1", new
				HetParamsMerge()
				.add("userConditionInstancesStr", userConditionInstancesStr)
				.add("activateExpression", activateExpression)
				.setPath("/v1/app/expert/userScene/conditionInstance/userConditionInstance/addOrUpdateBatchByStrParam/v1.1")
				.isHttps(true)
				.sign(true)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}

	/**
	 * 获取场景触发条件列表v1.1
	 *
	 * @param conditionTypeKeys
	 * @return
	 */
	public Observable<ApiResult<List<ConditionBean>>> userConditionList(String conditionTypeKeys) {
		// conditionTypeKeys is sent as one string, so any joining of several keys must happen
		// before this call.
		return apiService.userConditionList("/v1/app/expert/scene/condition/userConditionList/v1.1", new HetParamsMerge()
				.add("conditionTypeKeys", conditionTypeKeys)
				.setPath("/v1/app/expert/scene/condition/userConditionList/v1.1")
				.isHttps(true)
				.sign(false)
				.timeStamp(true)
				.accessToken(true)
				.getParams()

		)
				.compose(RxSchedulers.<ApiResult<List<ConditionBean>>>io_main());
	}

	/**
	 * 获取场景触发条件详情v1.1
	 *
	 * @param conditionId
	 * @return
	 */
	public Observable<ApiResult<ConditionDetailBean>> userConditionDetail(int conditionId) {
		// The int conditionId is sent as text, and a single ConditionDetailBean is expected back.
		return apiService.userConditionDetail("/v1/app/expert/scene/condition/userConditionDetail/v1.1", new HetParamsMerge()
				.add("conditionId", "" + conditionId)
				.setPath("/v1/app/expert/scene/condition/userConditionDetail/v1.1")
				.isHttps(true)
				.sign(false)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<ConditionDetailBean>>io_main());
	}

	/**
	 * 获取场景触发条件详情
	 *
	 * @param conditionIds
	 * @return
	 */
	public Observable<ApiResult<ArrayList<ConditionDetailBean>>> userConditionDetails(String conditionIds) {
		// Plural counterpart of userConditionDetail: all ids travel in one conditionIds string and
		// an ArrayList of details is returned.
		return apiService.userConditionDetails("/v1/app/expert/scene/condition/userConditionDetails/v1.1", new HetParamsMerge()
				.add("conditionIds", conditionIds)
				.setPath("/v1/app/expert/scene/condition/userConditionDetails/v1.1")
				.isHttps(true)
				.sign(false)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<ArrayList<ConditionDetailBean>>>io_main());
	}

	/**
	 * 获取功能点列表v1.1
	 *
	 * @param deviceTypeKey
	 * @return
	 */
	public Observable<ApiResult<ArrayList<DeviceFunctionListBean>>> deviceFunctionList(String deviceTypeKey) {
		// The deviceTypeKey argument is sent under the key deviceId, so the argument name and the
		// wire name differ.
		return apiService.deviceFunctionList("/v1/app/expert/userScene/actions/deviceFunctionList/v1.1", new HetParamsMerge()
				.add("deviceId", deviceTypeKey)
				.setPath("/v1/app/expert/userScene/actions/deviceFunctionList/v1.1")
				.isHttps(true)
				.sign(false)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<ArrayList<DeviceFunctionListBean>>>io_main());
	}


	/**
	 * 设置触发条件间的与或关系（批量）v1.1
	 *
	 * @return
	 */
	public Observable<ApiResult<String>> setConditionRelationBatch(String conditionRelationshipUpdateJsonStr) {
		// The whole batch arrives already encoded as one string; this method adds no structure of
		// its own and is unsigned.
		return apiService.setConditionRelationBatch("/v1/app/expert/userScene/conditionInstance/userConditionInstance/setConditionRelationBatch/v1.1", new HetParamsMerge()
				.add("conditionRelationshipUpdateJsonStr", conditionRelationshipUpdateJsonStr)
				.setPath("/v1/app/expert/userScene/conditionInstance/userConditionInstance/setConditionRelationBatch/v1.1")
				.isHttps(true)
				.sign(false)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}


	/**
	 * 默认场景名称
	 *
	 * @return
	 */
	public Observable<ApiResult<String>> defaultSceneName() {
		// Takes no input; only the builder flags are sent.
		return apiService.defaultSceneName("/v1/app/expert/userScene/defaultSceneName/v1.1", new HetParamsMerge()
				.setPath("/v1/app/expert/userScene/defaultSceneName/v1.1")
				.isHttps(true)
				.sign(false)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}

	/**
	 * 批量删除用户动作v1.1
	 *
	 * @param userActionsIdListJsonStr
	 */
	public Observable<ApiResult<String>> deleteActionBatch(String userActionsIdListJsonStr) {
		// The ids arrive pre-encoded in one string and are sent signed under
		// userActionsIdListJsonStr.
		return apiService.deleteActionBatch("/v1/app/expert/userScene/actions/userActions/deleteBatch/v1.1", new HetParamsMerge()
				.add("userActionsIdListJsonStr", userActionsIdListJsonStr)
				.setPath("/v1/app/expert/userScene/actions/userActions/deleteBatch/v1.1")
				.isHttps(true)
				.sign(true)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}


	/**
	 * 新增修改用户动作批量v1.1
	 *
	 * @return
	 */
	public Observable<ApiResult<String>> addOrUpdateBatchByStrParam(int userSceneId, int subSceneIndex, String
			userActionsesStr) {
		// The actions-path overload: userSceneId and subSceneIndex become text and the prepared
		// userActionsesStr is sent as is, signed.
		return apiService.addOrUpdateBatchByStrParam("/v1/app/expert/userScene/actions/userActions/addOrUpdateBatchByStrParam/v1.1", new
				HetParamsMerge()
				.add("userSceneId", "" + userSceneId)
				.add("subSceneIndex", "" + subSceneIndex)
				.add("userActionsesStr", userActionsesStr)
				.setPath("/v1/app/expert/userScene/actions/userActions/addOrUpdateBatchByStrParam/v1.1")
				.isHttps(true)
				.sign(true)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}

	/**
	 * 批量操作实例的触发条件接口v1.1
	 *
	 * @return
	 */
	public Observable<ApiResult<String>> deleteConditionBatch(String userConditionInstanceIdBatchStr) {
		// The batch of condition-instance ids arrives as one string and is sent signed.
		return apiService.deleteConditionBatch("/v1/app/expert/userScene/conditionInstance/userConditionInstance/deleteBatch/v1.1", new HetParamsMerge()
				.add("userConditionInstanceIdBatchStr", userConditionInstanceIdBatchStr)
				.setPath("/v1/app/expert/userScene/conditionInstance/userConditionInstance/deleteBatch/v1.1")
				.isHttps(true)
				.sign(true)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}


	/**
	 * 获取用户场景列表
	 *
	 * @return
	 */
	public Observable<ApiResult<PagerListBean<UserSceneBean>>> userSceneList(int pageIndex, int pageRows) {
		// Requests one page with paged "true" and the caller's pageIndex and pageRows, and parses
		// a PagerListBean wrapper.
		return apiService.userSceneList("/v1/app/chome/userSceneChome/userSceneList/v1.1", new HetParamsMerge()
				.add("paged", "" + true)
				.add("pageIndex", "" + pageIndex)
				.add("pageRows", "" + pageRows)
				.setPath("/v1/app/chome/userSceneChome/userSceneList/v1.1")
				.isHttps(true)
				.sign(true)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<PagerListBean<UserSceneBean>>>io_main());
	}


	/**
	 * 获取用户场景列表 无分页
	 *
	 * @return
	 */
	public Observable<ApiResult<List<UserSceneBean>>> userSceneListNotPage() {
		// Same path as userSceneList but with paged "false"; the reply is parsed as a bare List,
		// so it needs its own service method with that return type.
		return apiService.userSceneListNotPage("/v1/app/chome/userSceneChome/userSceneList/v1.1", new HetParamsMerge()
				.add("paged", "" + false)
				.setPath("/v1/app/chome/userSceneChome/userSceneList/v1.1")
				.isHttps(true)
				.sign(true)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<List<UserSceneBean>>>io_main());
	}

	/**
	 * 场景置顶操作
	 *
	 * @return
	 */
	public Observable<ApiResult<String>> userSceneTopOperate(int userSceneId, int type) {
		// Both ints are sent as text; the meaning of each type value is left to the server.
		return apiService.userSceneTopOperate("/v1/app/customization/userScene/userSceneTopOperate", new HetParamsMerge()
				.add("userSceneId", "" + userSceneId)
				.add("type", "" + type)
				.setPath("/v1/app/customization/userScene/userSceneTopOperate")
				.isHttps(true)
				.sign(false)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}


	/**
	 * Sets only the timestamp and token flags, with no isHttps or sign call. The coordinates come
	 * from the map LatLng, so a null lng throws a NullPointerException before any request is
	 * built.
	 */
	public Observable<ApiResult<String>> userAddMapCircle(LatLng lng, int radius, String name) {
		// The flags are chained before the fields here; each builder call returns the builder, so
		// the fields still end up in the same map that getParams returns.
		return apiService.userAddMapCircle("/v1/app/chome/lbs/ruleConfig/circle/insert", new HetParamsMerge()
				.setPath("/v1/app/chome/lbs/ruleConfig/circle/insert")
				.timeStamp(true)
				.accessToken(true)
				.add("latitude", String.valueOf(lng.latitude))
				.add("longitude", String.valueOf(lng.longitude))
				.add("radius", String.valueOf(radius))
				.add("name", name)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}


	/**
	 * Same fields as userAddMapCircle plus circleId, which is already a String and is sent
	 * unchanged.
	 */
	public Observable<ApiResult<String>> userUpdateMapCircle(String circleId, LatLng lng, int radius, String name) {
		return apiService.userUpdateMapCircle("/v1/app/chome/lbs/ruleConfig/circle/update", new HetParamsMerge()
				.setPath("/v1/app/chome/lbs/ruleConfig/circle/update")
				.timeStamp(true)
				.accessToken(true)
				.add("circleId", circleId)
				.add("latitude", String.valueOf(lng.latitude))
				.add("longitude", String.valueOf(lng.longitude))
				.add("radius", String.valueOf(radius))
				.add("name", name)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}


	/**
	 * Sends circleId and value as given, with only the timestamp and token flags.
	 */
	public Observable<ApiResult<String>> userMapAddressReport(String circleId, String value) {
		return apiService.userMapAddressReport("/v1/app/chome/lbs/reported/address", new HetParamsMerge()
				.setPath("/v1/app/chome/lbs/reported/address")
				.timeStamp(true)
				.accessToken(true)
				.add("circleId", circleId)
				.add("value", value)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}

	/**
	 * Single-field lookup by circleId, parsed into MapCircleDetailBean.
	 */
	public Observable<ApiResult<MapCircleDetailBean>> queryMapCircleDetail(String circleId) {
		return apiService.queryMapCircleDetail("/v1/app/chome/lbs/ruleConfig/circle/get", new HetParamsMerge()
				.setPath("/v1/app/chome/lbs/ruleConfig/circle/get")
				.timeStamp(true)
				.accessToken(true)
				.add("circleId", circleId)
				.getParams())
				.compose(RxSchedulers.<ApiResult<MapCircleDetailBean>>io_main());
	}


	//虚拟设备部分接口
	public Observable<ApiResult<SimulatorSceneWrapBean>> getSimulatorSceneList(int pageIndex, int pageStartRow) {
		// pageRows is fixed at "10" while both pageIndex and pageStartRow come from the caller and
		// are sent side by side.
		return apiService.getSimulatorSceneList("/v1/app/chome/simulationScene/list", new HetParamsMerge()
				.setPath("/v1/app/chome/simulationScene/list")
				.add("pageIndex", "" + pageIndex)
				.add("pageRows", "10")
				.add("pageStartRow", "" + pageStartRow)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<SimulatorSceneWrapBean>>io_main());

	}

	/**
	 * The int parameter scene is sent under the key sceneId.
	 */
	public Observable<ApiResult<List<UserCustomSceneBean>>> getSimulatorSceneDetail(int scene) {
		return apiService.getSimulatorSceneDetail("/v1/app/chome/simulationScene/sceneDetail", new HetParamsMerge()
				.setPath("/v1/app/chome/simulationScene/sceneDetail")
				.add("sceneId", "" + scene)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<List<UserCustomSceneBean>>>io_main());

	}

	/**
	 * Same single-field shape as getSimulatorSceneDetail on the delete path, with no signing.
	 */
	public Observable<ApiResult<String>> deleteSimulatorScene(int scene) {
		return apiService.deleteSimulatorScene("/v1/app/chome/simulationScene/delete", new HetParamsMerge()
				.setPath("/v1/app/chome/simulationScene/delete")
				.add("sceneId", "" + scene)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}

	/**
	 * Takes no caller input; the two fixed fields are the only data sent.
	 */
	public Observable<ApiResult<SimulatorDeviceWrapBean>> getSimulatorDeviceInputList() {
		return apiService.getSimulatorDeviceInputList("/v1/app/chome/simulationDevice/deviceList", new HetParamsMerge()
				.setPath("/v1/app/chome/simulationDevice/deviceList")
				.add("appType", "1") //写死，固定传1
				.add("dataVersion", "0") //写死，固定传0
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<SimulatorDeviceWrapBean>>io_main());
	}

	/**
	 * No fields, only timestamp and token flags.
	 */
	public Observable<ApiResult<SimulatorActionDeviceBean>> getSimulatorDeviceOutputList() {
		return apiService.getSimulatorDeviceOutputList("/v1/app/chome/simulationDevice/excuteDeviceList", new HetParamsMerge()
				.setPath("/v1/app/chome/simulationDevice/excuteDeviceList")
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<SimulatorActionDeviceBean>>io_main());
	}

	/**
	 * Both ids are sent as text; 0 is sent like any other value.
	 */
	public Observable<ApiResult<ArrayList<DeviceFunctionListBean>>> getSimulatorDeviceFunctionList(int deviceSubTypeId, int productId) {
		return apiService.getSimulatorDeviceFunctionList("/v1/app/chome/simulationDevice/deviceFunctionList", new HetParamsMerge()
				.setPath("/v1/app/chome/simulationDevice/deviceFunctionList")
				.add("deviceSubTypeId", "" + deviceSubTypeId)
				.add("productId", "" + productId)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<ArrayList<DeviceFunctionListBean>>>io_main());
	}


	public Observable<ApiResult<String>> commitOrEditSimulatorInfo(String sceneId, String sceneName, String
			pictureUrl, String sceneData) {
		// Created first so that sceneId can be added conditionally before the rest of the chain.
		HetParamsMerge params = new HetParamsMerge();
		// TextUtils.isEmpty is true for both null and "", so sceneId is included only when it has
		// text. The other three fields below are added in every case, even when null.
		if (!TextUtils.isEmpty(sceneId)) {
			params.add("sceneId", sceneId);
		}
		// Unsigned, with isHttps set, and the scene data travels as the sceneInfo field.
		return apiService.commitOrEditSimulatorInfo("/v1/app/chome/simulationDevice/commitOrEdit", params
				.setPath("/v1/app/chome/simulationDevice/commitOrEdit")
				.add("sceneInfo", sceneData)
				.add("sceneName", sceneName)
				.add("pictureUrl", pictureUrl)
				.isHttps(true)
				.sign(false)
				.timeStamp(true)
				.accessToken(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());

	}

	//CHome 刷新场景列表页
	public Observable<ApiResult<PagerListBean<RecommendSceneBean>>> getRecommendSceneList(int pageIndex, int
			pageRows) {
		// Besides the paging values, appType "1", allScene "1" and version "v1.1" are always sent,
		// and the request is signed.
		return apiService.getRecommendSceneList("/v1/app/chome/recommendScene/sceneList", new HetParamsMerge()
				.setPath("/v1/app/chome/recommendScene/sceneList")
				.add("paged", "true")
				.add("pageIndex", String.valueOf(pageIndex))
				.add("pageRows", String.valueOf(pageRows))
				.add("appType", "1")
				.add("allScene", "1")
				.add("version", "v1.1")
				.timeStamp(true)
				.accessToken(true)
				.sign(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<PagerListBean<RecommendSceneBean>>>io_main());

	}

	//CHome 获取场景详情页
	public Observable<ApiResult<RecommendSceneDetailBean>> getRecommendSceneDetail(int manageId, int sourceType) {
		// Both ints are sent as text, signed, and the reply is parsed as RecommendSceneDetailBean.
		return apiService.getRecommendSceneDetail("/v1/app/chome/recommendScene/detail", new HetParamsMerge()
				.setPath("/v1/app/chome/recommendScene/detail")
				.add("manageId", String.valueOf(manageId))
				.add("sourceType", String.valueOf(sourceType))
				.timeStamp(true)
				.accessToken(true)
				.sign(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<RecommendSceneDetailBean>>io_main());
	}

	//CHome 获取场景电商
	public Observable<ApiResult<List<MallBean>>> getRecommendDeviceList(int sceneId) {
		// Signed lookup by sceneId, parsed as a list of MallBean.
		return apiService.getRecommendDeviceList("/v1/app/chome/shop/shopList", new HetParamsMerge()
				.setPath("/v1/app/chome/shop/shopList")
				.add("sceneId", String.valueOf(sceneId))
				.timeStamp(true)
				.accessToken(true)
				.sign(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<List<MallBean>>>io_main());
	}

	/**
	 * Sends only the city field; no coordinates are part of this request.
	 */
	public Observable<ApiResult<LocationWithCityCodeBean>> getCityCodeFromLatLng(String city) {
		// Unlike the other endpoints in this class, the two location paths have no leading slash.
		String location_url = "v1/app/tortanex/env/location";
		// The path depends on the configured global host: a host string that contains "dp"
		// anywhere uses "v1/app/env/location", and any other uses the default path set above.
		if(AppGlobalHost.getHost().contains("dp")){
			location_url = "v1/app/env/location";
		}

		// The chosen path is used both as the service argument and in setPath, so the two stay in
		// step whichever branch ran.
		return apiService.getCityCodeFromLatLng(location_url, new HetParamsMerge()
				.setPath(location_url)
				.add("city",city)
				.timeStamp(true)
				.accessToken(true)
				.sign(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<LocationWithCityCodeBean>>io_main());
	}

	/**
	 * Fixed path with no fields, signed; the reply is a list of CityCodeJsonFileBean.
	 */
	public Observable<ApiResult<List<CityCodeJsonFileBean>>> getCityCodesJson() {
		String json =  "v1/app/env/appAreaJsonFile/get/appJsonFile";

		return apiService.getCityCodesJson(json, new HetParamsMerge()
				.setPath(json)
				.timeStamp(true)
				.accessToken(true)
				.sign(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<List<CityCodeJsonFileBean>>>io_main());
	}

	/**
	 * The argument is used as the request path itself, not as a field, and timestamp, token and
	 * signing are all switched off for this call.
	 */
	public Observable<ApiResult<String>> getCityCodesJsonFile(String json) {

		return apiService.getCityCodesJsonFile(json, new HetParamsMerge()
				.setPath(json)
				.timeStamp(false)
				.accessToken(false)
				.sign(false)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}



	/**
	 * 执行任务
	 *
	 * @return
	 */

	public Observable<ApiResult<String>> doTask(int taskId) {

		// Unsigned request carrying only taskId as text.
		return apiService.doTask("/v1/app/point/growth/tasks/doTask", new HetParamsMerge()
				.add("taskId", String.valueOf(taskId))
				.setPath("/v1/app/point/growth/tasks/doTask")
				.isHttps(true)
				.sign(false)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<String>>io_main());
	}

	/**
	 * 场景的事件列表查询
	 *
	 * @param sceneIds
	 * @param pageIndex
	 * @return
	 */
	public Observable<ApiResult<PagerListBean<SceneLogBean>>> getSceneEvents(String sceneIds, int roomId, int
			pageIndex) {
		// Built in a local so that the optional filters can be added before the fixed fields.
		HetParamsMerge builder = new HetParamsMerge();
		// A null or empty sceneIds string is left out rather than sent empty.
		if (!TextUtils.isEmpty(sceneIds)) {
			builder.add("sceneIds", sceneIds);
		}
		// A roomId of 0 means no room filter; getSceneEvents("", 0, 1) sends only pageIndex "1"
		// and pageRows "20".
		if (roomId != 0) {
			builder.add("roomId", String.valueOf(roomId));
		}
		// Page size is fixed at 20, and both signget(true) and sign(true) are set on the same
		// builder.
		return apiService.getSceneEvents("/v4/app/whouse/scene/getSceneEvents", builder
				.add("pageIndex", String.valueOf(pageIndex))
				.add("pageRows", String.valueOf(20))
				.signget(true)
				.setPath("/v4/app/whouse/scene/getSceneEvents")
				.isHttps(true)
				.sign(true)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<PagerListBean<SceneLogBean>>>io_main());
	}

	/**
	 * 我的场景删除接口
	 *
	 * @param userSceneId
	 * @return
	 */
	public Observable<ApiResult> deleteUserScene(int userSceneId) {
		// Returns the raw ApiResult type, so callers get no typed payload.
		return apiService.deleteUserScene("/v4/app/whouse/scenePackage/deleteUserScene", new HetParamsMerge()
				.add("userSceneId", String.valueOf(userSceneId))
				.setPath("/v4/app/whouse/scenePackage/deleteUserScene")
				.isHttps(true)
				.sign(true)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult>io_main());
	}

	/**
	 * 全屋场景适配
	 *
	 * @param sceneId
	 * @param mapStr
	 * @return
	 */
	public Observable<ApiResult<SceneAdaptationBean>> wAdaptaion(int sceneId, String mapStr) {
		// mapStr is sent unchanged under the key deviceIds; this method does no encoding of its
		// own.
		return apiService.wAdaptaion("/v4/app/whouse/scene/adaptation", new HetParamsMerge()
				.add("sceneId", String.valueOf(sceneId)).add("deviceIds", mapStr)
				.setPath("/v4/app/whouse/scene/adaptation")
				.sign(true)
				.isHttps(true)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<SceneAdaptationBean>>io_main());
	}


	/**
	 * 家庭气氛
	 *
	 * @param sceneId
	 * @param planId
	 * @return
	 */
	public Observable<ApiResult> useratmosphereSet(int sceneId, int planId) {
		// planId is sent under the key status, not under a key named after the parameter.
		return apiService.useratmosphereSet("/v4/app/whouse/useratmosphere/set", new HetParamsMerge()
				.add("sceneId", String.valueOf(sceneId))
				.add("status", String.valueOf(planId))
				.setPath("/v4/app/whouse/useratmosphere/set")
				.sign(true)
				.isHttps(true)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult>io_main());
	}

	/**
	 * 场景推荐
	 *
	 * @return
	 */
	public Observable<ApiResult<PagerListBean<NewRecommendSceneBean>>> getSceneListByRoomId(int roomId) {
		// roomId is always sent, 0 included, unlike getUserSceneListByRoomAndScenePackage; this
		// call uses signget(true) and never calls sign.
		return apiService.getSceneListByRoomId("/v4/app/whouse/scenePackage/getSceneListByRoomId", new HetParamsMerge()
				.add("roomId", String.valueOf(roomId))
				.add("paged", String.valueOf(false))
				.setPath("/v4/app/whouse/scenePackage/getSceneListByRoomId")
				.isHttps(true)
				.signget(true)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<PagerListBean<NewRecommendSceneBean>>>io_main());
	}

	/**
	 * 存在场景包ID的场景列表
	 *
	 * @param roomId
	 * @return
	 */
	public Observable<ApiResult<PagerListBean<NewMySceneBean>>> getUserSceneListByRoomAndScenePackage(int roomId) {
		// Built first so that roomId can be added only when it is set.
		HetParamsMerge builder = new HetParamsMerge();
		// A roomId of 0 is treated as "no room" and the field is omitted; any other value is sent.
		if (roomId != 0) {
			builder.add("roomId", String.valueOf(roomId));
		}

		// paged is always "false", and the request uses signget(true) rather than sign, like
		// getSceneListByRoomId.
		return apiService.getUserSceneListByRoomAndScenePackage("/v4/app/whouse/scenePackage/getUserSceneListByRoomAndScenePackage", builder
				.add("paged", String.valueOf(false))
				.setPath("/v4/app/whouse/scenePackage/getUserSceneListByRoomAndScenePackage")
				.isHttps(true)
				.signget(true)
				.accessToken(true)
				.timeStamp(true)
				.getParams())
				.compose(RxSchedulers.<ApiResult<PagerListBean<NewMySceneBean>>>io_main());
	}

}
