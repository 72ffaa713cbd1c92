package com.sellarel.mcloud.background.welfarecard;

import com.sellarel.mcloud.background.abHelper.Command;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.util.MFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Welfare-card reader protocol over MFrame: the device command is the client's (2 start reading,
 * 3 stop, 101 find a card, 102-107 read its fields), and every answer carries the command, a
 * status byte and the field's bytes.
 */
public class WelfareHelper {
    private final MFrame frames = new MFrame();

    public int resolveCommand(int command) {
        return command == 101 ? 3000 : 1500;
    }

    public byte[] encode(Command command) {
        int c = command.command;
        if (c == 2 || c == 3 || (c >= 101 && c <= 107)) {
            return MFrame.pack(c, command.args);
        }
        return null;
    }

    public Reply[] decode(int command, byte[] data) {
        List<Reply> replies = new ArrayList<Reply>();
        for (byte[] f : frames.feed(data)) {
            int status = f.length > 1 ? f[1] & 0xFF : 1;
            byte[] field = f.length > 2 ? Arrays.copyOfRange(f, 2, f.length) : null;
            replies.add(new Reply(f[0] & 0xFF, status, field));
        }
        return replies.toArray(new Reply[0]);
    }

    public boolean checkReply(int command, int reply) {
        return command == reply;
    }
}
