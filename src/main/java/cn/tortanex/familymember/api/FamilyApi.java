/*
 * Builds authenticated requests for the family-member health endpoints and returns them as RxJava
 * Observables. The constructor sets up one Retrofit service on the global host. Each request
 * method then creates a fresh HetParamsMerge with the endpoint path and with HTTPS, access token,
 * signature and timestamp switched on, adds its fields, and posts either the built multipart parts
 * or the plain parameter map. Optional fields are left out through the add helpers when they are
 * empty or equal -1. The Role overloads unpack a Role into the flat request methods, and
 * getLatestEntriesByClassify combines four getLastEntryData calls into one map.
 */
package cn.tortanex.familymember.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.tortanex.familymember.entity.HealthDevice;
import cn.tortanex.familymember.entity.HealthDeviceData;
import cn.tortanex.familymember.entity.HealthEntryData;
import cn.tortanex.familymember.entity.Role;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.converter.GsonConverterFactory;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.functions.FuncN;

public class FamilyApi {
    /**
     * Retrofit proxy built once in the constructor; every request method posts through it, so it
     * is set as soon as construction returns.
     */
    FamilyApiService service;

    public FamilyApi() {

        // Gson used by the converter for request and response bodies. Fields that are final,
        // transient or static are skipped, null fields are still written, and numbers parsed into
        // untyped Object or Map values become Long when integral and Double otherwise, instead of
        // always Double.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(
                        Modifier.FINAL,
                        Modifier.TRANSIENT,
                        Modifier.STATIC
                )
                .serializeNulls()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .create();

        OkHttpClient okHttpClient = OkHttpManager.getClient();
        String host = AppGlobalHost.getHost();
        // Retrofit rejects a base URL that does not end in '/', so a host without one gets it
        // appended here. The endpoint paths all start with '/' and so resolve from the host root.
        if (!host.endsWith("/")) host = host + "/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        service = retrofit.create(FamilyApiService.class);
    }


    /**
     * Adds the field only when value is neither null nor the empty string; otherwise the request
     * carries no such key at all.
     */
    void addNonEmpty(@NonNull HetParamsMerge merge, @NonNull String field, String value) {
        if (!TextUtils.isEmpty(value)) {
            merge.add(field, value);
        }
    }

    /**
     * Multipart variant of addNonEmpty: a non-empty value is passed to both addPart and add.
     */
    void addNonEmptyPart(@NonNull HetParamsMerge merge, @NonNull String field, String value) {
        if (!TextUtils.isEmpty(value)) {
            merge.addPart(field, value);
            merge.add(field, value);
        }
    }

    /**
     * Sends value as its decimal string unless it equals invalidValue. Callers use -1 as the
     * sentinel, so a sex of 0 is sent as "0" while -1 leaves the field out.
     */
    void addIfValid(@NonNull HetParamsMerge merge, @NonNull String field, int value, int invalidValue) {
        if (value != invalidValue) {
            merge.add(field, String.valueOf(value));
        }
    }

    /**
     * Integer counterpart of addNonEmptyPart: unless value equals invalidValue, it is passed as a
     * decimal string to both addPart and add.
     */
    void addPartIfValid(@NonNull HetParamsMerge merge, @NonNull String field, int value, int invalidValue) {
        if (value != invalidValue) {
            merge.addPart(field, String.valueOf(value));
            merge.add(field, String.valueOf(value));
        }
    }

    /**
     * 上传头像与用户信息
     */
    public Observable<ApiResult<String>> addRole(@NonNull Role role) {
        // No raw bytes are passed, so an avatar is uploaded only when role.avatar holds a file
        // path.
        return addRoleRequest(role.avatar, role.roleName, role.nickName, role.sex, role.weight, role.height, role.birthday, null);
    }

    /**
     * 上传头像与用户信息
     */
    public Observable<ApiResult<String>> addRoleWithAvatar(@NonNull Role role, @Nullable byte[] avatarBytes) {
        // When role.avatar is non-null it still wins over avatarBytes inside addRoleRequest, and
        // the bytes are ignored.
        return addRoleRequest(role.avatar, role.roleName, role.nickName, role.sex, role.weight, role.height, role.birthday, avatarBytes);
    }

    /**
     * Creates a virtual family account through a multipart POST. Text fields that are empty and
     * numbers that equal -1 are omitted. The image goes under multipartFile, either as the file at
     * avatar or as the raw bytes; with neither present the request has no image.
     */
    public Observable<ApiResult<String>> addRoleRequest(
            String avatar, String roleName, String nickName,
            int sex, int weight, int height, String birthday,
            @Nullable byte[] bitmapBytes
    ) {
        // The endpoint string appears twice, in setPath and in the service call. Editing one
        // without the other would make the merge and the actual request disagree.
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/v5x/app/healthy/account/virtual/add")
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true);

        addNonEmptyPart(merge, "roleName", roleName);

        addNonEmptyPart(merge, "nickName", nickName);
        addNonEmptyPart(merge, "birthday", birthday);
        addPartIfValid(merge, "sex", sex, -1);
        addPartIfValid(merge, "height", height, -1);
        addPartIfValid(merge, "weight", weight, -1);

        // The avatar file path takes precedence over the raw image bytes
        if (avatar != null) {
            merge.addFile("multipartFile", new File(avatar), null);
        } else if (bitmapBytes != null) {
            merge.addBytes("multipartFile", bitmapBytes);
            // Only this byte branch also adds a plain multipartFile parameter with the value
            // streamfile.png; the file-path branch does not.
            merge.add("multipartFile", "streamfile.png");
        }

        // The body is multipart, so this uses buildParts and not getParams; the reply is read as
        // ApiResult<String>.
        return service.postMultipartForString("/v5x/app/healthy/account/virtual/add", merge.buildParts())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * virtualAccountId is always sent, even -1, because it bypasses addIfValid. The form-encoded
     * body comes from getParams.
     */
    public Observable<ApiResult<String>> deleteRole(int virtualAccountId) {
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/v5x/app/healthy/account/virtual/delete")
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true)
                .add("virtualAccountId", String.valueOf(virtualAccountId))
        ;

        // The response is read with the string declaration of the service
        return service.postForString("/v5x/app/healthy/account/virtual/delete", merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    public Observable<ApiResult<String>> deleteRoleByObject(@NonNull Role role) {
        return deleteRole(role.virtualAccountId);
    }

    /**
     * 获取用户添加的亲人账号
     */
    public Observable<ApiResult<List<Role>>> getRoles() {
        // Sends no fields beyond those the merge adds itself; the reply is parsed as a list of
        // Role.
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/v5x/app/healthy/account/virtual/get")
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true);

        return service.postForRoleList("/v5x/app/healthy/account/virtual/get", merge.getParams())
                .compose(RxSchedulers.<ApiResult<List<Role>>>io_main());
    }

    /**
     * 编辑亲人账号(帐号昵称，头像，性别，身高，体重等)
     */
    public Observable<ApiResult<Role>> updateRole(int virtualAccountId, String avatar, String roleName, String nickName, int sex, int weight, int height, String birthday) {
        // Edits a virtual account with the same optional-field rules as addRoleRequest. Here
        // virtualAccountId also goes through addPartIfValid, so -1 omits the id. There is no
        // raw-byte fallback, so a null avatar means no image part.
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/v5x/app/healthy/account/virtual/update")
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true);

        addNonEmptyPart(merge, "roleName", roleName);

        addNonEmptyPart(merge, "nickName", nickName);
        addNonEmptyPart(merge, "birthday", birthday);
        addPartIfValid(merge, "sex", sex, -1);
        addPartIfValid(merge, "height", height, -1);
        addPartIfValid(merge, "weight", weight, -1);
        addPartIfValid(merge, "virtualAccountId", virtualAccountId, -1);

        if (avatar != null) {
            merge.addFile("multipartFile", new File(avatar), null);
        }

        return service.postMultipartForRole("/v5x/app/healthy/account/virtual/update", merge.buildParts())
                .compose(RxSchedulers.<ApiResult<Role>>io_main());
    }

    /**
     * Update id, name, birthday, sex, height, weight, not avatar.
     */
    public Observable<ApiResult<Role>> updateRoleBasic(@NonNull Role role) {
        // Passing false makes updateRoleWithAvatar send a null avatar, so no image part is
        // attached even when role.avatar is set.
        return updateRoleWithAvatar(role, false);
    }

    /**
     * Update id, name, birthday, sex, height, weight and optionally the avatar.
     *
     * @param withAvatar true if update avatar too
     */
    public Observable<ApiResult<Role>> updateRoleWithAvatar(@NonNull Role role, boolean withAvatar) {
        return updateRole(
                role.virtualAccountId,
                withAvatar ? role.avatar : null,
                role.roleName, role.nickName, role.sex, role.weight, role.height,
                role.birthday
        );
    }

    //======================================== EntryData =====================================

    /**
     * 添加手动录入数据
     *
     * @param dataInJson 具体数据 JSON
     * @param currentTime e.g. 2016-12-17 16:00
     */
    public Observable<ApiResult<List<HealthEntryData>>> addManualEntryData(
            int classify, int virtualAccountId, String timeZone, @NonNull String dataInJson, @NonNull String currentTime
    ) {
        // classify and data are always sent. virtualAccountId is dropped when it is -1 and
        // timeZone when it is empty. The response is parsed as a list of HealthEntryData.
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/v5x/app/healthy/device/data/addManualEntryData")
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true);

        addIfValid(merge, "virtualAccountId", virtualAccountId, -1);
        addNonEmpty(merge, "timeZone", timeZone);
        merge.add("classify", String.valueOf(classify));
        merge.add("data", dataInJson);
        // e.g. 2016-12-17 16:00:00
        if (currentTime.matches("^[0-9]{4}-[0-9]{1,2}-[0-9]{1,2} [0-9]{1,2}:[0-9]{1,2}$")) {
            // String.matches needs the whole string to fit. Only a value with hours and minutes
            // but no seconds, in the form yyyy-M-d H:mm with one or two digits for month, day,
            // hour and minute, gets ":00" appended.
            merge.add("date", currentTime + ":00");
        } else {
            // A value that already carries seconds, or has any other shape, fails the pattern and
            // reaches the server exactly as given.
            merge.add("date", currentTime);
        }

        return service.postEntryList("/v5x/app/healthy/device/data/addManualEntryData", merge.getParams())
                .compose(RxSchedulers.<ApiResult<List<HealthEntryData>>>io_main());
    }

    /**
     * 删除手动添加数据
     */
    public Observable<ApiResult<String>> deleteManualEntryData(long dataId) {
        // dataId is sent as the decimal form of the long, with no sentinel check.
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/v5x/app/healthy/device/data/delManualEntryData")
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true)
                .add("dataId", String.valueOf(dataId))
        ;

        return service.postForString("/v5x/app/healthy/device/data/delManualEntryData", merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 查询设备历史数据
     */
    public Observable<ApiResult<HealthDeviceData>> getDeviceHistory(
            @NonNull String deviceId, int classify, int virtualAccountId,
            String timeZone, int pageIndex, int pageRows
    ) {
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/v5x/app/healthy/device/data/history")
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true);

        // deviceId and classify are always sent. virtualAccountId, pageIndex and pageRows are
        // omitted when they are -1, and timeZone when it is null or empty.
        merge.add("deviceId", deviceId);

        merge.add("classify", String.valueOf(classify));
        addIfValid(merge, "virtualAccountId", virtualAccountId, -1);
        addNonEmpty(merge, "timeZone", timeZone);

        addIfValid(merge, "pageIndex", pageIndex, -1);
        addIfValid(merge, "pageRows", pageRows, -1);

        return service.postForDeviceData("/v5x/app/healthy/device/data/history", merge.getParams())
                .compose(RxSchedulers.<ApiResult<HealthDeviceData>>io_main());
    }

    /**
     * 获取某用户下的设备列表
     */
    public Observable<ApiResult<List<HealthDevice>>> getDeviceList(int virtualAccountId, int classify) {
        // classify is always sent, and virtualAccountId only when it is not -1; the reply is a
        // list of HealthDevice.
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/v5x/app/healthy/device/data/device/list")
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true)
                .add("classify", String.valueOf(classify));

        addIfValid(merge, "virtualAccountId", virtualAccountId, -1);

        return service.postForDeviceList("/v5x/app/healthy/device/data/device/list", merge.getParams())
                .compose(RxSchedulers.<ApiResult<List<HealthDevice>>>io_main());
    }


    /**
     * 获取用户某一天的某类型数据记录
     */
    public Observable<ApiResult<List<HealthEntryData>>> getHistoryByDate(
            int classify, int virtualAccountId, @NonNull String queryDate, @Nullable String timeZone
    ) {
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/v5x/app/healthy/device/data/history/get")
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true);

        merge.add("classify", String.valueOf(classify));
        // queryDate is sent as given, with none of the reformatting that addManualEntryData
        // applies to its date; timeZone is optional.
        merge.add("queryDate", queryDate);
        addIfValid(merge, "virtualAccountId", virtualAccountId, -1);
        addNonEmpty(merge, "timeZone", timeZone);

        return service.postEntryList("/v5x/app/healthy/device/data/history/get", merge.getParams())
                .compose(RxSchedulers.<ApiResult<List<HealthEntryData>>>io_main());
    }

    /**
     * get latest Entry Data of classifies 1 to 4, keyed by classify.
     */
    public Observable<ApiResult<Map<Integer, HealthEntryData>>> getLatestEntriesByClassify(
            int virtualAccountId
    ) {
        // One getLastEntryData request per classify from 1 to 4, added in that order so that zip
        // hands the responses back at matching indexes.
        List<Observable<ApiResult<HealthEntryData>>> observables = new ArrayList<>();
        final int[] classify = new int[] {1, 2, 3, 4};
        for (int cl : classify) {
            observables.add(getLastEntryData(cl, virtualAccountId));
        }
        // Combines the four responses into one result whose code is always set to 0, whatever
        // codes the individual responses had. A response whose data is not a HealthEntryData, such
        // as one with null data, is logged and its classify is left out of the map, so callers
        // must handle missing keys.
        final FuncN<ApiResult<Map<Integer, HealthEntryData>>> emitter = new FuncN<ApiResult<Map<Integer, HealthEntryData>>>() {
            @Override public ApiResult<Map<Integer, HealthEntryData>> call(Object... objects) {
                ApiResult<Map<Integer, HealthEntryData>> result = new ApiResult<>();
                result.setCode(0);
                // TreeMap keeps the keys in ascending classify order, 1 through 4.
                Map<Integer, HealthEntryData> classifies = new TreeMap<>();
                result.setData(classifies);
                for (int i = 0; i < objects.length; i++) {
                    if (i >= classify.length) {
                        Logc.error("ERROR! Response index "+i+" is out of range, should < "+classify.length);
                        continue;
                    }
                    Object response = objects[i];
                    if (response instanceof ApiResult) {
                        Object data = ((ApiResult) response).getData();
                        if (data instanceof HealthEntryData) {
                            // objects[i] came from the request for classify[i]; for example, index
                            // 2 is stored under key 3.
                            classifies.put(classify[i], (HealthEntryData) data);
                        } else {
                            Logc.error("ERROR! No data for "+classify[i]+" in result "+response);
                        }
                    } else {
                        Logc.error("ERROR! Unexpected response "+response);
                    }
                }
                return result;
            }
        };
        // zip emits once, after every one of the four requests has emitted, and fails if any of
        // them errors.
        return Observable.zip(observables, emitter);
    }

    /**
     * 获取某分类的最新数据
     */
    public Observable<ApiResult<HealthEntryData>> getLastEntryData(
            int classify, int virtualAccountId
    ) {
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/v5x/app/healthy/device/data/last/get")
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true);

        // classify is always sent, and virtualAccountId only when it is not -1; the reply holds a
        // single HealthEntryData.
        merge.add("classify", String.valueOf(classify));
        addIfValid(merge, "virtualAccountId", virtualAccountId, -1);

        return service.postForLastEntry("/v5x/app/healthy/device/data/last/get", merge.getParams())
                .compose(RxSchedulers.<ApiResult<HealthEntryData>>io_main());
    }

    /**
     * 修改数据所属人功能
     */
    public Observable<ApiResult<String>> updateDataBelong(
            long dataId, int dataType, int virtualAccountId
    ) {
        // Moves one data record to another owner. dataId and dataType are always sent, and
        // virtualAccountId is omitted when it is -1.
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/v5x/app/healthy/device/data/updateDataBelong")
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true)
                .add("dataId", String.valueOf(dataId))
                .add("dataType", String.valueOf(dataType))
        ;

        addIfValid(merge, "virtualAccountId", virtualAccountId, -1);

        return service.postForString("/v5x/app/healthy/device/data/updateDataBelong", merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 设备所属人修改功能
     */
    public Observable<ApiResult<String>> updateDeviceBelong(String deviceId, int virtualAccountId) {
        // deviceId is added as given with no empty check, while virtualAccountId is omitted when
        // it is -1.
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/v5x/app/healthy/device/data/updateDeviceBelong")
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true)
                .add("deviceId", deviceId)
        ;

        addIfValid(merge, "virtualAccountId", virtualAccountId, -1);

        return service.postForString("/v5x/app/healthy/device/data/updateDeviceBelong", merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }


}
