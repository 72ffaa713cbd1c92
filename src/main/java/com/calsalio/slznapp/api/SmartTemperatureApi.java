/*
 * Wraps SmartTemperatureService with calls for a home temperature-learning feature: reading
 * regulation and settings, starting and tuning study runs, sending feedback, reading living-room
 * temperatures, and starting or stopping a sleep scene. A lazily created shared instance owns the
 * Retrofit proxy. Each method builds a map with HetParamsMerge, enabling https, needAppId,
 * accessToken and timeStamp, plus sign on every POST call or signget on most GET calls. It then
 * passes the same path and map to the service and applies RxSchedulers.io_main with an explicit
 * type argument. The int study type is always sent under the key studyRoom.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.livingroom.LivingRoomTemperature;
import com.calsalio.slznapp.model.livingroom.LivingRoomTemperatureRegulation;
import com.calsalio.slznapp.model.smarttemperature.StudyProgress;
import com.calsalio.slznapp.model.smarttemperature.TemperatureRegulation;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class SmartTemperatureApi {

    /**
     * volatile keeps the double-checked locking in getInstance from handing another thread a
     * partly built instance; the constructor is private, so getInstance is the only way in.
     */
    private static volatile SmartTemperatureApi instance;
    private SmartTemperatureService service;

    private SmartTemperatureApi() {
        service = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(SmartTemperatureService.class);
    }

    public static SmartTemperatureApi getInstance() {
        if (instance == null) {
            synchronized (SmartTemperatureApi.class) {
                if (instance == null) {
                    instance = new SmartTemperatureApi();
                }
            }
        }
        return instance;
    }

    /**
     * Three methods call this same getRoomTemperatureRegulation path and differ only in fields and
     * declared result. This one yields TemperatureRegulation items, fetchRoomRegulationForScene
     * adds sceneId and yields LivingRoomTemperatureRegulation, and fetchRoomTemperatureSettings
     * yields plain Integers.
     */
    public Observable<ApiResult<List<TemperatureRegulation>>> fetchTemperatureRegulation(int studyType) {
        String path = "/v4/app/whouse/homeAi/getRoomTemperatureRegulation";
        Map<String, String> map = new HetParamsMerge()
                .add("studyRoom", String.valueOf(studyType))
                .setPath(path)
                .isHttps(true)
                .signget(true)
                .needAppId(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.getTemperatureRegulation(path, map).compose(RxSchedulers.<ApiResult<List<TemperatureRegulation>>>io_main());
    }

    /**
     * deviceIds is one string passed through unchanged; any joining of several ids is done by the
     * caller.
     */
    public Observable<ApiResult> startStudy(int studyType, String deviceIds) {
        String path = "/v4/app/whouse/homeAi/study";
        Map<String, String> params = new HetParamsMerge()
                .add("studyRoom", String.valueOf(studyType))
                .add("deviceIds", deviceIds)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .needAppId(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postStudy(path, params).compose(RxSchedulers.<ApiResult>io_main());
    }

    /**
     * Both ints are stringified, so studyType 1 and optype 3 send studyRoom="1" and optType="3";
     * the field key optType differs in case from the parameter name.
     */
    public Observable<ApiResult> submitStudyOption(int studyType, int optype) {
        String path = "/v4/app/whouse/homeAi/studyOpt";
        Map<String, String> params = new HetParamsMerge()
                .add("studyRoom", String.valueOf(studyType))
                .add("optType", String.valueOf(optype))
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .needAppId(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postStudyOption(path, params).compose(RxSchedulers.<ApiResult>io_main());
    }

    public Observable<ApiResult> changeStudyDevices(int studyType, String deviceIds) {
        String path = "/v4/app/whouse/homeAi/changeDevice";
        Map<String, String> params = new HetParamsMerge()
                .add("studyRoom", String.valueOf(studyType))
                .add("deviceIds", deviceIds)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .needAppId(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postChangeDevice(path, params).compose(RxSchedulers.<ApiResult>io_main());
    }

    /**
     * Sends unComfortableType as a decimal string and uncomfortablePoint as given; the two keys
     * differ in capitalisation and must be kept exactly as written.
     */
    public Observable<ApiResult> submitSleepFeedback(int unComfortableType, String uncomfortablePoint) {
        String path = "/v4/app/whouse/homeAi/sleepRoomFeedback";
        Map<String, String> params = new HetParamsMerge()
                .add("unComfortableType", String.valueOf(unComfortableType))
                .add("uncomfortablePoint", uncomfortablePoint)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .needAppId(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postSleepFeedback(path, params).compose(RxSchedulers.<ApiResult>io_main());
    }

    /**
     * studyRoom is fixed at "2" here rather than taken from a parameter, so this feedback always
     * goes out under that study type.
     */
    public Observable<ApiResult> submitLiveRoomFeedback(String feedbackStr) {
        String path = "/v4/app/whouse/homeAi/liveRoomFeedback";
        Map<String, String> params = new HetParamsMerge()
                .add("studyRoom", String.valueOf(2))
                .add("feedbackStr", feedbackStr)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .needAppId(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        return service.postLiveFeedback(path, params).compose(RxSchedulers.<ApiResult>io_main());
    }

    /**
     * Goes through the GET method getStudyProgress, so studyRoom travels as a query parameter; it
     * sets signget where the POST calls set sign.
     */
    public Observable<ApiResult<StudyProgress>> fetchStudyProgress(int studyType) {
        String path = "/v4/app/whouse/homeAi/studyProgress";

        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("studyRoom", String.valueOf(studyType))
                .isHttps(true)
                .signget(true)
                .accessToken(true)
                .timeStamp(true)
                .needAppId(true)
                .getParams();

        return service.getStudyProgress(path, params).compose(RxSchedulers.<ApiResult<StudyProgress>>io_main());
    }

    /**
     * Same endpoint as fetchTemperatureRegulation with an extra sceneId field, so studyType 2 and
     * sceneId 7 put studyRoom="2" and sceneId="7" in the query.
     */
    public Observable<ApiResult<List<LivingRoomTemperatureRegulation>>> fetchRoomRegulationForScene(int studyType, int sceneId) {
        String path = "/v4/app/whouse/homeAi/getRoomTemperatureRegulation";
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("studyRoom", String.valueOf(studyType))
                .add("sceneId", String.valueOf(sceneId))
                .isHttps(true)
                .signget(true)
                .accessToken(true)
                .timeStamp(true)
                .needAppId(true)
                .getParams();
        return service.getRoomRegulationForScene(path, params).compose(RxSchedulers.<ApiResult<List<LivingRoomTemperatureRegulation>>>io_main());
    }


    /**
     * Sends the same request as fetchTemperatureRegulation, and only the declared result, a list
     * of Integer, differs, so the reply must fit that shape to be parsed.
     */
    public Observable<ApiResult<List<Integer>>> fetchRoomTemperatureSettings(int studyType) {
        String path = "/v4/app/whouse/homeAi/getRoomTemperatureRegulation";
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("studyRoom", String.valueOf(studyType))
                .isHttps(true)
                .signget(true)
                .accessToken(true)
                .timeStamp(true)
                .needAppId(true)
                .getParams();
        return service.getRoomTemperatureSettings(path, params).compose(RxSchedulers.<ApiResult<List<Integer>>>io_main());
    }

    /**
     * Sits under a /v1 path and, unlike every other call here, enables neither sign nor signget;
     * startTime and endTime are sent in whatever string format the caller supplies.
     */
    public Observable<ApiResult<List<LivingRoomTemperature>>> fetchLivingRoomTemperature(String startTime, String endTime) {
        String path = "/v1/app/smarthome/whouse/livingRoom/temperature";
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .add("startTime", startTime)
                .add("endTime", endTime)
                .isHttps(true)
                .needAppId(true)
                .timeStamp(true)
                .accessToken(true)
                .getParams();
        return service.getLivingRoomTemperature(path, params).compose(RxSchedulers.<ApiResult<List<LivingRoomTemperature>>>io_main());
    }

    /**
     * Paired with stopSleepScene, which adds no fields of its own; here deviceIds is the only
     * field added.
     */
    public Observable<ApiResult> startSleepScene(String deviceIds) {
        String path = "/v4/app/whouse/sleepScene/startScene";
        Map<String, String> params = new HetParamsMerge()
                .add("deviceIds", deviceIds)

                .setPath(path)
                .isHttps(true)
                .needAppId(true)
                .timeStamp(true)
                .accessToken(true)
                .sign(true)
                .getParams();
        return service.postStartSleepScene(path, params).compose(RxSchedulers.<ApiResult>io_main());
    }

    public Observable<ApiResult> stopSleepScene() {
        String path = "/v4/app/whouse/sleepScene/stopScene";
        Map<String, String> params = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .needAppId(true)
                .timeStamp(true)
                .accessToken(true)
                .sign(true)
                .getParams();
        return service.postStopSleepScene(path, params).compose(RxSchedulers.<ApiResult>io_main());
    }

}
