// Stand-in for the Tuya Home SDK (com.tuya.smart, proprietary, in no registry). Written from the project's
// calls only.
package com.tuya.smart.sdk.bean;

import java.util.Map;

/**
 * A device activated into a Tuya home.
 */
public class DeviceBean {
    private final String devId;
    private final String name;
    private final String productId;
    private final String gwType;
    private final Map<String, Object> dps;

    public DeviceBean(String devId, String name, String productId, String gwType, Map<String, Object> dps) {
        this.devId = devId;
        this.name = name;
        this.productId = productId;
        this.gwType = gwType;
        this.dps = dps;
    }

    public String getDevId() { return devId; }
    public String getName() { return name; }
    public String getProductId() { return productId; }
    public String getGwType() { return gwType; }
    public Map<String, Object> getDps() { return dps; }
}
