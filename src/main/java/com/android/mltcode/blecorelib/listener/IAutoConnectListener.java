/*
 * Reports whether an auto-connect attempt succeeded, with an int code for the outcome.
 */
package com.android.mltcode.blecorelib.listener;

public interface IAutoConnectListener {
    void onAutoConnectResult(boolean success,int what);
}
