/*
 * Contract for a sample decoder: start, feed or decode short sample chunks with offset, length and
 * flags, finish, or decode a whole file with a bParallel flag.
 */
package com.dalravik.decode;

import java.io.File;
import java.util.List;

public interface AudioDecodeInterface {

    void start();

    void setOutputFile(File output);

    void feedSamples(short[] samples, int offset, int length, int flags);

    List<AudioDecodeResult> decodeSamples(short[] samples, int offset, int length, int flags);

    void finish();

    List<AudioDecodeResult> decodeFile(File file, boolean bParallel);
}
