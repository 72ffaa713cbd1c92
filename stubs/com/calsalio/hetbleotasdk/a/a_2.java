package com.calsalio.hetbleotasdk.a;

/**
 * Stand-in for the HeT BLE OTA SDK's upgrade listener (com.calsalio.hetbleotasdk, an obfuscated vendor jar no
 * registry serves): what OtaManager reports of a running upgrade, under the jar's own names.
 */
public interface a_2 {
    void onStartUpgrade();

    void onProgress(int progress);

    void onMessage(String message);

    void onCompleted();

    void onError(String msg);
}
