/*
 * Builds the request that sends Wi-Fi credentials to a BLE device: device id, SSID, BSSID,
 * password, token and trace id. The setters for id, SSID and password check their input and throw
 * IllegalArgumentException on bad values. BSSID, token and trace id pass through unchecked.
 * serialize wraps this object's JSON under the ble_config_req key, and BleProtocol registers
 * BleConfigResp as its reply.
 */
package com.galdarix.uhome.ble.user.json.req;

import android.text.TextUtils;

import com.galdarix.library.json.JsonObject;
import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.uhome.ble.user.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class BleConfigReq extends BasicReq {

    @JsonField(name = "bleDevId")
    private String bleDevId;
    @JsonField(name = "ssid")
    private String ssid;
    @JsonField(name = "bssid")
    private String bssid;
    @JsonField(name = "password")
    private String password;
    @JsonField(name = "token")
    private String token;
    @JsonField(name = "traceId")
    private String traceId;

    @Override
    public String serialize() {
        JsonObject builder = new JsonObject();
        // The outer object has one key, ble_config_req, holding the JsonUtil form of this
        // request's annotated fields.
        builder.put(ProtocolConst.BLE_CONFIG_REQ, JsonUtil.toJson(this));
        return builder.toJsonString();
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        // Null is rejected, but empty text is accepted, since upper-casing empty text leaves it
        // empty.
        if (bleDevId == null) {
            throw new IllegalArgumentException("BleConfigReq bleDevId is null");
        }
        this.bleDevId = bleDevId.toUpperCase();
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("ssid should not be null");
        }
        // The limit counts Java chars, so a 32-char SSID passes and a 33-char one throws. Null and
        // empty are rejected first, so length is never read on null.
        if (ssid.length() > 32) {
            throw new IllegalArgumentException("ssid length Illegal : " + ssid);
        }
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        if (null == password) {
            // Turning null into empty text means a password stored through this setter is never
            // null.
            password = "";//不能为null
        }
        // The limit is 64 chars. The error message gives only the length, not the password, unlike
        // the SSID message, which includes the SSID.
        if (password.length() > 64) {
            throw new IllegalArgumentException("password length Illegal : " + password.length());
        }
        this.password = password;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * The password is masked, and the token and trace id are left out of the string.
     */
    @Override
    public String toString() {
        return "BleConfigReq{" +
                "bleDevId=" + bleDevId +
                ", ssid=" + ssid +
                ", bssid=" + bssid +
                ", password=***" +
                '}';
    }
}
