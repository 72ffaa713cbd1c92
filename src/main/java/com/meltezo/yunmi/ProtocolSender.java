package com.meltezo.yunmi;

/**
 * A service (registered with LibraryService) that sends the cloud's device commands on its own
 * channel; the caller hands it the callback that receives each command's result.
 */
public interface ProtocolSender {

    void setCallback(SendCallback callback);
}
