package com.sellarel.mcloud.background.temperature;

import com.sellarel.mcloud.background.abHelper.Command;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.util.BluetoothUtils;
import com.sellarel.mcloud.background.util.MFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Thermometer protocol (mCloud-T) over MFrame. Client command 2 starts a body-temperature
 * measurement (device 0x38 01 00, BluetoothUtils.FRAME_SET_AA), 3 an object-temperature one
 * (0x38 01 01, FRAME_SET_AB). The thermometer acknowledges with 0x38 and a status byte, and
 * sends the reading as 0x39: temperature in hundredths of a degree (2 bytes big-endian), mode
 * (0 body, 1 object), unit (0 Celsius, 1 Fahrenheit) and battery %, given to the client as
 * reply 2 "36.50℃;body;C;80".
 */
public class TemperatureProtocol {
    private final MFrame frames = new MFrame();

    public boolean verify(int command, int reply) {
        return reply == 2 || command == reply;
    }

    public byte[] pack(Command command) {
        switch (command.command) {
            case 2:
                return BluetoothUtils.intArrayToBytes(BluetoothUtils.FRAME_SET_AA);
            case 3:
                return BluetoothUtils.intArrayToBytes(BluetoothUtils.FRAME_SET_AB);
            default:
                return null;
        }
    }

    public Reply[] parse(int command, byte[] data) {
        List<Reply> replies = new ArrayList<Reply>();
        for (byte[] f : frames.feed(data)) {
            if ((f[0] & 0xFF) == 0x38) {
                replies.add(new Reply(command, f.length > 1 ? f[1] & 0xFF : 0, null));
            } else if ((f[0] & 0xFF) == 0x39 && f.length >= 6) {
                int hundredths = (f[1] & 0xFF) << 8 | (f[2] & 0xFF);
                boolean fahrenheit = f[4] == 1;
                String reading = String.format(Locale.US, "%.2f%s;%s;%s;%d", hundredths / 100.0,
                        fahrenheit ? "℉" : "℃", f[3] == 1 ? "object" : "body", fahrenheit ? "F" : "C", f[5] & 0xFF);
                replies.add(new Reply(2, 0, reading.getBytes()));
            }
        }
        return replies.toArray(new Reply[0]);
    }

    public int getCode(int command) {
        return 1000;
    }
}
