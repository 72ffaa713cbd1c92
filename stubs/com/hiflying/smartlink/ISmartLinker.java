package com.hiflying.smartlink;

import android.content.Context;

/**
 * Stand-in for the linker interface of the Hi-Flying SmartLink jar (proprietary, not in any
 * registry).
 */
public interface ISmartLinker {
    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void setTimeoutPeriod(int timeoutMillis);

    void start(Context context, String password, String... ssid) throws Exception;

    void stop();

    boolean isSmartLinking();
}
