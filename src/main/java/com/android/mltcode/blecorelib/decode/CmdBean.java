package com.android.mltcode.blecorelib.decode;

import java.util.Arrays;

/**
 * One decoded frame: the 6-byte header fields (head 0xAE, crc, flag byte with its bits, the
 * command id byte, the little-endian data length) and the data that follows. The command id
 * byte is the one the decoder calls seq; the parser dispatches on it. Bit 0 of the flag byte
 * (packType) asks the receiver for a result reply.
 */
public class CmdBean {
    private byte head;
    private byte crc;
    private byte flag;
    private byte packType;
    private byte version;
    private byte packNum;
    private int offset;
    private byte seq;
    private byte lenLow;
    private byte lenHigh;
    private short dataLen;
    private byte[] data = new byte[0];

    public byte getHead() {
        return head;
    }

    public void setHead(byte head) {
        this.head = head;
    }

    public byte getCrc() {
        return crc;
    }

    public void setCrc(byte crc) {
        this.crc = crc;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public byte getPackType() {
        return packType;
    }

    public void setPackType(byte packType) {
        this.packType = packType;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte getPackNum() {
        return packNum;
    }

    public void setPackNum(byte packNum) {
        this.packNum = packNum;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public byte getSeq() {
        return seq;
    }

    public void setSeq(byte seq) {
        this.seq = seq;
    }

    public byte getLenLow() {
        return lenLow;
    }

    public void setLenLow(byte lenLow) {
        this.lenLow = lenLow;
    }

    public byte getLenHigh() {
        return lenHigh;
    }

    public void setLenHigh(byte lenHigh) {
        this.lenHigh = lenHigh;
    }

    public short getDataLen() {
        return dataLen;
    }

    public void setDataLen(short dataLen) {
        this.dataLen = dataLen;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CmdBean{" +
                "cmd=" + String.format("0x%02X", seq & 0xff) +
                ", flag=" + flag +
                ", dataLen=" + dataLen +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
