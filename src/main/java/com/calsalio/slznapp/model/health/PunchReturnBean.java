/*
 * Pairs a message with an int code for the reply to a punch, with no checks or meaning attached to
 * either value here.
 */
package com.calsalio.slznapp.model.health;

/**
 * 打卡返回的信息
 */

public class PunchReturnBean {
    private String message;
    private int code;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
