/*
 * Retrofit interface used by MyHomeApi, with POST methods sending their map as a form-encoded body
 * and GET methods as query parameters; each takes the full relative path through an encoded path
 * placeholder so slashes are not escaped. Return types fix how the JSON payload inside ApiResult
 * is parsed.
 */
package com.calsalio.slznapp.api;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.FindNewsBean;
import com.calsalio.slznapp.model.member.FamilyMemberFlagBean;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.model.myhome.FamilyMemberBean;
import com.calsalio.slznapp.model.myhome.HomePageBean;
import com.calsalio.slznapp.model.myhome.RecentRecommendMenuBean;
import com.calsalio.slznapp.model.myhome.RecommendToolsBean;
import com.calsalio.slznapp.model.myhome.SelectMemberBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface MyHomeApiService {

    /**
     * The form field map becomes the request body; the payload is parsed into a single
     * HomePageBean.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<HomePageBean>> postHomePage(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    /**
     * Shared paged shape: the payload is parsed as a PagerListBean of FindNewsBean, the same type
     * postRecommendNews uses.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<PagerListBean<FindNewsBean>>> postRecommendRead(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    /**
     * The payload of this POST is read as a bare string.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postCloseScene(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<PagerListBean<FindNewsBean>>> postRecommendNews(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    /**
     * Parses a RecommendToolsBean; the map carries the caller's deviceIds field.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<RecommendToolsBean>> postRecommendHome(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    /**
     * GET: map entries are appended to the URL as query parameters instead of forming a body.
     */
    @GET("{path}")
    Observable<ApiResult<List<FamilyMemberBean>>> getFamilyMembers(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );

    /**
     * Query-string GET whose payload is a single RecentRecommendMenuBean rather than a list.
     */
    @GET("{path}")
    Observable<ApiResult<RecentRecommendMenuBean>> getRecentMenus(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );

    ///////////////////////-------------------------------------------------------------///////////////////////
    ///////////////////////-----------------------家庭成员管理-----------------------///////////////////////
    ///////////////////////-------------------------------------------------------------///////////////////////

    @GET("{path}")
    Observable<ApiResult<List<FamilyMemberNewBean>>> getFamilyMemberNew(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );


    /**
     * Returns the selection state entries for a room, parsed as a list of SelectMemberBean.
     */
    @GET("{path}")
    Observable<ApiResult<List<SelectMemberBean>>> getRoomSelect(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );

    /**
     * Form-encoded POST whose reply payload is a plain string.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postRelationRoom(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    /**
     * Query-string GET whose payload is one FamilyMemberFlagBean.
     */
    @GET("{path}")
    Observable<ApiResult<FamilyMemberFlagBean>> getUserLabel(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    );

}
