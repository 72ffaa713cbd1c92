/*
 * Bundles an int code, a text message and a SuccessResult payload as plain fields with no checks;
 * each stays zero or null until its setter is called.
 */
package com.cynenix.micms.bean;

public class CallResult {

    private int code;
    private String message;
    private SuccessResult result;

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public SuccessResult getResult() { return result; }

    public void setResult(SuccessResult result) { this.result = result; }
}
