package com.calsalio.xml.protocol.coder.decode;

import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.bean.FieldDefinition;
import com.calsalio.xml.protocol.coder.bean.ProtocolDefinition;
import com.calsalio.xml.protocol.coder.utils.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns bytes into values by a command definition. A decoder finds the definition (through the
 * ProtocolManager that holds the loaded protocols) and calls decodeByDefinition.
 */
public abstract class AbstractDecoder {

    protected ProtocolManager protocolManager = ProtocolManager.getInstance();

    public abstract <T> T decode(Object bytes) throws Exception;

    /**
     * Reads the fields of the definition from the start of the bytes, in order. Gives the values
     * as JSON text, or, when the definition names a class, as an object of that class. Throws when
     * the bytes are shorter than the definition.
     */
    @SuppressWarnings("unchecked")
    protected <T> T decodeByDefinition(ProtocolDefinition definition, byte[] bytes) throws Exception {
        Map<String, Object> values = readFields(definition, bytes);
        String json = GsonUtil.getInstance().toJson(values);
        if (StringUtil.isNullOrEmpty(definition.getClassName())) {
            return (T) json;
        }
        return (T) GsonUtil.getInstance().getGson().fromJson(json, Class.forName(definition.getClassName()));
    }

    public static Map<String, Object> readFields(ProtocolDefinition definition, byte[] bytes) throws Exception {
        if (bytes == null || bytes.length < definition.getByteLength()) {
            throw new Exception("data of " + (bytes == null ? 0 : bytes.length) + " bytes is shorter than definition "
                    + definition.getId() + " (" + definition.getByteLength() + " bytes)");
        }
        Map<String, Object> values = new LinkedHashMap<>();
        int offset = 0;
        for (FieldDefinition field : definition.getFields()) {
            int length = field.getLength();
            if (FieldDefinition.TYPE_STRING.equals(field.getType())) {
                int end = offset;
                while (end < offset + length && bytes[end] != 0) {
                    end++;
                }
                values.put(field.getName(), new String(bytes, offset, end - offset, StandardCharsets.UTF_8));
            } else if (FieldDefinition.TYPE_HEX.equals(field.getType())) {
                byte[] part = new byte[length];
                System.arraycopy(bytes, offset, part, 0, length);
                values.put(field.getName(), StringUtil.toHex(part));
            } else {
                long value = 0;
                for (int i = 0; i < length; i++) {
                    value = (value << 8) | (bytes[offset + i] & 0xff);
                }
                if (field.isSigned() && length < 8 && (value & (1L << (length * 8 - 1))) != 0) {
                    value -= 1L << (length * 8);
                }
                values.put(field.getName(), value);
            }
            offset += length;
        }
        return values;
    }
}
