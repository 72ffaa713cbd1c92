package com.calsalio.xml.protocol.coder.bean;

/**
 * One field of a command: its name in the JSON, its length in bytes and how the bytes are read:
 * "int" (unsigned big-endian number; signed when signed="true"), "string" (UTF-8, padded with
 * zero bytes) or "hex" (the bytes as a hex string).
 */
public class FieldDefinition {

    public static final String TYPE_INT = "int";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_HEX = "hex";

    private String name;
    private int length = 1;
    private String type = TYPE_INT;
    private boolean signed;
    /**
     * Value encoded when the JSON does not give one (numbers only).
     */
    private long defaultValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public long getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(long defaultValue) {
        this.defaultValue = defaultValue;
    }
}
