/*
 * Decodes raw bytes from the device in two ways. Packed 12-bit ECG samples become signed values
 * centred on zero. Handshake replies are checked against a trailing one-byte sum and mapped to
 * numeric codes. checksum backs both isChecksumValid and parseResponseCode, and no method keeps
 * state between calls.
 */
package com.cynenix.micms.connection.process;

import com.cynenix.micms.connection.devices.Commands;
import com.cynenix.mirhythm.algthm.SArrhymiaResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/* For receiving data communication processing*/
public class DataProgress {

    /* Parse 4 or 8 packed 12-bit samples */
    public static List<Short> parseSamples(byte[] byteArray) {
        List<Short> resultList = new ArrayList<>();
        // Fewer than 6 bytes cannot hold four samples, so an empty list comes back rather than a
        // partial one.
        if (byteArray == null || byteArray.length < 6) {
            return resultList;
        }

 // 4 samples
        short[] samples = new short[4];
        // More than 12 bytes selects the 8-sample layout. From 6 to 12 bytes gives 4 samples, and
        // any bytes after the sixth are not read here.
        if (12 < byteArray.length) {
            samples = new short[8]; // 8 samples
        }
        // Each 3 bytes hold two 12-bit samples. The first is byte 0 with the low nibble of the
        // next byte as its top bits. The second is that byte's high nibble with byte 2 above it.
        // Example: 0x34, 0xA2, 0x5B give 0x234 = 564 and 0x5BA = 1466.
        samples[0] = (short) (((((byteArray[0] & 255) | (byteArray[1] & 15) << 8) & 4095)) & 0xfff);
        samples[1] = (short) (((byteArray[1] & 240) >> 4 | (byteArray[2] & 255) << 4 & 4095) & 0xfff);
        samples[2] = (short) (((byteArray[3] & 255) | (byteArray[4] & 15) << 8 & 4095) & 0xfff);
        samples[3] = (short) (((byteArray[4] & 240) >> 4 | (byteArray[5] & 255) << 4 & 4095) & 0xfff);
        if (12 < byteArray.length) {
            samples[4] = (short) (((byteArray[6] & 255) | (byteArray[7] & 15) << 8 & 4095) & 0xfff);
            samples[5] = (short) (((((byteArray[7] & 240) >> 4) | (byteArray[8] & 255) << 4) & 4095)  & 0xfff);
            samples[6] = (short) (((byteArray[9] & 255) | (byteArray[10] & 15) << 8 & 4095)  & 0xfff);
            samples[7] = (short) (((((byteArray[10] & 240) >> 4) | (byteArray[11] & 255) << 4) & 4095) & 0xfff);
        }
// remove wave bias
        removeBias(samples);

        for (short item : samples) {
            resultList.add(item);
        }

        return resultList;
    }

//Remove waveform bias by subtracting the 12-bit midpoint
    private static void removeBias(short[] ecgValues) {
        int length = ecgValues.length;
        for (int i = 0; i < length; i++) {
            // Raw values 0 to 4095 become -2048 to 2047, so 564 turns into -1484.
            ecgValues[i] -= 2048;
        }
    }

    /* Verify the response code */
    public static int parseResponseCode(byte[] bArr, byte[] bArr2) {
        if (bArr == null || bArr.length < 4) {
            return -1;
        }
        boolean isResponseVaild = isChecksumValid(bArr);
        if (isResponseVaild) {
            // A zero at index 3 falls through to 201. So does a non-zero index 3 other than 67
            // whose index 4 is anything but 1.
            if (bArr[3] != 0) {

                if (67 == bArr[3]) {
                    return 207;
                }
                if (bArr.length < 5) {
                    return -1;
                }
                if (1 == bArr[4]) {
                    if (64 == bArr[3]) {
                        return 202;
                    }
                    if (65 == bArr[3]) {
                        // For 65 and 66 the second array is compared byte for byte with a stored
                        // reply, and a match picks the higher code.
                        return Arrays.equals(bArr2, Commands.responseOneCommand) ? 204 : 203;
                    }
                    if (66 == bArr[3]) {
                        return Arrays.equals(bArr2, Commands.responseTwoCommand) ? 206 : 205;
                    }
                    return -1;
                }
            }
            return 201;
        }
        return -1;
    }


    /* Sum of all bytes except the last, truncated to a byte */
    public static byte checksum(byte[] bArr) {
        int checksum = 0;
        for (int i = 0; i < bArr.length - 1; i++) {
            // Bytes are summed as unsigned values and reduced mod 256. READ_NEXT_PACKET sums 165 +
            // 17 = 182, which is the byte -74 it ends with. An empty or one-byte array gives 0.
            checksum = (checksum & 255) + (bArr[i] & 255);
        }
        return (byte) (checksum & 255);
    }

// Verify the checksum held in the last byte
    public static boolean isChecksumValid(byte[] bArr) {
        if (bArr == null || bArr.length == 0) {
            return false;
        }
        return checksum(bArr) == bArr[bArr.length - 1];
    }

    public static short getDiagnosisCode(SArrhymiaResult arrResult) {
        short index = arrResult.getIndex();
        // Indices of 14 or more map to -1, while anything below 14, negatives included, passes
        // through unchanged.
        return index < 14 ? index : -1;
    }

}
