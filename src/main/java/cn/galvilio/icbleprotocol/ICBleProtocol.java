package cn.galvilio.icbleprotocol;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the scale vendor's packet codec (the native protocol library is not available).
 * It frames and decodes packets in one layout for all device versions:
 * <pre>
 * byte 0      package_type
 * byte 1      state (bits 0-3), unit (bits 4-5), has_temperature (bit 6)
 * byte 2      precision (bits 0-3), kg_scale_division (bits 4-5), lb_scale_division (bits 6-7)
 * bytes 3-5   weight in grams, big endian (rulers: length in 0.1 mm)
 * bytes 6-7   temperature in 0.1 degC, signed big endian
 * bytes 8-9   impedance (adc) in ohm, big endian
 * bytes 10-12 weight on the right half in grams (balance packets, optional)
 * byte 13     heart rate (optional)
 * last byte   checksum: sum of all bytes before it, low 8 bits
 * </pre>
 * The decoded fields are also put, as a copy, under the key "data".
 * Commands are encoded as 0xAC, the command number, the values of the map in key order
 * (4 bytes big endian each) and the checksum, cut into 20-byte writes.
 */
public class ICBleProtocol {
    public enum ICBleProtocolVer { ICBleProtocolVerScale, ICBleProtocolVerScaleA4, ICBleProtocolVerBroadcastScale, ICBleProtocolVerBroadcastScaleBM15, ICBleProtocolVerRulerGeneral, ICBleProtocolVerRulerGem }

    private static final int MIN_PACKET = 11;
    private static final int MTU = 20;
    private static final double KG_TO_LB = 2.2046226;

    private final ICBleProtocolVer version;

    private ICBleProtocol(ICBleProtocolVer version) {
        this.version = version;
    }

    public static ICBleProtocol create(ICBleProtocolVer version) {
        return new ICBleProtocol(version);
    }

    public static ICBleProtocol protocolWithVersion(ICBleProtocolVer version) {
        return create(version);
    }

    /** Cuts one packet out of the bytes and checks its length and checksum. */
    public ICBleProtocolPacketData decodePacket(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return new ICBleProtocolPacketData(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError, bytes);
        }
        if (bytes.length < MIN_PACKET) {
            return new ICBleProtocolPacketData(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect, bytes);
        }
        int sum = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            sum += bytes[i] & 0xFF;
        }
        if ((sum & 0xFF) != (bytes[bytes.length - 1] & 0xFF)) {
            return new ICBleProtocolPacketData(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError, bytes);
        }
        return new ICBleProtocolPacketData(ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect,
                Arrays.copyOf(bytes, bytes.length - 1));
    }

    public ICBleProtocolPacketData parsePacket(byte[] bytes) {
        return decodePacket(bytes);
    }

    public ICBleProtocolPacketData parseBroadcastData(byte[] bytes) {
        return decodePacket(bytes);
    }

    public ICBleProtocolPacketData unpackData(byte[] bytes) {
        return decodePacket(bytes);
    }

    public ICBleProtocolPacketData addData(byte[] bytes) {
        return decodePacket(bytes);
    }

    /** Decodes a packet (without its checksum) into one record of named values. */
    public List<Map<String, Object>> decodeData(byte[] payload, int index) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (payload == null || payload.length < MIN_PACKET - 1) {
            return list;
        }
        Map<String, Object> m = new HashMap<>();
        int type = payload[0] & 0xFF;
        int flags = payload[1] & 0xFF;
        int prec = payload[2] & 0xFF;
        int precision = prec & 0x0F;
        int weightG = u24(payload, 3);
        int temp = (short) ((payload[6] & 0xFF) << 8 | (payload[7] & 0xFF));
        int adc = (payload[8] & 0xFF) << 8 | (payload[9] & 0xFF);
        m.put("package_type", type);
        m.put("type", type);
        m.put("state", flags & 0x0F);
        m.put("unit", (flags >> 4) & 0x03);
        m.put("mode", (flags >> 4) & 0x03);
        m.put("has_temperature", (flags >> 6) & 0x01);
        m.put("precision", precision);
        m.put("precision_kg", precision);
        m.put("precision_lb", precision);
        m.put("point_kg", precision);
        m.put("point_lb", precision);
        m.put("point_st", precision);
        m.put("point_src", precision);
        m.put("kg_scale_division", (prec >> 4) & 0x03);
        m.put("lb_scale_division", (prec >> 6) & 0x03);
        m.put("temperature", temp / 10.0);
        m.put("temp", temp / 10);
        m.put("adc", adc);
        m.put("dianji", adc);
        putWeight(m, "", weightG, precision);
        m.put("weight", weightG);
        int rightG = payload.length >= 13 ? u24(payload, 10) : 0;
        int leftG = Math.max(weightG - rightG, 0);
        putWeight(m, "_l", leftG, precision);
        putWeight(m, "_r", rightG, precision);
        m.put("weight_percent_l", weightG == 0 ? 0 : Math.round(leftG * 100f / weightG));
        m.put("weight_percent_r", weightG == 0 ? 0 : Math.round(rightG * 100f / weightG));
        m.put("hr", payload.length >= 14 ? payload[13] & 0xFF : 0);
        // Rulers send the length in 0.1 mm in the weight field.
        double cm = weightG / 100.0;
        m.put("length_src", weightG);
        m.put("mm", weightG / 10);
        m.put("cm", cm);
        m.put("length_cm", cm);
        m.put("inch", round(cm / 2.54, 2));
        m.put("length_in", round(cm / 2.54, 2));
        m.put("point_cm", 1);
        m.put("point_in", 2);
        // Result packets (0xCB/0xAB) are read from a nested "data" map with the same fields.
        m.put("data", new HashMap<>(m));
        list.add(m);
        return list;
    }

    public List<Map<String, Object>> decode(byte[] payload, Integer index) {
        return decodeData(payload, index);
    }

    /** Encodes a command with its values into 20-byte writes. */
    public List<byte[]> encodeData(Map<String, Object> values, int cmd) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xAC);
        out.write(cmd);
        for (Object v : new TreeMap<>(values).values()) {
            long n = v instanceof Number ? ((Number) v).longValue() : 0;
            out.write((int) (n >> 24));
            out.write((int) (n >> 16));
            out.write((int) (n >> 8));
            out.write((int) n);
        }
        byte[] body = out.toByteArray();
        int sum = 0;
        for (byte b : body) {
            sum += b & 0xFF;
        }
        byte[] packet = Arrays.copyOf(body, body.length + 1);
        packet[body.length] = (byte) sum;
        List<byte[]> writes = new ArrayList<>();
        for (int i = 0; i < packet.length; i += MTU) {
            writes.add(Arrays.copyOfRange(packet, i, Math.min(packet.length, i + MTU)));
        }
        return writes;
    }

    public List<byte[]> encode(Map<String, Object> values, int cmd) {
        return encodeData(values, cmd);
    }

    private static void putWeight(Map<String, Object> m, String suffix, int grams, int precision) {
        double kg = round(grams / 1000.0, precision);
        double lb = round(grams / 1000.0 * KG_TO_LB, precision);
        int st = (int) (lb / 14);
        m.put("weight_g" + suffix, grams);
        m.put("weight_kg" + suffix, kg);
        m.put("weight_lb" + suffix, lb);
        m.put("weight_st" + suffix, st);
        m.put("weight_st_lb" + suffix, round(lb - st * 14, precision));
    }

    private static int u24(byte[] b, int i) {
        return (b[i] & 0xFF) << 16 | (b[i + 1] & 0xFF) << 8 | (b[i + 2] & 0xFF);
    }

    private static double round(double v, int decimals) {
        double f = Math.pow(10, Math.max(decimals, 0));
        return Math.round(v * f) / f;
    }
}
