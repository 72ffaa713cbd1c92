/*
 * Holds the version strings a device reports, together with its OTA upgrade state. setVersions
 * fills the fields by position from a list, and toString prints them with labels. getOtaState
 * returns the state as its raw code string, and getOtaStateEnum maps that code onto OTAState.
 */
package com.alvalin.protocal.model.version;

import java.util.List;

public class Versions {
    /*
     * rom版本号
     * */
    private String romVersion;
    /*
     * 硬件版本号
     * */
    private String hardwareVersion;
    /*
     * 渠道号
     * */
    private String channel;
    /*
     * 算法版本号
     * */
    private String algorithmVersion;
    /**
     * 协议版本号
     */
    private String protocolVersion;
    /**
     * MCU rom版本号
     */
    private String mcuRomVersion;
    /**
     * MCU 算法版本号
     */
    private String mcuAlgorithmVersion;
    /**
     * MCU 硬件版本号
     */
    private String mcuHardwareVersion;

    /**
     * Starts at the unknown code "-1" and keeps it unless setVersions receives a ninth element.
     */
    private String otaState = OTAState.OTA_UPDATE_UNKNOWN.getData();

    /**
     * 升级状态
     * unknown = -1
     * 成功 = 0
     * 失败 = 1
     * 升级中 = 2
     * 未升级 = 3
     */
    public enum OTAState {
        /**
         * Each constant carries the code string the device sends, and getOtaStateEnum matches on
         * these strings.
         */
        OTA_UPDATE_UNKNOWN("-1"),
        OTA_UPDATE_SUCCESS("0"),
        OTA_UPDATE_FAILED("1"),
        OTA_UPDATE_UPDATING("2"),
        OTA_UPDATE_NONE("3");

        OTAState(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }

        String data;
    }

    /**
     * Positions are fixed: 0 to 4 hold rom, hardware, channel, algorithm and protocol, 5 to 7 hold
     * the MCU versions, and 8 holds the OTA state. A null list changes nothing.
     */
    public void setVersions(List<String> versions){
        if (versions == null) {
            return;
        }
        try {
            // With a five-element list, fields 0 to 4 are set and get(5) throws. The catch
            // swallows the exception, so the MCU fields and otaState keep their previous values.
            this.romVersion = versions.get(0);
            this.hardwareVersion = versions.get(1);
            this.channel = versions.get(2);
            this.algorithmVersion = versions.get(3);
            this.protocolVersion = versions.get(4);
            this.mcuRomVersion = versions.get(5);
            this.mcuAlgorithmVersion = versions.get(6);
            this.mcuHardwareVersion = versions.get(7);
            // Element 8 is optional, so a list of exactly eight elements leaves otaState as it
            // was.
            if (versions.size() > 8) {
                this.otaState = versions.get(8);
            }
        } catch(Exception e) {
            // invalid data in versions, ignore
        }
    }

    public String getRomVersion(){
        return this.romVersion;
    }

    public String getHardwareVersion(){
        return this.hardwareVersion;
    }

    public String getChannel(){
        return this.channel;
    }

    public String getAlgorithmVersion(){
        return this.algorithmVersion;
    }

    public String getProtocolVersion() {
        return this.protocolVersion;
    }

    public String getMcuRomVersion() {
        return this.mcuRomVersion;
    }

    public String getMcuAlgorithmVersion() {
        return this.mcuAlgorithmVersion;
    }

    public String getMcuHardwareVersion() {
        return this.mcuHardwareVersion;
    }

    public String getOtaState() {
        // A null element 8 would store null, and this maps it back to "-1".
        return this.otaState == null ? OTAState.OTA_UPDATE_UNKNOWN.getData() : this.otaState;
    }

    public OTAState getOtaStateEnum() {
        // Any code not listed, such as "5", or a null state gives OTA_UPDATE_UNKNOWN. Calling
        // equals on the constant's string keeps a null state from throwing.
        OTAState state = OTAState.OTA_UPDATE_UNKNOWN;
        if (OTAState.OTA_UPDATE_SUCCESS.getData().equals(this.otaState)) {
            state = OTAState.OTA_UPDATE_SUCCESS;
        } else if (OTAState.OTA_UPDATE_FAILED.getData().equals(this.otaState)) {
            state = OTAState.OTA_UPDATE_FAILED;
        } else if (OTAState.OTA_UPDATE_UPDATING.getData().equals(this.otaState)) {
            state = OTAState.OTA_UPDATE_UPDATING;
        } else if (OTAState.OTA_UPDATE_NONE.getData().equals(this.otaState)) {
            state = OTAState.OTA_UPDATE_NONE;
        }

        return state;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // The first five fields are always printed, appearing as "null" when unset. The MCU fields
        // and otaState are printed only when non-null.
        builder.append("rom版本号:");
        builder.append(this.romVersion);
        builder.append("; ");

        builder.append("硬件版本号:");
        builder.append(this.hardwareVersion);
        builder.append("; ");

        builder.append("渠道号:");
        builder.append(this.channel);
        builder.append("; ");

        builder.append("算法版本号:");
        builder.append(this.algorithmVersion);
        builder.append("; ");

        builder.append("协议版本号:");
        builder.append(this.protocolVersion);
        builder.append("; ");

        if (this.mcuRomVersion != null) {
            builder.append("MCU rom版本号:");
            builder.append(this.mcuRomVersion);
            builder.append("; ");
        }

        if (this.mcuAlgorithmVersion != null) {
            builder.append("MCU算法版本号:");
            builder.append(this.mcuAlgorithmVersion);
            builder.append("; ");
        }

        if (this.mcuHardwareVersion != null) {
            builder.append("MCU硬件版本号:");
            builder.append(this.mcuHardwareVersion);
            builder.append("; ");
        }

        if (this.otaState != null) {
            builder.append("OTA状态:");
            builder.append(this.otaState);
            builder.append("; ");
        }

        return builder.toString();
    }
}
