/*
 * Serializable holder that pairs a protocol value, a service id and pass-through data, all set by
 * the constructor, with a U value. All four have plain getters and setters and appear in toString.
 */
package com.galtedex.sdk.bean;

import java.io.Serializable;

public class BleProtocolDataBean implements Serializable {

    /*
     * U = 特征值UUID
     * B = 透传数据
     * */
    private String P;
    private String S;
    private String B;
    private String U;

    public BleProtocolDataBean(String protocol, String serviceId, String bleData) {
        this.P = protocol;
        this.S = serviceId;
        this.B = bleData;
        // U always starts as this fixed 32-character hex value and changes only through setU,
        // since the constructor takes no parameter for it.
        this.U = "2C0E96E1DC4E4968940EB6409E677F07";
    }

    public String getP() {
        return P;
    }

    public void setP(String protocol) {
        this.P = protocol;
    }

    public String getS() {
        return S;
    }

    public void setS(String serviceId) {
        this.S = serviceId;
    }

    public String getU() {
        return U;
    }

    public void setU(String uuid) {
        this.U = uuid;
    }

    public String getB() {
        return B;
    }

    public void setB(String bleData) {
        this.B = bleData;
    }

    @Override
    public String toString() {
        return "BleProtocolDataBean{" +
                "P='" + P + '\'' +
                ", S='" + S + '\'' +
                ", U='" + U + '\'' +
                ", B='" + B + '\'' +
                '}';
    }
}
