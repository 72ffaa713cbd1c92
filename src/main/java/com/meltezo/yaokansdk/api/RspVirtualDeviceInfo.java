/*
 * Holds the reply to a virtual-device lookup by remote MAC and rid, parsed by Gson into an error
 * code and a data object. Data carries a tortaNexMac, a tortaNexDeviceId and an Info block
 * describing the remote and its last command. YkApi.getVirtualDeviceMac reads only tortaNexMac
 * from it and treats a null data or null tortaNexMac as failure.
 */
package com.meltezo.yaokansdk.api;

import com.meltezo.yaokansdk.protocol.YkAirCmd;

import java.io.Serializable;

public class RspVirtualDeviceInfo implements Serializable {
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

    /**
     * A null tortaNexMac here makes YkApi.getVirtualDeviceMac stop and report an error instead of
     * going on to the device lookup.
     */
    public static class Data {
        private String tortaNexMac;
        private String tortaNexDeviceId;
        private Info info;

        public String getTortaNexDeviceId() {
            return tortaNexDeviceId;
        }

        public String getTortaNexMac() {
            return tortaNexMac;
        }

        public Info getInfo() {
            return info;
        }

        public void setTortaNexDeviceId(String tortaNexDeviceId) {
            this.tortaNexDeviceId = tortaNexDeviceId;
        }

        public void setTortaNexMac(String tortaNexMac) {
            this.tortaNexMac = tortaNexMac;
        }

        public void setInfo(Info info) {
            this.info = info;
        }
    }

    /**
     * {
     * "study_id": "EEBEFFFFEE",
     * "bid": 0,
     * "rmodel": "infrared/ac/00",
     * "mac": "<remote mac>",
     * "be_rc_type": 3,
     * "rf":"EEBEFFFFEE1717169D9517169C9517169D96171634991717169610171636171635FF000000000000000000000000000000000000000000"，
     * "rf_body":"EEBEFFFFEE1717169D9517169C9517169D96171634991717169610171636171635",
     * "be_rmodel": "infrared/ac/00",
     * "rid ": "<rid>",
     * "rc_command":{
     *      "count":9,
     *      "command_id":2,
     *      "command_name":"endTimer",
     *      "ext":{
     *            "type":0,
     *            "power":1,
     *            "mode":0,
     *            "temperature":26,
     *            "fan_speed":1,
     *            "sweep":0,
     *            "direction":0,
     *            "hot":2,
     *            "cold":5,
     *            "shock":0,
     *            "lamp":3,
     *            "timer":0
     *       }
     * },
     *"rc_command_type":0
     * }
     */
    public static class Info {
        /**
         * Field names use the snake_case JSON keys directly, because Gson binds by field name with
         * no renaming annotations, so renaming any field silently leaves it unset.
         */
        private String study_id;
        private int bid;
        private String rmodel;
        private String rid;
        private String mac;
        private int be_rc_type;
        private String be_rmodel;
        private String rf;
        private String rf_body;
        /**
         * Gson builds a YkAirCmd from the nested rc_command object, so that type's fields must
         * line up with the keys inside it.
         */
        private YkAirCmd rc_command;
        private int rc_command_type;
        /**
         * roomName and name are camelCase and absent from the sample reply, so they are filled
         * only when the JSON carries keys spelled exactly that way.
         */
        private String roomName;
        private String name;

    }
}
