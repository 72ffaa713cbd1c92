/*
 * Holds a user's id, nickname, head image, age, address and sex as strings, each bound to a JSON
 * key of the same name. FamilyInfo uses it for the family owner. ShareDevice uses it for the
 * sharing user and for each owner.
 */
package com.galdarix.uhome.account.model.uwsmodel;

import com.galdarix.library.json.annotation.JsonField;

/**
 * brief user information
 */
public class UserBriefInfo {

    @JsonField(name = "userId")
    private String userId;   //     user id

    @JsonField(name = "userNickName")
    private String userNickName;
    @JsonField(name = "userHeadImg")
    private String userHeadImg;

    /**
     * Age is kept as a String, not a number, so numeric use needs parsing, and the caller must
     * handle a failed parse.
     */
    @JsonField(name = "userAge")
    private String userAge;
    @JsonField(name = "userAddr")
    private String userAddr;
    /**
     * Stored as free text, and no fixed set of values is enforced here.
     */
    @JsonField(name = "userSex")
    private String userSex;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getUserAddr() {
        return userAddr;
    }

    public void setUserAddr(String userAddr) {
        this.userAddr = userAddr;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }
}
