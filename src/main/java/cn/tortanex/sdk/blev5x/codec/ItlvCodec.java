/*
 * Decodes an ITLV byte stream into identifier-keyed values. Encodes a request as the bare list of
 * data point ids named by the map's keys.
 */
package cn.tortanex.sdk.blev5x.codec;

import androidx.annotation.Nullable;

import cn.tortanex.sdk.BleSdk;
import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;
import cn.tortanex.sdk.blev5x.protocol.Property;
import cn.tortanex.sdk.blev5x.utils.ITLVUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ItlvCodec extends Codec {

    public ItlvCodec(PhysicalModel model) {
        super(model);
    }

    @Nullable
    @Override
    public Map<String, Object> decode(@Nullable byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            Map<Integer, byte[]> datas = ITLVUtils.decode(bytes, 0, bytes.length);
            Map<Integer, Property> properties = model.getDataPointIdToPropertyMap();
            Map<String, Object> map = new HashMap<>();
            // Each decoded key is looked up as a data point id. A matching property expands its
            // bytes into identifier entries; unmatched ids are logged and dropped.
            for (Integer key : datas.keySet()) {
                Property property = properties.get(key);
                if (property != null) {
                    map.putAll(property.toMap(datas.get(key)));
                } else {
                    BleSdk.debug("No property found for data point id " + key);
                }
            }
            // Null is returned instead of an empty map when no id matched.
            return map.size() > 0 ? map : null;
        } else
            return null;
    }

    @Nullable
    @Override
    public byte[] encode2(@Nullable Map<String, Object> map) {
        if (map == null) return null;
        // Only ids are written, one byte each, and values are ignored. Unknown identifiers are
        // skipped and the array is trimmed to the count written, e.g. keys a and b where only a
        // maps to id 3 give [3].
        byte[] data = new byte[map.size()];
        int i = 0;
        for (String identifier : map.keySet()) {
            Property property = model.getPropertyByIdentifier(identifier);
            if (property != null) {
                data[i++] = (byte) (property.getDataPointId()&0xFF);
            } else {
                BleSdk.debug("Can't found property " + identifier);
            }
        }
        return Arrays.copyOf(data, i);
    }
}
