package com.calsalio.thirdlogin.biz;

import android.app.Activity;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.thirdlogin.model.SinaUserInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Requests of the third-party login: the login with a third-party id at the server, and a Weibo user's profile.
 * While one runs, message is shown in a loading dialog on the activity.
 */
public class HetThirdLoginApi extends BaseRetrofit<HetThirdLoginApi.Service> {

    public interface Service {
        @FormUrlEncoded
        @POST("{path}")
        Observable<ApiResult<AuthModel>> thirdLogin(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

        @GET
        Observable<SinaUserInfo> getSinaUserInfo(@Url String url, @QueryMap Map<String, String> map);
    }

    private static volatile HetThirdLoginApi instance;

    public static HetThirdLoginApi getInstance() {
        if (instance == null) {
            synchronized (HetThirdLoginApi.class) {
                if (instance == null) {
                    instance = new HetThirdLoginApi();
                }
            }
        }
        return instance;
    }

    /**
     * Logs in with the user's id at the platform: code 0 with the account's token when the id is bound to an
     * account, code 100010112 when it is not.
     *
     * @param type "1" WeChat, "2" Weibo, "3" QQ
     */
    public Observable<ApiResult<AuthModel>> thirdLogin(String path, String thirdId, String type, String message, Activity activity) {
        setProgressMessage(activity, message, path);
        HetParamsMerge params = new HetParamsMerge()
                .add("thirdId", thirdId)
                .add("type", type)
                .setPath(path).sign(true).timeStamp(true);
        return api.thirdLogin(path, params.getParams()).compose(RxSchedulers.<ApiResult<AuthModel>>io_main());
    }

    /**
     * A Weibo user's profile (users/show) with the token Weibo gave.
     */
    public Observable<SinaUserInfo> getSinaUserInfo(String url, String accessToken, String uid, String message, Activity activity) {
        setProgressMessage(activity, message, url);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("uid", uid);
        return api.getSinaUserInfo(url, params).compose(RxSchedulers.<SinaUserInfo>io_main());
    }
}
