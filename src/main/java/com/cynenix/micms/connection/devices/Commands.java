package com.cynenix.micms.connection.devices;

import com.cynenix.micms.utils.ByteArrayUtil;
import com.cynenix.micms.utils.MathUtil;

import java.util.Calendar;

/* Command builder for sending to device */
public class Commands {
    /* ecg start command */
    public static byte[] ecgStartCommand = new byte[]{-12, 16, 1, 0, 0, 0, 1, 6};
    /* ecg stop command */
    public static byte[] ecgStopCommand = new byte[]{-12, 16, 1, 0, 0, 0, 0, 5};
    /* ack command  */
    public static byte[] ackCommand = new byte[]{ -12, 17};
    /* version query command  */
    public static byte[] versionQueryCommand = new byte[]{ -12, 18, 0, 0, 0, 0, 6};
    /* channel 1 off */
    public static byte[] ecgModeOffCommand = new byte[]{ -12, 19, 1, 0, 0, 0, 0, 8};
    /*  channel 1 on */
    public static byte[] ecgModeOneCommand = new byte[]{ -12, 19, 1, 0, 0, 0, 1, 9};
    /*  channel 2 on */
    public static byte[] ecgModeTwoCommand = new byte[]{ -12, 19, 1, 0, 0, 0, 2, 10};
    /* poll command */
    public static byte[] pollCommand = new byte[]{ -12, 32};
    /* battery query command */
    public static byte[] batteryQueryCommand = new byte[]{ -12, 20, 0, 0, 0, 0, 8};
    /* device info query command */
    public static byte[] deviceInfoQueryCommand = new byte[]{ -12, 21, 0, 0, 0, 0, 9};
    /* sensor query command */
    public static byte[] sensorQueryCommand = new byte[]{ -12, 22, 0, 0, 0, 0, 10};
    /* step  start command */
    public static byte[] stepStartCommand = new byte[]{-12, 48, 1, 0, 0, 0, 1, 38};
    /* step  stop command */
    public static byte[] stepStopCommand = new byte[]{ -12, 48, 1, 0, 0, 0, 0, 37};
    public static byte[] syncCommand = new byte[]{ -12, 49, 4, 0, 0, 0};

    /* The following is the handshake data, which is Sent by host */
    public static byte[] ackOkCommand = new byte[]{-1, 67, 0, 66};
    public static byte[] heartbeatCommand = new byte[]{ -1, 64, 10};
    public static byte[] responseOneCommand = new byte[]{-1, 65, 7, 0, 0, 0, 0, 0, 0, 0, 71};
    /* handshake synchronization time Sent by host */
    public static byte[] timeCommandTemplate = new byte[]{ -1, 65, 7, 1, 3, 3};
    public static byte[] responseTwoCommand = new byte[]{ -1, 66, 1, 0, 66};
    public static byte[] responseThreeCommand = new byte[]{ -1, 66, 1, 1, 67};
    public static final byte[] finishCommand = new byte[]{-1, 80};

    /* Serial (USB) file transfer. Every frame is: start byte 0xA5, frame type, 4-byte payload
     * length (low byte first), payload, and a checksum byte (DataProgress.checksum). */
    public static final byte[] FRAME_HEADER = new byte[]{-91, 4};
    /* header of the recorder's ack frame: one payload byte, 0 when the command was accepted */
    public static final byte[] ACK_HEADER = new byte[]{-91, 1, 1, 0, 0, 0, 0};
    /* header of the file information frame (payload: file size) */
    public static final byte[] META = new byte[]{-91, 2, 0, 0, 0, 0};
    /* header of a file data frame */
    public static final byte[] PAYLOAD = new byte[]{-91, 3, 0, 0, 0, 0};
    /* host requests: first, second and third file, the next packet, resend, received */
    public static final byte[] READ_FIRST_FILE = new byte[]{-91, 16, 1, 0, 0, 0, 1, -73};
    public static final byte[] READ_SECOND_FILE = new byte[]{-91, 16, 1, 0, 0, 0, 2, -72};
    public static final byte[] READ_THIRD_FILE = new byte[]{-91, 16, 1, 0, 0, 0, 3, -71};
    public static final byte[] READ_NEXT_PACKET = new byte[]{-91, 17, 0, 0, 0, 0, -74};
    public static final byte[] RESEND = new byte[]{-91, 18, 0, 0, 0, 0, -73};
    public static final byte[] CONFIRM_RECEIVED = new byte[]{-91, 19, 0, 0, 0, 0, -72};
    /* marks the end of a file upload to the recorder */
    public static final byte[] WRITE_END = new byte[]{-91, 20, 0, 0, 0, 0, -71};


    /* Get the device's ID data, Sent by host */
    public static byte[] buildDeviceIdCommand() {
        // The device ID goes into a fixed 10-byte field. A shorter ID leaves trailing zero bytes,
        // and an ID longer than 10 bytes makes arraycopy throw.
        byte[] deviceIdByteArray = new byte[10];
        byte[] deviceIdStringAsByteArray = MathUtil.getDeviceId().getBytes();
        System.arraycopy(deviceIdStringAsByteArray, 0, deviceIdByteArray, 0, deviceIdStringAsByteArray.length);

        byte checksum;
        int amount = 0;
        // The checksum covers the header bytes and all 10 ID bytes. Signed and unsigned sums agree
        // in the low 8 bits, so -1 and 255 both end as 0xFF.
        for (int i = 0; i < heartbeatCommand.length; i++) {
            amount += heartbeatCommand[i];
        }
        for (int i = 0; i < deviceIdByteArray.length; i++) {
            amount += deviceIdByteArray[i];
        }
        checksum = (byte) (amount & 0xff);
        byte[] checksumBytes = new byte[]{checksum};

        return ByteArrayUtil.concat(heartbeatCommand, deviceIdByteArray, checksumBytes);
    }

    /* Get the Synchronization data, Sent by host */
    public static byte[] buildTimeCommand(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Calendar.HOUR_OF_DAY is the 24-hour field, 0 to 23.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);

        byte byte0 = 0;
        byte byte1 = (byte) (year - 1900 - 100 & 255);
        // Calendar.MONTH is zero-based, so January is sent as 1.
        byte byte2 = (byte) (month + 1 & 255);
        byte byte3 = (byte) (day & 0xff);
        byte byte4 = (byte) (hour & 0xff);
        byte byte5 = (byte) (minutes & 0xff);
        // The packed layout is year in bits 26-31 (only the low 6 bits of byte1 survive), month
        // 22-25, day 17-21, hour 12-16, minutes 6-11 and seconds 0-5. For example, 10:30:45 fills
        // the low bits with 10<<12 | 30<<6 | 45 = 42925.
        int result = byte1 << 26
                | byte0
                | byte2 << 22
                | byte3 << 17
                | byte4 << 12
                | byte5 << 6
                | seconds;
        byte[] resultAsByteArray = MathUtil.intToBytes(result);

        // Uses the same checksum rule as buildDeviceIdCommand, taken over the template plus the
        // packed time bytes.
        int amount = 0;
        for (int i = 0; i < timeCommandTemplate.length; i++) {
            amount += timeCommandTemplate[i];
        }
        for (int i = 0; i < resultAsByteArray.length; i++) {
            amount += resultAsByteArray[i];
        }
        byte checksum = (byte) (amount & 0xff);
        byte[] checksumBytes = new byte[]{checksum};

        return ByteArrayUtil.concat(timeCommandTemplate, resultAsByteArray, checksumBytes);
    }
}
