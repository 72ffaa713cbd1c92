/*
 * Singleton client for sleep-related endpoints. The constructor creates the Retrofit service once.
 * Each method fixes a path, builds parameters through HetParamsMerge with signing off and access
 * token and timestamp on, calls the matching service method and applies RxSchedulers.io_main.
 * Three methods go out as GET queries and the two recommendation calls as form POSTs, as
 * BedroomApiService declares.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.bedroom.SleepReportBean;
import com.calsalio.slznapp.model.bedroom.SleepStatusBean;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.sleep.SleepKnowledgeItemModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class BedroomApi {
    private static BedroomApi       instance;
    private        BedroomApiService service;

    public static BedroomApi getInstance() {
        // The lock is taken only while instance is still null, and the second check stops a thread
        // that waited on the lock from building another instance.
        if (instance == null) {
            synchronized (BedroomApi.class) {
                if (instance == null) {
                    instance = new BedroomApi();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so separate instances can be built beside the singleton, each creating its own
     * service.
     */
    public BedroomApi() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(BedroomApiService.class);
    }


    /**
     * roomId is sent as its decimal string, so 12 becomes "12"; the response is parsed as a list
     * of SleepReportBean.
     */
    public Observable<ApiResult<List<SleepReportBean>>> getSleepSummary(int roomId){
        String path = "/v4/app/whouse/sleep/summary/getSummary";
        return service.getSleepSummary(path, new HetParamsMerge()
                .add("roomId", String.valueOf(roomId))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<SleepReportBean>>>io_main());
    }

    /**
     * The result is typed as a plain String, so any structure inside it is left for the caller to
     * parse.
     */
    public Observable<ApiResult<String>> getDevices(int userId){
        String path = "/v4/app/whouse/sleep/devices";
        return service.getDevices(path, new HetParamsMerge()
                .add("userId", String.valueOf(userId))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * deviceId is added as given, with no conversion.
     */
    public Observable<ApiResult<SleepStatusBean>> getDeviceOnlineStatus(String deviceId){
        String path = "/v4/app/whouse/sleep/device/online";
            return service.getDeviceOnline(path, new HetParamsMerge()
                    .add("deviceId", deviceId)
                    .setPath(path)
                    .isHttps(true)
                    .sign(false)
                    .accessToken(true)
                    .timeStamp(true)
                    .getParams())
                    .compose(RxSchedulers.<ApiResult<SleepStatusBean>>io_main());
    }

    /**
     * The single deviceId is sent under the key relateDeviceIds, in a form body rather than a
     * query; the result is declared as ArrayList, not List.
     */
    public Observable<ApiResult<ArrayList<MusicModel>>> getRecommendMusic(String deviceId) {
        String path = "/v4/app/whouse/musicTags/recommendMusic";
        return service.postRecommendMusic(path, new HetParamsMerge()
                .add("relateDeviceIds", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<ArrayList<MusicModel>>>io_main());
    }

    /**
     * Uses the same key and POST form as getRecommendMusic, differing only in path and result
     * type.
     */
    public Observable<ApiResult<List<SleepKnowledgeItemModel>>> getRecommendArticles(String deviceId){
        String path = "/v4/app/whouse/article/recommend";
        return service.postRecommendArticles(path, new HetParamsMerge()
                .add("relateDeviceIds", deviceId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<SleepKnowledgeItemModel>>>io_main());
    }
}
