/*
 * Singleton wrapper for fetching a photo skin analysis report: it builds a tagged Retrofit proxy
 * for PhotoSkinApiService and exposes one GET that takes no caller input.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.photoskin.bean.AnalysisReportModel;

import rx.Observable;

public class PhotoSkinApi {

    private static volatile PhotoSkinApi instance;

    public static PhotoSkinApi getInstance() {
        if (instance == null) {
            synchronized (PhotoSkinApi.class) {
                if (instance == null) {
                    instance = new PhotoSkinApi();
                }
            }
        }
        return instance;
    }

    private PhotoSkinApiService photoSkinApiService;

    /**
     * Public constructor, so besides getInstance callers may create extra instances, each with its
     * own service proxy.
     */
    public PhotoSkinApi() {
        photoSkinApiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(PhotoSkinApiService.class);
    }

    public Observable<ApiResult<AnalysisReportModel>> getPhotoSkinReport(){
        String path = "/v1/app/telecomskin/skinImageAnalysis/photograph/get";
        // Parameters come only from the builder flags; sign is explicitly false while access token
        // and timestamp are requested, and the result is composed with io_main.
        return photoSkinApiService.getAnalysisReport(path,new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<AnalysisReportModel>>io_main());
    }

}
