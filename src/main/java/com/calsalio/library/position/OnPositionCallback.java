/*
 * Delivers a positioning result to the caller as a single string.
 */
package com.calsalio.library.position;

/**
 * 定位结果回调
 *
 */
public interface OnPositionCallback {
    void onPositionResult(String station);
}
