/*
 * Source of incoming byte packets; read blocks up to a timeout and may return null.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

public interface IReader {
    void close();
    byte[] read(int timeout);
}
