/*
 * Pairs the room management presenter with the view it drives. The presenter runs add, delete,
 * load, reorder and rename requests and tells the view to redraw, report a failure or show an
 * empty state.
 */
package com.calsalio.slznapp.api;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.RoomInfoBean;

import java.util.List;

public interface RoomManagerContract {
    /**
     * The view type parameter ties this presenter to RoomManagerView callbacks.
     */
    public abstract class Presenter extends BaseTortaNexPresenter<RoomManagerView> {
        public abstract void addRoom(String name);

        public abstract void deleteRoom(int roomId, int position);


        public abstract List<RoomInfoBean> getRooms();

        /**
         * 加载房间号
         */
        public abstract void loadRooms();

        public abstract void setEditMode(boolean isEdit);

        /***
         * 修改房间顺序
         */
        public abstract void changeRoomOrder(String fromId);

        /***
         * 重命名房间
         */

        public abstract void updateRoom(int romid, String romname);

    }

    /**
     * Callbacks the presenter invokes as request results arrive.
     */
    public interface RoomManagerView extends BaseTortaNexView {
        public void refreshRoomList();

        public void showLoadFailed();

        public void onLoadFinished();

        void showEmpty();
    }
}
