/*
 * ARouter IProvider contract that adds a single execute() method.
 */
package com.calsalio.appliances.common.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 基本Provider
 */
public interface SimpleProvider extends IProvider {

    void execute();
}
