package com.zalrivia.library.ble.zalrivia;

import android.os.Build;

import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;
import com.zalrivia.library.ble.zalrivia.util.HexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BinUpgradeProcessor implements Runnable {
    private static final String EMPTY_TAG = "";
    private static final int MAX_FILE_SIZE = 1024 * 256;

    private static final int HEADER_SIZE = 8;
    private static final int CHUNK_SIZE = 16;
    private static final int DATA_SIZE = 4;
    private static final int PACKET_SIZE = 18;
    static final String EMPTY_NAME = "";

    private void chooseDelay() {
        String modelType = Build.MODEL;
        if (EMPTY_NAME.equalsIgnoreCase(modelType.trim())) {
            delayMs = 30;
        } else {
            delayMs = 15;
        }
    }

    File file;
    ICmdStateListener listener;
    Writer headerWriter;
    Writer dataWriter;
    int delayMs = 0x1E;

    public BinUpgradeProcessor(File file, ICmdStateListener listener, Writer headerWriter, Writer dataWriter) {
        this.listener = listener;
        this.headerWriter = headerWriter;
        this.dataWriter = dataWriter;
        this.file = file;

        chooseDelay();
    }

    private void notifyProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    private void notifyError(int code, String message) {
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    private void notifyData(byte[] data) {
        if (listener != null) {
            listener.onResult(data);
        }
    }

    class BinHeader {
        short version;
        int length;
        Character kind;
        byte[] signature = new byte[4];
    }


    class PacketCursor {
        int offset = 0;
        short index = 0;
        short count = 0;

        void resetForFileSize(int fileSize) {
            this.offset = 0;
            this.index = 0;
            this.count = (short) (fileSize / DATA_SIZE);
        }

        void resetForCount(short count) {
            this.offset = 0;
            this.index = 0;
            this.count = (short) (count / DATA_SIZE);
        }
    }

    @Override
    public void run() {
        try {
            InputStream inputStream = null;
            inputStream = new FileInputStream(this.file);

            byte[] buffer = new byte[MAX_FILE_SIZE];

            int distance = HEADER_SIZE;

            if (inputStream.read(buffer, 0, MAX_FILE_SIZE) < distance) {
                notifyError(-1, "bin file size small " + distance);
                return;
            }
            inputStream.close();

            BinHeader binHeader = new BinHeader();
            binHeader.version = HexUtils.bytesToShort(buffer[5], buffer[4]);
            binHeader.length = HexUtils.bytesToInt(buffer[7], buffer[6]);
            binHeader.kind = ((binHeader.version & 1) == 1) ? (char) 66 : (char) 65;
            System.arraycopy(buffer, 8, binHeader.signature, 0, binHeader.signature.length);

            byte[] packedHeader = new byte[12];
            packedHeader[0] = HexUtils.shortToByte(binHeader.version);
            packedHeader[1] = HexUtils.shortHighByte(binHeader.version);
            packedHeader[2] = HexUtils.intToByte(binHeader.length);
            packedHeader[3] = HexUtils.intHighByte(binHeader.length);
            System.arraycopy(binHeader.signature, 0, packedHeader, 4, binHeader.signature.length);

            this.headerWriter.write(packedHeader);

            PacketCursor packetCursor = new PacketCursor();
            packetCursor.resetForFileSize(binHeader.length);

            // 划分包
            byte[] packetBuffer = new byte[PACKET_SIZE];
            while (packetCursor.index < packetCursor.count) {
                packetBuffer[0] = HexUtils.shortToByte(packetCursor.index);
                packetBuffer[1] = HexUtils.shortHighByte(packetCursor.index);
                System.arraycopy(buffer, packetCursor.offset, packetBuffer, 2, CHUNK_SIZE);

                this.dataWriter.write(packetBuffer);

                packetCursor.index++;
                packetCursor.offset += CHUNK_SIZE;

                notifyProgress((packetCursor.index * 100) / packetCursor.count);
                Thread.sleep((long) delayMs);
            }

            buffer = new byte[]{};
            notifyData(buffer);
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            notifyError(-1, "FileNotFoundException");
            return;
        } catch (IOException e2) {
            e2.printStackTrace();
            notifyError(-1, "IOException");
            return;
        } catch (InterruptedException e3) {
            e3.printStackTrace();
            notifyError(-1, "InterruptedException");
            return;
        }
    }
}
