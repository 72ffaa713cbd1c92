/*
 * Result handed to IBleResponse callbacks: an optional code, an optional message and the task that
 * produced it. Any field a constructor does not set stays 0 or null.
 */
package com.calsalio.mcuota.bean;

import com.calsalio.mcuota.bletask.BaseBleTask;

public class BleMessage {
    public int code;//标准化每个返回提示的内容
    public String message;
    public BaseBleTask bleTask;

    public BleMessage(BaseBleTask bleTasks) {
        bleTask = bleTasks;
    }

    public BleMessage(int codes, String messages, BaseBleTask bleTasks) {
        code = codes;
        message = messages;
        bleTask = bleTasks;
    }

    public BleMessage(int codes, BaseBleTask bleTasks) {
        code = codes;
        bleTask = bleTasks;
    }

    public BleMessage(String messages, BaseBleTask bleTasks) {
        message = messages;
        bleTask = bleTasks;
    }
}
