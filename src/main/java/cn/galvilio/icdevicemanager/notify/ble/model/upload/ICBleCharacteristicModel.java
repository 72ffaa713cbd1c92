package cn.galvilio.icdevicemanager.notify.ble.model.upload;

/**
 * A GATT characteristic found on the device: its UUID and property bits.
 */
public class ICBleCharacteristicModel extends ICBleUBaseModel {
    public String uuid;
    public int properties;
}
