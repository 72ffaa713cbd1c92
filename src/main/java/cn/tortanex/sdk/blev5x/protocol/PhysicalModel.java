package cn.tortanex.sdk.blev5x.protocol;

import androidx.annotation.Nullable;

import cn.tortanex.sdk.blev5x.codec.BooleanCodec;
import cn.tortanex.sdk.blev5x.codec.Codec;
import cn.tortanex.sdk.blev5x.codec.EmptyCodec;
import cn.tortanex.sdk.blev5x.codec.ItlvCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A product's physical model, as the platform sends it (physicalModel/get) and PhysicalModelManager keeps it:
 * the properties the device reports and accepts. Frames of the v5x BLE protocol are coded by command: a read
 * (0x0041) sends data point ids and gets ITLV values, a write (0x0050) sends ITLV values and gets a result
 * byte, a report (0x0057) comes from the device with ITLV values. A device's answer is the command | 0xA000.
 */
public class PhysicalModel {
    public static final int CMD_READ = 0x0041;
    public static final int CMD_WRITE = 0x0050;
    public static final int CMD_REPORT = 0x0057;

    private int productId;
    private List<Property> properties = new ArrayList<>();

    public int getProductId() {
        return productId;
    }

    public List<Property> getProperties() {
        return properties;
    }

    @Nullable
    public Property getPropertyByIdentifier(String identifier) {
        for (Property property : properties) {
            if (property.getIdentifier().equals(identifier)) return property;
        }
        return null;
    }

    public Map<Integer, Property> getDataPointIdToPropertyMap() {
        Map<Integer, Property> map = new HashMap<>();
        for (Property property : properties) {
            map.put(property.getDataPointId(), property);
        }
        return map;
    }

    /** The properties the app may set, which the device page builds its controls from. */
    public List<Property> getControlProtocol() {
        List<Property> control = new ArrayList<>();
        for (Property property : properties) {
            if (property.isWritable()) control.add(property);
        }
        return control;
    }

    /** The values in a device frame of this command, or null when the command is not a model command. */
    @Nullable
    public Map<String, Object> decode(int cmd, byte[] body) {
        Codec codec = codec(cmd);
        return codec == null ? null : codec.decode(body);
    }

    /** The frame body of this command for the values, or null when the command is not a model command. */
    @Nullable
    public byte[] encode(int cmd, Map<String, Object> values) {
        Codec codec = codec(cmd);
        return codec == null ? null : codec.encode2(values);
    }

    @Nullable
    private Codec codec(int cmd) {
        switch (cmd & 0x0FFF) {
            case CMD_READ:
                return new ItlvCodec(this);
            case CMD_WRITE:
                return new BooleanCodec(this);
            case CMD_REPORT:
                return new EmptyCodec(this);
            default:
                return null;
        }
    }
}
