package com.calsalio.module.api.service.check;

import com.calsalio.module.api.service.base.ServiceApi;

/**
 * A product's own check of a scanned or typed device code (kept by ProServiceApi under the product
 * id): true when the text is one of this product's device codes, which then binds like a MAC/IMEI.
 */
public interface DeviceCodeChecker extends ServiceApi {
    boolean isDeviceCode(String code);
}
