/*
 * Service API that decides whether to accept content of type T, answering true or false.
 */
package com.calsalio.module.api.service.impl;

import com.calsalio.module.api.service.base.BaseServiceApi;

public interface IDirectCalback<T> extends BaseServiceApi {
    boolean accept(T content);
}
