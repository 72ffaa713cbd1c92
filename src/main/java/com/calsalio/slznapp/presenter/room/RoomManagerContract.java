/*
 * Declares the room management contract: the presenter loads, edits, reorders, switches and
 * deletes rooms and fetches room types, while the view redraws from the presenter's room list
 * instead of receiving it as an argument.
 */
package com.calsalio.slznapp.presenter.room;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.room.RoomTypeBean;

import java.util.List;

/**
 * description: 房间管理Contract类
 */
public interface RoomManagerContract {
    interface View extends BaseTortaNexView {
        /**
         * 显示房间列表
         */
        void showRoomList();

        /**
         * 显示新增或修改的房间类型
         *
         * @param roomTypeBeans
         */
        void showRoomTypes(List<RoomTypeBean> roomTypeBeans);

        /**
         * 清空房间列表
         */
        void clearRoomList();

        /**
         * Called when the room list loads with an ok reply that holds no rooms.
         */
        void showEmptyRooms();

        /**
         * Called both for a non-ok reply and for a failed request.
         */
        void showRoomLoadError();
    }

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        /**
         * 获取房间列表数据
         */
        public abstract void loadRoomList();

        /**
         * 编辑模式
         *
         * @param isEdit true 编辑 false 不编辑
         */
        public abstract void setEditMode(boolean isEdit);

        /**
         * 切换房间
         *
         * @param id 房间id
         */
        public abstract void switchRoom(String id, String roomType);

        /**
         * 保存房间信息
         *
         * @param roomId
         * @param roomName
         * @param roomType
         */
        public abstract void saveRoomInfo(int roomId, String roomName, int roomType);

        /**
         * 删除房间
         *
         * @param id 房间id
         */
        public abstract void deleteRoom(int id, int position);

        /**
         * 获取房间类型
         */
        public abstract void loadRoomTypes();

        /**
         * Gives the view the list it reads each time showRoomList is called.
         */
        public abstract List<RoomInfoBean> getRoomList();

        /**
         * The ids go to the server as one string; an ok reply only broadcasts an event and does
         * not reload the list.
         */
        public abstract void updateRoomOrder(String roomIds);
    }
}
