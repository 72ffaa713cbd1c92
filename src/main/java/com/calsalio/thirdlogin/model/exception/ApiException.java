/*
 * Carries the cause, a numeric code and a display message for a failed third-party request. The
 * display message is also passed up as the exception's own message.
 */
package com.calsalio.thirdlogin.model.exception;

/**
 * A failed third-party request, with a code and a message fit to show.
 */
public class ApiException extends Exception {

    /**
     * The four local codes are negative; any other code was taken unchanged from the server.
     */
    public static final int NETWORK_ERROR = -1;
    public static final int HTTP_ERROR = -2;
    public static final int PARSE_ERROR = -3;
    public static final int UNKNOWN = -4;

    private final int code;
    private final String displayMessage;

    public ApiException(Throwable cause, int code, String displayMessage) {
        super(displayMessage, cause);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
