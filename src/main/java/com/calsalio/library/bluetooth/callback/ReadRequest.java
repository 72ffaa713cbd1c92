package com.calsalio.library.bluetooth.callback;

/**
 * Names the characteristic to read and receives what was read.
 */
public interface ReadRequest {

    String getServiceUuid();

    String getCharacterUuid();

    void onRead(byte[] data);

    void onReadFailed(Exception exception);
}
