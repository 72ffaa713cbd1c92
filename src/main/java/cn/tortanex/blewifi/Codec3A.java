/*
 * Builds and parses frames that start with 0x3A: a two-byte big-endian length, a type byte, a
 * two-byte big-endian code, the data and a trailing CRC-8. buildCommand computes that checksum
 * with crc8, and parseCommand recomputes it over the same bytes 1 to length-2 before splitting a
 * frame into a CmdInfo.
 */
package cn.tortanex.blewifi;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 0x3A Message codec
 */
public class Codec3A {

    private static final String TAG = "Codec3A";

    public static class CmdInfo {
        public int length;
        public byte type;
        public int code;
        public byte[] data;
        public byte crc;
    }

    @NonNull
    public static String toHex(@Nullable byte[] buffer) {
        // Null and empty input both give an empty string; otherwise each byte becomes two
        // uppercase hex digits, so {0x0A, 0xFF} gives "0AFF".
        if (buffer != null && buffer.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : buffer) {
                stringBuilder.append(String.format("%02X", (b & 0xFF)));
            }
            return stringBuilder.toString();
        }
        return "";
    }


    /**
     * Reflected CRC-8 over offset up to endIndex exclusive, starting at 0 and taking each byte
     * least significant bit first; XORing 0x18, shifting and setting bit 7 equals shifting right
     * and XORing 0x8C.
     */
    public static byte crc8(byte[] buffer, int offset, int endIndex) {
        byte generator = 0x18;
        int crc = 0x00;

        int i = offset;
        while (endIndex > i) {
            int data = buffer[i]& 0xff;
            for (int j = 0; j < 8; j++) {

                if (((crc ^ data) & 0x01) != 0) {
                    crc = ((crc ^ generator) >> 1) | 0x80;
                } else {
                    crc >>= 1;
                }
                data >>= 1;
            }

            i++;
        }

        crc = crc & 0xff;
        return (byte) (crc);
    }

    @Nullable
    public static CmdInfo parseCommand(@Nullable final byte[] command) {
        CmdInfo cmdInfo = null;

        // Seven bytes is the smallest frame (header, two length bytes, type, two code bytes, CRC);
        // shorter input returns null, as does a CRC mismatch.
        if (command != null && command.length >= 7) {
            final byte calculated = crc8(command, 1, command.length - 1);
            if (calculated != command[command.length - 1]) {
                Log.d(TAG, "Expected crc " + calculated + " not matched with " + toHex(command));
                return null;
            }


            cmdInfo = new CmdInfo();
            cmdInfo.length = ((command[1] & 0xFF) << 8) + (command[2] & 0xFF);
            cmdInfo.type = command[3];
            cmdInfo.code = ((command[4] & 0xFF) << 8) + (command[5] & 0xFF);

            cmdInfo.data = new byte[command.length - 7];
            System.arraycopy(command, 6, cmdInfo.data, 0, cmdInfo.data.length);

            cmdInfo.crc = command[command.length - 1];

        }

        return cmdInfo;
    }

    public static byte[] buildCommand(byte cmdType, int code, @NonNull byte[] data) {
        byte[] cmd = new byte[data.length + 7];

        cmd[0] = 0x3A;

        // The length counts the data plus type, two code bytes and CRC, so two data bytes give 6,
        // stored as 0x00, 0x06.
        final int payloadLength = data.length + 4;
        cmd[1] = (byte) ((payloadLength >> 8) & 0xff);
        cmd[2] = (byte) (payloadLength & 0xff);

        cmd[3] = cmdType;
        cmd[4] = (byte) ((code >> 8) & 0xff);
        cmd[5] = (byte) (code & 0xff);

        System.arraycopy(data, 0, cmd, 6, data.length);

        cmd[cmd.length - 1] = crc8(cmd, 1, cmd.length - 1);
        return cmd;
    }
}
