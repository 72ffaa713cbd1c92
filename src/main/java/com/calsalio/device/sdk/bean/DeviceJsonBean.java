package com.calsalio.device.sdk.bean;

import com.calsalio.xml.protocol.model.ProtocolDataModel;

/**
 * A device's protocol as loaded for control: the config and run JSON templates and the parsed protocol.
 */
public class DeviceJsonBean {
    private String configJson;
    private String runJson;
    private ProtocolDataModel protocolDataModel;

    public DeviceJsonBean(String configJson, String runJson, ProtocolDataModel protocolDataModel) {
        this.configJson = configJson;
        this.runJson = runJson;
        this.protocolDataModel = protocolDataModel;
    }

    public String getConfigJson() {
        return configJson;
    }

    public String getRunJson() {
        return runJson;
    }

    public ProtocolDataModel getProtocolDataModel() {
        return protocolDataModel;
    }
}
