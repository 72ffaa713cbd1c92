package com.alvalin.protocal.exception;


/** A paged read found no data on the watch. */
public class NoDataException extends RuntimeException {
    public NoDataException(String message) {
        super(message);
    }
}
