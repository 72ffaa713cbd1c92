/*
 * Singleton client for children's-room endpoints. The constructor builds the Retrofit service.
 * Each of the six methods fixes a path, builds parameters through HetParamsMerge with signing off
 * and access token and timestamp on, calls the matching service method and applies
 * RxSchedulers.io_main. getUserSleepInfo is sent as a form POST and the rest as GET queries, as
 * ChildrenRoomApiService declares.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.childroom.ChildDispositionAbilityBean;
import com.calsalio.slznapp.model.childroom.ChildRecommendNewsBean;
import com.calsalio.slznapp.model.childroom.SleepLabelsBean;
import com.calsalio.slznapp.model.music.AlbumMusicModel;
import com.calsalio.slznapp.model.music.MusicModel;

import java.util.List;

import rx.Observable;

public class ChildrenRoomApi {
    /**
     * volatile, together with the locked recheck in getInstance, publishes a fully built instance;
     * the constructor is still public, so other instances can also be made.
     */
    private static volatile ChildrenRoomApi instance;
    private        ChildrenRoomApiService service;

    public static ChildrenRoomApi getInstance() {
        if (instance == null) {
            synchronized (ChildrenRoomApi.class) {
                if (instance == null) {
                    instance = new ChildrenRoomApi();
                }
            }
        }
        return instance;
    }

    /**
     * The OkHttpTag carries the runtime class name, so a subclass would be tagged with its own
     * name.
     */
    public ChildrenRoomApi() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(ChildrenRoomApiService.class);
    }

    /**
     * Here userId is a String and is added as given.
     */
    public Observable<ApiResult<SleepLabelsBean>> getUserSleepInfo(String userId) {
        String path = "/v4/app/whouse/usersleep/info";
        return service.postUserSleepInfo(path, new HetParamsMerge()
                .add("userId", userId)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<SleepLabelsBean>>io_main());
    }

    /**
     * Besides the caller's studentDataId, a constant schoolCode value is added to every request.
     */
    public Observable<ApiResult<ChildDispositionAbilityBean>> getBabyLabel(String studentDataId) {
        String path = "/v1/app/campus/childAbility/getBabyLabel";
        return service.getBabyLabel(path, new HetParamsMerge()
                .add("studentDataId", studentDataId)
                .add("schoolCode", "YOUR_SCHOOL_CODE")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<ChildDispositionAbilityBean>>io_main());
    }

    /**
     * tags is passed through as one string, with no splitting here.
     */
    public Observable<ApiResult<List<MusicModel>>> getRecommendMusic(String tags) {
        String path = "/v4/app/whouse/children/recommend/music";
        return service.getRecommendMusic(path, new HetParamsMerge()
                .add("tags", tags)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<MusicModel>>>io_main());
    }

    /**
     * Differs from getRecommendMusic only in path; the response is likewise a MusicModel list.
     */
    public Observable<ApiResult<List<MusicModel>>> getRecommendStories(String tags) {
        String path = "/v4/app/whouse/children/recommend/story";
        return service.getRecommendStories(path, new HetParamsMerge()
                .add("tags", tags)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<MusicModel>>>io_main());
    }

    /**
     * Takes the same tags parameter as the two calls above, with results parsed into
     * ChildRecommendNewsBean items.
     */
    public Observable<ApiResult<List<ChildRecommendNewsBean>>> getRecommendInfos(String tags) {
        String path = "/v4/app/whouse/children/recommend/infos";
        return service.getRecommendInfos(path, new HetParamsMerge()
                .add("tags", tags)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<ChildRecommendNewsBean>>>io_main());
    }

    /**
     * mediaType is a fixed value, and pageIndex still goes out as a decimal string, so 3 becomes
     * "3", alongside the fixed row count.
     */
    public Observable<ApiResult<AlbumMusicModel>> getAlbumMedia(String albumsId, int pageIndex) {
        String path = "/v1/app/manage/common/media/getAlbumsMediaList";
        return service.getAlbumMedia(path, new HetParamsMerge()
                .add("albumsId", albumsId)
                .add("mediaType", "音频")
                .add("pageIndex", String.valueOf(pageIndex))  //不分页了，pageRows设置为50
                .add("pageRows", "50")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<AlbumMusicModel>>io_main());
    }

}
