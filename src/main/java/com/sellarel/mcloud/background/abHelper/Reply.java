package com.sellarel.mcloud.background.abHelper;

/**
 * One reply decoded from a device frame: the command it answers, its status (0 = success) and
 * its payload.
 */
public class Reply {
    public int command;
    public int status;
    /** 0: a reply of its own command; 1: an acknowledge frame (command 0) taken for the command sent. */
    public int type;
    public byte[] detail;

    public Reply() {
    }

    public Reply(int command, int status, byte[] detail) {
        this.command = command;
        this.status = status;
        this.detail = detail;
    }
}
