/*
 * Models a status message as a type string plus a nested DataBean that holds power, lightness,
 * colortemp, a MAC and num_no. The fields carry no annotations, so any JSON mapping uses their
 * names as keys. data stays null until it is set or parsed.
 */
package com.dorlavex.yaokansdk.model;

/**
 * Description : GFSK 设备状态监听返回的数据
 */
public class GfskStatus {

    private DataBean data;
    private String type;

    public DataBean getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Static nested class holding one device reading. Int fields stay 0 when their key is absent,
     * which looks the same as a reported value of 0.
     */
    public static class DataBean {

        private int power;
        private String mac;
        private int num_no;
        private int lightness;
        private int colortemp;

        public int getColortemp() {
            return colortemp;
        }

        public int getLightness() {
            return lightness;
        }

        public String getMac() {
            return mac;
        }

        public int getNum_no() {
            return num_no;
        }

        public int getPower() {
            return power;
        }

        public void setColortemp(int colortemp) {
            this.colortemp = colortemp;
        }

        public void setLightness(int lightness) {
            this.lightness = lightness;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setNum_no(int num_no) {
            this.num_no = num_no;
        }

        public void setPower(int power) {
            this.power = power;
        }

        /**
         * Prints every field of the reading. The outer GfskStatus has no toString of its own, so
         * logging it shows only Object's default class-and-hash form.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "power=" + power +
                    ", mac='" + mac + '\'' +
                    ", num_no=" + num_no +
                    ", lightness=" + lightness +
                    ", colortemp=" + colortemp +
                    '}';
        }
    }
}
