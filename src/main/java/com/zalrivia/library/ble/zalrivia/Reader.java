package com.zalrivia.library.ble.zalrivia;

public interface Reader {
    byte[] read(int timeout);

    void close();
}
