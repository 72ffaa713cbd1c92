package com.calsalio.hetbleotasdk.manager;

import android.content.Context;

import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the HeT BLE OTA SDK's OtaManager (com.calsalio.hetbleotasdk, an obfuscated vendor jar no registry
 * serves; its transfer protocol is not known here), with the jar's one-letter names: c() the instance, d(context),
 * e(type, manager) registers a chip manager, g(type, config) sets what to upgrade, h(listener) starts, i(manager)
 * unregisters. No device is ever reached here: a start reports an error to the listener and nothing is sent.
 */
public class OtaManager {
    private static OtaManager instance;

    private Context context;
    private final Map<OtaType, a_2> managers = new EnumMap<>(OtaType.class);
    private final Map<OtaType, OtaConfig> configs = new EnumMap<>(OtaType.class);

    public static synchronized OtaManager c() {
        if (instance == null) {
            instance = new OtaManager();
        }
        return instance;
    }

    public void d(Context context) {
        this.context = context;
    }

    public void e(OtaType type, a_2 manager) {
        managers.put(type, manager);
    }

    public void g(OtaType type, OtaConfig config) {
        configs.put(type, config);
    }

    public void h(com.calsalio.hetbleotasdk.a.a_2 listener) {
        listener.onError("OTA device not found");
    }

    public void i(a_2 manager) {
        managers.values().remove(manager);
    }
}
