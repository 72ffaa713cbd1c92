/*
 * Declares the Retrofit endpoints that SceneApi calls, each taking the full relative path as an
 * encoded {path} value so its slashes stay as written instead of being escaped, plus the signed
 * parameter map. The GET methods, and the POST methods delete and postSceneTemp, put the map in
 * the URL query string. start and stop are form-encoded and send it as body fields. Each return
 * type decides how the ApiResult payload is parsed.
 */
package cn.tortanex.sdk.sceneapi;

import cn.tortanex.sdk.sceneapi.response.PagerResponse;
import cn.tortanex.sdk.sceneapi.response.SceneBean;
import cn.tortanex.sdk.sceneapi.response.SceneLog;
import cn.tortanex.sdk.sceneapi.response.SceneRule;
import cn.tortanex.sdk.sceneapi.response.UserSceneDevice;

import com.calsalio.basic.model.ApiResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface SceneService {

    /**
     * Because the paths passed in start with a slash, the URL resolves from the root of the base
     * URL's host, and any path part of the base URL is dropped.
     */
    @GET("{path}")
    Observable<ApiResult<PagerResponse<SceneBean>>> getScenePage(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> sceneFilter);

    @GET("{path}")
    Observable<ApiResult<List<SceneBean>>> getSceneList(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> sceneFilter);

    @GET("{path}")
    Observable<ApiResult<List<SceneBean>>> getUserSceneList(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> userFilter);

    @GET("{path}")
    Observable<ApiResult<List<UserSceneDevice>>> getSceneDevices(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> userSceneId);

    @GET("{path}")
    Observable<ApiResult<List<SceneRule>>> getSceneRules(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params);

    /**
     * Unlike start and stop, this POST has no body annotation, so its parameters travel in the
     * query string.
     */
    @POST("{path}")
    Observable<ApiResult<String>> delete(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> param
    );

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> stop(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> param
    );

    @GET("{path}")
    Observable<ApiResult<PagerResponse<SceneLog>>> getTriggerLogs(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> param
    );

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> start(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> param
    );

    /**
     * The payload is read as a raw String instead of a typed bean.
     */
    @GET("{path}")
    Observable<ApiResult<String>> getConditionInstances(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> param
    );

    @GET("{path}")
    Observable<ApiResult<PagerResponse<SceneBean>>> getUserSceneListPage(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> userFilter);


    /**
     * The POST carries its parameters, including the comma-joined device serials, in the query
     * string and returns the started scene as a SceneBean.
     */
    @POST("{path}")
    Observable<ApiResult<SceneBean>> postSceneTemp(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> param
    );
}
