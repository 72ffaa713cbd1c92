/*
 * Groups the sleep-feature endpoints (music albums and scenes, scene devices, adaptation and sleep
 * articles) behind one lazily created instance that owns a Retrofit proxy of SleepService. Each
 * method builds a parameter map with HetParamsMerge, naming the endpoint path and enabling the
 * https, sign, accessToken and timeStamp switches. It then passes the same path and map to the
 * matching service method and applies RxSchedulers.io_main. fetchRequiredDevices and
 * fetchMusicList go to GET service methods and also set signget; the rest are form POSTs. Requests
 * run only when the returned Observable is subscribed.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.music.AlbumModel;
import com.calsalio.slznapp.model.music.AlbumMusicModel;
import com.calsalio.slznapp.model.music.AllSceneModel;
import com.calsalio.slznapp.model.music.NewApaption;
import com.calsalio.slznapp.model.music.SceneRequireDeviceModel;
import com.calsalio.slznapp.model.sleep.SleepKnowledgeItemModel;
import com.calsalio.slznapp.model.sleep.SleepTypeNameItemEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class SleepApi {
    /**
     * volatile is what lets the double-checked locking below publish a complete object, and the
     * private constructor leaves getInstance as the only way to obtain one.
     */
    private static volatile SleepApi instance;
    private SleepService service;

    private SleepApi() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(SleepService.class);
    }

    public static SleepApi getInstance() {
        if (instance == null) {
            synchronized (SleepApi.class) {
                if (instance == null) {
                    instance = new SleepApi();
                }
            }
        }
        return instance;
    }

    /**
     * Adds no fields of its own; the map carries only what the builder adds for the enabled
     * switches.
     */
    public Observable<ApiResult<AlbumModel>> fetchAlbumList() {
        String path = "/v4/app/csleep/musicTags/getAlbumsList";
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        return service.postAlbumList(path, params)
                .compose(RxSchedulers.io_main());
    }


    /**
     * The declared result is a list of AllSceneModel; like fetchAlbumList, this call adds no
     * fields of its own.
     */
    public Observable<ApiResult<List<AllSceneModel>>> fetchMusicScenes() {
        String path = "/v4/app/csleep/sleepScene/getMusicScene";
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        return service.postMusicScenes(path, params)
                .compose(RxSchedulers.io_main());

    }

    /**
     * Paired with the GET method getRequiredDevices, so the map, including sceneKey, travels in
     * the query string rather than in a form body; signget is set alongside sign.
     */
    public Observable<ApiResult<List<SceneRequireDeviceModel>>> fetchRequiredDevices(String sceneKey) {
        String path = "/v4/app/csleep/sceneDevice/getRequireDevices";
        Map<String, String> params = new HetParamsMerge()
                .add("sceneKey", sceneKey)
                .signget(true)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();

        return service.getRequiredDevices(path, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * deviceId is the only field added, and the reply is declared as a Boolean inside ApiResult.
     */
    public Observable<ApiResult<Boolean>> checkWisdomBoxLinked(String deviceId) {
        String path = "/v4/app/csleep/wisdomBox/isLinked";
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postWisdomBoxLinked(path, params).compose(RxSchedulers.io_main());
    }

    /**
     * @param deviceId    设备唯一id
     * @param userSceneId 用户场景id
     * @param deviceName  设备名称
     */
    public Observable<ApiResult> deleteSceneDevice(String deviceId, String userSceneId, String deviceName) {
        // The path ends in a version segment. The device is identified by deviceId, userSceneId
        // and deviceName together, and the raw ApiResult declares no payload type.
        String path = "/v1/app/expert/userScene/sceneDevice/delete/v1.1";
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("deviceId", deviceId)
                .add("userSceneId", userSceneId)
                .add("deviceName", deviceName)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postDeleteSceneDevice(path, params).compose(RxSchedulers.io_main());
    }

    /**
     * @param deviceId 设备唯一id
     * @param sceneId  场景id
     */
    public Observable<ApiResult> addSceneDevice(String deviceId, int sceneId) {
        // sceneId arrives as an int and is sent as its decimal string, so 12 becomes "12"; this
        // user-scene endpoint sits under /v1, while most others here are under /v4.
        String path = "/v1/app/expert/userScene/addSceneDevice/v1.1";
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("deviceId", deviceId)
                .add("sceneId", String.valueOf(sceneId))
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postAddSceneDevice(path, params).compose(RxSchedulers.io_main());
    }

    /**
     * sceneId and deviceIds are forwarded exactly as given, so any list format inside deviceIds is
     * built by the caller.
     */
    public Observable<ApiResult<NewApaption>> fetchSceneAdaptation(String sceneId, String deviceIds) {
        String path = "/v4/app/csleep/autoTemp/sceneAdaptation";
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("sceneId", sceneId)
                .add("deviceIds", deviceIds)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postSceneAdaptation(path, params).compose(RxSchedulers.io_main());
    }

    /**
     * The page size is fixed at "50" and only pageIndex varies; the GET service method puts every
     * field in the query string.
     */
    public Observable<ApiResult<AlbumMusicModel>> fetchMusicList(String albumsId, int pageIndex) {
        String path = "/v4/app/csleep/musicTags/getMusicList";
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .signget(true)
                .add("albumsId", albumsId)
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", "50")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getMusicList(path, params).compose(RxSchedulers.io_main());
    }

    /**
     * Asks for page "1" with "50" rows and takes no arguments, so this call never requests a
     * second page.
     */
    public Observable<ApiResult<List<SleepTypeNameItemEntity>>> fetchArticleTypes() {
        String path = "/v4/app/csleep/tags/allArticleType";
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("pageIndex", "1")
                .add("pageRows", "50")
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postArticleTypes(path, params).compose(RxSchedulers.io_main());
    }

    /**
     * 增加浏览量
     */
    public Observable<ApiResult> recordArticleBrowse(String articleId, String sources) {
        // The field key is articleID with a capital ID, not articleId; form field names are sent
        // exactly as written, so keep this spelling.
        String path = "/v4/app/csleep/browseArticle/addUserBrowse";
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("articleID", articleId)
                .add("sources", sources)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postAddBrowse(path, params).compose(RxSchedulers.io_main());
    }

    /**
     * The only call in this class that enables needAppId; pageIndex and pageRows are chosen by the
     * caller, so (2, 20, type) sends "2" and "20".
     */
    public Observable<ApiResult<List<SleepKnowledgeItemModel>>> fetchArticleList(int
                                                                                         pageIndex, int pageRows, String type) {
        String path = "/v4/app/csleep/tags/getArticleList";
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .needAppId(true)
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows))
                .add("type", type)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postArticleList(path, params).compose(RxSchedulers.io_main());
    }
}
