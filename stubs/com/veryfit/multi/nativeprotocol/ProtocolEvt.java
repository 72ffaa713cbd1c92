package com.veryfit.multi.nativeprotocol;

/**
 * Stand-in for the IDO SDK's protocol events; toIndex is the event's number on the wire.
 */
public enum ProtocolEvt {
    BIND_CMD_REMOVE(103),
    TRAN_JSON_V3_SYS_LOG(5041),
    /** any event this stand-in does not name */
    UNKNOWN(-1);

    private final int index;

    ProtocolEvt(int index) {
        this.index = index;
    }

    public int toIndex() {
        return index;
    }

    public static ProtocolEvt valueOf(int index) {
        for (ProtocolEvt evt : values()) {
            if (evt.index == index) {
                return evt;
            }
        }
        return UNKNOWN;
    }
}
