/*
 * Concrete subclass in which every hook has an empty body, so it can be created when main-thread
 * event delivery must exist but no event needs handling; override single methods to react to
 * chosen events.
 */
package com.calsalio.device.logic.control.callback;

public class OnUpdateBleDataInViewImpl extends OnUpdateBleDataInView {

    @Override
    protected void onDeviceError(String warmInfo) {

    }

    @Override
    protected void onDeviceOffline() {

    }

    @Override
    protected void onDeviceOk(String mac) {

    }

    @Override
    protected void onDeviceOnline() {

    }

    @Override
    protected void onDeviceReconnect() {

    }

    @Override
    protected void onPowerChange(int power) {

    }

    @Override
    protected void onUpdateData(int protocolType, byte[] data) {

    }

    @Override
    protected void onUpdateJson(int protocolType, String jsonData) {

    }
}
