/*
 * Reads recorded sample files made of six-byte blocks, with a flag byte read after a block
 * whenever the running sample count is a multiple of eight. readSamples loads the whole file into
 * a list and records pressed flags in the static flags list, while replayFile streams samples
 * block by block to an IBLEWatcher, optionally through RTECG filter and diagnose. Both loops share
 * the volatile reading flag, which cancelRead clears to stop either one after its current block.
 * The remaining helpers pick file suffixes and create or append to files.
 */
package com.cynenix.micms.utils;

import com.cynenix.micms.connection.process.DataProgress;
import com.cynenix.micms.interfaces.IBLEWatcher;
import com.cynenix.mirhythm.algthm.RTECG;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    /**
     * Replaced by each readSamples call; gets eight entries per flag byte read and one false per
     * zero added at the tail.
     */
    public static List<Boolean> flags;
    /**
     * Set true when a read loop starts and cleared when it ends, fails or is cancelled; each loop
     * checks it before every block.
     */
    private static volatile boolean reading;


    /**
     * Maps 4007, 4008 and 4009 to the inf, ECG and SC suffixes; any other type returns "", so the
     * name gets no suffix.
     */
    public static String getFileSuffix(int type) {
        String key = "";
        switch (type) {
            case 4007:
                key = ConstValue.infFileSuffix;
                break;
            case 4008:
                key = ConstValue.ecgFileSuffix;
                break;
            case 4009:
                key = ConstValue.scFileSuffix;
                break;
            default:
                break;
        }
        return key;
    }




    /**
     * Creates any missing parent directories and deletes an existing file first, so the result is
     * always a new empty file; createNewFile throws IOException if the path cannot be created.
     */
    public static void createFile(String path, String fileName) throws IOException {
        File dir = new File(path);
        File file = new File(path, fileName);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
    }

    /**
     * Opens in append mode, so each call adds to the end of the file. Write errors are only
     * printed, but flush and close still run in nested finally blocks so the handle is released
     * and their IOException reaches the caller.
     */
    public static void appendBytes(byte[] datas, String path, String fileName) throws IOException {
        OutputStream os = null;
        FileOutputStream fos = null;
        File file;
        try {
            file = new File(path, fileName);
            fos = new FileOutputStream(file, true);
            os = new BufferedOutputStream(fos);
            os.write(datas);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.flush();
                } finally {
                    try {
                        os.close();
                    } finally {
                        fos.close();
                    }
                }
            }
        }
    }

    /**
     * Returns null on IOException, otherwise every sample read; the loop stops once 11,059,200
     * samples are collected or cancelRead runs.
     */
    public static List<Short> readSamples(final String filePath) {
        List<Short> bufferedData = new ArrayList<>();
        flags = new ArrayList<>();
        byte[] buffer = new byte[6];
        int readBytes;
        try (FileInputStream fis = new FileInputStream(filePath)) {
            reading = true;
            // at most 24 hours of samples at 128 Hz
            while ((readBytes = fis.read(buffer)) != -1 && bufferedData.size() < (24 * 60 * 60 * 128) && reading) {
                if (readBytes >= 6) {
                    bufferedData.addAll(DataProgress.parseSamples(buffer));
                    // A non-zero flag byte marks the eight samples as pressed.
                    if (bufferedData.size() % 8 == 0) {
                        int flag = fis.read();
                        if (flag != -1) {
                            boolean bPressed = flag != 0x00;
                            for (int i = 0; i < 8; i++) {
                                //add flag
                                flags.add(bPressed);
                            }
                        }
                    }
                    buffer = new byte[6];
                } else {
                    // A short final read adds one zero per 1.5 bytes, e.g. 3 bytes give 2 zeros
                    // and 4 bytes give (int) 2.67 = 2, then reading stops.
                    int add_zero = (int) (readBytes / 1.5);
                    for (int i = 0; i < add_zero; i++) {
                        bufferedData.add((short) 0x00);
                        //add flag
                        flags.add(false);
                    }
                    break;
                }
            }
            reading = false;
        } catch (IOException e) {
            e.printStackTrace();
            System.gc();
            reading = false;
            return null;
        }
        return bufferedData;
    }

    /**
     * initialize resets RTECG and turns on filter and diagnose per sample; without it, raw values
     * reach the watcher with arrType 0. Returns false only on IOException, true after end of file
     * or cancellation.
     */
    public static boolean replayFile(final String filePath, IBLEWatcher watcher, boolean initialize) {
        if (initialize) {
            RTECG.initRTECGAnly(128, 2.656399965286255, (short) 0x01);
        }
        // Holds only the samples since the last flag byte, so memory stays bounded however long
        // the file is.
        List<Short> bufferedData = new ArrayList<>();
        byte[] buffer = new byte[6];
        int readBytes;
        try (FileInputStream fis = new FileInputStream(filePath)) {
            reading = true;
            while ((readBytes = fis.read(buffer)) != -1 && reading) {
                if (readBytes >= 6) {
                    bufferedData.addAll(DataProgress.parseSamples(buffer));
                    if (bufferedData.size() % 8 == 0) {
                        int flag = fis.read();
                        if (flag != -1) {
                            boolean bPressed = flag != 0x00;
                            // Status is always -1 here, and the one-element arrays let the RTECG
                            // calls replace contents that the loop then reads.
                            short status = -1;
                            short[] arrType = new short[]{0};
                            short[] value = new short[]{0};
                            // Every buffered sample is delivered in order with this block's
                            // pressed flag.
                            for (int i = 0, size = bufferedData.size(); i < size; i++) {
                                value[0] = bufferedData.get(i);
                                if (initialize) {
                                    RTECG.filter(value, 1);
                                    RTECG.diagnose(value, bPressed, arrType);
                                }
                                watcher.onSample(value[0], status, bPressed, arrType[0]);
                            }
                        }
                        // Cleared even when the flag byte is missing at end of file, so those
                        // samples never reach the watcher.
                        bufferedData.clear();
                    }
                    buffer = new byte[6];
                } else {
                    // Replaces the partial block and any undelivered samples with zeros, e.g. 3
                    // trailing bytes and 4 buffered samples give 2 + 4 = 6 zeros, each marked
                    // pressed with status -1 and type 0.
                    int add_zero = (int) (readBytes / 1.5) + bufferedData.size();
                    for (int i = 0; i < add_zero; i++) {
                        watcher.onSample((short) 0x00, (short) -1, true, 0);
                    }
                    bufferedData.clear();
                    break;
                }
            }
            reading = false;
        } catch (IOException e) {
            e.printStackTrace();
            reading = false;
            return false;
        }
        return true;
    }

    /**
     * Returns the list from the latest readSamples call, or null if none has run.
     */
    public static List<Boolean> getFlags() {
        return flags;
    }

    /**
     * Stops a running loop at its next check; a later readSamples or replayFile sets reading true
     * again, so cancelling before a read starts has no effect.
     */
    public static void cancelRead() {
        synchronized (FileUtil.class) {
            reading = false;
        }
    }

}
