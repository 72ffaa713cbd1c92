/*
 * Client for the voice robot endpoints, held as a lazily created singleton. Each method fills a
 * HetParamsMerge with its own fields and requests signing, an access token and a timestamp. It
 * then posts the resulting map as form fields through VoiceRobotService. Results are composed with
 * RxSchedulers.apply_io_main, not the io_main used by UserApi and VestibuleApi.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.slznapp.constant.AppConstant;
import com.calsalio.slznapp.model.VoiceRobotErrorBean;
import com.calsalio.slznapp.model.db.VoiceRobotBean;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class VoiceRobotApi {
    /**
     * Volatile for the same reason as in the other clients: safe publication under double-checked
     * locking.
     */
    private volatile static VoiceRobotApi instance;

    private VoiceRobotService service;

    public VoiceRobotApi(){
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(VoiceRobotService.class);
    }

    public static VoiceRobotApi getInstance(){
        if (instance == null) {
            synchronized (VoiceRobotApi.class) {
                if (instance == null) {
                    instance = new VoiceRobotApi();
                }
            }
        }
        return instance;
    }

    public Observable<ApiResult<VoiceRobotBean>> getAnswer(String question, String deviceId, String action) {
        final String path = "/v1/app/manage/robot/getAnswer";
        // Kept in a local variable because the optional fields are added conditionally before the
        // fixed ones.
        HetParamsMerge paramsMerge = new HetParamsMerge();
        // Each of the three arguments is left out of the request when StringUtils.isNull returns
        // true for it. With all three absent, only appId and the fields HetParamsMerge adds are
        // sent.
        if(!StringUtils.isNull(question)){
            paramsMerge.add("question", question);
        }
        if(!StringUtils.isNull(deviceId)){
            paramsMerge.add("deviceId", deviceId);
        }
        if(!StringUtils.isNull(action)){
            paramsMerge.add("action", action);
        }
        // appId comes from AppConstant and is added after the caller's fields. getParams is called
        // last, so the map it returns holds every field added above.
        final Map<String, String> params = paramsMerge
                .add("appId", AppConstant.APP_ID)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postAnswer(path, params)
                .compose(RxSchedulers.<ApiResult<VoiceRobotBean>>apply_io_main());
    }

    /**
     * type is sent as its decimal text, so 3 becomes "3". Unlike getAnswer, this method adds no
     * appId field.
     */
    public Observable<ApiResult<VoiceRobotBean>> getQuickAnswer(int type) {
        final String path = "/v1/app/manage/robot/getQuickAnswer";
        final Map<String, String> params = new HetParamsMerge()
                .add("type", String.valueOf(type))
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postQuickAnswer(path, params)
                .compose(RxSchedulers.<ApiResult<VoiceRobotBean>>apply_io_main());
    }

    /**
     * The request carries no caller fields and no appId, only what HetParamsMerge adds for the
     * path and flags.
     */
    public Observable<ApiResult<List<VoiceRobotErrorBean>>> getBrokenDeviceList() {
        final String path = "/v1/app/manage/robot/getBrokenDeviceList";
        final Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postBrokenDeviceList(path, params)
                .compose(RxSchedulers.<ApiResult<List<VoiceRobotErrorBean>>>apply_io_main());
    }
}
