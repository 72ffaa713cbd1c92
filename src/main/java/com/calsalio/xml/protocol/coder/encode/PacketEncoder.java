/*
 * Builds the byte body of one command from named values, taking the definition's fields in order
 * so each field fills its next length bytes. encode picks each field's value and write turns it
 * into bytes by field type, using toLong for numbers given in other forms. A value that cannot be
 * encoded stops the whole encode with an EncodeException naming its field.
 */
package com.calsalio.xml.protocol.coder.encode;

import com.calsalio.xml.protocol.coder.bean.FieldDefinition;
import com.calsalio.xml.protocol.coder.bean.ProtocolDefinition;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.coder.utils.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes values into the bytes of a command definition, fields in order, numbers big-endian.
 */
public class PacketEncoder {

    /**
     * A value the map does not give is taken from previous (the device's last known values, may be
     * null), else the field's default; a missing updateFlag is the bits of the values the map
     * gives.
     */
    public static byte[] encode(ProtocolDefinition definition, Map<String, Object> values, Map<String, Object> previous)
            throws EncodeException {
        // The array starts all zero, so short strings and unwritten bytes stay zero padding.
        byte[] bytes = new byte[definition.getByteLength()];
        int offset = 0;
        for (FieldDefinition field : definition.getFields()) {
            String name = field.getName();
            Object value = values.get(name);
            // The flag is computed before previous is checked, so an updateFlag given only in
            // previous is never used. With fields mode, temp, name and updateFlag and values
            // {temp}, temp is bit 1 and the flag is 2.
            if (value == null && ProtocolDefinition.UPDATE_FLAG.equals(name)) {
                value = definition.updateFlagOf(values.keySet());
            }
            if (value == null && previous != null) {
                value = previous.get(name);
            }
            write(field, value, bytes, offset);
            offset += field.getLength();
        }
        return bytes;
    }

    private static void write(FieldDefinition field, Object value, byte[] bytes, int offset) throws EncodeException {
        int length = field.getLength();
        if (FieldDefinition.TYPE_STRING.equals(field.getType())) {
            byte[] text = value == null ? new byte[0] : String.valueOf(value).getBytes(StandardCharsets.UTF_8);
            // A null string writes nothing and leaves the field zeroed; "abc" in 8 bytes fills
            // three bytes and leaves five zeros.
            if (text.length > length) {
                throw new EncodeException(field.getName() + ": \"" + value + "\" is longer than " + length + " bytes");
            }
            System.arraycopy(text, 0, bytes, offset, text.length);
            return;
        }
        if (FieldDefinition.TYPE_HEX.equals(field.getType())) {
            byte[] data;
            try {
                // A null hex value gives length zero bytes. Text such as "00 1A" gives two bytes,
                // and the count must match the field length exactly.
                data = value == null ? new byte[length] : StringUtil.fromHex(String.valueOf(value));
            } catch (IllegalArgumentException e) {
                throw new EncodeException(field.getName() + ": " + e.getMessage(), e);
            }
            if (data.length != length) {
                throw new EncodeException(field.getName() + ": " + data.length + " bytes given, " + length + " expected");
            }
            System.arraycopy(data, 0, bytes, offset, length);
            return;
        }
        long number = value == null ? field.getDefaultValue() : toLong(field, value);
        // Lengths of 8 or more skip the range check. A 2-byte field accepts -32768 to 32767 when
        // signed and 0 to 65535 when not.
        if (length < 8) {
            long min = field.isSigned() ? -(1L << (length * 8 - 1)) : 0;
            long max = field.isSigned() ? (1L << (length * 8 - 1)) - 1 : (1L << (length * 8)) - 1;
            if (number < min || number > max) {
                throw new EncodeException(field.getName() + ": " + number + " does not fit in " + length + " bytes");
            }
        }
        // Fills from the last byte back, so 0x1234 in 2 bytes becomes 12 34 and -2 becomes FF FE.
        for (int i = length - 1; i >= 0; i--) {
            bytes[offset + i] = (byte) number;
            number >>= 8;
        }
    }

    private static long toLong(FieldDefinition field, Object value) throws EncodeException {
        // Boxed whole-number types convert directly. Another Number, such as a Double, must be
        // whole: 3.0 gives 3 and 3.5 throws. Booleans give 1 or 0, and anything else is parsed as
        // text, so "0x40" gives 64.
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d != Math.rint(d)) {
                throw new EncodeException(field.getName() + ": " + value + " is not a whole number");
            }
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        try {
            return StringUtil.parseNumber(String.valueOf(value));
        } catch (NumberFormatException e) {
            throw new EncodeException(field.getName() + ": \"" + value + "\" is not a number", e);
        }
    }
}
