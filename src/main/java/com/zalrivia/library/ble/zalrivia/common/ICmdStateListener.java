package com.zalrivia.library.ble.zalrivia.common;

/**
 * Callbacks of one device command. The processors report the reply body as a result, the
 * progress in percent, the reply head and errors. Callers and listeners name the result
 * onResult, onData or onSuccess and the error onError or onFailure: each name hands on to the
 * next, so a listener overrides whichever one it uses.
 */
public interface ICmdStateListener {

    default void onResult(byte[] data) {
        onData(data);
    }

    default void onData(byte[] data) {
        onSuccess(data);
    }

    default void onSuccess(byte[] data) {
    }

    default void onProgress(int progress) {
    }

    default void onError(int code, String message) {
        onFailure(code, message);
    }

    default void onFailure(int code, String message) {
    }

    default void onHead(ProtocolHead head) {
    }
}
