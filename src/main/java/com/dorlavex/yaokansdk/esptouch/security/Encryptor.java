/*
 * Single-method contract that turns a byte array into its encrypted form.
 */
package com.dorlavex.yaokansdk.esptouch.security;

public interface Encryptor {

    byte[] encrypt(byte[] data);
}
