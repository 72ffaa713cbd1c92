/*
 * Listener for a BLE operation's start, failure code, success and finish.
 */
package com.calsalio.addw.ble

interface BleCallback {
    fun onStart()
    fun onFailed(code: Int, e: java.lang.Exception? = null)
    fun onSuccess()
    fun onFinish()
}
