package com.calsalio.basic.base;

/**
 * MVP 的数据层（请求接口），由各功能的 Contract.Model 继承
 */
public interface BaseModel {
}
