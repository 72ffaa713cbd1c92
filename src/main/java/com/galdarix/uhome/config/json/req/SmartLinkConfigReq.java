/*
 * Builds the SmartLink configuration request: network SSID and password, an optional device id and
 * list of type ids, timeout, seedId and security. The SSID and password setters validate before
 * storing, so a rejected value leaves the earlier field value in place. serialize nests the JSON
 * form under smartlink_config_req.
 */
package com.galdarix.uhome.config.json.req;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.json.JsonObject;
import com.galdarix.uhome.config.exception.ConfigException;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.json.BasicReq;

import java.util.ArrayList;

public class SmartLinkConfigReq extends BasicReq {

    /**
     * Stays null until a list is set. The setter keeps the caller's list object, so later changes
     * to that list show up in this request.
     */
    @JsonField(name = "typeId")
    private ArrayList<String> typeId   = null;
    @JsonField(name = "devId")
    private String            devId    = null;
    @JsonField(name = "timeout")
    private int               timeout  = 0;
    @JsonField(name = "apPassword")
    private String            apPassword;
    @JsonField(name = "apSsid")
    private String            apSsid;
    @JsonField(name = "seedId")
    private int               seedId;
    @JsonField(name = "security")
    private int                security;

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public String getApSsid() {
        return apSsid;
    }

    public void setApSsid(String apSsid) {
        // TextUtils.isEmpty is true for both null and "", so either one throws
        // IllegalArgumentException.
        if (TextUtils.isEmpty(apSsid)) {
            throw new IllegalArgumentException("apSid should not be null");
        }
        // Length is counted in Java chars, not encoded bytes: a 32-char SSID passes and a 33-char
        // SSID throws.
        if (apSsid.length() > 32) {
            throw new IllegalArgumentException("apSsid length Illegal : " + apSsid);
        }
        this.apSsid = apSsid;
    }

    public String getApPassword() {
        return apPassword;
    }

    public void setApPassword(String apPassword) {
        // A null password becomes "" first, so it passes the check below and is stored as "".
        if (apPassword == null) {
            apPassword = "";
        }

        // Allowed lengths are 0 or 8 to 64. For example, "" and an 8-char value pass, while a
        // 5-char or 65-char value throws ConfigException carrying the password-length error, not
        // IllegalArgumentException.
        if ((apPassword.length() > 64) || ((apPassword.length() < 8) && (apPassword.length() != 0))) {
            uSDKError error = ErrorConst.ERR_USDK_PASSWORD_LENGTH_INVALID.toError();
            error.setDescription("apPassword length Illegal : " + apPassword);
            throw new ConfigException(error);

        }

        this.apPassword = apPassword;
    }

    public int getSeedId() {
        return seedId;
    }

    public void setSeedId(int seedId) {
        this.seedId = seedId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public ArrayList<String> getTypeId() {
        return typeId;
    }

    public void setTypeId(ArrayList<String> typeId) {
        this.typeId = typeId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String serialize() {
        JsonObject builder = new JsonObject();
        builder.put(ProtocolConst.SMARTLINK_CONFIG_REQ, JsonUtil.toJson(this));
        return builder.toJsonString();
    }

    @Override
    public String toString() {
        // A null or empty password prints as it is, and any other password prints as ******.
        return "SmartLinkConfigReq{sn=" + getSn() + ", apSsid=" + apSsid + ", apPassword=" + (TextUtils.isEmpty(apPassword) ? apPassword : "******") + ", devId=" + devId + ", typeId=" + typeId
                + ", timeout=" + timeout + ", security=" + security + "}";
    }

}
