package com.dalravik.decode;

import com.dalravik.common.AudioUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Demodulates the audio-jack modem signal that OutputBufferMaker produces: each bit lasts
 * SAMPLES_PER_BIT samples and is one sine period, rising for '1' and falling for '0'. Bits are read
 * most significant first; inside a frame a '0' that follows five '1's is a stuffing bit and is
 * dropped. A frame starts with seven 0xAA and 0xAB, then the length byte, the payload and the check
 * byte (0xFF xor the payload). Each frame becomes one AudioDecodeResult holding the frame from the
 * first 0xAA to the check byte, typed the way AudioResultAnalyzer reads it: length 9 status and ID
 * (1), length 3 status (21), length 5, 7 or 8 status and result (22), length 1 an echo of a
 * command (255), any other length a part of a multi-packet transfer (0), and -1 for a frame whose
 * check byte is wrong.
 */
public class AudioDecoder implements AudioDecodeInterface {
    private static final String TAG = "AudioDecoder";
    public static final int SAMPLES_PER_BIT = 32;
    private static final int PREAMBLE_BYTES = 7;

    private final File source;
    private File output;
    private short[] pending = new short[0];

    public AudioDecoder() {
        this(null);
    }

    /** @param source a text file with one sample value per line (see decodeFile) */
    public AudioDecoder(File source) {
        this.source = source;
    }

    /** Decodes the source file given to the constructor. */
    public List<AudioDecodeResult> decode(File output, boolean bParallel) {
        setOutputFile(output);
        return decodeFile(source, bParallel);
    }

    @Override
    public void start() {
        pending = new short[0];
    }

    @Override
    public void setOutputFile(File output) {
        this.output = output;
    }

    @Override
    public void feedSamples(short[] samples, int offset, int length, int flags) {
        short[] joined = new short[pending.length + length];
        System.arraycopy(pending, 0, joined, 0, pending.length);
        System.arraycopy(samples, offset, joined, pending.length, length);
        pending = joined;
    }

    /**
     * Adds the samples to those kept from earlier calls and returns the frames complete so far.
     * Samples after the last complete frame are kept for the next call.
     */
    @Override
    public List<AudioDecodeResult> decodeSamples(short[] samples, int offset, int length, int flags) {
        feedSamples(samples, offset, length, flags);
        List<AudioDecodeResult> results = new ArrayList<AudioDecodeResult>();
        int consumed = 0;
        while (true) {
            int[] end = new int[1];
            AudioDecodeResult result = nextFrame(pending, consumed, end);
            if (result == null) {
                break;
            }
            results.add(result);
            consumed = end[0];
        }
        // when nothing was found, keep from the first preamble, else at most the last two frames' worth
        int found = consumed > 0 ? -1 : preambleStart(pending);
        int keepFrom = consumed > 0 ? consumed
                : found >= 0 ? found : Math.max(0, pending.length - 64 * 9 * SAMPLES_PER_BIT);
        short[] rest = new short[pending.length - keepFrom];
        System.arraycopy(pending, keepFrom, rest, 0, rest.length);
        pending = rest;
        return results;
    }

    @Override
    public void finish() {
        pending = new short[0];
    }

    /** Reads one integer sample per line (blank and unreadable lines are skipped) and decodes them. */
    @Override
    public List<AudioDecodeResult> decodeFile(File file, boolean bParallel) {
        List<Short> values = new ArrayList<Short>();
        if (file == null) {
            return new ArrayList<AudioDecodeResult>();
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    values.add((short) Integer.parseInt(line.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        } catch (IOException e) {
            AudioUtils.logError(TAG, "cannot read " + file + ": " + e.getMessage());
        }
        short[] samples = new short[values.size()];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = values.get(i);
        }
        start();
        List<AudioDecodeResult> results = decodeSamples(samples, 0, samples.length, 0);
        finish();
        return results;
    }

    /** Finds the first frame at or after sample from; end[0] gets the sample after it. */
    private AudioDecodeResult nextFrame(short[] samples, int from, int[] end) {
        for (int phase = 0; phase < SAMPLES_PER_BIT; phase++) {
            int available = (samples.length - from - phase) / SAMPLES_PER_BIT;
            if (available <= 0) {
                break;
            }
            int[] bits = new int[available];
            for (int i = 0; i < available; i++) {
                bits[i] = bitAt(samples, from + phase + i * SAMPLES_PER_BIT);
            }
            int start = findPreamble(bits);
            if (start < 0) {
                continue;
            }
            AudioDecodeResult result = readFrame(bits, start, end);
            if (result != null) {
                end[0] = from + phase + end[0] * SAMPLES_PER_BIT;
                return result;
            }
        }
        return null;
    }

    /** Returns the first sample of the earliest preamble in any phase, or -1 if there is none. */
    private static int preambleStart(short[] samples) {
        int best = -1;
        for (int phase = 0; phase < SAMPLES_PER_BIT; phase++) {
            int available = (samples.length - phase) / SAMPLES_PER_BIT;
            if (available <= 0) {
                break;
            }
            int[] bits = new int[available];
            for (int i = 0; i < available; i++) {
                bits[i] = bitAt(samples, phase + i * SAMPLES_PER_BIT);
            }
            int start = findPreamble(bits);
            if (start >= 0 && (best < 0 || phase + start * SAMPLES_PER_BIT < best)) {
                best = phase + start * SAMPLES_PER_BIT;
            }
        }
        return best;
    }

    /** Correlates one bit period with a rising sine period: positive is '1'. */
    private static int bitAt(short[] samples, int start) {
        double sum = 0;
        for (int k = 0; k < SAMPLES_PER_BIT; k++) {
            sum += samples[start + k] * Math.sin(2 * Math.PI * k / SAMPLES_PER_BIT);
        }
        return sum > 0 ? 1 : 0;
    }

    private static int findPreamble(int[] bits) {
        int length = (PREAMBLE_BYTES + 1) * 8;
        for (int i = 0; i + length <= bits.length; i++) {
            boolean match = true;
            for (int j = 0; j < length && match; j++) {
                int expected = j < length - 1 ? (j % 2 == 0 ? 1 : 0) : 1; // 1010...10101011
                match = bits[i + j] == expected;
            }
            if (match) {
                return i;
            }
        }
        return -1;
    }

    private static AudioDecodeResult readFrame(int[] bits, int start, int[] end) {
        List<Short> data = new ArrayList<Short>();
        for (int i = 0; i < PREAMBLE_BYTES; i++) {
            data.add((short) 0xAA);
        }
        data.add((short) 0xAB);
        int[] cursor = new int[]{start + (PREAMBLE_BYTES + 1) * 8, 2}; // 0xAB ends with two '1's
        int length = readByte(bits, cursor);
        if (length < 0) {
            return null;
        }
        data.add((short) length);
        short check = 0xFF;
        for (int i = 0; i < length + 1; i++) {
            int value = readByte(bits, cursor);
            if (value < 0) {
                return null;
            }
            data.add((short) value);
            if (i < length) {
                check ^= value;
            } else if (check != value) {
                end[0] = cursor[0];
                return new AudioDecodeResult(-1, data);
            }
        }
        end[0] = cursor[0];
        return new AudioDecodeResult(typeOf(length), data);
    }

    /** Reads 8 data bits from cursor[0], dropping stuffing bits; cursor[1] counts '1's in a row. */
    private static int readByte(int[] bits, int[] cursor) {
        int value = 0;
        int read = 0;
        while (read < 8) {
            if (cursor[0] >= bits.length) {
                return -1;
            }
            int bit = bits[cursor[0]++];
            if (cursor[1] == 5) {
                cursor[1] = 0; // the stuffed '0'
                continue;
            }
            cursor[1] = bit == 1 ? cursor[1] + 1 : 0;
            value = (value << 1) | bit;
            read++;
        }
        return value;
    }

    private static int typeOf(int length) {
        switch (length) {
            case 9:
                return 1;
            case 3:
                return 21;
            case 5:
            case 7:
            case 8:
                return 22;
            case 1:
                return 255;
            default:
                return 0;
        }
    }
}
