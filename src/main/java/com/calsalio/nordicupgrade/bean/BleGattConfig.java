package com.calsalio.nordicupgrade.bean;

/**
 * The service, write and notify characteristics of a device, and whether its notify
 * characteristic indicates rather than notifies.
 */
public class BleGattConfig {
    private String serviceUuid;
    private String writeUuid;
    private String notifyUuid;
    public boolean indication;

    public BleGattConfig(String serviceUuid, String writeUuid, String notifyUuid, boolean indication) {
        this.serviceUuid = serviceUuid;
        this.writeUuid = writeUuid;
        this.notifyUuid = notifyUuid;
        this.indication = indication;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public String getWriteUuid() {
        return writeUuid;
    }

    public String getNotifyUuid() {
        return notifyUuid;
    }
}
