/*
 * Pairs a command name with an optional byte payload and an optional Promise, plus a sequence id
 * assigned after construction. The two-argument constructors leave either the payload or the
 * promise null, so callers must allow for either being absent.
 */
package com.alvalin.blecore.device.readwrite;

import com.alvalin.future.Promise;

import java.util.Arrays;

/**
 * The raw command.
 */
public class Command {

    private final String name;
    private final byte[] value;
    private final Promise<Void> promise;

    /**
     * This field is not final and stays 0 until setSequenceId is called.
     */
    private long sequenceId;

    public Command(String name, Promise<Void> promise) {
        this.name = name;
        this.promise = promise;
        this.value = null;
    }

    public Command(String name, byte[] value) {
        this.name = name;
        this.value = value;
        this.promise = null;
    }

    public Command(String name, byte[] value, Promise<Void> promise) {
        this.name = name;
        this.value = value;
        this.promise = promise;
    }

    public String getName() {
        return this.name;
    }

    public byte[] getValue() {
        return this.value;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public long getSequenceId() {
        return this.sequenceId;
    }

    public Promise<Void> getPromise() {
        return this.promise;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when no payload was given.
        return "cmd: " + name + ", value: " + Arrays.toString(value);
    }

}
