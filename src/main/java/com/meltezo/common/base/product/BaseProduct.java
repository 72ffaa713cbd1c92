/*
 * Module interface whose implementations also report an integer product id.
 */
package com.meltezo.common.base.product;

import com.calsalio.module.base.IModule;

public interface BaseProduct extends IModule {

    int getProductId();

}
