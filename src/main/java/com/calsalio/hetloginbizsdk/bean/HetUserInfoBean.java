/*
 * Holds one user profile both as a Serializable object and as a row of an ActiveAndroid table.
 * Every field but firstLogin carries a @Column annotation, so saving the Model writes those
 * fifteen string columns and loading fills them back. All fields are strings, numbers and dates
 * included, so they keep whatever text the cloud sent. firstLogin lives only in memory and in
 * serialized copies.
 */
package com.calsalio.hetloginbizsdk.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * The signed-in user's profile, as the cloud's user/get answers it and as HetUserManager keeps it (ACache
 * "userModel" and this table). type is how the user signed in: "4" phone and password, "5" e-mail, "6" phone and
 * SMS code, or a third-party platform's type. isSetPwd "0" means the account has no password yet.
 */
@Table(name = "HetUserInfoBean")
public class HetUserInfoBean extends Model implements Serializable {

    /**
     * Fixes the stream version, so serialized copies stay readable while the fields stay
     * compatible; change it only when old copies must be rejected.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each column name is given explicitly and equals its field name. Renaming a field leaves the
     * table as it is, but changing a name here stops existing rows from filling that field.
     */
    @Column(name = "userId")
    private String userId;
    @Column(name = "userName")
    private String userName;
    @Column(name = "avatar")
    private String avatar;
    @Column(name = "sex")
    private String sex;
    @Column(name = "birthday")
    private String birthday;
    @Column(name = "weight")
    private String weight;
    @Column(name = "height")
    private String height;
    @Column(name = "city")
    private String city;
    @Column(name = "province")
    private String province;
    @Column(name = "phone")
    private String phone;
    @Column(name = "email")
    private String email;
    @Column(name = "thirdId")
    private String thirdId;
    @Column(name = "type")
    private String type;
    /**
     * Kept as text; nothing here parses or compares it.
     */
    @Column(name = "loginTime")
    private String loginTime;
    /**
     * Compare it with the string "0"; a missing value stays null, and that comparison does not
     * treat null as "0".
     */
    @Column(name = "isSetPwd")
    private String isSetPwd;
    private boolean firstLogin;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getIsSetPwd() {
        return isSetPwd;
    }

    public void setIsSetPwd(String isSetPwd) {
        this.isSetPwd = isSetPwd;
    }

    /**
     * True only when it was set on this instance or carried in by deserialization; the table never
     * supplies it.
     */
    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    /**
     * Shows only the identity and contact fields; birthday, weight, avatar and the other profile
     * details are left out of logs of the object.
     */
    @Override
    public String toString() {
        return "HetUserInfoBean{userId='" + userId + "', userName='" + userName + "', phone='" + phone
                + "', email='" + email + "', type='" + type + "'}";
    }
}
