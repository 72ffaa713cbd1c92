/*
 * Reads a reply as one boolean under the Result key, and packs property values into a byte stream
 * of three-byte headers, each followed by the encoded value.
 */
package cn.tortanex.sdk.blev5x.codec;

import androidx.annotation.Nullable;

import cn.tortanex.sdk.BleSdk;
import cn.tortanex.sdk.blev5x.Constants;
import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;
import cn.tortanex.sdk.blev5x.protocol.Property;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 解码时只读取第一个字节作为结果的编码/解码器
 */
public class BooleanCodec extends Codec {

    public BooleanCodec(PhysicalModel model) {
        super(model);
    }

    @Nullable
    @Override
    public Map<String, Object> decode(@Nullable byte[] bytes) {
        // Null or empty input yields null. Otherwise only bytes[0] decides the boolean, and any
        // later bytes are ignored.
        if (bytes != null && bytes.length > 0) {
            Map<String, Object> map = new HashMap<>();
            map.put(Constants.Key.result, bytes[0] == 0);
            return map;
        } else
            return null;
    }

    @Nullable
    @Override
    public byte[] encode2(@Nullable Map<String, Object> map) {
        if(map == null || map.size() <= 0) return null;
        // Reserves 20 bytes per map entry, so two entries get 40. Each record is data point id, a
        // zero byte, the data type's getBytes value, then the encoded value, e.g. id 5 with a
        // one-byte value gives 05 00 01 vv.
        ByteBuffer data = ByteBuffer.allocate(map.size() * 20);
        for (String identifier : map.keySet()) {
            Property property = model.getPropertyByIdentifier(identifier);
            if (property != null) {
                data.put((byte) (property.getDataPointId()&0xFF));
                data.put((byte) 0);
                data.put((byte) (property.getDataType().getBytes()&0xFF));
                byte[] values = property.getDataType().encode(map.get(identifier));
                if(values != null) data.put(values);
            } else {
                BleSdk.debug("Unknown property " + identifier);
            }
        }
        // Only the written bytes are returned, so if no identifier is known the result is an empty
        // array rather than null.
        return Arrays.copyOfRange(data.array(), 0, data.position());
    }

}
