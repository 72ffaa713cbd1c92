/*
 * Carries the cloud connection state as a string and an integer errNo, read from the keys state
 * and errNo. Its dispatcher is CloudStateNotifyDispatcher.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.control.cloud.dispatcher.CloudStateNotifyDispatcher;
import com.galdarix.uhome.usdk.base.dispatcher.NotifyDispatcher;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 连接云端的事件通知
 */
public class CloudStateNotify extends BasicNotify {


    protected CloudStateNotify() {

    }

    @JsonKey(name = "state")
    private String state;
    /**
     * A primitive int, so it reads as zero when it has never been set.
     */
    @JsonKey(name = "errNo")
    private int errNo;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    @Override
    protected NotifyDispatcher getDispatcher() {
        // Returns a fresh dispatcher on each call.
        return new CloudStateNotifyDispatcher();
    }

    @Override
    public String toString() {
        // Prints both fields, state first.
        return "CloudStateNotify{" +
                "state=" + state +
                ", errNo=" + errNo +
                '}';
    }
}
