/*
 * Plain holder for the code, ir_mode and mac strings returned when binding. The fields are
 * package-private and carry no annotations, so any JSON mapping uses the field names as keys.
 */
package com.dorlavex.yaokansdk.model;

/**
 * Description : 绑定小苹果返回的Bean实体类
 */
public class BindRFResult{

    String code;
    String ir_mode;
    String mac;

    public String getCode() {
        return code;
    }

    public String getIr_mode() {
        return ir_mode;
    }

    public String getMac() {
        return mac;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIr_mode(String ir_mode) {
        this.ir_mode = ir_mode;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
