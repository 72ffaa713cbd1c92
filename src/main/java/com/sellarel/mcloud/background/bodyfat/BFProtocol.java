package com.sellarel.mcloud.background.bodyfat;

import com.sellarel.mcloud.background.abHelper.Command;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.util.BluetoothUtils;
import com.sellarel.mcloud.background.util.MFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Body-fat scale protocol (mCloud-W, -W1 and the plain scale) over MFrame. Client command 2 sends
 * the user's profile (BFData: device 0x32) and starts weighing; 4 acknowledges a result (0x34,
 * BluetoothUtils.FRAME_SET_C). The scale acknowledges 0x32 with a status byte, sends 0x36 while
 * someone stands on it (no payload; client reply 3 with no detail) and the weights as 0x36 with
 * weights in tenths of a kg (2 bytes big-endian each; reply 3 "total:baby:..."), and the body
 * composition as 0x37 (reply 2 "weight:fat:muscle:water:bmi:bmr:bone:visceral"): weight, fat %,
 * muscle %, water %, BMI, BMR (kcal), bone % (each 2 bytes big-endian, tenths but BMR) and the
 * visceral-fat grade (1 byte).
 */
public class BFProtocol {
    private final MFrame frames = new MFrame();

    public boolean isSupported(int command, int reply) {
        return command == reply || (command == 4 && reply == 2);
    }

    public byte[] encode(Command command) {
        switch (command.command) {
            case 2:
                return BluetoothUtils.intArrayToBytes(BFData.getInstance().buildPacket());
            case 4:
                return BluetoothUtils.intArrayToBytes(BluetoothUtils.FRAME_SET_C);
            default:
                return null;
        }
    }

    private static int word(byte[] f, int at) {
        return (f[at] & 0xFF) << 8 | (f[at + 1] & 0xFF);
    }

    public Reply[] decode(int command, byte[] data) {
        List<Reply> replies = new ArrayList<Reply>();
        for (byte[] f : frames.feed(data)) {
            switch (f[0] & 0xFF) {
                case 0x32:
                    replies.add(new Reply(2, f.length > 1 ? f[1] & 0xFF : 0, null));
                    break;
                case 0x36: {
                    StringBuilder weights = new StringBuilder();
                    for (int at = 1; at + 1 < f.length; at += 2) {
                        if (weights.length() > 0) {
                            weights.append(':');
                        }
                        weights.append(word(f, at) / 10.0);
                    }
                    replies.add(new Reply(3, 0, weights.toString().getBytes()));
                }
                break;
                case 0x37:
                    if (f.length >= 16) {
                        String result = String.format(Locale.US, "%.1f:%.1f:%.1f:%.1f:%.1f:%d:%.1f:%d",
                                word(f, 1) / 10.0, word(f, 3) / 10.0, word(f, 5) / 10.0, word(f, 7) / 10.0,
                                word(f, 9) / 10.0, word(f, 11), word(f, 13) / 10.0, f[15] & 0xFF);
                        replies.add(new Reply(2, 0, result.getBytes()));
                    }
                    break;
                default:
                    break;
            }
        }
        return replies.toArray(new Reply[0]);
    }

    public int resolveScope(int command) {
        return 1500;
    }
}
