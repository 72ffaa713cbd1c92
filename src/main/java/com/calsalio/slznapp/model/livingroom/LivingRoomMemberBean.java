/*
 * Plain holder for a room member's id, role, nickname, status and two time values, each with a
 * getter and setter.
 */
package com.calsalio.slznapp.model.livingroom;

/**
 * Every field but nickname is primitive, so an unset value reads as 0 and cannot be told apart
 * from a real 0; nickname reads as null.
 */
public class LivingRoomMemberBean {
    private int memberId;          // 成员ID
    private int role;              // 角色
    private String nickname;       // 昵称
    private int status;            // 状态
    /**
     * Both times are long and their unit is not fixed by this class, so keep it consistent with
     * the code that sets them.
     */
    private long joinTime;         // 加入时间
    private long lastActiveTime;   // 最后活动时间

    // Getters and Setters
    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }
}
