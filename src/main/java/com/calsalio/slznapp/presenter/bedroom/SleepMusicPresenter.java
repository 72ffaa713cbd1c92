/*
 * Every request goes through SleepApi or SceneApi. Each success handler first passes the answer
 * through failed(), which shows a non-ok answer as a message. checkActive() guards every view
 * call, so an answer that arrives after the view detached is dropped. The only state is
 * currentScene, so setCurrentScene must run before loadNewSceneAdaption, which otherwise reports
 * an error and sends nothing. onStart does nothing, and the page starts every load itself.
 */
package com.calsalio.slznapp.presenter.bedroom;

import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.SleepApi;
import com.calsalio.slznapp.model.music.AllSceneModel;

/**
 * Sleep music page presenter: each request goes to SleepApi (albums, music scenes, devices, wisdom box, scene
 * devices, adaptation) or the scene service (user scene, start, stop), and its answer to one view callback; a
 * failed request or a non-ok answer is shown as a message.
 */
public class SleepMusicPresenter extends SleepMusicContract.Presenter {

    /**
     * Written only by setCurrentScene and read only by loadNewSceneAdaption; null until the first
     * set.
     */
    private AllSceneModel currentScene;

    @Override
    public void onStart() {
    }

    /**
     * Returns true for a non-ok answer after showing its code and message, and shows them only
     * while the view is active. Callers therefore touch the view only when it returns false.
     */
    private boolean failed(ApiResult<?> result) {
        if (result.isOk()) {
            return false;
        }
        if (checkActive()) {
            mView.showMessage(result.getCode(), result.getMsg());
        }
        return true;
    }

    private void onError(Throwable e) {
        if (checkActive()) {
            mView.showMessage(e);
        }
    }

    @Override
    public void loadAlbums() {
        SleepApi.getInstance().fetchAlbumList().subscribe(result -> {
            if (!failed(result) && checkActive()) mView.loadAlbumsSuccess(result.getData());
        }, this::onError);
    }

    @Override
    public void loadScenes() {
        SleepApi.getInstance().fetchMusicScenes().subscribe(result -> {
            if (!failed(result) && checkActive()) mView.onGetSceneSuc(result.getData());
        }, this::onError);
    }

    @Override
    public void setCurrentScene(AllSceneModel scene) {
        currentScene = scene;
    }

    @Override
    public void loadUserScenes(String userSceneId) {
        // Integer.parseInt runs before the request, so a non-numeric id throws
        // NumberFormatException to the caller and never reaches onError; startScene and stopScene
        // behave the same way.
        SceneApi.getInstance().getUserSubScene(Integer.parseInt(userSceneId)).subscribe(result -> {
            if (!failed(result) && checkActive()) mView.showUserSceneDetail(result.getData());
        }, this::onError);
    }

    @Override
    public void loadRequireDevices(String sceneKey) {
        SleepApi.getInstance().fetchRequiredDevices(sceneKey).subscribe(result -> {
            // An ok answer with null data is dropped with no callback and no message.
            if (!failed(result) && checkActive() && result.getData() != null) mView.onGetRequireDeviceSuc(result.getData());
        }, this::onError);
    }

    @Override
    public void checkWifiBox(String deviceId) {
        SleepApi.getInstance().checkWisdomBoxLinked(deviceId).subscribe(result -> {
            if (!checkActive()) return;
            // Boolean.TRUE.equals counts null data as not linked. For example, an ok answer with
            // false data sends an IllegalStateException naming the device, and a non-ok answer
            // sends one carrying the service message. Both go to notLinkedWifiBox instead of
            // showMessage.
            if (result.isOk() && Boolean.TRUE.equals(result.getData())) {
                mView.linkedWifiBox();
            } else {
                mView.notLinkedWifiBox(new IllegalStateException(result.isOk() ? "no box linked to " + deviceId : result.getMsg()));
            }
        }, e -> {
            if (checkActive()) mView.notLinkedWifiBox(e);
        });
    }

    @Override
    public void startScene(String userSceneId) {
        SceneApi.getInstance().start(Integer.parseInt(userSceneId)).subscribe(result -> {
            if (!failed(result) && checkActive()) mView.startSceneSuccess();
        }, this::onError);
    }

    @Override
    public void stopScene(String userSceneId) {
        SceneApi.getInstance().stop(Integer.parseInt(userSceneId)).subscribe(result -> {
            if (!failed(result) && checkActive()) mView.stopSceneSuccess();
        }, this::onError);
    }

    @Override
    public void deleteSceneDevice(String deviceId, String userSceneId, String deviceName) {
        SleepApi.getInstance().deleteSceneDevice(deviceId, userSceneId, deviceName).subscribe(result -> {
            // deviceName is sent and also handed back, so the view can name the removed device
            // without keeping it itself.
            if (!failed(result) && checkActive()) mView.deleteSceneDeviceSuccess(deviceName);
        }, this::onError);
    }

    @Override
    public void addSceneDevice(String deviceId, int sceneId, int subType) {
        // subType is not sent to the service; it is only passed back with deviceId to
        // addSceneDeviceSuccess.
        SleepApi.getInstance().addSceneDevice(deviceId, sceneId).subscribe(result -> {
            if (!failed(result) && checkActive()) mView.addSceneDeviceSuccess(deviceId, subType);
        }, this::onError);
    }

    /** Creates the user's scene from the current (smart music) scene with the monitor as its device. */
    @Override
    public void loadNewSceneAdaption(String deviceId) {
        if (currentScene == null) {
            onError(new IllegalStateException("no music scene loaded"));
            return;
        }
        // The scene id goes as text; for example, scene id 12 is sent as "12" together with the
        // monitor's device id.
        SleepApi.getInstance().fetchSceneAdaptation(String.valueOf(currentScene.getSceneId()), deviceId).subscribe(result -> {
            if (!failed(result) && checkActive()) mView.newSceneAdaptionSuccess(result.getData());
        }, this::onError);
    }
}
