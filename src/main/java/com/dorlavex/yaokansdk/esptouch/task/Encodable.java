package com.dorlavex.yaokansdk.esptouch.task;

/**
 * A code of the EspTouch protocol, as bytes and as the chars (packet lengths) that carry it.
 */
public interface Encodable {
    byte[] toBytes();

    char[] toChars();
}
