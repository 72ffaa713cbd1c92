package com.zalrivia.library.ble.zalrivia;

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
    private static final String LOG_TAG = "Dev6UpgradeProcessor";

    private static final int FRAME_SIZE = 128;
    private static final int PAYLOAD_LIMIT = 140;

    File file;
    ICmdStateListener listener;
    Writer writer;
    Reader reader;
    int sleepMs = 200;

    public Dev6UpgradeProcessor(File file, ICmdStateListener listener, Writer writer, Reader reader) {
        this.listener = listener;
        this.writer = writer;
        this.reader = reader;
        this.file = file;
    }

    public static int updateCrc(int crc, byte[] fileData, long length) {
        int crc2 = crc;
        for (int i = 0; ((long) i) < length; i++) {
            crc2 ^= fileData[i] & 255;
            int count2 = 0;
            while (count2 < 8) {
                if ((crc2 & 1) != 0) {
                    crc2 = (crc2 >> 1) ^ 33800;
                } else {
                    crc2 >>= 1;
                }
                count2++;
            }
        }
        return crc2;
    }

    public static short crc16(byte[] arr, long len) {
        int crc = 65535;
        int i = 0;
        while (((long) i) < len) {
            crc ^= arr[i] & 255;
            int j = 0;
            while (j < 8) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ 33800;
                } else {
                    crc >>= 1;
                }
                j++;
            }
            i++;
        }
        return (short) (65535 & (~crc));
    }

    private void notifyProgress(int progress) {
        if (this.listener != null) {
            this.listener.onProgress(progress);
        }
    }

    private void notifyError(int code, String message) {
        if (this.listener != null) {
            this.listener.onError(code, message);
        }
    }

    private void notifyData(byte[] data) {
        if (this.listener != null) {
            this.listener.onResult(data);
        }
    }

    private boolean sendFrame(byte[] frame, boolean needReply) throws InterruptedException {
        byte[] buffer;
        ByteBuffer byteBuffer = ByteBuffer.wrap(frame);
        while (byteBuffer.hasRemaining()) {
            if (byteBuffer.remaining() >= 20) {
                buffer = new byte[20];
            } else {
                buffer = new byte[byteBuffer.remaining()];
            }
            byteBuffer.get(buffer);

            this.writer.write(buffer);

            Thread.sleep(sleepMs);
        }
        if (needReply) {
            byte[] result = this.reader.read(10);
            if (result == null || result.length <= 0) {
                notifyError(-1, "");
                return false;
            }
        }
        return true;
    }

    public static byte[] shortToBytes(short number) {
        byte[] result = new byte[2];
        int temp = number;

        for (int i = result.length - 1; i >= 0; i--) {
            result[i] = new Integer(temp & 0xff).byteValue();
            temp = temp >> 8;
        }
        return result;
    }

    public static short crc16(int crc, byte[] arr, long len) {
        for (int i = 0; ((long) i) < len; i++) {
            crc ^= arr[i] & 255;
            for (int j = 0; j < 8; j++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ 33800;
                } else {
                    crc >>= 1;
                }
            }
        }
        return (short) (65535 & (~crc));
    }

    @Override
    public void run() {
        try {
            InputStream file = new FileInputStream(this.file);
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            int length = file.available();
            short frameCount = (short) (length / 128);
            if (length % 128 != 0) {
                frameCount = (short) (frameCount + 1);
            }

            byte[] buffer = new byte[128];
            int runningCrc = 65535;
            short frameNumber = 0;
            while (frameNumber < frameCount) {
                short crc;
                int readLength = file.read(buffer);
                output.write(buffer, 0, readLength);

                crc = crc16(buffer, (long) readLength);
                runningCrc = updateCrc(runningCrc, buffer, (long) readLength);

                short remindFrameCount = (short) ((frameCount - frameNumber) - 1);
                boolean isFinished = frameNumber + 1 == frameCount;
                byte[] result = isFinished ? output.toByteArray() : null;
                short totalCrc = isFinished ? crc16(result, result.length) : -1;

                frameNumber = (short) (frameNumber + 1);
                byte[] packet = new FirmwareProtocol.Frame(frameNumber, remindFrameCount, buffer, readLength, crc, totalCrc).toBytes();


                if (sendFrame(packet, true)) {
                    notifyProgress((frameNumber * 100) / frameCount);
                } else {
                    Log.e(LOG_TAG, String.format("发送第 %d 帧数据失败[发送或者接收反馈超时].", (short) (frameNumber - 1)));
                    return;
                }
            }
            byte[] data = new byte[0];
            notifyData(data);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            notifyError(-1, "");
        } catch (IOException e2) {
            e2.printStackTrace();
            notifyError(-1, "");
        } catch (InterruptedException e3) {
            e3.printStackTrace();
            notifyError(-1, "");
        } catch (Exception e4) {
            e4.printStackTrace();
            notifyError(-1, "");
        }
    }
}
