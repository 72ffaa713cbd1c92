package com.pelrerex.sdk.manager.ble;

import java.nio.ByteBuffer;

/**
 * A frame of the sleep monitors' BLE protocol: its bytes (dataBuffer), a head, a body whose content is one
 * packet, and the CRC. A device's packet class (SleepDotPacket) gives the layout: how the head is encoded, which
 * content a body holds for its message type, how the frame is checked, packed and unpacked.
 */
public abstract class DataPacket {
    public ByteBuffer dataBuffer;
    public BasePacketHead head;
    public BasePacketBody body;
    public int crc;

    public abstract boolean checkCrc(ByteBuffer buffer);

    /** Reads a received frame; false when there is none. */
    public abstract boolean parse(ByteBuffer buffer);

    public abstract ByteBuffer unpack(ByteBuffer buffer);

    /** Writes head, body, CRC and tail into dataBuffer (its limit marks the end). */
    public abstract boolean pack(byte msgType, byte paramType);

    public abstract ByteBuffer writePacket(ByteBuffer buffer);

    /** The frame's bytes from 0 to the limit, once packed. */
    public byte[] toBytes() {
        byte[] out = new byte[dataBuffer.limit()];
        System.arraycopy(dataBuffer.array(), 0, out, 0, out.length);
        return out;
    }

    /** The head: message type, protocol version, flag, second type byte and device model. */
    public abstract static class BasePacketHead {
        private static byte sequence;
        public byte reserved;
        public byte msgType;
        public byte version;
        public byte flag;
        public byte msgType2;
        public short model;

        /** 1, 2, ... 127, then from 1 again: a number for each frame sent. */
        public static synchronized byte nextSequence() {
            sequence = (byte) (sequence == Byte.MAX_VALUE ? 1 : sequence + 1);
            return sequence;
        }

        public abstract ByteBuffer decode(ByteBuffer buff);

        public abstract ByteBuffer encode(ByteBuffer buff);
    }

    /** The body: its message type and the packet it carries. */
    public abstract static class BasePacketBody {
        public byte msgType;
        public BasePacket content;

        public BasePacketBody() {
            this((byte) 0, null);
        }

        public BasePacketBody(byte msgType, BasePacket content) {
            this.msgType = msgType;
            this.content = content;
        }

        public abstract ByteBuffer read(BasePacketHead head, ByteBuffer buff);

        public abstract ByteBuffer write(BasePacketHead head, ByteBuffer buff);
    }

    /** A packet without fields: reads and writes nothing. */
    public static class BasePacket {
        public ByteBuffer read(ByteBuffer buff) {
            return buff;
        }

        public ByteBuffer write(ByteBuffer buff) {
            return buff;
        }
    }

    /** A reply: its first byte is the device's response code, 0 for success. */
    public static class BaseRspPack extends BasePacket {
        public byte rspCode;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            rspCode = buff.get();
            return buff;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.put(rspCode);
            return buff;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{rspCode=" + rspCode + "}";
        }
    }

    /** A reply with the room's humidity (%) and temperature (°C). */
    public static class BaseEnvironmentPacket extends BaseRspPack {
        public short humidity;
        public int temperature;
    }

    /** Start of a firmware upgrade: where it starts, how many bytes, how many remain. */
    public static class BaseUpdateSummary extends BasePacket {
        public int startTime;
        public int count;
        public int remainCount;

        public BaseUpdateSummary() {
            this(0, 0, 0);
        }

        public BaseUpdateSummary(int startTime, int count, int remainCount) {
            this.startTime = startTime;
            this.count = count;
            this.remainCount = remainCount;
        }
    }

    /** One block of firmware: its offset, length and bytes. */
    public static class UpdateDetail extends BasePacket {
        public int offset;
        public short length;
        public byte[] data;

        public UpdateDetail(int offset, short length, byte[] data) {
            this.offset = offset;
            this.length = length;
            this.data = data;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.putInt(offset);
            buff.putShort(length);
            buff.put(data, 0, length & 0xFFFF);
            return buff;
        }
    }
}
