/*
 * Turns each measure command, a short array of byte values, into a 16-bit audio waveform and
 * caches the result per command number in static fields. The constructor stores the bit and block
 * sizes, builds the buffers for the configured measure type and registers itself as the shared
 * instance. getInstance rebuilds the buffers whenever the configured measure type differs from the
 * one they were built for. synthesize inserts a zero bit after five ones inside the parsed command
 * range, draws every bit as sine segments, then runs the SmoothWindow moving average over the
 * whole buffer, and getBuffer hands out the cached arrays.
 */
package com.dalravik.communicate;

import com.dalravik.common.AudioConfigurations;
import com.dalravik.common.AudioConstants;
import com.dalravik.common.AudioUtils;
import com.dalravik.common.CmdInfo;

public class OutputBufferMaker {
    private static final String TAG = "OutputBufferMaker";
    /**
     * Set by the constructor; because the sizes and buffers are static, a later constructor call
     * overwrites what earlier instances use.
     */
    private static OutputBufferMaker instance;
    /**
     * Measure type the cached buffers were built for; getInstance compares it against the
     * configuration.
     */
    private static String currentType;
    /**
     * Samples drawn per bit; PostCMDThread passes 32, so each half-bit segment is 16 samples,
     * matching the fixed +16 in synthesize.
     */
    private static int samplesPerUnit;
    /**
     * Block length the synthesized buffer is sized by; PostCMDThread passes its AudioTrack buffer
     * size.
     */
    private static int unitsPerBlock;
    private static short[] firstCmdBuffer;
    private static short[] secondCmdBuffer;
    private static short[] fourthCmdBuffer;
    private static short[] fifthCmdBuffer;
    private static short[] sixthCmdBuffer;
    private static short[] seventhCmdBuffer;
    private static short[] eighthCmdBuffer;
    private static short[] ninthCmdBuffer;
    /**
     * The window size is read from the configuration once, when the instance is created.
     */
    private SmoothWindow smoothWindow = new SmoothWindow(AudioConfigurations.getFirstWindow());

    public OutputBufferMaker(int samplesPerUnit, int unitsPerBlock) {
        OutputBufferMaker.samplesPerUnit = samplesPerUnit;
        OutputBufferMaker.unitsPerBlock = unitsPerBlock;

        // currentType must be set before buildBuffers, because it selects which commands are
        // synthesized.
        currentType = AudioConfigurations.getMeasureType();
        buildBuffers();
        instance = this;
    }

    /**
     * Returns null until a constructor has run, so callers must construct one first; a change of
     * measure type is picked up here lazily, not when the configuration changes.
     */
    public static OutputBufferMaker getInstance() {
        if (instance == null) {
            return null;
        }

        if (!currentType.equals(AudioConfigurations.getMeasureType())) {
            currentType = AudioConfigurations.getMeasureType();
            instance.buildBuffers();
        }
        return instance;
    }

    /**
     * Numbers without a case, such as 3, return null, as does any number no measure type has built
     * yet; numbers not rebuilt for the current type keep the buffer from the type that last built
     * them.
     */
    public short[] getBuffer(int cmdType) {
        short[] buffer = null;
        switch (cmdType) {
            case 1:
                buffer = getFirstCmdBuffer();
                break;
            case 2:
                buffer = getSecondCmdBuffer();
                break;
            case 4:
                buffer = getFourthCmdBuffer();
                break;
            case 5:
                buffer = getFifthCmdBuffer();
                break;
            case 6:
                buffer = getSixthCmdBuffer();
                break;
            case 7:
                buffer = getSeventhCmdBuffer();
                break;
            case 8:
                buffer = getEighthCmdBuffer();
                break;
            case 9:
                buffer = getNinthCmdBuffer();
                break;
            default:
                break;
        }
        return buffer;
    }

    /**
     * Only the two named types build anything: EarTemperatureMachine builds commands 1, 2, 4 and 6
     * to 9, BloodSugarMachine builds 1, 2 and 5, and any other type leaves every cached buffer
     * unchanged.
     */
    private void buildBuffers() {
        AudioUtils.printDebug(TAG, "measure type changed and make new cmd buffer: " + currentType);
        if (currentType.equals("EarTemperatureMachine")) {
            setFirstCmdBuffer(synthesize(AudioConstants.MEASURE_COMMANDS.get(currentType).get(1)));
            setSecondCmdBuffer(synthesize(AudioConstants.MEASURE_COMMANDS.get(currentType).get(2)));
            setFourthCmdBuffer(synthesize(AudioConstants.MEASURE_COMMANDS.get(currentType).get(4)));
            setSixthCmdBuffer(synthesize(AudioConstants.MEASURE_COMMANDS.get(currentType).get(6)));
            setSeventhCmdBuffer(synthesize(AudioConstants.MEASURE_COMMANDS.get(currentType).get(7)));
            setEighthCmdBuffer(synthesize(AudioConstants.MEASURE_COMMANDS.get(currentType).get(8)));
            setNinthCmdBuffer(synthesize(AudioConstants.MEASURE_COMMANDS.get(currentType).get(9)));
        } else if (currentType.equals("BloodSugarMachine")) {
            setFirstCmdBuffer(synthesize(AudioConstants.MEASURE_COMMANDS.get(currentType).get(1)));
            setSecondCmdBuffer(synthesize(AudioConstants.MEASURE_COMMANDS.get(currentType).get(2)));
            setFifthCmdBuffer(synthesize(AudioConstants.MEASURE_COMMANDS.get(currentType).get(5)));
        }
    }

    /**
     * Each source element must fit in eight bits, since its binary text is right-aligned into
     * positions 0..7 of a ten-slot array whose two spare slots take inserted zeros.
     */
    private short[] synthesize(short[] cmdSource) {
        int samplesPerBit = samplesPerUnit;
        int samplesPerBlock = unitsPerBlock;
        int sourceLength = cmdSource.length, bitCount = 8;
        char preBit = '0', cBit;
        int sequentialOnes = 0, offset = 0;
        // Rounds down to whole blocks, assuming at most nine bits per element, and adds one block;
        // e.g. 10 elements, 32 samples per bit and a 3528-sample block give 10*9*32/3528 = 0, so
        // (0+1)*3528 = 3528 samples.
        short[] audioBuf = new short[(sourceLength * 9 * samplesPerBit / samplesPerBlock + 1) * samplesPerBlock];

        // start and end mark the inclusive element range that gets zero insertion.
        CmdInfo cmd = AudioUtils.parseCommand(cmdSource);

        for (int i = 0; i < sourceLength; i++) {
            // The count restarts at eight for each element and grows by one per inserted zero.
            bitCount = 8;
            char[] source = new char[]{'0', '0', '0', '0', '0', '0', '0', '0', '0', '0'};
            char[] temp = new char[]{'0', '0', '0', '0', '0', '0', '0', '0', '0', '0'};
            char[] realBit = Integer.toBinaryString(cmdSource[i]).toCharArray();
            for (int j = 0; j < realBit.length; j++) {
                source[j + 8 - realBit.length] = realBit[j];
            }

            // insert a '0' after five consecutive '1' bits
            if (i >= cmd.start && i <= cmd.end) {
                // sequentialOnes is not reset between elements, so a run can span two bytes; the
                // bound grows as bits are inserted, so shifted bits are still checked. E.g. 0xFF
                // alone becomes 111110111, nine bits.
                for (int j = 0; j < bitCount; j++) {
                    if (source[j] == '1') {
                        sequentialOnes++;
                    } else {
                        sequentialOnes = 0;
                    }

                    if (sequentialOnes == 5) {
                        bitCount++;
                        // Shifts everything after j one slot right through temp, dropping the last
                        // slot, then puts the inserted zero at j+1.
                        System.arraycopy(source, j + 1, temp, 0, source.length - j - 2);
                        source[j + 1] = '0';
                        System.arraycopy(temp, 0, source, j + 2, source.length - j - 2);
                        sequentialOnes = 0;
                    }
                }
            }

            for (int k = 0; k < bitCount; k++) {
                cBit = source[k];
                // Seeding preBit with the very first bit means it never counts as a change, so no
                // write reaches back before the buffer start.
                if (i == 0 && k == 0) {
                    preBit = source[k];
                }
                // Each pass writes sample m of the first half-bit and, at +16, of the second half;
                // a '0' bit is the sign-inverted copy of a '1' bit.
                for (int m = 0; m < samplesPerBit / 2; m++) {
                    if (source[k] == '1') {
                        // On a change of value, the previous bit's second half (k-1, which with
                        // offset may reach into the previous element's last bit) and this bit's
                        // first half are rewritten at the slower sine rate, half the faster one,
                        // so one longer wave spans the boundary.
                        if (cBit != preBit) {
                            // -(32768 - 13) keeps the peak just inside the short range.
                            audioBuf[samplesPerBit * (k - 1) + offset + m + 16] = (short) (-(32768 - 13) * Math.sin(m * 0.09817477042468103));
                            audioBuf[samplesPerBit * k + offset + m] = (short) (-(32768 - 13) * Math.sin(m * 0.09817477042468103 + 3.141592653589793 / 2));
                            audioBuf[samplesPerBit * k + offset + m + 16] = (short) (-(32768 - 13) * Math.sin(m * 0.19634954084936207 + 3.141592653589793));
                        } else {
                            audioBuf[samplesPerBit * k + offset + m] = (short) (-(32768 - 13) * Math.sin(m * 0.19634954084936207));
                            audioBuf[samplesPerBit * k + offset + m + 16] = (short) (-(32768 - 13) * Math.sin(m * 0.19634954084936207 + 3.141592653589793));
                        }
                    } else {
                        if (cBit != preBit) {
                            audioBuf[samplesPerUnit * (k - 1) + offset + m + 16] = (short) (-(32768 - 13) * Math.sin(m * 0.09817477042468103 + 3.141592653589793));
                            audioBuf[samplesPerUnit * k + offset + m] = (short) (-(32768 - 13) * Math.sin(m * 0.09817477042468103 + 3.141592653589793 / 2 + 3.141592653589793));
                            audioBuf[samplesPerUnit * k + offset + m + 16] = (short) (-(32768 - 13) * Math.sin(m * 0.19634954084936207));
                        } else {
                            audioBuf[samplesPerUnit * k + offset + m] = (short) (-(32768 - 13) * Math.sin(m * 0.19634954084936207 + 3.141592653589793));
                            audioBuf[samplesPerUnit * k + offset + m + 16] = (short) (-(32768 - 13) * Math.sin(m * 0.19634954084936207));
                        }
                    }
                }
                // Kept across elements, so a change between the last bit of one byte and the first
                // bit of the next is also detected.
                preBit = cBit;
            }
            // Advances by the bits actually written, inserted zeros included, so the next element
            // starts right after them.
            offset = offset + samplesPerBit * bitCount;
        }
        AudioUtils.logInfo(TAG, "setOutputBuf(int[] cmd) executed");

        // smooth array
        short[] outputs = new short[audioBuf.length];
        // Reads from audioBuf and writes to a separate array, so every average uses unsmoothed
        // neighbours.
        for (int i = 0; i < audioBuf.length; i++) {
            outputs[i] = smoothWindow.smooth(audioBuf, audioBuf.length, i);
        }

        return outputs;
    }

    private static short[] getFirstCmdBuffer() {
        return firstCmdBuffer;
    }

    private static void setFirstCmdBuffer(short[] buffer) {
        firstCmdBuffer = buffer;
    }

    private static short[] getSecondCmdBuffer() {
        return secondCmdBuffer;
    }

    private static void setSecondCmdBuffer(short[] buffer) {
        secondCmdBuffer = buffer;
    }

    private static short[] getFourthCmdBuffer() {
        return fourthCmdBuffer;
    }

    private static void setFourthCmdBuffer(short[] buffer) {
        fourthCmdBuffer = buffer;
    }

    private static short[] getFifthCmdBuffer() {
        return fifthCmdBuffer;
    }

    private static void setFifthCmdBuffer(short[] buffer) {
        fifthCmdBuffer = buffer;
    }

    private static short[] getSixthCmdBuffer() {
        return sixthCmdBuffer;
    }

    private static void setSixthCmdBuffer(short[] buffer) {
        sixthCmdBuffer = buffer;
    }

    private static short[] getSeventhCmdBuffer() {
        return seventhCmdBuffer;
    }

    private static void setSeventhCmdBuffer(short[] buffer) {
        seventhCmdBuffer = buffer;
    }

    private static short[] getEighthCmdBuffer() {
        return eighthCmdBuffer;
    }

    private static void setEighthCmdBuffer(short[] buffer) {
        eighthCmdBuffer = buffer;
    }

    private static short[] getNinthCmdBuffer() {
        return ninthCmdBuffer;
    }

    private static void setNinthCmdBuffer(short[] buffer) {
        ninthCmdBuffer = buffer;
    }

    /**
     * Moving-average filter: each output is the mean of a window around the index, shrunk
     * symmetrically near either end.
     */
    protected class SmoothWindow {
        private int windowSize = AudioConfigurations.getFirstWindow();

        public SmoothWindow() {
        }

        public SmoothWindow(int size) {
            this.windowSize = size;
        }

        public void setWindowSize(int windowSize) {
            this.windowSize = windowSize;
        }

        public short smooth(short[] data, int maxSize, int curIndex) {
            // Data shorter than the window is passed through unchanged.
            if (maxSize < windowSize) {
                return data[curIndex];
            }

            int midEfficientSize = windowSize / 2;
            int i, runner = 0, sum = 0;
            // Near the start the window is 2*curIndex+1 wide; with windowSize 5, index 1 averages
            // data[0..2]. Integer division truncates toward zero.
            if (curIndex < midEfficientSize) {
                for (i = 0; i < curIndex * 2 + 1; i++) {
                    sum += data[i];
                }
                return (short) (sum / (curIndex * 2 + 1));
            } else if (curIndex >= midEfficientSize && curIndex < maxSize - midEfficientSize) {
                runner = curIndex - midEfficientSize;
                for (int j = runner; j < runner + windowSize; j++) {
                    sum += data[j];
                }
                return (short) (sum / windowSize);
            }

            // deal with end cases
            int delta = maxSize - curIndex - 1;
            for (int j = curIndex - delta; j <= curIndex + delta; j++) {
                sum += data[j];
            }

            return (short) (sum / (delta * 2 + 1));
        }
    }
}
