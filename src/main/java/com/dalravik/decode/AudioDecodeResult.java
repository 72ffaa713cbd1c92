/*
 * Pairs a type code, 0 by default, with a list of decoded values; the two-argument constructor
 * keeps the caller's list itself.
 */
package com.dalravik.decode;

import java.util.ArrayList;
import java.util.List;

public class AudioDecodeResult {

    public int type = 0;
    public List<Short> data = new ArrayList<Short>();

    public AudioDecodeResult() {
    }

    public AudioDecodeResult(int type, List<Short> data) {
        this.type = type;
        this.data = data;
    }
}
