package com.calsalio.bluetoothoperate.parser;

import com.calsalio.bluetoothbase.callback.parser.Parser;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;

/**
 * Reads open-platform frames (see HetCmdAssemble) into HetOpenPlatformCmdInfo, decrypting their data
 * once a session key is set, and encrypts the data of outgoing frames the same way. Frames longer than
 * one notification are collected until complete.
 */
public class HetOpenPlatformParser implements Parser<HetOpenPlatformCmdInfo> {
    private HetOpenPlatformEncrypt crypt;
    private byte[] pending;

    public HetOpenPlatformParser(HetOpenPlatformEncrypt crypt) {
        this.crypt = crypt;
    }

    public void setCrypt(HetOpenPlatformEncrypt crypt) {
        this.crypt = crypt;
    }

    /**
     * Returns the frame once all of it has arrived, null while parts are missing; throws on bytes that
     * are not a frame.
     */
    @Override
    public HetOpenPlatformCmdInfo parse(byte[] data) {
        byte[] frame;
        if (pending == null) {
            if (data == null || data.length == 0 || data[0] != HetCmdAssemble.HEAD) {
                throw new IllegalArgumentException("not a frame");
            }
            frame = data;
        } else {
            frame = new byte[pending.length + data.length];
            System.arraycopy(pending, 0, frame, 0, pending.length);
            System.arraycopy(data, 0, frame, pending.length, data.length);
        }
        if (frame.length < HetCmdAssemble.HEADER_LENGTH + 1) {
            pending = frame;
            return null;
        }
        int length = ConvertUtil.bytesToInt(new byte[]{frame[2], frame[3]});
        int total = HetCmdAssemble.HEADER_LENGTH + length + 1;
        if (frame.length < total) {
            pending = frame;
            return null;
        }
        pending = null;
        if (frame[total - 1] != HetCmdAssemble.TAIL) {
            throw new IllegalArgumentException("bad frame end");
        }
        byte[] body = new byte[length];
        System.arraycopy(frame, HetCmdAssemble.HEADER_LENGTH, body, 0, length);
        if (crypt != null && length > 0) {
            try {
                body = crypt.decrypt(body);
            } catch (Exception e) {
                throw new IllegalArgumentException("can't decrypt", e);
            }
        }
        byte[] type = {frame[4], frame[5]};
        byte[] plain = new HetCmdAssemble.Builder().setFlag(frame[1]).setCommand(type).setData(body).build();
        HetOpenPlatformCmdInfo info = new HetOpenPlatformCmdInfo();
        info.setCmd(ConvertUtil.bytesToInt(type));
        info.setBody(plain);
        return info;
    }

    /**
     * Encrypts the data of the frame the command carries; without a key the frame stays as it is.
     */
    public void encode(CmdInfo cmdInfo) {
        byte[] frame = (byte[]) cmdInfo.getData();
        if (crypt == null || frame == null || frame.length <= HetCmdAssemble.HEADER_LENGTH + 1) {
            return;
        }
        byte[] body = new byte[frame.length - HetCmdAssemble.HEADER_LENGTH - 1];
        System.arraycopy(frame, HetCmdAssemble.HEADER_LENGTH, body, 0, body.length);
        try {
            cmdInfo.setData(new HetCmdAssemble.Builder().setFlag(frame[1]).setCommand(new byte[]{frame[4], frame[5]})
                    .setData(crypt.encrypt(body)).build());
        } catch (Exception e) {
            throw new IllegalStateException("can't encrypt", e);
        }
    }
}
