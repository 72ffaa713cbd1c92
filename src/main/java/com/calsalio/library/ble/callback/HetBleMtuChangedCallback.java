/*
 * MTU callbacks: the new MTU value on success, or an exception on error.
 */
package com.calsalio.library.ble.callback;


public interface HetBleMtuChangedCallback {


    void onMtuChanged(int mtu);

    void onMtuError(Exception exception);
}
