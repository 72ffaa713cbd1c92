package com.calsalio.module.api.service.base;

/**
 * A per-product service that ProServiceApi keeps by product id.
 */
public interface ServiceApi {
}
