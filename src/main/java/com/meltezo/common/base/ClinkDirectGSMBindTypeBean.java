package com.meltezo.common.base;

/**
 * How a GSM/4G or direct-connect product is bound (asset ClinkBindType.json): by MAC, IMEI or SN.
 */
public class ClinkDirectGSMBindTypeBean {
    private int productId;
    /** 1 MAC, 2 IMEI, 3 SN. */
    private int bindType;

    public int getProductId() {
        return productId;
    }

    public int getBindType() {
        return bindType;
    }
}
