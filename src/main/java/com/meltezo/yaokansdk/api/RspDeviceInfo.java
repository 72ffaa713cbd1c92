/*
 * Holds the reply to a device lookup by MAC, which Gson fills by matching JSON keys to field
 * names. It holds an error code and a nested data object with two MAC values, an optional did and
 * the remote list, and has getters and setters for reuse or tests.
 */
package com.meltezo.yaokansdk.api;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * {
    "errorCode": 0,
    "data": {
        "tortaNexMac": "<device mac>",
        "mac": "<remote mac>",
        "did": null,
        "remotes": "[{"rmodel":"infrared/tv/00","rid":"<rid>"},{"rmodel":"infrared/wb/00","rid":"<rid>"}]"
    }
 }
 */
public class RspDeviceInfo implements Serializable {
    public static final long serialVersionUID = 1L;

    private int errorCode;
    private Data data;

    public Data getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "RspDeviceInfo{" +
                "errorCode=" + errorCode +
                ", data=" + data +
                '}';
    }
    
    /**
     * Gson binds each field by its exact name, so these names must match the JSON keys; remotes
     * has no setter and is filled only by parsing.
     */
    public static class Data {
        private String did;
        private String tortaNexMac;
        private String mac;
        /**
         * Per the sample reply, remotes arrives as a string holding JSON array text, not as a
         * parsed list, so callers must parse the rmodel/rid entries from it themselves.
         */
        private String remotes;

        public String getDid() {
            return did;
        }

        public String getMac() {
            return mac;
        }

        public String getRemotes() {
            return remotes;
        }

        /**
         * The getter and setter use the cLifeMac name but read and write tortaNexMac, so the JSON
         * key must still be tortaNexMac for Gson to fill it.
         */
        public String getcLifeMac() {
            return tortaNexMac;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setcLifeMac(String tortaNexMac) {
            this.tortaNexMac = tortaNexMac;
        }

        @NonNull
        @Override
        public String toString() {
            return "Data{" +
                    "tortaNexMac='" + tortaNexMac + '\'' +
                    ", mac='" + mac + '\'' +
                    ", did='" + did + '\'' +
                    ", remotes='" + remotes + '\'' +
                    '}';
        }
    }
    
}
