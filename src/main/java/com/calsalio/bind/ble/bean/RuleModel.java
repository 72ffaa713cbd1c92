/*
 * Plain data holder for a version, a type, a broadcast pattern string and an int named nomac, with
 * getters, setters and a toString; the class itself does no checking of the values.
 */
package com.calsalio.bind.ble.bean;

public class RuleModel {

    private int version;
    private int type;
    private String broadcastPattern;
    private int nomac;

    public String getBroadcastPattern() {
        return broadcastPattern;
    }

    public int getNomac() {
        return nomac;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setBroadcastPattern(String broadcastPattern) {
        this.broadcastPattern = broadcastPattern;
    }

    public void setNomac(int nomac) {
        this.nomac = nomac;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Lists nomac before the pattern and labels the pattern in lowercase as broadcastpattern,
     * unlike the field name.
     */
    @Override
    public String toString() {
        return "RuleModel{" +
                "version=" + version +
                ", type=" + type +
                ", nomac=" + nomac +
                ", broadcastpattern='" + broadcastPattern + '\'' +
                '}';
    }
}
