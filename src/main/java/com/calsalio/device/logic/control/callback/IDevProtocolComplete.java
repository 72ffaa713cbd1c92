package com.calsalio.device.logic.control.callback;

/**
 * The device's config and run protocols have been loaded.
 */
public interface IDevProtocolComplete {
    void onDevConfigProtocolComplete(String protocol);

    void onDevRunProtocolComplete(String protocol);
}
