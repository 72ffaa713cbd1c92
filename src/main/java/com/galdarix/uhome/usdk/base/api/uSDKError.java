/*
 * Error value given to ICallback.onFailure. The code is fixed at construction, while description
 * and failure reason can be changed afterwards, so an error built from an ErrorConst can carry a
 * more specific reason.
 */
package com.galdarix.uhome.usdk.base.api;

/**
 * An error reported to the app: its code, a description and, where known, the reason for it.
 */
public class uSDKError {
    private final int code;
    private String description;
    private String failureReason;

    public uSDKError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    @Override
    public String toString() {
        // The reason is shown only when set, e.g. code -10002 with none gives
        // uSDKError{code=-10002, description=operation timed out}.
        return "uSDKError{code=" + code + ", description=" + description
                + (failureReason == null ? "" : ", failureReason=" + failureReason) + "}";
    }
}
