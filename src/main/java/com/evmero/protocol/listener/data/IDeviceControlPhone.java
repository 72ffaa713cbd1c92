/*
 * Declares two call actions, answering and hanging up, for implementers.
 */
package com.evmero.protocol.listener.data;

public interface IDeviceControlPhone {

    void answerCall();

    void hangUpCall();

}
