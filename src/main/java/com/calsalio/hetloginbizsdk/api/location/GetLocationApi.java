/*
 * Builds the Rx requests for the location feature: one fetches the app JSON file list, the other
 * fetches location data for a city. Each method fills a HetParamsMerge with HTTPS, access token
 * and timestamp, and no signing. It passes the path and that map to the Retrofit service in the
 * inherited api field, then composes RxSchedulers.apply_io_main() onto the result.
 */
package com.calsalio.hetloginbizsdk.api.location;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.AppJsonFileBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.constant.UrlPath;

import java.util.List;

import rx.Observable;

public class GetLocationApi extends BaseRetrofit<GetLocationService> implements GetLocationContract.Model {
    @Override
    public Observable<ApiResult<List<AppJsonFileBean>>> appJsonFile() {
        String path = UrlPath.appJsonFile;
        return api.appJsonFile(path,new HetParamsMerge().setPath(path).isHttps(true).accessToken(true)
                .timeStamp(true).sign(false).getParams()).compose(RxSchedulers.<ApiResult<List<AppJsonFileBean>>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<LocationBean>> getLocation(String message, String city) {
        // The path is built on every call from AppDelegate.getHttpVersion(), unlike appJsonFile,
        // which uses the fixed UrlPath constant.
        String path="/"+ AppDelegate.getHttpVersion()+"/app/env/location";
        // When the inherited context is not an Activity, null is passed as the activity, along
        // with the message and path.
        setProgressMessage(context instanceof android.app.Activity ? (android.app.Activity) context : null,message,path);
        return api.getLocation(path,new HetParamsMerge()
                .add("city",city)
                .setPath(path).isHttps(true).accessToken(true)
                .timeStamp(true).sign(false).getParams()).compose(RxSchedulers.<ApiResult<LocationBean>>apply_io_main());
    }
}
