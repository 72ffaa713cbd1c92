/*
 * Serializable pair of a string sn and an int std_type. It can be built empty for setter-based
 * filling, or with both values at once.
 */
package com.calsalio.ikecin.bean;

import java.io.Serializable;

public class IkecinUdpDataBean implements Serializable {

    private String sn;

    private int std_type;

    public IkecinUdpDataBean() {
    }

    public IkecinUdpDataBean(String sn, int std_type) {
        this.sn = sn;
        this.std_type = std_type;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getStd_type() {
        return std_type;
    }

    public void setStd_type(int std_type) {
        this.std_type = std_type;
    }

    @Override
    public String toString() {
        // Example: sn "A1" and std_type 3 give IkecinUdpDataBean{sn='A1', std_type=3}. A null sn
        // prints as null inside the quotes.
        return "IkecinUdpDataBean{" +
                "sn='" + sn + '\'' +
                ", std_type=" + std_type +
                '}';
    }
}
