/*
 * Shows the rooms of the device's house and moves the device into the tapped one. The rooms are
 * fetched once in initView and flattened from the nested reply (room beans, then houses, then
 * rooms) into one list, with the device's current room checked. A tap sends the device's id, its
 * name and the new room id to the server; on success the screen returns RESULT_OK and closes.
 */
package com.calsalio.device.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.adpter.DeviceRoomListAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.bean.HousesEntity;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the room of a device: the family's rooms with the device's room checked; a tap moves the device
 * there and closes the screen.
 */
public class DeviceRoomListActivity extends BaseDeviceActivity {
    private DeviceBean deviceBean;
    private DeviceRoomListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.device_room_list_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.device_setting_top_titile));
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        // the detail screen's last fetch holds the name (and room) as renamed since the screen opened
        DeviceBean detail = (DeviceBean) getIntent().getSerializableExtra("DeviceDetailBean");
        // Both extras are needed for the copy; if the detail extra is missing, the name and room
        // from the start extra are used as they stand.
        if (deviceBean != null && detail != null) {
            deviceBean.setDeviceName(detail.getDeviceName());
            // The copied room id decides which row loadRooms checks.
            deviceBean.setRoomId(detail.getRoomId());
        }
        SwipeMenuRecyclerView list = (SwipeMenuRecyclerView) findViewById(R.id.device_room_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceRoomListAdapter(this);
        adapter.setOnItemClickListener((view, room, position) -> moveTo(room));
        list.setAdapter(adapter);
        loadRooms();
    }

    private void loadRooms() {
        if (deviceBean == null) {
            return;
        }
        // The first argument is null and the house is named by the device's house id as a string.
        mRxManage.add(DetailApi.getApi().getRoomList(null, String.valueOf(deviceBean.getHouseId())).subscribe(rooms -> {
            List<RoomsEntity> all = new ArrayList<>();
            // A null reply is walked as an empty list, so the adapter is given an empty list;
            // beans and houses with no children are skipped.
            for (RoomBean bean : rooms == null ? new ArrayList<RoomBean>() : rooms) {
                if (bean.getHouses() == null) continue;
                for (HousesEntity house : bean.getHouses()) {
                    if (house.getRooms() == null) continue;
                    for (RoomsEntity room : house.getRooms()) {
                        // Each room whose id equals the device's room id is checked and every
                        // other room is unchecked; with room id 7, only rooms with id 7 get the
                        // check, across every house in the reply.
                        room.setChooseRoom(room.getRoomId() == deviceBean.getRoomId());
                        all.add(room);
                    }
                }
            }
            adapter.setListAll(all);
        }, throwable -> tips(throwable.getMessage())));
    }

    private void moveTo(RoomsEntity room) {
        // The update also carries the device name, so the name copied from the detail extra in
        // initView is the one sent back.
        mRxManage.add(DetailApi.getApi().update(deviceBean.getDeviceId(), deviceBean.getDeviceName(),
                String.valueOf(room.getRoomId())).subscribe(result -> {
            tips(getString(R.string.device_room_update_sucess));
            // The caller gets RESULT_OK only after the server accepted the move; on an error the
            // screen stays open and shows the message.
            setResult(RESULT_OK);
            finish();
        }, throwable -> tips(throwable.getMessage())));
    }
}
