package com.sellarel.mcloud.background.bloodpressure;

import com.sellarel.mcloud.background.abHelper.Command;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.util.BluetoothUtils;
import com.sellarel.mcloud.background.util.MFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood pressure monitor protocol (mCloud-P, -P4, -P41 and the arm cuff) over MFrame. Client
 * command 2 starts a measurement (device 0x31, BluetoothUtils.CMD_QUERY_49), 3 stops it (0x32),
 * 4 asks for the last result (0x33). The monitor acknowledges 0x31/0x32 with a status byte,
 * reports the cuff pressure while pumping as 0x34 (mmHg, 2 bytes big-endian; client reply 5)
 * and the result as 0x33: systolic (2 bytes big-endian), diastolic and pulse, given to the
 * client as reply 2 "sys;dia;pulse". A result frame of one byte carries the monitor's error code
 * as the status of reply 2.
 */
public class BPCodec {
    private final MFrame frames = new MFrame();

    public boolean validate(int command, int reply) {
        return command == reply || (command == 4 && reply == 2);
    }

    public byte[] encode(Command command) {
        switch (command.command) {
            case 2:
                return BluetoothUtils.intArrayToBytes(BluetoothUtils.CMD_QUERY_49);
            case 3:
                return BluetoothUtils.intArrayToBytes(BluetoothUtils.CMD_QUERY_50);
            case 4:
                return BluetoothUtils.intArrayToBytes(BluetoothUtils.CMD_QUERY_51);
            default:
                return null;
        }
    }

    public Reply[] decode(int command, byte[] data) {
        List<Reply> replies = new ArrayList<Reply>();
        for (byte[] f : frames.feed(data)) {
            switch (f[0] & 0xFF) {
                case 0x31:
                    replies.add(new Reply(2, f.length > 1 ? f[1] & 0xFF : 0, null));
                    break;
                case 0x32:
                    replies.add(new Reply(3, f.length > 1 ? f[1] & 0xFF : 0, null));
                    break;
                case 0x33:
                    if (f.length == 2) {
                        replies.add(new Reply(2, f[1] & 0xFF, null));
                    } else if (f.length >= 5) {
                        int sys = (f[1] & 0xFF) << 8 | (f[2] & 0xFF);
                        String result = sys + ";" + (f[3] & 0xFF) + ";" + (f[4] & 0xFF);
                        replies.add(new Reply(2, 0, result.getBytes()));
                    }
                    break;
                case 0x34:
                    if (f.length >= 3) {
                        int pressure = (f[1] & 0xFF) << 8 | (f[2] & 0xFF);
                        replies.add(new Reply(5, 0, String.valueOf(pressure).getBytes()));
                    }
                    break;
                default:
                    break;
            }
        }
        return replies.toArray(new Reply[0]);
    }

    public int getLength(int command) {
        return 1500;
    }
}
