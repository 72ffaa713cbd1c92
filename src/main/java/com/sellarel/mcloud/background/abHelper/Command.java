package com.sellarel.mcloud.background.abHelper;

/**
 * A command for a device: its code and arguments. An urgent command is sent ahead of the commands
 * still waiting (BaseWorker.send).
 */
public class Command {
    public int command;
    public byte[] args;
    public boolean urgent;

    public Command(int command, byte[] args) {
        this(command, args, false);
    }

    public Command(int command, byte[] args, boolean urgent) {
        this.command = command;
        this.args = args;
        this.urgent = urgent;
    }

    @Override
    public String toString() {
        return "Command[" + command + ", " + (args == null ? 0 : args.length) + " bytes]";
    }
}
