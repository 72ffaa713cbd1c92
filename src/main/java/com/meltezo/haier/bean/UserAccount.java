/*
 * Holds one account's state: its id and name, the access and refresh tokens, and the bound devices
 * kept both as an array and as a JSON array. The array and the JSON are set separately, and
 * nothing here keeps them in step. containsDevice reads only the array, and login state comes only
 * from the refresh token.
 */
package com.meltezo.haier.bean;

import com.galdarix.uhome.account.model.uacmodel.UacDevice;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import org.json.JSONArray;

public class UserAccount {
    private UacDevice[] devices; // 所有的设备
    private String accountId; // 用户id
    private String accessToken;
    private String refreshToken;
    private String accountName; // 用户名
    private JSONArray deviceJson;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }



    public JSONArray getDeviceJson() {
        return deviceJson;
    }

    public void setDeviceJson(JSONArray deviceJson) {
        this.deviceJson = deviceJson;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * 判断账户中是否已经绑定了 该设备
     *
     * @param device
     * @return true 已绑定，false 未绑定
     */
    public boolean containsDevice(uSDKDevice device) {
        // Linear scan by exact, case-sensitive id match that stops at the first hit; a null array
        // counts as no devices. For example, id "A1" against ids ["a1", "A1"] matches at index 1.
        // device must not be null, and its id must not be null whenever the array has entries,
        // since equals is called on it.
        boolean bindThis = false;
        String id = device.getDeviceId();
        UacDevice[] alldevices = getDevices();
        if (alldevices != null) {
            for (int i = 0; i < alldevices.length; i++) {
                if (id.equals(alldevices[i].getId())) {
                    bindThis = true;
                    break;
                }
            }
        }
        return bindThis;
    }

    public boolean isLoggedIn() {
        // Only the refresh token counts: an access token with a null refresh token reads as logged
        // out, and an empty-string refresh token reads as logged in.
        boolean login = getRefreshToken() != null;
        return login;
    }

    public UacDevice[] getDevices() {
        return devices;
    }

    public void setDevices(UacDevice[] devices) {
        this.devices = devices;
    }
}
