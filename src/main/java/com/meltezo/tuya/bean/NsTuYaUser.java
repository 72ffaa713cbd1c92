/*
 * Keeps sixteen user fields in a plain Serializable object: setNsTuYaUserValue copies them from an
 * SDK User, the full constructor sets them positionally, and each field has its own getter and
 * setter. Nothing here checks or converts values, so whatever the SDK or caller supplies, null
 * strings included, is stored as is. No serialVersionUID is declared, so the runtime derives one
 * from the class shape and any change to the fields alters it.
 */
package com.meltezo.tuya.bean;

import com.tuya.smart.android.user.bean.User;

import java.io.Serializable;

/**
 * Serializable copy of the Tuya SDK User fields, so a user can be carried inside TortanexTuYaUser
 * through an intent.
 */
public class NsTuYaUser implements Serializable {

    /**
     * The four int fields regFrom, userType, productCount and tempUnit stay 0, and every String
     * field stays null, until a setter, the full constructor or setNsTuYaUserValue assigns them.
     */
    private int regFrom;
    private String username;
    /**
     * The session id; TortanexTuYaUser.toString prints it together with uid.
     */
    private String sid;
    private String uid;
    private String service;
    private String ecode;
    private String nickName;
    private String phoneCode;
    private String partnerIdentity;
    private String mobile;
    private int userType;
    private int productCount;
    private String email;
    private String headPic;
    private String timezoneId;
    private int tempUnit;

    /**
     * Used when the values arrive later through setNsTuYaUserValue or the setters.
     */
    public NsTuYaUser() {
    }

    /**
     * Arguments are positional in field order; since most are Strings, swapping two of them, such
     * as uid and sid, still compiles and silently stores each in the other's field.
     */
    public NsTuYaUser(int regFrom, String username, String sid, String uid, String service, String ecode,
                      String nickName, String phoneCode, String partnerIdentity, String mobile, int userType,
                      int productCount, String email, String headPic, String timezoneId, int tempUnit) {
        this.regFrom = regFrom;
        this.username = username;
        this.sid = sid;
        this.uid = uid;
        this.service = service;
        this.ecode = ecode;
        this.nickName = nickName;
        this.phoneCode = phoneCode;
        this.partnerIdentity = partnerIdentity;
        this.mobile = mobile;
        this.userType = userType;
        this.productCount = productCount;
        this.email = email;
        this.headPic = headPic;
        this.timezoneId = timezoneId;
        this.tempUnit = tempUnit;
    }

    /**
     * Overwrites all sixteen fields with the User's getter results, so a null from any getter
     * replaces whatever was set earlier.
     */
    public void setNsTuYaUserValue(User user) {
        // A null user leaves every current value in place instead of clearing it.
        if (user == null) return;
        this.regFrom = user.getRegFrom();
        this.username = user.getUsername();
        this.sid = user.getSid();
        this.uid = user.getUid();
        this.service = user.getService();
        this.ecode = user.getEcode();
        this.nickName = user.getNickName();
        this.phoneCode = user.getPhoneCode();
        this.partnerIdentity = user.getPartnerIdentity();
        this.mobile = user.getMobile();
        this.userType = user.getUserType();
        this.productCount = user.getProductCount();
        this.email = user.getEmail();
        this.headPic = user.getHeadPic();
        this.timezoneId = user.getTimezoneId();
        this.tempUnit = user.getTempUnit();
    }

    public int getRegFrom() {
        return regFrom;
    }

    public void setRegFrom(int regFrom) {
        this.regFrom = regFrom;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getPartnerIdentity() {
        return partnerIdentity;
    }

    public void setPartnerIdentity(String partnerIdentity) {
        this.partnerIdentity = partnerIdentity;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    /**
     * Prints all sixteen fields, sid, mobile and email among them, so logging this object writes
     * every value, unlike the two-field summary in the wrapper.
     */
    @Override
    public String toString() {
        // A null String field appears as 'null' inside quotes, for example username='null', which
        // looks the same as the literal text null.
        return "NsTuYaUser{" +
                "regFrom=" + regFrom +
                ", username='" + username + '\'' +
                ", sid='" + sid + '\'' +
                ", uid='" + uid + '\'' +
                ", service='" + service + '\'' +
                ", ecode='" + ecode + '\'' +
                ", nickName='" + nickName + '\'' +
                ", phoneCode='" + phoneCode + '\'' +
                ", partnerIdentity='" + partnerIdentity + '\'' +
                ", mobile='" + mobile + '\'' +
                ", userType=" + userType +
                ", productCount=" + productCount +
                ", email='" + email + '\'' +
                ", headPic='" + headPic + '\'' +
                ", timezoneId='" + timezoneId + '\'' +
                ", tempUnit=" + tempUnit +
                '}';
    }
}
