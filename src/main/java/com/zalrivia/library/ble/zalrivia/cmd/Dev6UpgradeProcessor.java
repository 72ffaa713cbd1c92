/*
 * Streams a firmware file to a device as numbered protocol frames built by FirmwareProtocol.Frame,
 * each holding up to 128 payload bytes. Each frame is sent in 20-byte writes through the IWriter,
 * and the next frame waits for any reply from the IReader. run drives the whole transfer on the
 * calling thread. Through the ICmdStateListener it reports progress per acknowledged frame, a
 * fixed result array once the loop finishes, or an error. The crc16 helpers compute a reflected
 * CRC-16 with polynomial 0x8408 and start value 0xFFFF, and crc16Update and crc16Finish let one
 * checksum span several buffers.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.FirmwareProtocol;
import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class Dev6UpgradeProcessor implements Runnable {

    private static final String logTag = "Dev6UpgradeProcessor";
    private static final int CHUNK_SIZE = 128;
    /**
     * 140 is the size of a full frame: 1 start byte, 9 header bytes, 128 payload bytes and a
     * 2-byte CRC.
     */
    private static final int FRAME_LENGTH_LIMIT = 140;
    /**
     * Milliseconds slept after every 20-byte write, so a full 140-byte frame takes seven writes
     * and at least 1400 ms.
     */
    int writeDelay = 200;
    File file;
    IWriter writer;
    IReader reader;
    ICmdStateListener listener;

    public Dev6UpgradeProcessor(File file,ICmdStateListener listener, IWriter writer, IReader reader) {
        this.listener = listener;
        this.writer = writer;
        this.reader = reader;
        this.file = file;
    }

    @Override
    public void run() {
        try (InputStream is = new FileInputStream(file)) {
            ByteArrayOutputStream bufOs = new ByteArrayOutputStream();
            int bufSize = is.available();
            // The frame count rounds up: a 300-byte file gives 300/128 = 2 with 44 bytes left
            // over, so total becomes 3.
            short total = (short) (bufSize / CHUNK_SIZE);
            if (bufSize % CHUNK_SIZE != 0) {
                total++;
            }
            byte[] chunk = new byte[CHUNK_SIZE];
            byte[] all_data;
            int bufCrc = 0xFFFF;

            for (short i = 0; i < total; i++) {
                int nRead = is.read(chunk);
                bufOs.write(chunk, 0, nRead);
                long length = nRead ;
                short crc = crc16(chunk, length);
                bufCrc = crc16Update(bufCrc, chunk,  length);
                short fileCrc = -1;
                // the last frame also carries the CRC of the whole file
                if (i + 1 == total) {
                    all_data = bufOs.toByteArray();
                    fileCrc = crc16(all_data, all_data.length);
                }
                // The frame index is 1-based and the second header field holds the frames still to
                // come, so 300 bytes go as (1,2), (2,1), (3,0); the last frame carries 44 payload
                // bytes plus the file CRC.
                FirmwareProtocol.Frame frame = new FirmwareProtocol.Frame((short) (i + 1), (short) (total - i - 1), chunk, nRead, crc, fileCrc);
                byte[] frameBytes = frame.toBytes();

                if (sendData(frameBytes, true)) {
                    // Integer division gives progress of 33, 66 and 100 for three frames.
                    notifyProgress((i + 1) * 100 / total);
                } else {
                    // The log shows the zero-based loop index, one less than the frame index sent;
                    // sendData has already reported the timeout to the listener.
                    Log.e("Dev6UpgradeProcessor",String.format("发送第 %d 帧数据失败[发送或者接收反馈超时].",i));
                    return;
                }
            }
            byte[] filter = new byte[]{0x01,0x00,0x02,0x08};
            notifyResult(filter);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            notifyError(-1,"文件异常.");
        } catch (IOException ex) {
            ex.printStackTrace();
            notifyError(-1,"IO异常.");
        } catch (InterruptedException e) {
            e.printStackTrace();
            notifyError(-1,"中断错误.");
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(-1,"未知错误.");
        }

    }

    /**
     * Splits data into writes of at most 20 bytes, sleeping writeDelay after each; a 58-byte last
     * frame goes as 20, 20 and 18. When waitReply is set it then blocks on reader.read(10), which
     * ReaderImp treats as seconds. Any non-empty reply counts as success, and its content is not
     * checked.
     */
    private boolean sendData(byte[] data, boolean waitReply) throws InterruptedException {
        int lengthLimit = 20;
        ByteBuffer buffer = ByteBuffer.wrap(data);
        while (buffer.hasRemaining()) {
            byte[] temp;
            if (buffer.remaining() >= lengthLimit)
                temp = new byte[lengthLimit];
            else
                temp = new byte[buffer.remaining()];
            buffer.get(temp);
            writer.write(temp);
            Thread.sleep(writeDelay);
        }
        if (waitReply) {
            final byte[] result = reader.read(10);
            if (result == null || result.length <= 0) {
                notifyError(-1,"数据读超时.");
                return false;
            }
        }
        return true;
    }

    private void notifyError(int errorCode, String errorMsg) {
        if(listener != null){
            listener.onError(errorCode,errorMsg);
        }
    }

    private void notifyProgress(int progress){
        if(listener != null){
            listener.onProgress(progress);
        }
    }

    private void notifyResult(byte[] result){
        if(listener != null){
            listener.onResult(result);
        }
    }

    /**
     * Big-endian: 0x1234 gives {0x12, 0x34}; only the low 16 bits of the sign-extended value are
     * kept.
     */
    public static byte[] shortToBytes(short i) {
        int n = i;
        byte[] b = new byte[2];
        for (int j = 0; j < b.length; j++) {
            b[b.length - 1 - j] = new Integer(n & 0xff).byteValue();
            n >>= 8;
        }
        return b;
    }

    /**
     * Equal to crc16Finish(0xFFFF, bytes, len); len must not exceed bytes.length.
     */
    public static short crc16(byte[] bytes, long len) {
        int crc = 0xFFFF;// initial value
        int polynomial = 0x8408;// poly value reversed 0x8408
        for (int i = 0; i < len; i++) {
            crc ^= bytes[i]& 0xff;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >> 1) ^ polynomial;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        crc = (~crc) & 0xffff;
        return (short) crc;
    }

    /**
     * Returns the raw register without the final complement, so it can be passed as init_val to
     * the next call.
     */
    public static int crc16Update(int init_val, byte[] bytes, long len) {
        int crc = init_val;
        int polynomial = 0x8408;// poly value reversed 0x8408
        for (int i = 0; i < len; i++) {
            crc ^= bytes[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >> 1) ^ polynomial;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        return crc;
    }

    /**
     * The same loop followed by the complement, so crc16Update over the first parts and then
     * crc16Finish over the last equals crc16 over all of them joined.
     */
    public static short crc16Finish(int init_val, byte[] bytes, long len) {
        int crc = init_val;
        int polynomial = 0x8408;// poly value reversed 0x8408
        for (int i = 0; i < len; i++) {
            crc ^= bytes[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >> 1) ^ polynomial;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        crc = (~crc) & 0xffff;
        return (short) crc;
    }


}
