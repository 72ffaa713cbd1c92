/*
 * Describes one punch item and the user's relation to it. getColor normalises the stored color
 * string, and two helpers turn the 0/1 flags for today's record and past joining into booleans.
 */
package com.calsalio.slznapp.model.health;

import android.text.TextUtils;

import java.io.Serializable;

public class PunchBean implements Serializable {

    /**
     *   "punchId": 打卡ID
     "punchName": 打卡名称
     "awardPoints": 积分奖励
     "color": 挑战项目颜色;
     "descripe": "描述" ,
     "homeIcon" : "背景icon"
     "joined" : 是否参加过此项目 0：为否，1：已参加过
     "challenging" : 打卡项目是否正在参与
     "todayRecord": 是否打过今日卡 0：未打卡，1：已打卡
     */

    private int punchId;
    private String punchName;
    private int awardPoints;
    private String color;
    private String descripe;
    private String homeIcon;
    private int joined;
    private int challenging;
    private int todayRecord;

    public int getPunchId() {
        return punchId;
    }

    public void setPunchId(int punchId) {
        this.punchId = punchId;
    }

    public String getPunchName() {
        return punchName;
    }

    public void setPunchName(String punchName) {
        this.punchName = punchName;
    }

    public int getAwardPoints() {
        return awardPoints;
    }

    public void setAwardPoints(int awardPoints) {
        this.awardPoints = awardPoints;
    }

    public String getColor() {
        // Prefixes # when the color is non-empty and contains no # anywhere: ff8800 becomes
        // #ff8800, while #ff8800 and null pass unchanged. The result is written back into the
        // field, so the first call changes the stored value and later calls find the # already
        // there.
        if(!TextUtils.isEmpty(color) && !color.contains("#")){
            color = "#" + color;
        }
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getHomeIcon() {
        return homeIcon;
    }

    public void setHomeIcon(String homeIcon) {
        this.homeIcon = homeIcon;
    }

    public String getDescripe() {
        return descripe;
    }

    public void setDescripe(String descripe) {
        this.descripe = descripe;
    }

    public int getJoined() {
        return joined;
    }

    public void setJoined(int joined) {
        this.joined = joined;
    }

    public int getChallenging() {
        return challenging;
    }

    public void setChallenging(int challenging) {
        this.challenging = challenging;
    }

    public int getTodayRecord() {
        return todayRecord;
    }

    public void setTodayRecord(int todayRecord) {
        this.todayRecord = todayRecord;
    }

    /**
     * True only for exactly 1; 0 and any other value count as not recorded.
     */
    public boolean hasTodayRecord(){
        return todayRecord == 1;
    }

    /**
     * True only when joined is exactly 1, so values other than 0 and 1 also read as not joined.
     */
    public boolean hasJoinedRecord(){
        return joined == 1;
    }

}
