/*
 * Models the result of a smartlink configuration as strings reported by the device: its id, an
 * error text, its IP address, a type id, a protocol version, the SSID, and the scm and usn values.
 * Each field is bound to a JSON key of the same name through @JsonKey, and sn and errNo come from
 * BasicResp. Because every field is a String, values such as the IP arrive unparsed.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class SmartLinkConfigResp extends BasicResp {
    @JsonKey(name = "devId")
    private String devId;
    /**
     * errInfo is text kept apart from the numeric errNo that BasicResp holds, so a caller may need
     * both to report a failure.
     */
    @JsonKey(name = "errInfo")
    private String errInfo;
    @JsonKey(name = "ip")
    private String ip;
    @JsonKey(name = "devTypeId")
    private String devTypeId;
    /**
     * The JSON key keeps the lower-case leading e, while the accessors below spell it
     * EProtocolVer.
     */
    @JsonKey(name = "eProtocolVer")
    private String eProtocolVer;
    @JsonKey(name = "ssid")
    private String ssid;
    @JsonKey(name = "passwd")
    private String passwd;
    @JsonKey(name = "scm")
    private String scm;
    @JsonKey(name = "usn")
    private String usn;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDevTypeId() {
        return devTypeId;
    }

    public void setDevTypeId(String devTypeId) {
        this.devTypeId = devTypeId;
    }

    public String getEProtocolVer() {
        return eProtocolVer;
    }

    public void setEProtocolVer(String eProtocolVer) {
        this.eProtocolVer = eProtocolVer;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public String getUsn() {
        return usn;
    }

    public void setUsn(String usn) {
        this.usn = usn;
    }

    /**
     * Prints every field on one line, with the inherited sn and errNo first.
     */
    @Override
    public String toString() {
        return "SmartLinkConfigResp{" + "sn=" + getSn() + ", errNo=" + getErrNo() + ", devId=" + devId + ", errInfo=" + errInfo + ", ip=" + ip + ", devTypeId=" + devTypeId + ", " +
                "eProtocolVer=" + eProtocolVer + ", ssid=" + ssid + ", passwd=" + passwd + ", scm=" + scm + ", usn=" + usn + '}';
    }
}
