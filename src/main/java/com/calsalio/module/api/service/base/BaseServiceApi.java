package com.calsalio.module.api.service.base;

/**
 * Base of the product services (e.g. IDirectCalback).
 */
public interface BaseServiceApi extends ServiceApi {
}
