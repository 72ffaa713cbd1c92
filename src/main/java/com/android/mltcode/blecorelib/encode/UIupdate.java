/*
 * Streams a binary made of consecutive sections to the device as raw packets. Each section is a
 * 27-byte header followed by the number of payload bytes declared in header bytes 13 to 16.
 * sendHeader sends the current header with type 0xC0 and reads the payload size; writeNextData
 * sends the next chunk with type 0xC2; advanceOffset moves the position by a device-supplied value
 * and returns the percentage sent; advanceHeadOffset steps to the next section, and hasMoreData
 * reports whether one remains. setPackMaxSize must come before writeNextData, since a maximum of 0
 * sends nothing.
 */
package com.android.mltcode.blecorelib.encode;

import com.android.mltcode.blecorelib.listener.OnProgerssListener;
import com.android.mltcode.blecorelib.manager.BleDevice;
import com.android.mltcode.blecorelib.manager.DataManager;
import com.android.mltcode.blecorelib.utils.DebugLogger;

public class UIupdate {
    private final String tag = UIupdate.class.getName();

    /**
     * Absolute index in binData of the next payload byte to send.
     */
    private int offset;
    /**
     * Absolute index just past the current section's header; it is 27 for the first section.
     */
    private int headOffset;
    private final int headLen = 27;
    private int totalLen;
    private int curBinSize;
    private byte[] binData;
    private BleDevice bleDevice;
    /**
     * The most recently constructed instance, returned by getInstance.
     */
    private static UIupdate instance;
    private int packMaxSize;
    private int packLen;
    private OnProgerssListener progressListener;

    public UIupdate(BleDevice bleDevice, byte[] binData) {
        this.headOffset = headLen;
        this.bleDevice = bleDevice;
        this.binData = binData;
        totalLen = binData.length;
        instance = this;
    }

    public static UIupdate getInstance(){
        return instance;
    }


    public void setPackMaxSize(int MTU) {
        this.packMaxSize = MTU;
        DebugLogger.debug(tag, "setPackMaxSize maxSize=" + packMaxSize);
    }

    public void setProgressListener(OnProgerssListener progressListener){
        this.progressListener = progressListener;
    }

    public float advanceOffset(int crc) {
        // crc is a position within the current payload, added to headOffset: with headOffset 27,
        // crc 100 and totalLen 1027, the result is 127/1027*100, about 12.4.
        this.offset = headOffset + crc;
        DebugLogger.debug(tag, "setOffset offset=" + offset + " value=" + crc);
        float rate = ((float)offset/totalLen)*100.0f;
        return rate;
    }

    public OnProgerssListener getProgressListener(){
        return progressListener;
    }

    /*
    * 发送升级包信息
    * */
    public void sendHeader(){
        byte[] header = new byte[headLen];
        // headOffset - headLen is where the current header starts; curBinSize is then read
        // little-endian from header bytes 13 to 16.
        System.arraycopy(binData, headOffset - headLen, header, 0, headLen);
        offset = headOffset;
        DebugLogger.debug(tag, "offset=" + offset + " headOffset=" + headOffset);
        //固件大小
        curBinSize = (header[13] &255) | (header[14] &255) << 8 | (header[15] &255) << 16 | (header[16] &255) << 24;
        DebugLogger.debug(tag, "curBinSize=" + curBinSize);
        for(byte[] packet : DataManager.packRawMulti((byte) 0xC0, header)){
            bleDevice.sendRawBytes(packet);
        }
        if(progressListener != null){
            progressListener.onStart();
        }
    }

    public void writeNextData(){
        // Sends full packMaxSize chunks while one fits before the section end, curBinSize +
        // headOffset, then the remainder, then nothing; for example, end 227, offset 200 and
        // packMaxSize 100 give packLen 27.
        if (this.offset + packMaxSize < curBinSize + headOffset) {
            packLen = packMaxSize;
        } else if (offset < curBinSize + headOffset) {
            packLen = curBinSize + headOffset - offset;
            DebugLogger.debug(tag, "writeNextData offset=" + offset + " curBinSize=" + curBinSize + " headOffset=" + headOffset + " totalLen=" + totalLen);
        } else {
            packLen = 0;
        }

        if (packLen > 0) {
            // Chunk layout: a 4-byte little-endian length, a 4-byte little-endian position equal
            // to offset minus 27, then the payload bytes.
            byte[] otapack = new byte[8 + packLen];
            otapack[0] = (byte) (packLen & 255);
            otapack[1] = (byte) (packLen >> 8 & 255);
            otapack[2] = (byte) (packLen >> 16 & 255);
            otapack[3] = (byte) (packLen >> 24 & 255);
            int off = offset - headLen;
            otapack[4] = (byte) (off & 255);
            otapack[5] = (byte) (off >> 8 & 255);
            otapack[6] = (byte) (off >> 16 & 255);
            otapack[7] = (byte) (off >> 24 & 255);
            // offset is not advanced here; only advanceOffset or sendHeader change it.
            System.arraycopy(binData,offset,otapack,8,packLen);
            for(byte[] packet : DataManager.packRawMulti((byte) 0xC2, otapack)){
                bleDevice.sendRawBytes(packet);
            }
        }

    }

    /*
    * 更新升级包偏差
    * */
    public void advanceHeadOffset(){
        // Skips the current payload and the next 27-byte header, so curBinSize must already hold
        // the current section's size from sendHeader.
        headOffset = headOffset + curBinSize+ headLen;
        DebugLogger.debug(tag, "setHeadLen headOffset=" + headOffset);
    }

    public boolean hasMoreData(){
        // True while the next header starts before the end of binData; it does not check that 27
        // full bytes remain.
        if(headOffset < totalLen){
            return true;
        }else {
            return false;
        }
    }
}
