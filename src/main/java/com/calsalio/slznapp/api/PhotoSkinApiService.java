/*
 * Retrofit interface with one GET that puts the parameter map on the query string and parses the
 * payload as an AnalysisReportModel.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.photoskin.bean.AnalysisReportModel;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface PhotoSkinApiService {

    @GET("{path}")
    Observable<ApiResult<AnalysisReportModel>> getAnalysisReport(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> params
    
    );
}
