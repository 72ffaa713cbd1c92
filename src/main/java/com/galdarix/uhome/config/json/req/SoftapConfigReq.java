/*
 * Holds the SoftAP configuration settings: network ssid, password and bssid, gateway domain and
 * port, country, security, token, traceId and uplusId. Every string getter returns "" in place of
 * null. toString reads the fields directly, so a field that was never set prints as null there.
 * serialize nests the JSON form under softap_config_req, and ConfigProtocol maps this request
 * class to SoftapConfigResp.
 */
package com.galdarix.uhome.config.json.req;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.json.JsonObject;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class SoftapConfigReq extends BasicReq {
    @JsonField(name = "uplusId")
    private String uplusId;
    @JsonField(name = "ssid")
    private String ssid;
    @JsonField(name = "password")
    private String password;
    @JsonField(name = "mainGatewayDomain")
    private String mainGatewayDomain;
    @JsonField(name = "mainGatewayPort")
    private int    mainGatewayPort;
    @JsonField(name = "country")
    private String country;
    @JsonField(name = "security")
    private int    security;
    @JsonField(name = "token")
    private String token;
    @JsonField(name = "traceId")
    private String traceId;
    @JsonField(name = "bssid")
    private String bssid;

    public String getUplusId() {
        // Null becomes "" only in the returned value; the stored field stays null.
        if (this.uplusId == null) {
            return "";
        }
        return this.uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getPassword() {
        if (this.password == null) {
            return "";
        }
        return this.password;
    }

    /**
     * Unlike the SmartLink request, this password is stored without a length check, and null is
     * stored as given.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getSsid() {
        if (this.ssid == null) {
            return "";
        }
        return this.ssid;
    }

    public void setSsid(String ssid) {
        // Null or "" throws IllegalArgumentException, and so does a name over 32 chars. For
        // example, a 33-char ssid is rejected before assignment.
        if (TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("apSid should not be null");
        }
        if (ssid.length() > 32) {
            throw new IllegalArgumentException("ssid length Illegal : " + ssid);
        }
        this.ssid = ssid;
    }

    public String getMainGatewayDomain() {
        if (this.mainGatewayDomain == null) {
            return "";
        }
        return this.mainGatewayDomain;
    }

    public void setMainGatewayDomain(String mainGatewayDomain) {
        this.mainGatewayDomain = mainGatewayDomain;
    }

    public int getMainGatewayPort() {
        return this.mainGatewayPort;
    }

    public void setMainGatewayPort(int mainGatewayPort) {
        // Only negative ports are rejected. 0 is accepted, and it is also the value the field
        // keeps if this setter is never called. There is no upper bound, so 70000 is stored as
        // given.
        if (mainGatewayPort < 0) {
            throw new IllegalArgumentException("mainGatewayPort : " + mainGatewayPort);
        }
        this.mainGatewayPort = mainGatewayPort;
    }

    public int getSecurity() {
        return this.security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public String getCountry() {
        if (this.country == null) {
            return "";
        }
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTraceId() {
        if (this.traceId == null) {
            return "";
        }
        return this.traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getToken() {
        if (this.token == null) {
            return "";
        }
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }
    
    public String getBssid() {
        if (this.bssid == null) {
            return "";
        }
        return this.bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    @Override
    public String serialize() {
        JsonObject builder = new JsonObject();
        builder.put(ProtocolConst.SOFTAP_CONFIG_REQ, JsonUtil.toJson(this));
        return builder.toJsonString();
    }

    @Override
    public String toString() {
        // password and token print as ****** when set and as null when unset, which keeps their
        // values out of logs. The other fields print as stored.
        return "SoftapConfigReq{sn=" + getSn() + ", uplusId=" + this.uplusId + ", ssid=" + this.ssid + ", password=" + (this.password == null ? null : "******") + ", mainGatewayDomain=" + this.mainGatewayDomain + ", mainGatewayPort=" + this.mainGatewayPort + ", country=" + this.country + ", security=" + this.security + ", traceId=" + this.traceId + ", token=" + (this.token == null ? null : "******") + ", bssid=" + this.bssid + "} ";
    }
}
