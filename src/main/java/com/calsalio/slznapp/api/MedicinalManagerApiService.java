/*
 * Declares the Retrofit endpoints used by MedicinalManagerApi. Every method is a form-encoded
 * POST: its full path is substituted unescaped into "{path}", and its map is sent as form fields.
 * Each return type wraps its payload in ApiResult, which the caller either keeps or unwraps
 * through its Rx transformer.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.elderlyroom.ListPageBean;
import com.calsalio.slznapp.model.elderlyroom.MedicamentBean;
import com.calsalio.slznapp.model.elderlyroom.OptionsBean;
import com.calsalio.slznapp.model.elderlyroom.TaboosBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface MedicinalManagerApiService {
    /**
     * Returns a paged ListPageBean of medicines inside ApiResult.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<ListPageBean<MedicamentBean>>> queryMedicinalList(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<MedicamentBean>> queryPlan(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> deleteMedicinal(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> switchMedicinal(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    /**
     * Serves both the add path and the updatePlan path; the caller chooses which one to pass.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> savePlan(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<OptionsBean>>> queryOptions(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<TaboosBean>> queryTaboos(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );

    /**
     * Returns the MedicamentBean list that matches the name filter sent in the form.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<MedicamentBean>>> queryMedicines(
            @Path(value = "path", encoded = true) String path,
            @FieldMap Map<String, String> params
    );
}
