/*
 * Base for codecs that convert between raw bytes and identifier-keyed maps; subclasses look up
 * properties in the model passed to the constructor.
 */
package cn.tortanex.sdk.blev5x.codec;

import androidx.annotation.Nullable;

import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;

import java.util.Map;

public abstract class Codec {
    protected PhysicalModel model;


    public Codec(PhysicalModel model) {
        this.model = model;
    }

    @Nullable
    public abstract Map<String, Object> decode(@Nullable byte[] bytes);

    @Nullable
    public abstract byte[] encode2(@Nullable Map<String, Object> map);
}
