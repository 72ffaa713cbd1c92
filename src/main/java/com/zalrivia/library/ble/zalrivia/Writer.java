package com.zalrivia.library.ble.zalrivia;

public interface Writer {
   void write(byte[] data);

   void close();
}
