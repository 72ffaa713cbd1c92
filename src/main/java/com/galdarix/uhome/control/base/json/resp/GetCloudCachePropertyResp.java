package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.control.base.json.Attr;

import java.util.List;

/**
 * Answer of the core to GetCloudCachePropertyReq: the attributes the cloud kept of the device.
 */
public class GetCloudCachePropertyResp extends BasicDeviceResp {
    @JsonKey(name = "attrs")
    private List<Attr> attrs;

    public List<Attr> getAttrs() {
        return attrs;
    }
}
