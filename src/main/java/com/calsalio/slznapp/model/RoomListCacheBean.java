/*
 * ActiveAndroid table row that caches one user's room list as a single string, keyed by user id.
 */
package com.calsalio.slznapp.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "RoomListCacheBean")
public class RoomListCacheBean extends Model implements Serializable {
    /**
     * The column is declared unique, so the table can hold at most one row per user id.
     */
    @Column(unique = true)
    private String userId;
    @Column
    private String roomList;

    public String getRoomList() {
        return roomList;
    }

    public String getUserId() {
        return userId;
    }

    public void setRoomList(String roomList) {
        this.roomList = roomList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
