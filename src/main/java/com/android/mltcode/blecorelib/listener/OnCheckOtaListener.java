/*
 * Delivers the OtaState and a message once an OTA version check has run.
 */
package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.mode.OtaState;

public interface OnCheckOtaListener {
    void onOtaChecked(OtaState state,String message);
}
