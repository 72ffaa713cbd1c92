/*
 * Pairs an event kind with an untyped payload. The receiver must cast data according to type, and
 * the constructor stores both values as given, null included.
 */
package cn.galvilio.icdevicemanager.notify.worker;

/**
 * What a worker reports to the device manager.
 */
public class ICWUploadEvent {
    public enum ICWUploadEventType { ICWUploadEventTypeConnected, ICWUploadEventTypeDisConnected, ICWUploadEventTypeUploadData, ICWUploadEventTypeUploadDataEx }

    public ICWUploadEventType type;
    public Object data;

    public ICWUploadEvent(ICWUploadEventType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
