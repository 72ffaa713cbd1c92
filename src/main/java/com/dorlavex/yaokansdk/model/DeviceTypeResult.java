package com.dorlavex.yaokansdk.model;

import java.util.List;

/**
 * Device types (TV, AC, ...) the cloud knows remotes for.
 */
public class DeviceTypeResult {
    private List<DeviceType> result;

    public List<DeviceType> getResult() {
        return result;
    }

    public void setResult(List<DeviceType> result) {
        this.result = result;
    }
}
