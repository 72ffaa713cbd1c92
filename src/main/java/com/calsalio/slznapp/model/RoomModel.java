/*
 * ViewModel that loads rooms through RoomApi and publishes them in one LiveData. loadRooms starts
 * the request, and handleRoomList either logs and drops a bad response or publishes the room list
 * of the first house of the first family. findRoom and clear work on that same published list and
 * synchronize on the LiveData object.
 */
package com.calsalio.slznapp.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.api.RoomApi;

import java.util.List;

public class RoomModel extends ViewModel {

    public final MutableLiveData<List<RoomInfoTortanexBean.HousesBean.RoomsBean>> roomsLiveData;

    public RoomModel() {
        roomsLiveData = new MutableLiveData<>();
    }

    private void handleRoomList(ApiResult<List<RoomInfoTortanexBean>> res) {
        final List<RoomInfoTortanexBean> data;
        // Checks every step of the chained access data.get(0).getHouses().get(0). For example, a
        // response with one family and zero houses is logged and returns early, and the previous
        // value stays published.
        if (res == null || !res.isOk() || res.getData() == null || res.getData().size() <= 0 || res.getData().get(0).getHouses() == null || res.getData().get(0).getHouses().size() <= 0 || res.getData().get(0).getHouses().get(0) == null) {
            Logc.error("ERROR on getting room list:" + res);
            return;
        } else data = res.getData();
        synchronized (roomsLiveData) {
            roomsLiveData.setValue(data.get(0).getHouses().get(0).getRooms());
        }
    }

    /**
     * Linear scan by id that returns the first matching room. It returns null when nothing is
     * loaded or no room has that id.
     */
    public RoomInfoTortanexBean.HousesBean.RoomsBean findRoom(int roomId) {
        if (roomsLiveData.getValue() == null) return null;
        synchronized (roomsLiveData) {
            for (RoomInfoTortanexBean.HousesBean.RoomsBean room : roomsLiveData.getValue()) {
                if (room.getRoomId() == roomId) {
                    return room;
                }
            }
        }
        return null;
    }

    public LiveData<List<RoomInfoTortanexBean.HousesBean.RoomsBean>> getRoomsLiveData() {
        return roomsLiveData;
    }

    public void clear(){
        synchronized (roomsLiveData) {
            // Empties the current list in place instead of calling setValue. Observers therefore
            // get no notification, and the same list object remains the value.
            if (roomsLiveData.getValue() != null)roomsLiveData.getValue().clear();
        }
    }

    public void loadRooms() {
        // Request errors are only printed, so the LiveData keeps its previous value.
        RoomApi.getInstance().getRoomTagsTortanex().subscribe(this::handleRoomList, Throwable::printStackTrace);
    }
}
