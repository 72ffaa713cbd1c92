package com.calsalio.basic.base;

/**
 * MVP 的界面层，由各功能的 Contract.View 继承
 */
public interface BaseView {
}
