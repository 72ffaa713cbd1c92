package com.calsalio.module.base;

/**
 * Marks a service that ModuleApiService.replaceModule may bind to the interfaces it declares.
 */
public interface BaseModuleInterface {
}
