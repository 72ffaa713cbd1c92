/*
 * Response holder with a result code, a message and a nested Data object holding the device
 * identifier, SIM number and MAC. All fields are public and mutable.
 */
package com.meltezo.common.api.response;

import androidx.annotation.NonNull;

public class GetDeviceIdentifierBean {
    public int code;
    public String msg;
    public Data data;

    @NonNull
    @Override
    public String toString() {
        return "GetDeviceIdentifierBean{" +
                "code=" + code +
                ", msg=" + msg +
                ", data=" + data +
                "}";
    }

    public static class Data {
        public String deviceIdentifier;
        public String simNumber;
        public String deviceMac;

        @NonNull
        @Override
        public String toString() {
            return "Data{" +
                    "deviceIdentifier='" + deviceIdentifier + '\'' +
                    ", simNumber='" + simNumber + '\'' +
                    ", deviceMac='" + deviceMac + '\'' +
                    '}';
        }
    }
}
