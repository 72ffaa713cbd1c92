package com.calsalio.module.base;

/**
 * A bind (provisioning) module as the registries keep it: BindModuleManager and ProductIdManager key it by its id.
 */
public interface BaseModule {

    int getModuleId();
}
