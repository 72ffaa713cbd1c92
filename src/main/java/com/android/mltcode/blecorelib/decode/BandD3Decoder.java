/*
 * Reassembles frames received from the device into CmdBean messages and hands each complete,
 * checksum-valid message to the OnDecoder callback. decode copies the received bytes and passes
 * them to parseFrame. A header frame must start with 0xAE and hold a six-byte header: a
 * single-packet frame is checked at once, while a multi-packet header clears waitingHeader so that
 * later frames are appended to cmdBean until dataLen bytes are collected. The waitingHeader flag
 * and the cmdBean field carry state between calls, so the frames of one message must reach the
 * same decoder in order, and any error resets both.
 */
package com.android.mltcode.blecorelib.decode;

import android.text.TextUtils;

import com.android.mltcode.blecorelib.utils.DebugLogger;
import com.android.mltcode.blecorelib.utils.Strings;

/**
 * 设备端数据接收拼包解包
 */

public class BandD3Decoder implements Decoder {
    /**
     * True while the next frame is expected to start a message; false while continuation frames of
     * a multi-packet message are being appended to cmdBean.
     */
    private boolean waitingHeader = true;
    /**
     * Message being assembled, kept across decode calls so that later frames can be appended to
     * it; resetWithError clears it.
     */
    CmdBean cmdBean;
    private OnDecoder callback;

    public BandD3Decoder(OnDecoder callback) {
        this.callback = callback;
    }

    /**
     * Header size in bytes: 0xAE marker, checksum, flag byte, sequence counter and two length
     * bytes.
     */
    private int getHeadLen() {
        return 6;
    }

    /**
     * Formats each byte as two uppercase hex digits followed by a comma, so {0x0A, 0xFF} gives
     * "0A,FF,"; here it is used for logging.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        int bytelen = bytes.length;
        for (int i = 0; i < bytelen; i++) {
            sb.append(String.format("%02X,", bytes[i] & 0xff));
        }
        return sb.toString();
    }


    /**
     * Little-endian: b1 is the low byte, so 0x10, 0x01 gives 0x0110, which is 272; lengths above
     * 32767 come out negative because the result is a signed short.
     */
    private short bytesToShort(byte b1, byte b2) {
        return (short) (((b1 & 0xff) << 0) | ((b2 & 0xff) << 8));
    }

    /**
     * A null bean is ignored and leaves the state unchanged; otherwise the bean is forwarded and
     * header detection is re-armed, while cmdBean itself is kept.
     */
    private void dispatchResult(CmdBean cmdBean) {
        if (cmdBean == null) {
            return;
        }

        DebugLogger.error(this.getClass().getName(),"seq:"+cmdBean.getSeq()+";packType:"+(int) cmdBean.getPackType());
        if (callback != null) {
            DebugLogger.error("testtest","parserResult:"+cmdBean.toString());
            callback.onDecode(cmdBean);
        }
        this.waitingHeader = true;
    }

    /**
     * Drops any partial message so the next frame is treated as a new header; the message is
     * logged only when it is non-empty.
     */
    private void resetWithError(String msg) {
        this.waitingHeader = true;
        this.cmdBean = null;
        if (!TextUtils.isEmpty(msg)) {
            DebugLogger.error(this.getClass().getName(), msg);
        }
    }

    private void parseFrame(byte[] frame) {
        if (frame == null || frame.length == 0) {
            resetWithError("receive data is empty");
            return;
        }
        DebugLogger.error("testtest",bytesToHex(frame));
        // A header frame is rejected unless its first byte is 0xAE and it holds the full six-byte
        // header.
        if (this.waitingHeader) {
            int len = frame.length;
            if (frame[0] != (byte) 0xAE) {
                resetWithError("无效的协议");
                return;
            }

            if (len < getHeadLen()) {
                resetWithError("frame len < headLen");
                return;
            }
            byte first = frame[0];//帧头
            byte crc = frame[1];//校验
            byte second = frame[2];
            byte[] bits = Strings.byteToBits(second);//把第三个字节存在bits数组当中，
            byte packType = bits[0];
            byte version = bits[1];
            byte packNum = bits[2];//是否为多包发送 分包=1 单包=0 ；
            // bits[3] to bits[6] carry the weights 1, 2, 4 and 8, so the offset ranges from 0 to
            // 15; for example, bits[3] and bits[5] set give 5.
            int offest = 0;
            if(bits[3]==1) offest +=1;
            if(bits[4]==1) offest +=2;
            if(bits[5]==1) offest +=4;
            if(bits[6]==1) offest +=8;
            byte seq = frame[3];//计数器
            short dataLen = bytesToShort(frame[4], frame[5]);//数据长度

            CmdBean cmdBean = new CmdBean();
            cmdBean.setHead(first);
            cmdBean.setCrc(crc);


            cmdBean.setFlag(second);
            cmdBean.setPackType(packType);
            cmdBean.setVersion(version);
            cmdBean.setPackNum(packNum);

            cmdBean.setOffset(offest);
            cmdBean.setSeq(seq);
            cmdBean.setLenLow(frame[4]);
            cmdBean.setLenHigh(frame[5]);

            cmdBean.setDataLen(dataLen);

            // Bytes after the six-byte header become the first part of the payload; a frame of
            // exactly six bytes yields an empty array.
            byte[] data = new byte[frame.length - getHeadLen()];
            System.arraycopy(frame, getHeadLen(), data, 0, data.length);//除开帧头的数据
            cmdBean.setData(data);

            // Stored before the checksum is tested so that a multi-packet message can continue in
            // later frames; a single packet that fails the test is cleared again by
            // resetWithError.
            this.cmdBean = cmdBean;
            if (packNum != 0) {//是否多包传输
                this.waitingHeader = false;
                return;
            }
            //单包crc校验
            byte checkCrc = 0;
            // Sums every byte from index 2 to the end, wrapping within a byte: 0x01, 0x02 and 0xFE
            // sum to 0x101, which wraps to 0x01 and must equal frame[1].
            for (int i = 2; i < len; i++) {
                checkCrc += frame[i];
            }
            if (crc != (byte) (checkCrc & 0xFF)) {
                resetWithError("crc is error");//crc校验不对返回
                return;
            }
        } else {
            DebugLogger.error(this.getClass().getName(), "cmdBean:" + cmdBean);
            if (this.cmdBean != null) {
                // A multi-packet message completes once the collected data length reaches
                // dataLen.
                short len = this.cmdBean.getDataLen();
                byte[] oldData = this.cmdBean.getData();
                byte[] newData = new byte[oldData.length + frame.length];
                System.arraycopy(oldData, 0, newData, 0, oldData.length);
                System.arraycopy(frame, 0, newData, oldData.length, frame.length);
                this.cmdBean.setData(newData);
                // The check covers the four header bytes after the checksum plus exactly dataLen
                // payload bytes, so any bytes past dataLen stay in the data but are not summed.
                if (oldData.length + frame.length >= len) {
                    //crc check
                    byte checkCrc = (byte) (cmdBean.getFlag() + cmdBean.getSeq() + cmdBean.getLenLow()
                            + cmdBean.getLenHigh());
                    for (int i = 0; i < len; i++) {
                        checkCrc += newData[i];
                    }
                    if (this.cmdBean.getCrc() != (byte) (checkCrc & 0xFF)) {
                        resetWithError("crc is error");
                        return;
                    }
                } else {
                    this.waitingHeader = false;
                    return;
                }
            }
        }
        // Reached by a single packet that passed its checksum or by a completed multi-packet
        // message; a continuation frame that arrives with no bean pending also ends here with
        // null, which dispatchResult ignores.
        dispatchResult(this.cmdBean);
    }

    @Override
    public void decode(int len, byte[] data) {
        byte[] frame = new byte[len];
        System.arraycopy(data, 0, frame,
                0, len);
        parseFrame(frame);

    }
}
