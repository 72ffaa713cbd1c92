package com.calsalio.bluetoothoperate.common;

/**
 * Command type fields (frame bytes 4-5) of the HeT BLE protocols. A device answers a command with the
 * command's type plus 0xA000.
 */
public class CmdConstant {

    /**
     * Open-platform protocol (frames F2 | flag | length | type | data | F3).
     */
    public static class HetCmdConstant {
        /** the device asks for a session key; the app answers with TYPE_KEY_RESPONSE */
        public static final byte[] TYPE_KEY_REQUEST = {0x00, 0x01};
        public static final byte[] TYPE_KEY_RESPONSE = {0x40, 0x01};
        /** the device reports its state; the app confirms it with TYPE_REPORT_REPLY */
        public static final byte[] TYPE_REPORT = {0x00, 0x05};
        public static final byte[] TYPE_REPORT_REPLY = {0x40, 0x05};
        /** MCU OTA: handshake, total packages (size, count, checksum), one data package */
        public static final byte[] TYPE_CMD_66 = {0x00, 0x42};
        public static final byte[] TYPE_CMD_67 = {0x00, 0x43};
        public static final byte[] TYPE_CMD_68 = {0x00, 0x44};
        public static final byte[] HANDCLASP_ACK = {(byte) 0xA0, 0x42};
        public static final byte[] TOTAL_PACKAGES_ACK = {(byte) 0xA0, 0x43};
        public static final byte[] TRANSPORT_DATA_ACK = {(byte) 0xA0, 0x44};
        /** history: header request, packet request, packet confirmation */
        public static final byte[] TYPE_HISTORY_START = {0x00, 0x30};
        public static final byte[] TYPE_HISTORY_DATA = {0x00, 0x31};
        public static final byte[] TYPE_HISTORY_CONFIRM = {0x00, 0x32};

        /** public (old) protocol: what the device sends and what the app sends */
        public static final byte[] c = {0x00, 0x01};              // device asks for an ack
        public static final byte[] d = {0x40, 0x01};              // ack to c
        public static final byte[] e = {0x00, 0x02};              // device data
        public static final byte[] f = {0x40, 0x03};              // bind
        public static final byte[] g = {0x00, 0x04};              // device info reply
        public static final byte[] h = {0x40, 0x04};              // query device info
        public static final byte[] j = {0x40, 0x06};              // control (JSON)
        public static final byte[] k = {0x00, 0x07};              // status reply
        public static final byte[] l = {0x40, 0x07};              // request status
        public static final byte[] m = {0x00, 0x08};              // settings reply
        public static final byte[] n = {0x40, 0x08};              // settings (JSON)
        public static final byte[] o = {0x40, 0x09};              // update (JSON)
        public static final byte[] q = {0x40, 0x0A};              // request version
        public static final byte[] r = {0x00, 0x0A};              // version reply
        public static final byte[] v = {0x00, 0x0B};              // device data on waking; answered with w
        public static final byte[] w = {0x40, 0x0C};              // raw data, also the wake reply
        public static final byte[] A = {0x40, 0x0B};              // profile (JSON)
        public static final byte[] y = {0x40, 0x0D};              // request device state
        public static final byte[] B = {0x00, 0x0E};              // schedule reply
        public static final byte[] C = {0x40, 0x0E};              // schedule (JSON)
        public static final byte[] HISTORY_REQUEST = {0x40, 0x10};  // history: how many records
        public static final byte[] HISTORY_DATA = {0x40, 0x11};     // history: start sending records
        public static final byte[] HISTORY_NEXT = {0x40, 0x12};     // history: next record
    }

    /**
     * Legacy TLV protocol: the control word of a frame.
     */
    public static class HetOldCmdConstant {
        public static final byte[] e = {0x00, 0x01};              // query
        public static final byte[] g = {0x00, 0x02};              // data
        public static final byte[] i = {0x00, 0x03};              // control
    }
}
