/*
 * Carries an optional integer code and text message together with the BaseBleTask that produced
 * them, so an IBleResponse listener can tell which task answered.
 */
package com.calsalio.nordicupgrade.bean;

import com.calsalio.nordicupgrade.bletask.BaseBleTask;

/**
 * 带身份id的rsp，方便进行方法回调
 */

public class BleMessage {
    /**
     * Constructors that don't set code or message leave them at 0 and null; ScanDfuTask puts a
     * device address in message.
     */
    public  int code;
    public String message;
    public BaseBleTask task;

    public BleMessage(BaseBleTask task) {
        this.task = task;
    }

    public BleMessage(int code, String message, BaseBleTask task) {
        this.code = code;
        this.message = message;
        this.task = task;
    }

    public BleMessage(int code, BaseBleTask task) {
        this.code = code;
        this.task = task;
    }

    public BleMessage(String message, BaseBleTask task) {
        this.message = message;
        this.task = task;
    }
}
