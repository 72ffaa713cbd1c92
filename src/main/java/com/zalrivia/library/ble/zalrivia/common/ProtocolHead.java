package com.zalrivia.library.ble.zalrivia.common;

import java.nio.ByteBuffer;

/**
 * Head of a command frame, request or reply:
 * start 0xF2, version, command, encrypt type, parameter (2 bytes, big-endian), body length
 * (2 bytes, big-endian). A request is the head followed by the end byte 0xF3; a reply is the
 * head, the body and the end byte 0xF3.
 */
public class ProtocolHead implements Cloneable {
    public static final byte START = (byte) 0xF2;
    public static final byte END = (byte) 0xF3;
    public static final byte VERSION = 0x01;
    private static final int LENGTH = 8;

    private byte version = VERSION;
    private byte command;
    private byte encryptType;
    private short param;
    private int bodyLength;

    public static int getLength() {
        return LENGTH;
    }

    public static ProtocolHead createHead(int command) {
        return createHead(command, (short) 0);
    }

    public static ProtocolHead createHead(int command, short param) {
        ProtocolHead head = new ProtocolHead();
        head.command = (byte) command;
        head.param = param;
        return head;
    }

    public static byte[] toRequestByteArray(ProtocolHead head) {
        ByteBuffer buffer = ByteBuffer.allocate(LENGTH + 1);
        buffer.put(START).put(head.version).put(head.command).put(head.encryptType)
                .putShort(head.param).putShort((short) head.bodyLength).put(END);
        return buffer.array();
    }

    /**
     * Reads a head from the first {@link #getLength()} bytes; null if there are fewer or the
     * start byte is wrong.
     */
    public static ProtocolHead fromBytes(byte[] data) {
        if (data == null || data.length < LENGTH || data[0] != START) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, 1, LENGTH - 1);
        ProtocolHead head = new ProtocolHead();
        head.version = buffer.get();
        head.command = buffer.get();
        head.encryptType = buffer.get();
        head.param = buffer.getShort();
        head.bodyLength = buffer.getShort() & 0xFFFF;
        return head;
    }

    public int getCommand() {
        return command & 0xFF;
    }

    public int getEncryptType() {
        return encryptType & 0xFF;
    }

    public short getParam() {
        return param;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = (byte) encryptType;
    }

    @Override
    public ProtocolHead clone() {
        try {
            return (ProtocolHead) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
