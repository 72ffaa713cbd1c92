package com.sellarel.mcloud.background.abHelper;

import android.os.Handler;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * A worker for a device reached over a byte link (BLE or Bluetooth 2). It sends one command at a
 * time: the command is encoded into a frame, written, and written again when no answer came in
 * getLength(command) ms (three tries). Bytes from the link are decoded into replies; a reply that
 * validates against the command sent clears it, goes to handleReply, and the command that returns
 * (if any) is sent next. The hooks are the device's protocol.
 */
public abstract class BaseWorker implements DeviceWorker {
    private static final int MAX_TRIES = 3;

    protected final Handler handler;
    protected final WorkerCallback callback;
    private final LinkedList<Command> queue = new LinkedList<Command>();
    private Command current;
    private int lastCommand = -1;
    private int tries;

    private final Runnable resend = new Runnable() {
        @Override
        public void run() {
            if (current == null) {
                return;
            }
            if (tries >= MAX_TRIES) {
                Log.w("BaseWorker", "no reply to " + current.command);
                Reply timeout = new Reply(current.command, -1, null);
                current = null;
                Command next = handleReply(timeout);
                if (next != null) {
                    send(next);
                }
                sendNext();
                return;
            }
            write(current);
        }
    };

    public BaseWorker(Handler handler, WorkerCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    public abstract DeviceType getDeviceType();

    /** The device's reply, already validated; returns the command to send next, or null. */
    public abstract Command handleReply(Reply reply);

    /** Whether reply answers the command sent. */
    public abstract boolean validate(int command, int reply);

    /** The frame that carries command, or null if the device has no such command. */
    public abstract byte[] encode(Command command);

    /** The replies in data, received while command was outstanding (null or empty: none yet). */
    public abstract Reply[] decode(int command, byte[] data);

    /** How long (ms) to wait for the reply to command before sending it again. */
    public abstract int getLength(int command);

    /** The client's settings (setConfig). */
    public abstract void onParamsUpdated(HashMap params);

    /** Whether a reply to another command means the device lost step and command must go again. */
    public boolean checkReplyPair(int command, int reply) {
        return false;
    }

    @Override
    public int init(String address, int id) {
        reset();
        callback.open(this, address);
        return 0;
    }

    @Override
    public int uninit() {
        reset();
        callback.close();
        return 0;
    }

    @Override
    public int cancel(int code) {
        synchronized (queue) {
            for (int i = queue.size() - 1; i >= 0; i--) {
                if (queue.get(i).command == code) {
                    queue.remove(i);
                }
            }
            if (current != null && current.command == code) {
                current = null;
                handler.removeCallbacks(resend);
            }
        }
        sendNext();
        return 0;
    }

    @Override
    public int sendCommand(int code, HashMap params) {
        byte[] data = params == null ? null : (byte[]) params.get("data");
        return send(new Command(code, data));
    }

    @Override
    public int setConfig(int code, HashMap config) {
        onParamsUpdated(config);
        return 0;
    }

    /** Forgets the commands waiting and the one outstanding. */
    public int reset() {
        synchronized (queue) {
            queue.clear();
            current = null;
            lastCommand = -1;
        }
        handler.removeCallbacks(resend);
        return 0;
    }

    /** Queues command (an urgent one first); -1 when the device has no such command. */
    public int send(Command command) {
        if (encode(command) == null) {
            return -1;
        }
        synchronized (queue) {
            if (command.urgent) {
                queue.addFirst(command);
            } else {
                queue.addLast(command);
            }
        }
        sendNext();
        return 0;
    }

    private void sendNext() {
        Command next;
        synchronized (queue) {
            if (current != null || queue.isEmpty()) {
                return;
            }
            next = queue.removeFirst();
            current = next;
            tries = 0;
        }
        write(next);
    }

    private void write(Command command) {
        tries++;
        lastCommand = command.command;
        callback.write(encode(command));
        handler.removeCallbacks(resend);
        handler.postDelayed(resend, getLength(command.command));
    }

    /** Bytes from the link. */
    public void onReceived(byte[] data) {
        Reply[] replies = decode(lastCommand, data);
        if (replies == null) {
            return;
        }
        for (Reply reply : replies) {
            Command sent = current;
            if (sent != null && checkReplyPair(sent.command, reply.command)) {
                write(sent);
                continue;
            }
            if (sent != null && validate(sent.command, reply.command)) {
                handler.removeCallbacks(resend);
                current = null;
            }
            Command next = handleReply(reply);
            if (next != null) {
                send(next);
            }
        }
        sendNext();
    }
}
