package com.calsalio.xml.protocol.coder.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The layout of one command's bytes, read from a protocol XML:
 * <pre>
 * &lt;protocol&gt;
 *   &lt;definition id="config" command="0x0040" type="config"&gt;
 *     &lt;field name="mode" length="1"/&gt;
 *     &lt;field name="temp" length="2" signed="true"/&gt;
 *     &lt;field name="name" length="8" type="string"/&gt;
 *     &lt;field name="updateFlag" length="1"/&gt;
 *   &lt;/definition&gt;
 * &lt;/protocol&gt;
 * </pre>
 * Fields follow each other in their order. A field named "updateFlag" holds one bit per other field
 * (the first field is the lowest bit) telling which values the packet changes. type names the kind
 * of data ("config", "run", "error", ...). With a className, decoding gives an object of that
 * class instead of JSON.
 */
public class ProtocolDefinition {

    public static final String UPDATE_FLAG = "updateFlag";
    public static final String TYPE_CONFIG = "config";
    public static final String TYPE_RUN = "run";

    private String id;
    private String className;
    private short command;
    private String type;
    private List<FieldDefinition> fields = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<FieldDefinition> getFields() {
        return fields;
    }

    public void setFields(List<FieldDefinition> fields) {
        this.fields = fields;
    }

    /**
     * Bytes of the whole command.
     */
    public int getByteLength() {
        int n = 0;
        for (FieldDefinition field : fields) {
            n += field.getLength();
        }
        return n;
    }

    /**
     * The updateFlag bits of the named values: bit i for the i-th field other than updateFlag.
     */
    public long updateFlagOf(Collection<String> names) {
        long flag = 0;
        int bit = 0;
        for (FieldDefinition field : fields) {
            if (UPDATE_FLAG.equals(field.getName())) {
                continue;
            }
            if (names.contains(field.getName())) {
                flag |= 1L << bit;
            }
            bit++;
        }
        return flag;
    }
}
