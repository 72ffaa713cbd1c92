package com.calsalio.xml.protocol.coder.exception;

/**
 * The values of a packet cannot be encoded: no protocol or command definition for the device, or
 * a value that does not fit its field.
 */
public class EncodeException extends Exception {

    public EncodeException(String message) {
        super(message);
    }

    public EncodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
