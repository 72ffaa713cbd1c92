/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: one piece of a recognition result (JSON text). */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
