/*
 * Declares the smart temperature screen's presenter operations and the callbacks its view answers
 * with. The data requests report through a show method that carries the result, and each kind of
 * request has its own error method taking the Throwable. Other callbacks carry only a state or a
 * boolean: loading, saving, retry, success, start, completed and two empty states. Ids are ints
 * for most requests, while device ids for the living-room temperatures and device deletion are
 * Strings.
 */
package com.calsalio.slznapp.presenter.bedroom;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.scene.model.SceneAdaptationBean;
import com.calsalio.slznapp.model.livingroom.LivingRoomTemperature;
import com.calsalio.slznapp.model.livingroom.LivingRoomTemperatureRegulation;
import com.calsalio.slznapp.model.smarttemperature.SmartTemperatureDevice;
import com.calsalio.slznapp.model.smarttemperature.StudyProgress;

import java.util.List;

/**
 * Smart temperature screen (SmartTemperatureSceneActivity) and its presenter: devices that can take part, the
 * learning progress, the learnt curve, start / cancel / change of a study and the scene that applies it.
 */
public interface SmartTemperatureContract {

    /**
     * Extends BaseTortaNexPresenter typed to this View, which gives an implementation the mView
     * field and the checkActive() guard that the other presenters in this package use.
     */
    abstract class Presenter extends BaseTortaNexPresenter<View> {
        /**
         * Both device groups come back together in a single showDevices call, as
         * SmartTemperatureDevice lists whose selected flag marks the user's pick.
         */
        public abstract void loadSmartTemperatureDevices(int pos, int isSmartPig);

        public abstract void getStudyProgress(int key);

        public abstract void getTemperatureRegulations(int key);

        /**
         * The value travels as a String, not a number.
         */
        public abstract void submitTemperatureValue(int key, String value);

        public abstract void setTemperatureRegulation(int type, int temperature);

        public abstract void checkDeviceStatus(String subDeviceId);

        public abstract void getUserSceneDetail(int sceneScenarioId);

        public abstract void adaptScene(int sceneId, String allCodes);

        /**
         * The scene id is an int here, while SleepMusicContract passes it as a String.
         */
        public abstract void startScene(int lastSceneId);

        public abstract void stopScene(int lastSceneId);

        public abstract void renameRegulation(int sceneId, String name);

        public abstract void getLivingRoomRegulations(int deviceId, int type);

        public abstract void getTemperatureValues(int sceneId);

        /**
         * deviceId and time are Strings, whereas getLivingRoomRegulations takes an int device id.
         */
        public abstract void getLivingRoomTemperatures(String deviceId, String time);

        public abstract void deleteTemperatureDevice(String deviceId);

        public abstract void queryRegulationState();
    }

    /**
     * Splitting the errors into separate methods, such as study progress, curve, device, save,
     * regulation and adaption, lets the screen show each failure where it belongs.
     */
    interface View extends BaseTortaNexView {
        void showDevices(List<SmartTemperatureDevice> sleepDevices, List<SmartTemperatureDevice> airDevices);

        void onStudyProgressError(Throwable e);

        void showStudyProgress(StudyProgress studyProgress);

        void onSceneError(Throwable e);

        /**
         * The curve arrives as a plain int array, one temperature per point;
         * showSuggestedTemperature uses the same form.
         */
        void showTemperatureCurve(int[] temperatures);

        void onDeviceError(Throwable e);

        /**
         * onSwitchResult, onSaveResult and onEnableResult report only a boolean outcome and no
         * data.
         */
        void onSwitchResult(boolean switchOn);

        void onSaveError(Throwable e);

        void onSaveResult(boolean setValid);

        void onRegulationError(Throwable e);

        void showEmpty();

        void onEnableResult(boolean studyScene);

        void onCurveError(Throwable e);

        void showUserScenes(List<UserCustomSceneBean> beans);

        void onUnknownError(Throwable e);

        void showSceneAdaption(SceneAdaptationBean bean);

        void onStartError(Throwable error);

        void hideLoading();

        void onAdaptionError(Throwable error);

        void showEmpty2();

        void onTemperatureError(Throwable error);

        void showSaving();

        void onDeviceListError(Throwable e);

        void showRegulations(List<LivingRoomTemperatureRegulation> regulations);

        void onNetworkError(Throwable throwable);

        void showRoomTemperatures(List<LivingRoomTemperature> temperatureList);

        void onRoomError(Throwable throwable);

        void showSuggestedTemperature(int[] suggested);

        void onNetworkError2(Throwable throwable);

        void showRetry();

        void showSuccess();

        void showCompleted();

        void showStart();
    }
}
