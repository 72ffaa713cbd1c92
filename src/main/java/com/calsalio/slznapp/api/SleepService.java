/*
 * Declares the Retrofit endpoints that SleepApi calls, each taking the full endpoint path and a
 * ready-made parameter map. encoded = true on @Path inserts the path without escaping its slashes,
 * so the one template "{path}" serves every endpoint. POST methods are @FormUrlEncoded and send
 * the map as form fields through @FieldMap, while the two @GET methods send it as query parameters
 * through @QueryMap.
 */
package com.calsalio.slznapp.api;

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

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Package-private, so only classes in this package can refer to it; Retrofit builds the
 * implementation at runtime from the annotations.
 */
interface SleepService {
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AlbumModel>> postAlbumList(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<AllSceneModel>>> postMusicScenes(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<Boolean>> postWisdomBoxLinked(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Raw ApiResult return type: no payload type argument is given for this delete call, nor for
     * postAddSceneDevice and postAddBrowse.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postDeleteSceneDevice(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postAddSceneDevice(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<NewApaption>> postSceneAdaptation(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<List<SceneRequireDeviceModel>>> getRequiredDevices(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<AlbumMusicModel>> getMusicList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<SleepTypeNameItemEntity>>> postArticleTypes(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> postAddBrowse(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<SleepKnowledgeItemModel>>> postArticleList(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);
}
