package com.calsalio.module.base;

/**
 * The clients a module is handed before it configures a device (NetWorkApi carries the network ones).
 */
public abstract class ModuleApi {
}
