package com.calsalio.version.lib.event;

/**
 * Progress and outcome of the APK download, posted on "het_event_update_download": bytes done
 * and total while downloading, a message when it failed. The one-letter fields carry the same
 * values for the screens that read them by those names.
 */
public class HetApkUpdateEvent {
    public final long current;
    public final long total;
    public final String message;
    public final ApkUpdateEventType eventType;

    public final long a;
    public final long b;
    public final String c;
    public final ApkUpdateEventType d;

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
        this.a = current;
        this.b = total;
        this.c = message;
        this.d = eventType;
    }

    public enum ApkUpdateEventType {
        DOWNLOADING,
        DOWNLOAD_SUCCESS,
        DOWNLOAD_FAIL
    }
}
