package com.galdarix.uhome.search.service;

import com.galdarix.uhome.usdk.base.service.BaseNative;

/**
 * JNI bridge for device search. Each native call returns an int status from native code.
 */
public class SearchNative extends BaseNative {

    public static final int SEARCH_MODE_1 = 1;
    public static final int SEARCH_MODE_2 = 2;
    public static final int SEARCH_MODE_3 = 3;

    private long sessionHandle;

    public native int searchStart(int type);

    public native int searchStop(int type);

    public native int searchNetworkChange(String ipAddress);

    public native int smlkOpenAck();

    public native int smlkCloseAck();

}
