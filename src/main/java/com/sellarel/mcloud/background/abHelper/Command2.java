package com.sellarel.mcloud.background.abHelper;

/**
 * A command for a device: its code and arguments. An urgent command is sent ahead of the commands
 * still waiting (BaseWorker.send).
 */
public class Command2 {
    public int command;
    public byte[] args;
    public boolean urgent;

    public Command2(int command, byte[] args) {
        this(command, args, false);
    }

    public Command2(int command, byte[] args, boolean urgent) {
        this.command = command;
        this.args = args;
        this.urgent = urgent;
    }

    @Override
    public String toString() {
        return "Command2[" + command + ", " + (args == null ? 0 : args.length) + " bytes]";
    }
}
