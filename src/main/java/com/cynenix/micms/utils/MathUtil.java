package com.cynenix.micms.utils;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Number helpers of the ECG recorder: byte/int conversion of the frame length and time fields
 * (little endian, low byte first), list/array conversion, and scaling of 12-bit samples to
 * microvolts for drawing.
 */
public class MathUtil {

    /** Width of the moving average used by filter. */
    private static final int SMOOTH_WINDOW = 5;

    /**
     * Reads up to four bytes, the first being the lowest, as an int.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        if (bytes == null) {
            return value;
        }
        for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /**
     * Writes an int as four bytes, lowest first.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{
                (byte) (value & 0xff),
                (byte) ((value >> 8) & 0xff),
                (byte) ((value >> 16) & 0xff),
                (byte) ((value >> 24) & 0xff)};
    }

    public static short[] toShortArray(List<Short> values) {
        short[] result = new short[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    public static boolean[] toBooleanArray(List<Boolean> values) {
        boolean[] result = new boolean[values == null ? 0 : values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    /**
     * Reduces the samples gathered for one screen column to two points, the smallest and the
     * largest in the order they came, so that peaks stay visible.
     */
    public static List<Short> resample(List<Short> samples) {
        List<Short> result = new ArrayList<>();
        if (samples == null || samples.isEmpty()) {
            return result;
        }
        int minIndex = 0;
        int maxIndex = 0;
        for (int i = 1; i < samples.size(); i++) {
            if (samples.get(i) < samples.get(minIndex)) {
                minIndex = i;
            }
            if (samples.get(i) > samples.get(maxIndex)) {
                maxIndex = i;
            }
        }
        result.add(samples.get(Math.min(minIndex, maxIndex)));
        result.add(samples.get(Math.max(minIndex, maxIndex)));
        return result;
    }

    public static int round(float value) {
        return Math.round(value);
    }

    /**
     * Scales samples (ADC counts) by gain, microvolts per count.
     */
    public static short[] scaleToArray(List<Short> samples, double gain) {
        short[] result = new short[samples.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = clamp(samples.get(i) * gain);
        }
        return result;
    }

    /**
     * Scales samples by gain and smooths them with a centred moving average of SMOOTH_WINDOW
     * points (fewer at both ends).
     */
    public static short[] filter(short[] data, double gain) {
        short[] result = new short[data.length];
        int half = SMOOTH_WINDOW / 2;
        for (int i = 0; i < data.length; i++) {
            int from = Math.max(0, i - half);
            int to = Math.min(data.length - 1, i + half);
            double sum = 0;
            for (int j = from; j <= to; j++) {
                sum += data[j];
            }
            result[i] = clamp(sum / (to - from + 1) * gain);
        }
        return result;
    }

    /**
     * Identifier of this phone sent to the recorder in the handshake: eight hex digits derived
     * from the build, so the same phone always sends the same id (the field holds ten bytes).
     */
    public static String getDeviceId() {
        String source = Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT;
        return String.format("%08X", source.hashCode());
    }

    private static short clamp(double value) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(value)));
    }
}
