package com.sellarel.mcloud.background.bloodoxygen;

import com.sellarel.mcloud.background.abHelper.Command;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.util.MFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * Pulse oximeter protocol (mCloud-O, -O4 and the oxygen ring) over MFrame. Client command 2
 * starts a measurement (device command 0x35), 3 stops it (0x36). The oximeter answers with the
 * same command and a status byte, and reports each reading as 0x37: SpO2 %, pulse rate and
 * perfusion index in tenths, given to the client as reply 2 "spo2;pulse;pi".
 */
public class BOCodec {
    private final MFrame frames = new MFrame();

    public boolean validate(int command, int reply) {
        return command == reply;
    }

    public byte[] encode(Command command) {
        switch (command.command) {
            case 2:
                return MFrame.pack(0x35, null);
            case 3:
                return MFrame.pack(0x36, null);
            default:
                return null;
        }
    }

    public Reply[] decode(int command, byte[] data) {
        List<Reply> replies = new ArrayList<Reply>();
        for (byte[] f : frames.feed(data)) {
            int status = f.length > 1 ? f[1] & 0xFF : 0;
            switch (f[0] & 0xFF) {
                case 0x35:
                    replies.add(new Reply(2, status, null));
                    break;
                case 0x36:
                    replies.add(new Reply(3, status, null));
                    break;
                case 0x37:
                    if (f.length < 4) {
                        replies.add(new Reply(2, 1, null));
                        break;
                    }
                    String reading = (f[1] & 0xFF) + ";" + (f[2] & 0xFF) + ";" + ((f[3] & 0xFF) / 10.0);
                    replies.add(new Reply(2, 0, reading.getBytes()));
                    break;
                default:
                    break;
            }
        }
        return replies.toArray(new Reply[0]);
    }

    public int getLength(int command) {
        return 1000;
    }
}
