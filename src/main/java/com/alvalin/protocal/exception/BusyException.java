package com.alvalin.protocal.exception;

/** The watch or the command queue is busy with another request. */
public class BusyException extends RuntimeException {
    public BusyException(String message) {
        super(message);
    }
}
