package com.calsalio.bluetoothoperate.pipe;

/**
 * The GATT service, characteristic and (optional) descriptor a pipe is bound to.
 */
public class UuidPacket {
    private String serviceUuid;
    private String characteristicUuid;
    private String descriptorUuid;

    public String getServiceUuid() {
        return serviceUuid;
    }

    public UuidPacket setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
        return this;
    }

    public String getCharacteristicUuid() {
        return characteristicUuid;
    }

    public UuidPacket setCharacteristicUuid(String characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
        return this;
    }

    public String getDescriptorUuid() {
        return descriptorUuid;
    }

    public UuidPacket setDescriptorUuid(String descriptorUuid) {
        this.descriptorUuid = descriptorUuid;
        return this;
    }

    /**
     * A pipe needs at least a service and a characteristic.
     */
    public boolean isInvalid() {
        return serviceUuid == null || serviceUuid.isEmpty() || characteristicUuid == null || characteristicUuid.isEmpty();
    }
}
