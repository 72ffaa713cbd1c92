package com.meltezo.yunmi;

/**
 * Result of one command a {@link ProtocolSender} sends: the device's answer or the failure.
 */
public interface SendCallback {

    void onSuccess(String result);

    void onError(int code, Exception e);
}
