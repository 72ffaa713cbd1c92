package com.sellarel.mcloud.background.urine;

import com.sellarel.mcloud.background.abHelper.Command;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.util.BluetoothUtils;
import com.sellarel.mcloud.background.util.MFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * Urine analyser protocol (EMP-Ui) over MFrame. Client command 2 asks for the latest strip
 * result (device 0x3A, BluetoothUtils.CMD_QUERY_58), 3 for the stored count (0x3F,
 * CMD_QUERY_63). The result frame 0x3A holds a status byte and the grade of each of the eleven
 * strip items; the client gets reply 2 with "LEU:1;NIT:0;..." (or the status alone when it is
 * not 0). 0x3F holds the count (2 bytes big-endian): reply 3 with the count.
 */
public class UrineProtocol {
    static final String[] ITEMS = {"LEU", "NIT", "UBG", "PRO", "PH", "BLD", "SG", "KET", "BIL", "GLU", "VC"};

    private final MFrame frames = new MFrame();

    public boolean isValid(int command, int reply) {
        return command == reply;
    }

    public byte[] encode(Command command) {
        switch (command.command) {
            case 2:
                return BluetoothUtils.intArrayToBytes(BluetoothUtils.CMD_QUERY_58);
            case 3:
                return BluetoothUtils.intArrayToBytes(BluetoothUtils.CMD_QUERY_63);
            default:
                return null;
        }
    }

    public Reply[] decode(int command, byte[] data) {
        List<Reply> replies = new ArrayList<Reply>();
        for (byte[] f : frames.feed(data)) {
            if ((f[0] & 0xFF) == 0x3A && f.length >= 2) {
                int status = f[1] & 0xFF;
                if (status != 0 || f.length < 2 + ITEMS.length) {
                    replies.add(new Reply(2, status == 0 ? 1 : status, null));
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < ITEMS.length; i++) {
                    if (i > 0) {
                        sb.append(';');
                    }
                    sb.append(ITEMS[i]).append(':').append(f[2 + i] & 0xFF);
                }
                replies.add(new Reply(2, 0, sb.toString().getBytes()));
            } else if ((f[0] & 0xFF) == 0x3F && f.length >= 3) {
                int count = (f[1] & 0xFF) << 8 | (f[2] & 0xFF);
                replies.add(new Reply(3, 0, String.valueOf(count).getBytes()));
            }
        }
        return replies.toArray(new Reply[0]);
    }

    public int getLength(int command) {
        return 2000;
    }
}
