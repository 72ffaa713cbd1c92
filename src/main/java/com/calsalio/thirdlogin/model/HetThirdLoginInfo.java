/*
 * Holds one third-party user's profile as a Serializable bean, so it can be passed between
 * screens. Each field has a plain getter and setter with no checks or conversion, so any field
 * stays null until it is set. Serializing the object with data set works only if AuthModel is
 * itself Serializable.
 */
package com.calsalio.thirdlogin.model;

import com.calsalio.basic.data.api.token.model.AuthModel;

import java.io.Serializable;

/**
 * The user's profile at the third-party platform (ids, nickname, avatar, sex "1" male / "2" female, place), the
 * platform type ("1" WeChat, "2" Weibo, "3" QQ) and, once the server answered, the account's token.
 */
public class HetThirdLoginInfo implements Serializable {
    /**
     * openid and unionid are the two platform ids; either can be null when a platform gives only
     * one.
     */
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    /**
     * Sex is kept as text, "1" or "2". The setter rejects no other value.
     */
    private String sex;
    private String province;
    private String city;
    /**
     * One of the platform codes "1", "2" or "3", the same values HetThirdLoginConstant uses for
     * the server.
     */
    private String type;
    /**
     * Null until the server has answered the login with the account's token.
     */
    private AuthModel data;
    // profile details a platform may give (sent along when the account is created)
    private String birthday;
    /**
     * Weight and height are strings with no unit or range checked here.
     */
    private String weight;
    private String height;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public AuthModel getData() {
        return data;
    }

    public void setData(AuthModel data) {
        this.data = data;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
