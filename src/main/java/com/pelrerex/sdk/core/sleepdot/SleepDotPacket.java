/*
 * Builds and parses big-endian binary frames made of a 7-byte header, a body that starts with a
 * message byte and continues with a message-specific payload, a 4-byte CRC32 and a 4-byte tail. To
 * send, pack encodes the header and the already assigned body into dataBuffer from position 0,
 * appends the CRC of those bytes and the tail, then sets the limit to the frame end. To receive,
 * unpack or parse decodes the header from position 0 and picks a payload class from the header
 * type and the body's message byte, then reads it. The received CRC is stored but only compared by
 * checkCrc. The nested classes define the payload layouts and constant tables.
 */
package com.pelrerex.sdk.core.sleepdot;

import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.util.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * The head, body and crc fields are inherited and hold the last frame built or decoded; unpack
 * replaces both head and body, while pack replaces only head and writes whatever body was assigned
 * before it.
 */
public class SleepDotPacket extends DataPacket {

    /**
     * The default 1024-byte buffer bounds any frame pack can build; a longer body makes the puts
     * throw BufferOverflowException.
     */
    public SleepDotPacket() {
        dataBuffer = ByteBuffer.allocate(1024);
        // Big-endian order sends every short and int most significant byte first, so the header
        // model 10 goes out as 0x00 0x0A.
        dataBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * A caller-chosen size must fit the 7-byte header, the body and the 8 trailing bytes.
     */
    public SleepDotPacket(int size) {
        dataBuffer = ByteBuffer.allocate(size);
        dataBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Checks the frame in dataBuffer; after pack its limit sits at the frame end, which is where
     * the overload expects it.
     */
    public boolean checkCrc() {
        return checkCrc(dataBuffer);
    }

    // the CRC32 of everything before it sits 8 bytes before the end, followed by the 4-byte tail
    @Override
    public boolean checkCrc(ByteBuffer buffer) {
        // Works on the backing array from index 0 up to the limit, so the frame must start at
        // array index 0 and end at the limit; a null buffer simply fails.
        if (buffer != null) {
            CRC32 crc32 = new CRC32();
            // Example: with limit 30 the CRC covers bytes 0 to 21, is stored in bytes 22 to 25,
            // and the tail fills 26 to 29.
            crc32.update(buffer.array(), 0, buffer.limit() - 8);
            // getValue returns the unsigned 32-bit CRC in a long; the cast keeps the low 32 bits
            // so it matches the signed int read from the frame.
            int crc = (int) crc32.getValue();
            // The absolute get leaves the buffer position untouched.
            if (crc == buffer.getInt(buffer.limit() - 8)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean parse(ByteBuffer buffer) {
        // Parsing only decodes and never calls checkCrc, so integrity has to be checked
        // separately.
        if (buffer != null) {
            // Returns false when unpack gives null because the body could not be read.
            return unpack(buffer) != null;
        }
        return false;
    }

    @Override
    public ByteBuffer unpack(ByteBuffer buff) {
        // Fresh head and body objects keep fields from an earlier frame out of the decoded result.
        head = new PacketHead();
        body = new PacketBody();

        // decode rewinds to position 0, reads the 7 header bytes and leaves the position at 7,
        // where the body starts.
        head.decode(buff);
        // A null result means the header type is not 0, 1 or 3, or the payload read threw; head
        // and body then hold the partial result.
        if (body.read(head, buff) == null) {
            return null;
        }

        // Stores the received CRC from its fixed place before the tail without comparing it.
        crc = buff.getInt(buff.limit() - 8);
        return buff;
    }

    @Override
    public boolean pack(byte msgType, byte paramType) {
        // paramType goes into the header's msgType2 slot; body must already be set, because
        // writePacket writes it right after the header.
        head = new PacketHead(msgType, paramType);

        ((Buffer) dataBuffer).clear();
        // After writePacket the position equals the number of header and body bytes, and that
        // count bounds the CRC range.
        writePacket(dataBuffer);
        CRC32 crc32 = new CRC32();
        // The CRC covers the header and body only, the same range checkCrc recomputes.
        crc32.update(dataBuffer.array(), 0, dataBuffer.position());
        crc = (int) crc32.getValue();
        // The tail follows the CRC, and then the limit is set to the end so checkCrc finds the CRC
        // 8 bytes back; the position is left equal to the limit.
        dataBuffer.putInt(crc);
        // packet tail
        dataBuffer.put(new byte[]{36, 95, 64, 45});
        ((Buffer) dataBuffer).limit(dataBuffer.position());
        // Always returns true; an overflow surfaces as an exception from the puts instead.
        return true;
    }

    @Override
    public ByteBuffer writePacket(ByteBuffer buff) {
        ((Buffer) buff).position(0);
        // encode rewinds to 0 again, so the header always starts the frame.
        head.encode(buff);
        // The body writes its message byte at position 7, then its content.
        body.write(head, buff);

        return buff;
    }

    /**
     * Header layout is 7 bytes: reserved, msgType, version, flag and msgType2 as single bytes,
     * then a 2-byte model.
     */
    public static class PacketHead extends BasePacketHead {

        public PacketHead() {
        }

        public PacketHead(byte msgType, byte paramType) {
            setHeader(msgType, paramType);
        }

        /**
         * Fixed values for an outgoing header: version 1, flag 0 and model 10, the same value as
         * ModelType.MODEL_10.
         */
        public void setHeader(byte msgType, byte paramType) {
            reserved = 0;
            this.msgType = msgType;
            version = 1;
            flag = 0;
            msgType2 = paramType;
            model = 10;
        }

        @Override
        public ByteBuffer decode(ByteBuffer buff) {
            ((Buffer) buff).position(0);
            // The reset just above means decode ignores where the caller left the position.
            reserved = buff.get();
            msgType = buff.get();
            version = buff.get();
            flag = buff.get();
            msgType2 = buff.get();
            // model is read as a signed short and is later handed to HistoryDetailQueryRsp to
            // choose the record layout.
            model = buff.getShort();

            return buff;
        }

        @Override
        public ByteBuffer encode(ByteBuffer buff) {
            ((Buffer) buff).position(0);
            // Writes zero as the first byte whatever the reserved field holds.
            buff.put((byte) 0);
            buff.put(msgType);
            buff.put(version);
            buff.put(flag);
            buff.put(msgType2);
            buff.putShort(model);

            return buff;
        }

    }

    /**
     * The body is one message byte followed by a content payload; on read, the class of content
     * depends on the header's msgType and this byte.
     */
    public static class PacketBody extends BasePacketBody {
        public PacketBody() {
        }

        public PacketBody(byte msgType, BasePacket content) {
            super(msgType, content);
        }

        @Override
        public ByteBuffer read(BasePacketHead packetHead, ByteBuffer buff) {
            // Reading starts wherever the header decode left the position, normally 7.
            msgType = buff.get();
            // Header type 0 gets a plain BaseRspPack whatever the message byte is; types 1 and 3
            // dispatch on the message byte; any other header type rejects the frame.
            if (packetHead.msgType == 0) {
                content = new BaseRspPack();
            } else if (packetHead.msgType == 3 || packetHead.msgType == 1) {
                switch (msgType) {
                    case PacketMsgType.MSG_17: // get device info
                        content = new DeviceInfoRsp();
                        break;
                    case PacketMsgType.MSG_18: // get firmware version
                        content = new DevVerInfoRsp();
                        break;
                    case PacketMsgType.MSG_64: // get electric
                        content = new DevicePowerRsp();
                        break;
                    case PacketMsgType.MSG_65: // get sleep status
                        // The header type is passed on because the sleep status reader skips the
                        // response code for type 1 frames.
                        content = new SleepStatusRsp(packetHead.msgType);
                        break;
                    case PacketMsgType.MSG_66: // get collect status
                        content = new CollectStatusRsp();
                        break;
                    case PacketMsgType.MSG_67: // get collect environment
                        content = new EnvironmentDataRsp();
                        break;
                    case PacketMsgType.MSG_32: // get user config
                        content = new UserCfgRsp();
                        break;
                    case PacketMsgType.MSG_33: // get sleep config
                        content = new SleepCfgRsp();
                        break;
                    case PacketMsgType.MSG_80: // query history summary
                        content = new HistoryQueryRsp();
                        break;
                    case PacketMsgType.MSG_81: // query history detail
                        // The header model decides which detail record layout is read.
                        content = new HistoryDetailQueryRsp(packetHead.model);
                        break;
                    // Unlisted message bytes still parse as a plain response instead of failing.
                    default:
                        content = new BaseRspPack();
                        break;
                }
            } else {
                return null;
            }
            // Any exception from the payload read, such as BufferUnderflowException on a short
            // frame, becomes a null result instead of propagating.
            try {
                content.read(buff);
            } catch (Exception e) {
                return null;
            }

            return buff;
        }

        @Override
        public ByteBuffer write(BasePacketHead packetHead, ByteBuffer buff) {
            // Writes the body's own msgType, not the header's; content must be non-null.
            buff.put(msgType);
            content.write(buff);
            return buff;
        }

    }

    public static class ParamType {
        public static final byte PARAM_0 = 0x00;
        public static final byte PARAM_1 = 0x01;
    }

    public static class ErrType {
        public static final byte ERR_0 = 0x00;
        public static final byte ERR_1 = 0x01;
        public static final byte ERR_2 = 0x02;
        public static final byte ERR_3 = 0x03;
        public static final byte ERR_4 = 0x04;
        public static final byte ERR_5 = 0x05;
        public static final byte ERR_6 = 0x06;
        public static final byte ERR_7 = 0x07;
        public static final byte ERR_UNKNOWN = -1;
    }

    /**
     * These are the values of the body's first byte; read dispatches on MSG_17, 18, 32, 33 and 64
     * to 67, 80 and 81, and every other value parses as a plain response.
     */
    public static class PacketMsgType {
        public static final byte MSG_0 = 0x00;

        public static final byte MSG_16 = 0x10;
        public static final byte MSG_17 = 0x11;
        public static final byte MSG_18 = 0x12;

        public static final byte MSG_32 = 0x20; // User config
        public static final byte MSG_33 = 0x21; // Sleep config
        public static final byte MSG_35 = 0x23;

        public static final byte MSG_48 = 0x30;

        // Get
        public static final byte MSG_64 = 0x40; // Read electric
        public static final byte MSG_65 = 0x41; // Read sleep status
        public static final byte MSG_66 = 0x42; // Read collect status
        public static final byte MSG_67 = 0x43; // Read collect environment

        // History
        public static final byte MSG_80 = 0x50; // History query
        public static final byte MSG_81 = 0x51; // History detail query
        public static final byte MSG_82 = 0x52;
        public static final byte MSG_83 = 0x53;

    }

    public static class ModelType {
        public static final short MODEL_1 = 1;
        public static final short MODEL_2 = 2;
        public static final short MODEL_3 = 3;
        public static final short MODEL_5 = 5;
        public static final short MODEL_6 = 6;
        public static final short MODEL_7 = 7;
        public static final short MODEL_8 = 8;
        public static final short MODEL_9 = 9;
        public static final short MODEL_10 = 10;
    }

    // ---------------------------------------------------------
    public static class DeviceInfo extends BasePacket {
        /**
         * The payload is 42 bytes: two 14-byte text fields, three shorts, an int and two more
         * shorts.
         */
        public String model;
        public String deviceId;

        /**
         * The 14-byte arrays set how many bytes read consumes; the full constructor replaces them,
         * so arrays passed there must also be 14 bytes to keep the layout.
         */
        private byte[] modelBytes = new byte[14];
        private byte[] idBytes = new byte[14];
        public short hardwareVersion;
        public short firmwareVersion;
        public short flags;
        public int serialNumber;
        public short reserved1;
        public short reserved2;

        public DeviceInfo() {
        }

        /**
         * The last two arguments are stored in reserved1 and reserved2.
         */
        public DeviceInfo(byte[] modelBytes, byte[] idBytes, short hardwareVersion, short firmwareVersion, short flags,
                          int serialNumber, short shortMajor, short shortMinor) {
            this.modelBytes = modelBytes;
            this.idBytes = idBytes;
            this.hardwareVersion = hardwareVersion;
            this.firmwareVersion = firmwareVersion;
            this.flags = flags;
            this.serialNumber = serialNumber;
            this.reserved1 = shortMajor;
            this.reserved2 = shortMinor;
        }

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            buff.get(modelBytes);
            buff.get(idBytes);
            // Decoding uses the platform default charset; trim strips padding such as NULs or
            // spaces, since it removes every character up to U+0020 at both ends.
            model = new String(modelBytes).trim();
            deviceId = new String(idBytes).trim();
            hardwareVersion = buff.getShort();
            firmwareVersion = buff.getShort();
            flags = buff.getShort();
            serialNumber = buff.getInt();
            reserved1 = buff.getShort();
            reserved2 = buff.getShort();
            return buff;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.put(modelBytes);
            buff.put(idBytes);
            buff.putShort(hardwareVersion);
            buff.putShort(firmwareVersion);
            buff.putShort(flags);
            buff.putInt(serialNumber);
            buff.putShort(reserved1);
            buff.putShort(reserved2);
            return buff;
        }
    }

    /**
     * The device info block is read only when the response code is 0; otherwise info keeps its
     * previous value, which is null on a new object.
     */
    public static class DeviceInfoRsp extends BaseRspPack {
        public DeviceInfo info;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            rspCode = buff.get();
            if (rspCode == 0) {
                info = new DeviceInfo();
                info.read(buff);

            }
            return buff;
        }
    }
    // ---------------------------------------------------------

    // -------------------------------- Environment -----------------------------------------------
    public static class EnvironmentDataRsp extends BaseEnvironmentPacket {

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            // Humidity is kept as the raw short.
            rspCode = buff.get();
            humidity = buff.getShort();
            // Integer division runs before assignment and truncates toward zero: a raw 2356 gives
            // 23, and a raw -150 gives -1.
            temperature = buff.getShort() / 100;
            return buff;
        }

    }

    // ------------------------- firmware update -----------------------------

    public static class DevVerInfoRsp extends BaseRspPack {
        public short version;
        public String versionText;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            // A nonzero code leaves version and versionText unset.
            rspCode = buff.get();
            if (rspCode == 0) {
                version = buff.getShort();
                // The version splits into hundreds and a two-digit remainder, so 123 becomes 1.23
                // and 105 becomes 1.05.
                versionText = String.format("%d.%02d", version / 100, (version % 100));
            }
            return buff;
        }

        @Override
        public String toString() {
            StringBuilder buf = new StringBuilder();
            buf.append(super.toString());
            // versionText shows as null when the response code was not 0.
            buf.append(",ver:").append(versionText);
            return buf.toString();
        }
    }

    // ==================== command rsp =============================================
    public static class CollectStatusReq extends BasePacket {

        public static final int TYPE_CODE = 1;

        /**
         * This single byte is the whole payload in both directions.
         */
        byte type;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            type = buff.get();
            return buff;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.put(type);
            return buff;
        }
    }

    public static class CollectStatusRsp extends BaseRspPack {

        public byte status;
        public int startTime;
        public int recordCount;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            // After the code come a status byte, a 4-byte start time and a 2-byte count, all read
            // only when the code is 0.
            rspCode = buff.get();
            if (rspCode == 0) {
                status = buff.get();
                startTime = buff.getInt();
                // The mask reads the count as unsigned, so 0xFFFF gives 65535 instead of -1.
                recordCount = buff.getShort() & 0xFFFF;
            }
            return buff;
        }
    }

    /**
     * The request payload is 7 bytes: a 4-byte start time, a 2-byte record count and a query type
     * byte, in the same order for read and write.
     */
    public static class HistoryDetailQueryReq extends BasePacket {
        public static final int TYPE_CODE = 7;

        public int startTime;
        public short recordCount;
        public byte queryType;

        public HistoryDetailQueryReq() {

        }

        public HistoryDetailQueryReq(int startTime, short recordCount, byte queryType) {
            this.startTime = startTime;
            this.recordCount = recordCount;
            this.queryType = queryType;
        }

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            startTime = buff.getInt();
            recordCount = buff.getShort();
            queryType = buff.get();

            return buff;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.putInt(startTime);
            buff.putShort(recordCount);
            buff.put(queryType);
            return buff;
        }
    }

    /**
     * A detail record is 5 bytes: motion and heart rate as 2-byte chars, then a quality byte.
     */
    public static class HistoryDetail extends BasePacket {
        public char motion;
        public char heartRate;
        public byte quality;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            // getChar reads two bytes as an unsigned value, so 0xFFFF gives 65535.
            motion = buff.getChar();
            heartRate = buff.getChar();
            quality = buff.get();
            return buff;
        }
    }

    /**
     * This record is 7 bytes, the base 5 plus two flags, with wakeFlag before sleepFlag in the
     * byte order.
     */
    public static class Dot502THistoryDetail extends HistoryDetail {
        public byte sleepFlag;
        public byte wakeFlag;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            super.read(buff);
            wakeFlag = buff.get();
            sleepFlag = buff.get();
            return buff;
        }
    }

    public static class HistoryDetailQueryRsp extends BaseRspPack {
        public int count;
        public BasePacket[] details;

        /**
         * Keeps a reference to the buffer read from; once read returns, its position lies past the
         * records.
         */
        public ByteBuffer buffer;
        private DeviceType deviceType;

        /**
         * The header model chooses the record layout: only DEVICE_TYPE_SLEEPDOT_502T gets the
         * 7-byte records.
         */
        public HistoryDetailQueryRsp(short moudle) {
            deviceType = DeviceType.getDeviceType(moudle);
        }

        @Override
        public String toString() {
            return "SleepDotHistoryDetailQueryRsp{" +
                    "count=" + count +
                    ", deviceType=" + deviceType +
                    '}';
        }

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            buffer = buff;
            rspCode = buff.get();
            if (rspCode == 0) {
                // The count is one unsigned byte, 0 to 255, so the later 0xFFFF mask changes
                // nothing.
                count = buff.get() & 0xFF;
                if (count > 0) {
                    // With no array yet, a new one of count records is built and filled; when
                    // details is already set, records are read into it at its existing length,
                    // null slots are skipped, and the new count does not resize it.
                    if (details == null) {
                        if (deviceType == DeviceType.DEVICE_TYPE_SLEEPDOT_502T) {
                            details = new Dot502THistoryDetail[count & 0xFFFF];
                        } else {
                            details = new HistoryDetail[count & 0xFFFF];
                        }
                        int len = details.length;
                        // Example: a count of 3 consumes 21 bytes on a 502T and 15 bytes on other
                        // devices.
                        for (int i = 0; i < len; i++) {
                            if (deviceType == DeviceType.DEVICE_TYPE_SLEEPDOT_502T) {
                                details[i] = new Dot502THistoryDetail();
                            } else {
                                details[i] = new HistoryDetail();
                            }
                            details[i].read(buff);
                        }
                    } else {
                        int len = details.length;
                        for (int i = 0; i < len; i++) {
                            if (details[i] != null)
                                details[i].read(buff);
                        }
                    }
                } else {
                    // A count of 0 clears details; a nonzero response code leaves count and
                    // details as they were.
                    details = null;
                }
            }
            return buff;
        }
    }

    /**
     * The request payload is two 4-byte times, start then end, 8 bytes in all.
     */
    public static class HistoryQueryReq extends BasePacket {

        public static final int TYPE_CODE = 8;

        public int startTime;
        public int endTime;

        public HistoryQueryReq() {

        }

        public HistoryQueryReq(int startTime, int endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            startTime = buff.getInt();
            endTime = buff.getInt();
            return buff;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.putInt(startTime);
            buff.putInt(endTime);
            return buff;
        }
    }

    /**
     * A summary record is 8 bytes: a 4-byte start time, a step byte, a 2-byte record count and a
     * stop mode byte.
     */
    public static class HistorySummary extends BasePacket {
        public int startTime;
        public byte timeStep;
        public short recordCount;
        public byte stopMode;

        @Override
        public String toString() {
            return "SleepDotHistorySummary [startTime=" + startTime + ", timeStep=" + timeStep + ", recordCount=" + recordCount
                    + ", stopMode=" + stopMode + "]";
        }

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            startTime = buff.getInt();
            timeStep = buff.get();
            // recordCount is read as signed, so values above 32767 appear negative.
            recordCount = buff.getShort();
            stopMode = buff.get();
            return buff;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.putInt(startTime);
            buff.put(timeStep);
            buff.putShort(recordCount);
            buff.put(stopMode);
            return buff;
        }
    }

    public static class HistoryQueryRsp extends BaseRspPack {
        public short count;
        public BasePacket[] summaries;

        @Override
        public String toString() {
            return "SleepDotHistoryQueryRsp [rspCode=" + this.rspCode + ", count=" + count + ", responseMsg="
                    + Arrays.toString(summaries) + "]";
        }

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            rspCode = buff.get();
            if (rspCode == 0) {
                // The unsigned byte widened into a short keeps the count between 0 and 255, so the
                // mask below changes nothing; 3 summaries consume 24 bytes.
                count = (short) (buff.get() & 0xFF);
                if (count > 0) {
                    summaries = new HistorySummary[count & 0xFFFF];
                    int len = summaries.length;
                    for (int i = 0; i < len; i++) {
                        summaries[i] = new HistorySummary();
                        summaries[i].read(buff);
                    }
                } else {
                    // A count of 0 leaves summaries null, which toString prints as null.
                    summaries = null;
                }
            }
            return buff;
        }
    }

    public static class SleepStatusRsp extends BaseRspPack {

        public byte sleepStatus;
        public byte wakeupStatus;
        /**
         * Holds the header type from PacketBody, which decides whether a response code byte comes
         * before the status bytes.
         */
        private byte mode;

        public SleepStatusRsp(byte mode) {
            this.mode = mode;
        }

        @Override
        public String toString() {
            return "SleepStatusRsp{" +
                    "sleepStatus=" + sleepStatus +
                    ", wakeupStatus=" + wakeupStatus +
                    '}';
        }

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            // frames of type 1 carry no response code
            if (mode != 1) {
                rspCode = buff.get();
            }
            // When mode is 1 no code is read, so this test uses whatever rspCode the object
            // already holds.
            if (rspCode == 0) {
                sleepStatus = buff.get();
                wakeupStatus = buff.get();
            }
            return buff;
        }

    }

    public static class DevicePowerRsp extends BaseRspPack {

        public byte batteryPercent;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            // The battery byte follows only when the code is 0.
            rspCode = buff.get();
            if (rspCode == 0) {
                batteryPercent = buff.get();
            }
            // Logs on every read, including failed ones, where batteryPercent keeps its earlier
            // value.
            LogUtil.log("DevicePowerRsp rspCode:" + rspCode + ",batteryPer:" + batteryPercent);
            return buff;
        }
    }

    /**
     * The payload is 13 bytes: timestamp, UTC offset, a sync type byte and an interval; only write
     * is defined here.
     */
    public static class SetTimeSyncReq extends BasePacket {

        public int timestamp;
        public int utcOffset;
        public byte syncType;
        public int interval;

        public SetTimeSyncReq() {

        }

        public SetTimeSyncReq(int timestamp, int utcOffset, byte syncType, int interval) {
            this.timestamp = timestamp;
            this.utcOffset = utcOffset;
            this.syncType = syncType;
            this.interval = interval;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.putInt(timestamp);
            buff.putInt(utcOffset);
            buff.put(syncType);
            buff.putInt(interval);
            return buff;
        }
    }

    /**
     * The payload is a type byte, 1 unless changed, then a 4-byte value.
     */
    public static class SetUserCfgReq extends BasePacket {
        public byte type = 1;
        public int value;

        public SetUserCfgReq() {

        }

        public SetUserCfgReq(int value) {
            this.value = value;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.put(type);
            buff.putInt(value);
            return buff;
        }
    }

    /**
     * The payload is the type byte followed by the 5-byte SleepCfg, 6 bytes in all; config must be
     * set before write.
     */
    public static class SetSleepCfgReq extends BasePacket {
        public byte type = 1;
        public SleepCfg config;

        public SetSleepCfgReq() {

        }

        public SetSleepCfgReq(SleepCfg config) {
            this.config = config;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.put(type);
            config.write(buff);
            return buff;
        }
    }

    public static class UserCfgRsp extends BaseRspPack {
        public byte type;
        public int value;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            rspCode = buff.get();
            if (rspCode == 0) {
                type = buff.get();
                // The value int follows only when type is 0; for other types value keeps what it
                // held.
                if (type == 0) {
                    value = buff.getInt();
                }
            }
            return buff;
        }
    }

    /**
     * Seven day flags share one byte, with Monday in bit 0 up to Sunday in bit 6.
     */
    public static class WeekBase {
        public boolean monday;
        public boolean tuesday;
        public boolean wednesday;
        public boolean thursday;
        public boolean friday;
        public boolean saturday;
        public boolean sunday;

        /**
         * Bit 7 is ignored; for example, 0x1F sets Monday to Friday and 0x60 sets Saturday and
         * Sunday.
         */
        public WeekBase setFromByte(byte week) {
            monday = (week & 1) != 0x00;
            tuesday = (week & 0x02) != 0x00;
            wednesday = (week & 0x04) != 0x00;
            thursday = (week & 0x08) != 0x00;
            friday = (week & 0x10) != 0x00;
            saturday = (week & 0x20) != 0x00;
            sunday = (week & 0x40) != 0x00;
            return this;
        }

        /**
         * The inverse of setFromByte; bit 7 is never set, so every result lies between 0 and 127.
         */
        public byte toByte() {
            byte week = 0;
            week |= (monday ? 0x01 : 0x00);
            week |= (tuesday ? 0x02 : 0x00);
            week |= (wednesday ? 0x04 : 0x00);
            week |= (thursday ? 0x08 : 0x00);
            week |= (friday ? 0x10 : 0x00);
            week |= (saturday ? 0x20 : 0x00);
            week |= (sunday ? 0x40 : 0x00);
            return week;
        }

        @Override
        public String toString() {
            // Prints seven 0 or 1 flags from Monday to Sunday, so 0x60 prints 0,0,0,0,0,1,1.
            StringBuilder buff = new StringBuilder();
            buff.append(monday ? "1" : "0").append(",");
            buff.append(tuesday ? "1" : "0").append(",");
            buff.append(wednesday ? "1" : "0").append(",");
            buff.append(thursday ? "1" : "0").append(",");
            buff.append(friday ? "1" : "0").append(",");
            buff.append(saturday ? "1" : "0").append(",");
            buff.append(sunday ? "1" : "0");
            return buff.toString();
        }
    }

    /**
     * The config layout is 5 bytes: sleep mode, wake mode, a 2-byte duration and the weekday
     * bitmask.
     */
    public static class SleepCfg extends BasePacket {
        public byte sleepMode;
        public byte wakeMode;
        public short duration;

        public WeekBase weekdays;

        public SleepCfg() {

        }

        public SleepCfg(byte sleepMode, byte wakeMode, short duration, WeekBase weekBase) {
            this.sleepMode = sleepMode;
            this.wakeMode = wakeMode;
            this.duration = duration;
            this.weekdays = weekBase;
        }

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            sleepMode = buff.get();
            wakeMode = buff.get();
            duration = buff.getShort();
            // Each read builds a new WeekBase instead of reusing the old one.
            weekdays = new WeekBase();
            weekdays.setFromByte(buff.get());
            return buff;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.put(sleepMode);
            buff.put(wakeMode);
            buff.putShort(duration);
            // weekdays must be non-null here.
            buff.put(weekdays.toByte());
            return buff;
        }


    }

    public static class SleepCfgRsp extends BaseRspPack {
        public byte status;
        public SleepCfg config;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            rspCode = buff.get();
            // The config is read only when both the response code and the status byte are 0.
            if (rspCode == 0) {
                status = buff.get();
                if (status == 0) {
                    config = new SleepCfg();
                    config.read(buff);
                }
            }
            return buff;
        }
    }


    /**
     * The payload is 14 bytes: a 2-byte update count, then three 4-byte ints whose fields belong
     * to BaseUpdateSummary.
     */
    public static class UpdateSummary extends BaseUpdateSummary {
        public short updateCount;

        public UpdateSummary() {

        }

        public UpdateSummary(short updateCount, int start, int count, int remainCount) {
            // start, count and remainCount are passed to the base class constructor.
            super(start, count, remainCount);
            this.updateCount = updateCount;
        }

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            updateCount = buff.getShort();
            startTime = buff.getInt();
            count = buff.getInt();
            remainCount = buff.getInt();

            return buff;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.putShort(updateCount);
            buff.putInt(startTime);
            buff.putInt(count);
            buff.putInt(remainCount);
            return buff;
        }
    }

}
