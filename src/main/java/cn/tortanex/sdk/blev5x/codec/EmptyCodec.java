/*
 * Decodes like ItlvCodec, but always encodes to a zero-length array, never null, even for a null
 * or empty map.
 */
package cn.tortanex.sdk.blev5x.codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;

import java.util.Map;

public class EmptyCodec extends ItlvCodec {
    public EmptyCodec(PhysicalModel model) {
        super(model);
    }

    @NonNull
    @Override
    public byte[] encode2(@Nullable Map<String, Object> map) {
        return new byte[0];
    }
}
