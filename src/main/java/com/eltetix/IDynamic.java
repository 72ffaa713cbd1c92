/*
 * Declares the calls an outside caller makes on a temperature device: scan and stop scanning,
 * connect by address, read current and historical temperatures, disconnect.
 */
package com.eltetix;

import android.content.Context;

/**
 * 供外部调用的接口
 */
public interface IDynamic {
    /**
     * 获得当前温度
     */
    public void TWJ_getTemper();

    /**
     * hello world
     */
    public void TWJ_helloWorld();

    public void TWJ_scanDevice(Context context, int scanBleTimes);

    public void TWJ_stopScanDevice();

    public boolean TWJ_connect(String address);

    public void TWJ_getHistoryTemperatures(String page);

    public void TWJ_disConnect();
}
