/*
 * Plain holder of five string settings (mode, speed, temp, hor, ver), each with a getter and a
 * setter. Nothing checks or converts the values, so every field stays null until it is set.
 */
package com.dorlavex.yaokansdk.model;

public class AirOrder {
    private String mode;
    private String speed;
    /**
     * Temperature is kept as text, so a caller that needs a number must parse it.
     */
    private String temp;
    private String hor;
    private String ver;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getHor() {
        return hor;
    }

    public void setHor(String hor) {
        this.hor = hor;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
