package cn.galvilio.icdevicemanager.notify.ble.model.publish;

/**
 * A write request a worker publishes to the BLE layer.
 */
public class ICBlePWriteDataModel {
    public enum ICBlePWriteDataType { ICBlePWriteDataTypeWriteWithResponse, ICBlePWriteDataTypeWriteWithoutResponse }

    public byte[] data;
    public String serviceUuid;
    public String characteristicUuid;
    public ICBlePWriteDataType type;
}
