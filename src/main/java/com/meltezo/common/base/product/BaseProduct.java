package com.meltezo.common.base.product;

import com.calsalio.module.base.ModuleBaseListener;

/**
 * A product module listener that also reports its numeric product id.
 */
public interface BaseProduct extends ModuleBaseListener {

    int getProductId();

}
