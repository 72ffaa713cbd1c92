/*
 * Sends a firmware image file to the device in two stages: one header write, then the image as
 * numbered 16-byte blocks with a pause between writes. The file is read once, up to 256 KiB, into
 * a buffer. The header fields come from the start of that buffer, and the block count comes from
 * its size field. Progress, errors and a fixed completion array go to the listener, and failures
 * are reported instead of thrown.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import android.os.Build;

import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;
import com.zalrivia.library.ble.zalrivia.util.Conversion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Dev26UpgradeProcessor implements Runnable {
    private static final String TAG = "Dev26UpgradeProcessor";

    private static final int BUFFER_SIZE = 256 * 1024;
    private static final int HEADER_SIZE = 8;
    private static final int BLOCK_SIZE = 16;
    private static final int CHECK_SIZE = 4;
    private static final int BLOCK_FRAME_SIZE = 18;  // 16+2
    int sleepMillis = 30;
    IWriter blockWriter;
    IWriter headerWriter;
    ICmdStateListener listener;
    File file;



    public Dev26UpgradeProcessor(File file, ICmdStateListener listener, IWriter headerWriter, IWriter blockWriter) {
        this.listener = listener;
        this.headerWriter = headerWriter;
        this.blockWriter = blockWriter;
        this.file = file;
        configureDelay();
    }

    @Override
    public void run() {
        try {
             // bin 文件的流
            InputStream inputStream = new FileInputStream(file);
            final byte[] buffer = new byte[BUFFER_SIZE];

            int length;
            try {
                // Only one read call is made, of at most BUFFER_SIZE bytes, and the stream is
                // closed before anything is sent.
                length = inputStream.read(buffer, 0, buffer.length);
            } finally {
                inputStream.close();
            }
            if (length >= HEADER_SIZE) {

                /**
                 * 文件头 Bytes 4-5 为 A/B 面标志，Bit0=0 为 A 面，1 为 B 面
                 */
                ImgHdr imgHdr = new ImgHdr();
                imgHdr.flags=Conversion.bytesToShort(buffer[5], buffer[4]);
                // Bytes 6-7 give the image size, and bytes 8-11 the four-byte image ID, which is
                // copied unchanged into the header sent next.
                imgHdr.size = Conversion.bytesToInt(buffer[7], buffer[6]);
                imgHdr.bank = ((imgHdr.flags & 0x0001) == 1) ? 'B' : 'A';  // bank is plane.
                System.arraycopy(buffer, 8, imgHdr.imageId, 0, 4);

                // Twelve bytes are allocated, but only the first eight are filled (flags, size and
                // image ID), so the last four are sent as zero.
                byte[] headData = new byte[HEADER_SIZE + CHECK_SIZE];
                //写入 Flags，低字节在前
                headData[0] = Conversion.shortToByte(imgHdr.flags);
                headData[1] = Conversion.shortHighByte(imgHdr.flags);
                //写入 Image size，低字节在前
                headData[2] = Conversion.intToByte(imgHdr.size);
                headData[3] = Conversion.intHighByte(imgHdr.size);
                //写入 Image ID
                System.arraycopy(imgHdr.imageId, 0, headData, 4, 4);
                headerWriter.write(headData);

                //逐块发送文件内容
                ProgramInfo program = new ProgramInfo();
                // blockCount is size/4 and each block advances 16 bytes, so a size field of 1000
                // gives 250 blocks covering buffer bytes 0 to 3999.
                program.reset(imgHdr.size);

                // One 18-byte frame is reused for every block: a little-endian block index in
                // bytes 0-1, then 16 image bytes.
                byte[] requestBuffer = new byte[BLOCK_FRAME_SIZE];
                while (program.blockIndex < program.blockCount) {
                    //写入Block Index
                    requestBuffer[0] = Conversion.shortToByte(program.blockIndex);
                    requestBuffer[1] = Conversion.shortHighByte(program.blockIndex);
                    //复制16字节块数据
                    System.arraycopy(buffer, program.byteOffset, requestBuffer, 2, BLOCK_SIZE);
                    blockWriter.write(requestBuffer);

                    program.blockIndex++;  //计算当前block
                    program.byteOffset += 16;  //文件读取偏移

                    // Progress is the share of blocks sent, e.g. block 125 of 250 reports 50.
                    notifyProgress(program.blockIndex * 100 / program.blockCount);
                    // The pause paces the block writes; its length comes from configureDelay.
                    Thread.sleep(sleepMillis);
                }
                //写一遍数据完成
                notifyData(new byte[]{0x01,0X00, 0x02, 0x08});
            } else {
                notifyError(-1, "bin file size small " + HEADER_SIZE);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            notifyError(-1, "FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            notifyError(-1, "IOException");
        } catch (InterruptedException e) {
            e.printStackTrace();
            notifyError(-1, "InterruptedException");
        }
    }

    private void notifyError(int code, String msg) {
        if (listener != null) {
            listener.onError(code, msg);
        }
    }

    private void notifyProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    private void notifyData(byte[] data) {
        if (listener != null) {
            listener.onData(data);
        }
    }


    /**
     * blockIndex and blockCount are shorts, so the count stays correct only while size/4 is at
     * most 32767.
     */
    class ProgramInfo {
        int byteOffset = 0;
        short blockIndex = 0;
        short blockCount = 0;

        void reset(short size) {
            byteOffset = 0;
            blockIndex = 0;
            blockCount = (short) (size / 4);
        }

        void reset(int size) {
            byteOffset = 0;
            blockIndex = 0;
            blockCount = (short) (size / 4);
        }
    }

    static final String DEVICE_MODEL = "HUAWEI MT7-TL10";

    class ImgHdr {
        short flags;
        int size;
        Character bank;
        byte[] imageId = new byte[4];
    }

    /**
     * One specific Build.MODEL, matched ignoring case after trimming, keeps the 30 ms pause; every
     * other phone uses 15 ms.
     */
    private void configureDelay() {
        if (DEVICE_MODEL.equalsIgnoreCase(Build.MODEL.trim())) {
            sleepMillis = 30;
        } else {
            sleepMillis = 15;
        }
    }
}
