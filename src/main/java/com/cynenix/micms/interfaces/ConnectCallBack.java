/*
 * Receives elapsed seconds, SArrhymiaResult values and error text from a connection.
 */
package com.cynenix.micms.interfaces;

import com.cynenix.mirhythm.algthm.SArrhymiaResult;

public interface ConnectCallBack {


    void onElapsed(long second);

    void onResult(SArrhymiaResult result);

    void onError(String message);

}
