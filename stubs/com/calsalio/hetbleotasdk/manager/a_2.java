package com.calsalio.hetbleotasdk.manager;

/**
 * Stand-in for the HeT BLE OTA SDK's per-chip upgrade manager type (com.calsalio.hetbleotasdk, an obfuscated
 * vendor jar no registry serves), as the upgrade modules register it with OtaManager and destroy it.
 */
public interface a_2 {
    void destroy();
}
