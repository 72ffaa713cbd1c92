package com.pelrerex.sdk.core.heartbreath;

import com.pelrerex.sdk.manager.ble.DataPacket;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;

/**
 * A frame of the RestOn (heart/breath) monitors' BLE protocol, big-endian:
 * <pre>
 * head (8): 0x12 0xEF | type | flag | 0 | msgId | length (unsigned short, the whole frame: head, body and check)
 * body:     command (1) | code (2, the body format, 1) | content (by command; from the device it starts with a
 *           response code byte, 0 = success)
 * check:    CRC32 of head and body (4)
 * </pre>
 * What the tree fixes (HeartBreathDeviceManager): the 0x12 0xEF sync, the head's fifth byte 0, an 8-byte head that
 * holds the whole frame's length, type 1 for a device's notice (anything else answers a request), the command
 * numbers (0 login, 6 notice switch, 7 real-time data, 9 history query, 11 history data, 20 version, 21 upgrade,
 * 25 collect state, 26 sensor state, 27 product info, 28 power, 29 raw data, 30 sleep reminder, 34 environment)
 * and which fields each content carries. Chosen here, since the tree does not give them: the positions of type,
 * flag, msgId and length in the head, type 0 for the app's requests and 2 for the device's replies, code 1, the
 * CRC32 check, the byte widths and order of the content fields (each class says), and 4096 as the longest frame.
 */
public class HeartBreathDevicePacket extends DataPacket {
    public static final byte TYPE_REQUEST = 0;
    public static final byte TYPE_NOTICE = 1;
    public static final byte TYPE_REPLY = 2;
    public static final int HEAD_SIZE = 8;
    public static final int CHECK_SIZE = 4;
    public static final int MAX_LENGTH = 4096;

    public HeartBreathDevicePacket() {
        head = new PacketHead();
    }

    /** Makes this a request with the given message id and flag and packs it into dataBuffer. */
    public boolean initHead(byte msgId, byte flag) {
        ((PacketHead) head).msgId = msgId;
        return pack(TYPE_REQUEST, flag);
    }

    /** Checks the CRC32 at the end of a whole frame (buffer from 0 to its limit). */
    @Override
    public boolean checkCrc(ByteBuffer buffer) {
        if (buffer == null || buffer.limit() < HEAD_SIZE + 3 + CHECK_SIZE) {
            return false;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(buffer.array(), 0, buffer.limit() - CHECK_SIZE);
        return (int) crc32.getValue() == buffer.getInt(buffer.limit() - CHECK_SIZE);
    }

    /** Reads the head from the buffer's position; true when it is a valid head for a frame as long as the buffer. */
    public boolean parseHead(ByteBuffer buffer) {
        PacketHead h = new PacketHead();
        head = h;
        if (buffer.remaining() < HEAD_SIZE) {
            return false;
        }
        h.decode(buffer);
        return h.isValid() && h.length == buffer.limit();
    }

    /** Checks the frame and reads the body after the head; false on a bad check or a content that can't be read. */
    public boolean parseBody(ByteBuffer buffer) {
        if (!checkCrc(buffer)) {
            return false;
        }
        ((Buffer) buffer).position(HEAD_SIZE);
        body = new PacketBody();
        if (body.read(head, buffer) == null) {
            return false;
        }
        crc = buffer.getInt(buffer.limit() - CHECK_SIZE);
        return true;
    }

    @Override
    public boolean parse(ByteBuffer buffer) {
        if (buffer == null) {
            return false;
        }
        ((Buffer) buffer).position(0);
        return parseHead(buffer) && parseBody(buffer);
    }

    @Override
    public ByteBuffer unpack(ByteBuffer buffer) {
        return parse(buffer) ? buffer : null;
    }

    /** Writes head (type msgType, flag paramType), body and check into a new dataBuffer; its limit ends the frame. */
    @Override
    public boolean pack(byte msgType, byte paramType) {
        head.msgType = msgType;
        head.flag = paramType;
        dataBuffer = ByteBuffer.allocate(MAX_LENGTH).order(ByteOrder.BIG_ENDIAN);
        writePacket(dataBuffer);
        int length = dataBuffer.position() + CHECK_SIZE;
        ((PacketHead) head).length = length;
        dataBuffer.putShort(6, (short) length);
        CRC32 crc32 = new CRC32();
        crc32.update(dataBuffer.array(), 0, dataBuffer.position());
        crc = (int) crc32.getValue();
        dataBuffer.putInt(crc);
        ((Buffer) dataBuffer).limit(dataBuffer.position());
        return true;
    }

    @Override
    public ByteBuffer writePacket(ByteBuffer buff) {
        ((Buffer) buff).position(0);
        head.encode(buff);
        body.write(head, buff);
        return buff;
    }

    public static class PacketHead extends BasePacketHead {
        public static final byte SYNC_1 = 0x12;
        public static final byte SYNC_2 = (byte) 0xEF;
        public byte sync1 = SYNC_1;
        public byte sync2 = SYNC_2;
        public byte msgId;
        /** The whole frame's length in bytes. */
        public int length;

        public static byte defaultFlag() {
            return 0;
        }

        /** Reads an 8-byte head; true when it has the sync bytes, a zero fifth byte and a possible length. */
        public boolean parse(byte[] bytes) {
            if (bytes == null || bytes.length < HEAD_SIZE) {
                return false;
            }
            decode(ByteBuffer.wrap(bytes, 0, HEAD_SIZE));
            return isValid();
        }

        boolean isValid() {
            return sync1 == SYNC_1 && sync2 == SYNC_2 && reserved == 0
                    && length >= HEAD_SIZE + 3 + CHECK_SIZE && length <= MAX_LENGTH;
        }

        @Override
        public ByteBuffer decode(ByteBuffer buff) {
            sync1 = buff.get();
            sync2 = buff.get();
            msgType = buff.get();
            flag = buff.get();
            reserved = buff.get();
            msgId = buff.get();
            length = buff.getShort() & 0xFFFF;
            return buff;
        }

        @Override
        public ByteBuffer encode(ByteBuffer buff) {
            buff.put(SYNC_1).put(SYNC_2).put(msgType).put(flag).put((byte) 0).put(msgId).putShort((short) length);
            return buff;
        }
    }

    public static class PacketBody extends BasePacketBody {
        public short code;

        public PacketBody() {
        }

        public PacketBody(byte command, short code, BasePacket content) {
            super(command, content);
            this.code = code;
        }

        public static short defaultCode() {
            return 1;
        }

        /** The content a notice or reply carries for its command; null for a request or an unknown command. */
        static BasePacket contentFor(byte type, byte command) {
            if (type == TYPE_REQUEST) {
                return null;
            }
            switch (command) {
                case 0:
                case 25:
                case 30:
                    return new BaseRspPack();
                case 6:
                    return new NoticeRsp();
                case 7:
                    return new RealtimeDataRsp();
                case 9:
                    return new HistoryQueryRsp();
                case 11:
                    return new HistoryDataRsp();
                case 20:
                    return new DeviceVersionRsp();
                case 21:
                    return new UpgradeRsp();
                case 26:
                    return new CollectStatusRsp();
                case 27:
                    return new ProductInfoRsp();
                case 28:
                    return new DevicePowerRsp();
                case 29:
                    return new RawDataRsp();
                case 34:
                    return new EnvironmentRsp();
                default:
                    return null;
            }
        }

        @Override
        public ByteBuffer read(BasePacketHead packetHead, ByteBuffer buff) {
            try {
                msgType = buff.get();
                code = buff.getShort();
                content = contentFor(packetHead.msgType, msgType);
                if (content == null) {
                    return null;
                }
                // the content ends where the check begins
                ByteBuffer rest = ByteBuffer.wrap(buff.array(), buff.position(),
                        buff.limit() - CHECK_SIZE - buff.position()).order(ByteOrder.BIG_ENDIAN);
                content.read(rest);
                return buff;
            } catch (BufferUnderflowException e) {
                return null;
            }
        }

        @Override
        public ByteBuffer write(BasePacketHead packetHead, ByteBuffer buff) {
            buff.put(msgType).putShort(code);
            if (content != null) {
                content.write(buff);
            }
            return buff;
        }
    }

    /** Which fields a row of values holds: a count byte, then a (type, size in bytes) pair per field. */
    public static class StructureDesc {
        public FieldDesc[] fields;

        public StructureDesc(FieldDesc[] fields) {
            this.fields = fields;
        }

        public static class FieldDesc {
            public byte type;
            public byte size;

            public FieldDesc(byte type, byte size) {
                this.type = type;
                this.size = size;
            }
        }

        static StructureDesc read(ByteBuffer buff) {
            FieldDesc[] fields = new FieldDesc[buff.get() & 0xFF];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = new FieldDesc(buff.get(), buff.get());
            }
            return new StructureDesc(fields);
        }

        void write(ByteBuffer buff) {
            buff.put((byte) fields.length);
            for (FieldDesc f : fields) {
                buff.put(f.type).put(f.size);
            }
        }

        /** count rows of values, each field as wide as its size (1 and 2 bytes unsigned, 4 bytes signed). */
        int[][] readRows(ByteBuffer buff, int count) {
            int[][] rows = new int[count][fields.length];
            for (int r = 0; r < count; r++) {
                for (int i = 0; i < fields.length; i++) {
                    switch (fields[i].size) {
                        case 1:
                            rows[r][i] = buff.get() & 0xFF;
                            break;
                        case 2:
                            rows[r][i] = buff.getShort() & 0xFFFF;
                            break;
                        default:
                            rows[r][i] = buff.getInt();
                            break;
                    }
                }
            }
            return rows;
        }

        void writeValue(ByteBuffer buff, int i, int value) {
            switch (fields[i].size) {
                case 1:
                    buff.put((byte) value);
                    break;
                case 2:
                    buff.putShort((short) value);
                    break;
                default:
                    buff.putInt(value);
                    break;
            }
        }
    }

    /** Login: the 13-byte device id, the time (s), then one value per described field. */
    public static class LoginReq extends BasePacket {
        public byte[] deviceId;
        public int timestamp;
        public StructureDesc desc;
        public Object[] values;

        public LoginReq(byte[] deviceId, int timestamp, StructureDesc desc, Object[] values) {
            this.deviceId = deviceId;
            this.timestamp = timestamp;
            this.desc = desc;
            this.values = values;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.put(deviceId, 0, 13).putInt(timestamp);
            desc.write(buff);
            for (int i = 0; i < desc.fields.length; i++) {
                desc.writeValue(buff, i, values[i] == null ? 0 : ((Number) values[i]).intValue());
            }
            return buff;
        }
    }

    /** Product info: asked with no content; answered with the 13-byte device id, version letter and number. */
    public static class ProductInfoRsp extends BaseRspPack {
        public String deviceId;
        public byte versionLetter;
        public byte versionNumber;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            super.read(buff);
            byte[] id = new byte[13];
            buff.get(id);
            int len = 0;
            while (len < id.length && id[len] != 0) {
                len++;
            }
            deviceId = new String(id, 0, len);
            versionLetter = buff.get();
            versionNumber = buff.get();
            return buff;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            return buff;
        }

        @Override
        public String toString() {
            return "ProductInfoRsp{deviceId=" + deviceId + ", version=" + (char) versionLetter + versionNumber + "}";
        }
    }

    /** Firmware version: a length byte and the version text. */
    public static class DeviceVersionRsp extends BaseRspPack {
        public String version;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            super.read(buff);
            byte[] text = new byte[buff.get() & 0xFF];
            buff.get(text);
            version = new String(text);
            return buff;
        }
    }

    /** Battery: charging state byte and charge (%) as a short. */
    public static class DevicePowerRsp extends BaseRspPack {
        public byte chargingState;
        public short quantity;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            super.read(buff);
            chargingState = buff.get();
            quantity = buff.getShort();
            return buff;
        }
    }

    /** Collecting on (1) or off (0) from the time given (s). */
    public static class CollectStatusReq extends BasePacket {
        public int time;
        public byte status;

        public CollectStatusReq(int time, byte status) {
            this.time = time;
            this.status = status;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.putInt(time).put(status);
            return buff;
        }
    }

    /** The sensor's state: 1 when it senses someone in bed. */
    public static class CollectStatusRsp extends BaseRspPack {
        public byte status;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            super.read(buff);
            status = buff.get();
            return buff;
        }
    }

    /** Sleep reminder: on/off byte, begin and end hour bytes, the time it lasts (min) as a short. */
    public static class SleepRemindReq extends BasePacket {
        public boolean open;
        public int beginTime;
        public int endTime;
        public int lastTime;

        public SleepRemindReq(boolean open, int beginTime, int endTime, int lastTime) {
            this.open = open;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.lastTime = lastTime;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.put((byte) (open ? 1 : 0)).put((byte) beginTime).put((byte) endTime).putShort((short) lastTime);
            return buff;
        }
    }

    /** One notice switch: which stream (0 real-time start, 1 real-time stop, 2 raw start, 3 raw stop, 0x10 raw mode) and its index. */
    public static class NoticeRsp extends BaseRspPack {
        public NoticeItem[] items;

        public NoticeRsp() {
            this.items = new NoticeItem[0];
        }

        public NoticeRsp(NoticeItem item) {
            this.items = new NoticeItem[]{item};
        }

        public static class NoticeItem {
            public byte id;
            public byte index;

            public NoticeItem(byte id, byte index) {
                this.id = id;
                this.index = index;
            }
        }

        /** As a request: item count, then (id, index) per item. */
        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.put((byte) items.length);
            for (NoticeItem item : items) {
                buff.put(item.id).put(item.index);
            }
            return buff;
        }

        /** As a reply: response code, then as written. */
        @Override
        public ByteBuffer read(ByteBuffer buff) {
            super.read(buff);
            items = new NoticeItem[buff.get() & 0xFF];
            for (int i = 0; i < items.length; i++) {
                items[i] = new NoticeItem(buff.get(), buff.get());
            }
            return buff;
        }
    }

    /** Real-time values: the field table, a row count byte, the rows. */
    public static class RealtimeDataRsp extends BaseRspPack {
        public StructureDesc desc;
        public int[][] values;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            super.read(buff);
            desc = StructureDesc.read(buff);
            values = desc.readRows(buff, buff.get() & 0xFF);
            return buff;
        }
    }

    /** Raw signal: a length short and the bytes. */
    public static class RawDataRsp extends BaseRspPack {
        public byte[] rawData;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            super.read(buff);
            rawData = new byte[buff.getShort() & 0xFFFF];
            buff.get(rawData);
            return buff;
        }
    }

    /** The room: humidity (%) and temperature (°C), a short each. */
    public static class EnvironmentRsp extends BaseEnvironmentPacket {
        @Override
        public ByteBuffer read(ByteBuffer buff) {
            super.read(buff);
            humidity = buff.getShort();
            temperature = buff.getShort();
            return buff;
        }
    }

    /** A time range (s). */
    public static class HistoryQuery extends BasePacket {
        public int startTime;
        public int endTime;

        public HistoryQuery(int startTime, int endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.putInt(startTime).putInt(endTime);
            return buff;
        }
    }

    /** History query: 0 the sessions' summaries in the range, 1 how many there are; then the range. */
    public static class HistoryQueryReq extends BasePacket {
        public byte queryType;
        public HistoryQuery range;

        public HistoryQueryReq(byte queryType, HistoryQuery range) {
            this.queryType = queryType;
            this.range = range;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.put(queryType);
            range.write(buff);
            return buff;
        }
    }

    /** A session's summary: start (s, int), record count (short), stop mode (byte). */
    public static class HistorySummary {
        public int startTime;
        public int recordCount;
        public byte stopMode;
    }

    /** The answer to a history query: its type byte, then (type 0) a count short and the summaries, or (type 1) the total as an int. */
    public static class HistoryQueryRsp extends BaseRspPack {
        public HistorySummary[] summaries;
        public int total;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            super.read(buff);
            if (buff.get() == 1) {
                total = buff.getInt();
                return buff;
            }
            summaries = new HistorySummary[buff.getShort() & 0xFFFF];
            for (int i = 0; i < summaries.length; i++) {
                HistorySummary s = new HistorySummary();
                s.startTime = buff.getInt();
                s.recordCount = buff.getShort() & 0xFFFF;
                s.stopMode = buff.get();
                summaries[i] = s;
            }
            total = summaries.length;
            return buff;
        }
    }

    /** History records of the session starting at start: from offset, count of them, with the fields described. */
    public static class HistoryDataReq extends BasePacket {
        public int start;
        public int offset;
        public short count;
        public StructureDesc desc;

        public HistoryDataReq(int start, int offset, short count, StructureDesc desc) {
            this.start = start;
            this.offset = offset;
            this.count = count;
            this.desc = desc;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.putInt(start).putInt(offset).putShort(count);
            desc.write(buff);
            return buff;
        }
    }

    /** History records: how many (short), the field table, the rows. */
    public static class HistoryDataRsp extends BaseRspPack {
        public int count;
        public StructureDesc desc;
        public int[][] values;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            super.read(buff);
            count = buff.getShort() & 0xFFFF;
            desc = StructureDesc.read(buff);
            values = desc.readRows(buff, count);
            return buff;
        }
    }

    /** A firmware version: letter and number. */
    public static class Version {
        public byte letter;
        public byte number;

        public Version(byte letter, byte number) {
            this.letter = letter;
            this.number = number;
        }
    }

    /** Start of an upgrade: current and new version, image length, start and end address (ints). */
    public static class UpdateSummary extends BaseUpdateSummary {
        public Version currentVersion;
        public Version newVersion;
        public int length;
        public int startAddress;
        public int endAddress;

        public UpdateSummary(Version currentVersion, Version newVersion, int length, int startAddress, int endAddress) {
            super(startAddress, length, length);
            this.currentVersion = currentVersion;
            this.newVersion = newVersion;
            this.length = length;
            this.startAddress = startAddress;
            this.endAddress = endAddress;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.put(currentVersion.letter).put(currentVersion.number).put(newVersion.letter).put(newVersion.number)
                    .putInt(length).putInt(startAddress).putInt(endAddress);
            return buff;
        }
    }

    /** An upgrade step: 0 the summary, 1 a block; then the step's content. */
    public static class UpgradeReq extends BasePacket {
        public byte step;
        public BasePacket data;

        public UpgradeReq(byte step, BasePacket data) {
            this.step = step;
            this.data = data;
        }

        @Override
        public ByteBuffer write(ByteBuffer buff) {
            buff.put(step);
            data.write(buff);
            return buff;
        }
    }

    /** The device's answer to an upgrade step: a result byte (1 summary accepted, >0 block taken). */
    public static class UpgradeRsp extends BaseRspPack {
        public byte result;

        @Override
        public ByteBuffer read(ByteBuffer buff) {
            super.read(buff);
            result = buff.get();
            return buff;
        }
    }
}
