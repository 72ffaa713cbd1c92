package com.calsalio.library.bind.ui.inter;

/**
 * Result of a bind started through the bind UI. T is the bound device type.
 */
public interface OnDevBindListener<T> {

    void onDevBindSucess(T device);

    void onDevBindFailed(Exception e);
}
