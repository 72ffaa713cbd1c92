package com.calsalio.library.bluetooth.callback;

/**
 * Outcome of a write whose bytes were given with the request.
 */
public interface WriteRequest {

    /**
     * @param current bytes written so far (sharded writes report once per piece)
     * @param total   bytes of the whole request
     */
    void onWrite(int current, int total, byte[] data);

    void onWriteFailed(Exception exception);
}
