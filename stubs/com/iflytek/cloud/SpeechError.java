/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: an engine error with its code. */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** The SDK's code for "the speech component is not installed". */
    public static final int ERROR_NO_ENGINE = 21001;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
