/*
 * Declares the room settings contract: the presenter loads room types and a room's devices and
 * scenes, checks and runs room upgrades, and syncs rooms, and each action answers through the
 * matching view callback.
 */
package com.calsalio.slznapp.presenter.room;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.room.RoomDeviceSceneBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.room.RoomTypeBean;
import com.calsalio.slznapp.model.room.UpgradeRoomBean;

import java.util.Collection;
import java.util.List;

/**
 * description: 设置房间信息Contrat类
 */
public interface UpgradeRoomContract {
    /**
     * During an upgrade run, showUpgradeResult arrives once per attempted room, with that room's
     * version as status, and showUpgradeDone arrives once at the end, whether the run finished or
     * stopped on an error.
     */
    interface View extends BaseTortaNexView {
        /**
         * 保存成功
         */
        void showUpgradeDone();

        /**
         * 显示房间类型
         *
         * @param roomTypeBeans
         */
        void showRoomTypes(List<RoomTypeBean> roomTypeBeans);

        /**
         * 展示检测升级结果
         *
         * @param isSucess 检测升级接口成功或失败
         */
        void showCheckResult(boolean isSucess);

        /**
         * @param isSucess 升级是否成功
         */
        void showUpgradeResult(boolean isSucess, int status);

        /**
         * 房间类型获取失败
         */
        void showLoadError();

        /**
         * 获取房间设备关联数据
         * @param datas
         */
        void showRoomDevices(List<RoomDeviceSceneBean> datas);

        /**
         * 同步完成
         */
        void showSyncFinished();
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {

        /**
         * 获取房间类型
         */
        public abstract void loadRoomTypes();


        /**
         * 检测房间升级
         */
        public abstract void checkUpgradeStatus(String roomId);

        /**
         * 逐个升级房间列表
         *
         * @param roomList
         */
        public abstract void upgradeRoomList(List<UpgradeRoomBean> roomList);

        /**
         * 获取当前房间内设备和场景信息
         */
        public abstract void loadRoomDevices();

        /**
         * Reports only the end of the batch through showSyncFinished, which is also called when
         * any room fails.
         */
        public abstract void syncRooms(Collection<RoomInfoBean> roomInfoBeans);

    }
}
