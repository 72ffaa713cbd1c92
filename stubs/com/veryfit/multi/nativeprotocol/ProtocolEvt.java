package com.veryfit.multi.nativeprotocol;

/**
 * Stand-in for the IDO SDK's protocol events; toIndex is the event's number on the wire.
 */
public enum ProtocolEvt {
    TRAN_JSON_V3_SYS_LOG(5041);

    private final int index;

    ProtocolEvt(int index) {
        this.index = index;
    }

    public int toIndex() {
        return index;
    }
}
