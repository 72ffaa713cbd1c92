/*
 * Carries one string, info, from a cloud business notification and names
 * CloudBusinessNotifyDispatcher as its dispatcher.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JsonKey;
import com.galdarix.uhome.control.cloud.dispatcher.CloudBusinessNotifyDispatcher;
import com.galdarix.uhome.usdk.base.dispatcher.NotifyDispatcher;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 云端业务的事件通知
 */
public class CloudBusinessNotify extends BasicNotify {


    /**
     * Protected, so only this package and subclasses can create one with new.
     */
    protected CloudBusinessNotify() {

    }

    @JsonKey(name = "info")
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    protected NotifyDispatcher getDispatcher() {
        // A new dispatcher is made on each call; none is kept in a field.
        return new CloudBusinessNotifyDispatcher();
    }

    @Override
    public String toString() {
        // Prints only info.
        return "CloudBusinessNotify{" +
                "info=" + info +
                '}';
    }
}
