/*
 * Carries a configuration progress notification with integer sn, state and error values read from
 * JSON. BleProtocol registers it under the progress-notify name. Each call to getDispatcher
 * creates a new BleConfigProgressHandler instance for the notification. toString prints the three
 * numbers for logging.
 */
package com.galdarix.uhome.ble.user.json.notify;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.uhome.ble.user.handler.BleConfigProgressHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class BleConfigProcessNotify extends BasicNotify {

    /**
     * Primitive ints start at 0, so a key left unset reads as 0 and cannot be told apart from a
     * sent 0.
     */
    @JsonField(name = "sn")
    private int sn;
    @JsonField(name = "state")
    private int state;
    @JsonField(name = "error")
    private int error;

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    @Override
    protected NotifyHandler getDispatcher() {
        return new BleConfigProgressHandler();
    }

    @Override
    public String toString() {
        return "BleConfigProcessNotify{" +
                "sn=" + sn +
                ", state=" + state +
                ", error=" + error +
                '}';
    }
}
