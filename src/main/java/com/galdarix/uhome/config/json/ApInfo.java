/*
 * Holds one access point entry read from JSON under the keys ssid, power and encryptionType, with
 * plain accessors and a toString for logging.
 */
package com.galdarix.uhome.config.json;

import com.galdarix.library.json.annotation.JsonField;

public class ApInfo {

    @JsonField(name = "ssid")
    private String ssid;
    /**
     * power and encryptionType are primitive ints, so they stay 0 unless the parser assigns them;
     * ssid stays null in the same case.
     */
    @JsonField(name = "power")
    private int    power;
    /**
     * 加密方式 注意注定属性指json解析后的字段名
     */
    @JsonField(name = "encryptionType")
    private int    encryptionType;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(int encryptionType) {
        this.encryptionType = encryptionType;
    }

    @Override
    public String toString() {
        return "ApInfo{" +
                "ssid=" + ssid +
                ", power=" + power +
                ", encryptionType=" + encryptionType + "}";
    }
}
