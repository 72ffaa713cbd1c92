/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: the SDK's entry, created once with the app id. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
