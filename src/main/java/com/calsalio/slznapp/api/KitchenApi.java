/*
 * Exposes the kitchen, feed, dietary and atmosphere HTTP endpoints as RxJava Observables. Each
 * public method follows one route: it fixes an endpoint path, feeds that path and the call's
 * arguments to a HetParamsMerge builder, and takes the sorted TreeMap that getParams() returns. It
 * then passes the path and the map to the matching KitchenApiService method and composes
 * RxSchedulers.io_main() onto the result. The constructor builds the service proxy once per
 * instance, and getInstance hands out a single shared instance that it creates lazily. Retrofit
 * Observables are cold, so no request goes out until a subscriber attaches.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.bathroom.FeedDetailBean;
import com.calsalio.slznapp.model.bathroom.ReadBean;
import com.calsalio.slznapp.model.bathroom.VideoInfo;
import com.calsalio.slznapp.model.kitchen.IngredientsBean;
import com.calsalio.slznapp.model.kitchen.RoomEnvBean;
import com.calsalio.slznapp.model.livingroom.FruitTeaReasonBean;
import com.calsalio.slznapp.model.livingroom.LivingAtmosphereBean;
import com.calsalio.slznapp.model.livingroom.LivingRoomMemberBean;

import java.util.List;
import java.util.TreeMap;

import rx.Observable;

public class KitchenApi {
    /**
     * Retrofit proxy built in the constructor; each request method below maps to exactly one of
     * its interface methods.
     */
    private KitchenApiService service;
    /**
     * volatile so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile KitchenApi instance;

    public KitchenApi() {
        // Passes this class's fully qualified name as the OkHttp tag for the Retrofit instance
        // that serves this API.
        OkHttpTag okHttpTag = new OkHttpTag(getClass().getName());
        // create returns a dynamic proxy whose annotations decide, per method, between a GET with
        // a query map and a form POST.
        service = RetrofitManager.getRetrofit(okHttpTag).create(KitchenApiService.class);
    }

    /**
     * 获取KitchenApi实例
     *
     * @return
     */
    public static KitchenApi getInstance() {
        // The outer check skips locking once the instance exists. The inner check, inside the
        // synchronized block, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (AlarmApi.class) {
                if (instance == null) {
                    instance = new KitchenApi();
                }
            }
        }
        return instance;
    }


    /**
     * 获取厨房环境数据
     *
     * @param roomId
     * @return
     */
    public Observable<ApiResult<RoomEnvBean>> getEnvironmentData(int roomId, String type) {
        // roomId is sent as its decimal text, so 12 becomes "12". The type argument goes out under
        // the key roomType and reaches the builder as is.
        String path = "/v1/app/smarthome/whouse/kitchen/getEnvironmentData";
        TreeMap<String, String> params = new HetParamsMerge()
                .add("roomId", String.valueOf(roomId))
                .add("roomType", type)
                .signget(true)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true).getParams();
        // This is a GET, so the map becomes query-string pairs on the path. io_main keeps
        // ApiResult in the element type.
        return service
                .queryEnvironmentData(path, params)
                .compose(RxSchedulers.<ApiResult<RoomEnvBean>>io_main());
    }


    /**
     * 获取厨房推荐详情
     *
     * @param recommendType

     * @return
     */
    public Observable<ApiResult<String>> getLastRecommendDetails(String recommendType) {
        // recommendType is the only call-specific parameter and is passed through unchanged.
        String path = "/v1/app/smarthome/whouse/recommendDetails/getLastOneRecommendDetails";
        TreeMap<String, String> params = new HetParamsMerge()
                .add("recommendType", recommendType)
                .signget(true)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true).getParams();

        // The payload is declared as String, so the caller receives the data as text and must
        // parse it itself.
        return service
                .queryLastRecommendDetails(path, params)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }
    /**
     * 获取菜谱推荐列表
     *

     * @return
     */
    public Observable<ApiResult<String>> getRecipeRecommendList() {
        String path = "/v1/app/smarthome/whouse/recipe/quyRecipeRecommendationList";
        // memberId is always "0", and city, mealNumber and entryId are always empty, so every call
        // sends the same call-specific fields.
        TreeMap<String, String> params = new HetParamsMerge()
                .add("memberId", String.valueOf(0))
                .add("city", "")
                .add("mealNumber", "")
                .add("entryId", "")
                .signget(true)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true).getParams();

        return service
                .queryRecipeRecommendList(path, params)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }


    /**
     * 获取食材推荐列表
     *

     * @return
     */
    public Observable<ApiResult<String>> getIngredientsRecommendList() {
        // Sends the same fixed memberId, city, mealNumber and entryId values as
        // getRecipeRecommendList; only the path and the service method differ.
        String path = "/v1/app/smarthome/whouse/ingredient/quyIngredientsRecommendList";
        TreeMap<String, String> params = new HetParamsMerge()
                .add("memberId", String.valueOf(0))
                .add("city", "")
                .add("mealNumber", "")
                .add("entryId", "")
                .signget(true)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true).getParams();

        return service
                .queryIngredientsRecommendList(path, params)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 获取食材列表
     * @return
     */
    public Observable<ApiResult<List<IngredientsBean>>> getIngredientsList() {
        String path = "/v1/web/smarthome/kitchen/ingredientsManageController/quyIngredientsList";
        // No call-specific parameter is added; the map holds only what the builder flags
        // contribute.
        TreeMap<String, String> params = new HetParamsMerge()
                .signget(true)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true).getParams();

        return service
                .queryIngredientsList(path, params)
                .compose(RxSchedulers.<ApiResult<List<IngredientsBean>>>io_main());
    }

    /**
     * 获取清洁方案
     * @return
     */
    public Observable<ApiResult<VideoInfo>> getCleansePlan() {
        String path = "/v4/app/whouse/cleansePlan/get";
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .signget(true)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true).getParams();

        // GET whose payload is a single VideoInfo.
        return service
                .queryCleansePlan(path, params)
                .compose(RxSchedulers.<ApiResult<VideoInfo>>io_main());
    }

    /**
     * timeStampQuery goes out as queryTimeStamp, and whether it is zero decides the direction
     * field. pageSize is already text and is sent unchanged.
     */
    public Observable<ApiResult<List<ReadBean>>> getFeeds(long timeStampQuery, String pageSize) {
        String path = "/app/it/post/feed/queryFeedsForCHome";
        // The call fields are collected in a plain TreeMap and merged in through addMap, instead
        // of being added one by one on the builder as in the other methods.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("queryTimeStamp", String.valueOf(timeStampQuery));
        // Zero sends direction "1"; any other value, negative included, sends "2". For example, 0
        // gives "1" and 1500 gives "2".
        if (timeStampQuery == 0) {
            map.put("direction", 1 + "");
        } else {
            map.put("direction", 2 + "");
        }
        map.put("pageSize", pageSize);
        // Unlike the GET methods above, this builder makes no signget(true) call.
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .addMap(map)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .accessToken(true)
                .getParams();

        // Form POST, so the merged map travels as form fields rather than in the query string.
        return service.queryFeeds(path, params)
                .compose(RxSchedulers.<ApiResult<List<ReadBean>>>io_main());
    }

    /**
     * Sends userId and feedId as form fields. The raw ApiResult carries no typed payload.
     */
    public Observable<ApiResult> likeFeed(String userId, String feedId) {
        String path = "/app/it/post/like/likeFeed";
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("userId", userId)
                .add("feedId", feedId)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .accessToken(true)
                .getParams();

        return service.postLikeFeed(path, params)
                .compose(RxSchedulers.<ApiResult>io_main());
    }

    /**
     * Mirrors likeFeed, with the same parameters and builder flags; only the path and the service
     * method differ.
     */
    public Observable<ApiResult> unlikeFeed(String userId, String feedId) {
        String path = "/app/it/post/like/unlikeFeed";
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("userId", userId)
                .add("feedId", feedId)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .accessToken(true)
                .getParams();

        return service.postUnlikeFeed(path, params)
                .compose(RxSchedulers.<ApiResult>io_main());
    }


    /**
     * Fetches one post by feedId, and type is always sent as "0".
     */
    public Observable<ApiResult<FeedDetailBean>> getFeedDetails(String feedId) {
        String path = "/app/it/post/feed/queryFeedDetails";
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("type", 0 + "")
                .add("feedId", feedId)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .accessToken(true)
                .getParams();

        return service.queryFeedDetails(path, params)
                .compose(RxSchedulers.<ApiResult<FeedDetailBean>>io_main());
    }

    /**
     * 营养成分
     *
     * @param type
     * @return
     */
    public Observable<ApiResult<FruitTeaReasonBean>> getDietaryRecommend(int type) {
        // version is fixed at "v1.1", and type is the caller's int as text, so 3 becomes "3".
        String path = "/v1/app/smarthome/whouse/WholehouseDietaryController/getDietaryRecommend";
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("version", "v1.1")
                .add("type", String.valueOf(type))
                .signget(true)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .accessToken(true)
                .getParams();

        return service
                .queryDietaryRecommend(path, params)
                .compose(RxSchedulers.<ApiResult<FruitTeaReasonBean>>io_main());
    }


    /**
     * 获取用餐成员列表
     *
     * @param type
     * @return
     */
    public Observable<ApiResult<LivingRoomMemberBean>> getDietaryMember(int type) {
        String path = "/v1/app/smarthome/whouse/WholehouseDietaryController/getDietaryMember";
        // Unlike getDietaryRecommend, this builder makes no sign(true) call; its other flags
        // match.
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("type", String.valueOf(type))
                .signget(true)
                .isHttps(true)
                .timeStamp(true)
                .accessToken(true)
                .getParams();

        return service
                .queryDietaryMember(path, params)
                .compose(RxSchedulers.<ApiResult<LivingRoomMemberBean>>io_main());
    }

    /**
     * 选择用餐人员
     *
     * @param type
     * @param memberId
     * @return
     */
    public Observable<ApiResult> insertDietaryMember(int type, String memberId) {
        // The matching service method is a GET, so type and memberId go in the query string.
        String path = "/v1/app/smarthome/whouse/WholehouseDietaryController/insertDietaryMember";
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("type", String.valueOf(type))
                .add("memberId", memberId)
                .signget(true)
                .isHttps(true)
                .timeStamp(true)
                .accessToken(true)
                .getParams();
        return service
                .insertDietaryMember(path, params)
                .compose(RxSchedulers.<ApiResult>io_main());
    }

    /**
     * 获取ambience list
     *

     * @return
     */
    public Observable<ApiResult<List<LivingAtmosphereBean>>> getAtmosphereList() {
        String path = "/v4/app/whouse/scene/atmosphereList";
        // No call-specific parameters and no sign(true) call; only setPath and the remaining flags
        // shape the map.
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .signget(true)
                .isHttps(true)
                .timeStamp(true)
                .accessToken(true)
                .getParams();

        return service
                .queryAtmosphereList(path, params)
                .compose(RxSchedulers.<ApiResult<List<LivingAtmosphereBean>>>io_main());
    }


    /**
     * 将ambience list 传给服务端
     *
     * @param userSceneId
     * @param classficationId
     * @return
     */
    public Observable<ApiResult> modifyAtmosphere(int userSceneId, int classficationId) {
        // Form POST; classficationId is sent under the key sceneId, not under its own name.
        String path = "/v4/app/whouse/scene/modifyAtmosphere";
        TreeMap<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("userSceneId", String.valueOf(userSceneId))
                .add("sceneId", String.valueOf(classficationId))
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .accessToken(true)
                .getParams();
        return service
                .modifyAtmosphere(path, params)
                .compose(RxSchedulers.<ApiResult>io_main());
    }

}
