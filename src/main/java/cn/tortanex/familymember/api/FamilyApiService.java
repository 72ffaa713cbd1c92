/*
 * Declares the Retrofit endpoints that FamilyApi calls, all of them POSTs to a path supplied at
 * call time; encoded = true keeps the path's slashes from being percent-escaped. Two methods send
 * multipart bodies built from a list of parts, and the others send a form-encoded map of fields.
 * The methods differ mainly in the declared response type, which the Gson converter uses to parse
 * the ApiResult payload. The RxJava call adapter returns each call as an Observable.
 */
package cn.tortanex.familymember.api;

import cn.tortanex.familymember.entity.HealthDevice;
import cn.tortanex.familymember.entity.HealthDeviceData;
import cn.tortanex.familymember.entity.HealthEntryData;
import cn.tortanex.familymember.entity.Role;

import com.calsalio.basic.model.ApiResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Data API Interface definition.
 */
public interface FamilyApiService {

    /**
     * Multipart pair: the reply is read either as a plain string or as a single Role, for the add
     * and update account calls.
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> postMultipartForString(@Path(value = "path", encoded = true) String path, @Part List<MultipartBody.Part> params);

    @Multipart
    @POST("{path}")
    Observable<ApiResult<Role>> postMultipartForRole(@Path(value = "path", encoded = true) String path, @Part List<MultipartBody.Part> params);


    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<Role>>> postForRoleList(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * Shared by every form call whose reply needs only a string payload.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postForString(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<HealthEntryData>>> postEntryList(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<HealthEntryData>> postForLastEntry(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<HealthDeviceData>> postForDeviceData(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<HealthDevice>>> postForDeviceList(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);


}
