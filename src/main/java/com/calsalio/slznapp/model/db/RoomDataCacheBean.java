/*
 * Stores cached env, card, recommend-scene and my-scene data as raw strings, one ActiveAndroid row
 * per user and room. Every field is a mapped column with a plain getter and setter, and the class
 * adds no loading or saving logic of its own.
 */
package com.calsalio.slznapp.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "RoomDataCacheBean")
public class RoomDataCacheBean extends Model implements Serializable {
    /**
     * userId and roomId carry no unique constraint, so keeping one row per user and room is up to
     * the code that saves.
     */
    @Column
    private String userId;

    @Column
    private int roomId;

    @Column
    private String envData;

    @Column
    private String cardData;

    @Column
    private String recommendSceneData;

    @Column
    private String mySceneData;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getEnvData() {
        return envData;
    }

    public void setEnvData(String envData) {
        this.envData = envData;
    }

    public String getCardData() {
        return cardData;
    }

    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    public String getRecommendSceneData() {
        return recommendSceneData;
    }

    public void setRecommendSceneData(String recommendSceneData) {
        this.recommendSceneData = recommendSceneData;
    }

    public String getMySceneData() {
        return mySceneData;
    }

    public void setMySceneData(String mySceneData) {
        this.mySceneData = mySceneData;
    }
}
