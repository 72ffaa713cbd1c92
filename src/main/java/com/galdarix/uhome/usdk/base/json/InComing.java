/*
 * Base for parsed inbound messages: carries a sequence number and leaves processing to handle.
 */
package com.galdarix.uhome.usdk.base.json;

public abstract class InComing {
    private int sequence;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int seq) {
        sequence = seq;
    }

    public abstract void handle();
}
