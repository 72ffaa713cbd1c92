/*
 * Sink for outgoing byte packets, plus a close operation.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

public interface IWriter {
    void write(byte[] data);
    void close();
}
