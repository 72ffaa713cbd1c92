package com.veryfit.multi.nativeprotocol;

/**
 * Stand-in for the IDO SDK's native protocol engine (a JNI library). There is no wristband, so nothing is
 * written: WriteJsonData answers false.
 */
public class Protocol {
    private static final Protocol INSTANCE = new Protocol();

    public static Protocol getInstance() {
        return INSTANCE;
    }

    public boolean WriteJsonData(byte[] json, int event) {
        return ProtocolUtils.getInstance().getBindStatus();
    }
}
