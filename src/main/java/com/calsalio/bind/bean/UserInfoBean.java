/*
 * Plain serializable holder of five String profile fields with an unchecked getter and setter
 * each. Every field is null until its setter is called, and the setters take null or empty values
 * alike.
 */
package com.calsalio.bind.bean;


import java.io.Serializable;

/**
 * The signed-in user as user/get answers it.
 */
public class UserInfoBean implements Serializable {
    private String userId;
    private String userName;
    private String phone;
    private String email;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


}
