package com.calsalio.version.lib.event;

/**
 * Progress and outcome of the APK download, posted on "het_event_update_download": bytes done
 * and total while downloading, a message when it failed.
 */
public class HetApkUpdateEvent {
    public final long current;
    public final long total;
    public final String message;
    public final ApkUpdateEventType eventType;

    public HetApkUpdateEvent(long current, long total, ApkUpdateEventType eventType) {
        this(current, total, null, eventType);
    }

    public HetApkUpdateEvent(String message, ApkUpdateEventType eventType) {
        this(0L, 0L, message, eventType);
    }

    private HetApkUpdateEvent(long current, long total, String message, ApkUpdateEventType eventType) {
        this.current = current;
        this.total = total;
        this.message = message;
        this.eventType = eventType;
    }

    public enum ApkUpdateEventType {
        DOWNLOADING,
        DOWNLOAD_SUCCESS,
        DOWNLOAD_FAIL
    }
}
