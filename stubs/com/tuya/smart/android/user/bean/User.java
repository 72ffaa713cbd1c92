// Stand-in for the Tuya Home SDK (com.tuya.smart, proprietary, in no registry). Written from the project's
// calls only.
package com.tuya.smart.android.user.bean;

/**
 * A Tuya account as the SDK returns it after login or registration.
 */
public class User {
    private int regFrom;
    private String username;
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
     * The SDK fills a user from the cloud's answer, but here the values are fixed: the username is
     * the uid, regFrom is 2, tempUnit is 1 and the time zone is the device's default.
     */
    public User(String phoneCode, String uid, String sid) {
        this.phoneCode = phoneCode;
        this.uid = uid;
        this.username = uid;
        this.sid = sid;
        this.regFrom = 2;
        this.tempUnit = 1;
        this.timezoneId = java.util.TimeZone.getDefault().getID();
    }

    public int getRegFrom() { return regFrom; }
    public String getUsername() { return username; }
    public String getSid() { return sid; }
    public String getUid() { return uid; }
    public String getService() { return service; }
    public String getEcode() { return ecode; }
    public String getNickName() { return nickName; }
    public String getPhoneCode() { return phoneCode; }
    public String getPartnerIdentity() { return partnerIdentity; }
    public String getMobile() { return mobile; }
    public int getUserType() { return userType; }
    public int getProductCount() { return productCount; }
    public String getEmail() { return email; }
    public String getHeadPic() { return headPic; }
    public String getTimezoneId() { return timezoneId; }
    public int getTempUnit() { return tempUnit; }
}
