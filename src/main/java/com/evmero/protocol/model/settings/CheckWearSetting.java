/*
 * Single on/off flag for the wear check, false until setOpen(true) is called.
 */
package com.evmero.protocol.model.settings;

public class CheckWearSetting {
    private boolean open;

    public CheckWearSetting() {
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String toString() {
        return "CheckWearSetting{" +
                "open=" + open +
                '}';
    }
}
