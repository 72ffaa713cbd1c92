package com.calsalio.slznapp.presenter.bedroom;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.slznapp.model.music.AlbumModel;
import com.calsalio.slznapp.model.music.AllSceneModel;
import com.calsalio.slznapp.model.music.NewApaption;
import com.calsalio.slznapp.model.music.SceneRequireDeviceModel;

import java.util.List;

/**
 * Contract of the sleep music page: the albums, the smart-music scene with the sleep monitor that is its
 * condition, and the steps that link a monitor to the scene and start or stop it.
 */
public interface SleepMusicContract {

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        public abstract void loadAlbums();

        public abstract void loadScenes();

        /** The scene a later loadNewSceneAdaption creates the user's scene from. */
        public abstract void setCurrentScene(AllSceneModel scene);

        public abstract void loadUserScenes(String userSceneId);

        public abstract void loadRequireDevices(String sceneKey);

        /** Whether the monitor is linked to an air-conditioner box (linkedWifiBox / notLinkedWifiBox). */
        public abstract void checkWifiBox(String deviceId);

        public abstract void startScene(String userSceneId);

        public abstract void stopScene(String userSceneId);

        public abstract void deleteSceneDevice(String deviceId, String userSceneId, String deviceName);

        public abstract void addSceneDevice(String deviceId, int sceneId, int subType);

        public abstract void loadNewSceneAdaption(String deviceId);
    }

    interface View extends BaseTortaNexView {
        void loadAlbumsSuccess(AlbumModel albumModel);

        void onGetSceneSuc(List<AllSceneModel> scenes);

        void showUserSceneDetail(List<UserCustomSceneBean> scenes);

        void onGetRequireDeviceSuc(List<SceneRequireDeviceModel> requireDeviceList);

        void notLinkedWifiBox(Throwable e);

        void linkedWifiBox();

        void startSceneSuccess();

        void stopSceneSuccess();

        void deleteSceneDeviceSuccess(String deviceName);

        void addSceneDeviceSuccess(String deviceId, int subType);

        void newSceneAdaptionSuccess(NewApaption newApaption);
    }
}
