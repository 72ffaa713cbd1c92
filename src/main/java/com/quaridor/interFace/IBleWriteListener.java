/*
 * Callbacks for a BLE write: success, and progress as an int code.
 */
package com.quaridor.interFace;

public interface IBleWriteListener {
    void onWriteSuccess();

    void onWriteProgress(int code);
}
