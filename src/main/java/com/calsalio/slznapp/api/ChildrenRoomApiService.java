/*
 * Public Retrofit interface used by ChildrenRoomApi, with one form POST and five GETs. Each takes
 * a path inserted unencoded plus a string map, sent as form fields for the POST and as query
 * parameters for the GETs.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.childroom.ChildDispositionAbilityBean;
import com.calsalio.slznapp.model.childroom.ChildRecommendNewsBean;
import com.calsalio.slznapp.model.childroom.SleepLabelsBean;
import com.calsalio.slznapp.model.music.AlbumMusicModel;
import com.calsalio.slznapp.model.music.MusicModel;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ChildrenRoomApiService {
    /**
     * FormUrlEncoded is what permits FieldMap; Retrofit rejects FieldMap on a method without it.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<SleepLabelsBean>> postUserSleepInfo(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<ChildDispositionAbilityBean>> getBabyLabel(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * getRecommendMusic and getRecommendStories share a signature and result type, so only the
     * path a caller passes tells them apart.
     */
    @GET("{path}")
    Observable<ApiResult<List<MusicModel>>> getRecommendMusic(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<List<MusicModel>>> getRecommendStories(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * The parameter name parames has no effect on the request; only the QueryMap annotation
     * matters.
     */
    @GET("{path}")
    Observable<ApiResult<List<ChildRecommendNewsBean>>> getRecommendInfos(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parames);

    @GET("{path}")
    Observable<ApiResult<AlbumMusicModel>> getAlbumMedia(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> parames);
}
