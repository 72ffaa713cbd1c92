package com.android.mltcode.blecorelib.encode;

/**
 * Cuts a firmware image into OTA packets: each packet is a little-endian 16-bit packet index
 * followed by up to 16 bytes of the image.
 */
public class OtaPacketParser {
    private static final int DATA_SIZE = 16;
    private byte[] data;
    private int total;
    private int index = -1;

    public void set(byte[] data) {
        this.data = data;
        this.total = data == null ? 0 : (data.length + DATA_SIZE - 1) / DATA_SIZE;
        this.index = -1;
    }

    public boolean hasNextPacket() {
        return total > 0 && index + 1 < total;
    }

    public byte[] getNextPacket() {
        index++;
        int start = index * DATA_SIZE;
        int len = Math.min(DATA_SIZE, data.length - start);
        byte[] packet = new byte[len + 2];
        packet[0] = (byte) (index & 0xff);
        packet[1] = (byte) (index >> 8 & 0xff);
        System.arraycopy(data, start, packet, 2, len);
        return packet;
    }

    /**
     * Index of the next packet to be taken, i.e. how many have been taken.
     */
    public int getNextPacketIndex() {
        return index + 1;
    }

    /**
     * Index of the last packet taken.
     */
    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }

    public void clear() {
        data = null;
        total = 0;
        index = -1;
    }
}
