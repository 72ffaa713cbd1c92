package cn.jalvovio.core.lib.bluetooth.device.kangtaiBP;

import java.util.Vector;

import cn.jalvovio.core.lib.bluetooth.device.bluetooth3.DataCallBack;

/**
 * Stand-in for the KangTai device library's frame buffer (source absent, and nothing in the tree gives the
 * devices' frame layout). It keeps every byte received in {@link #receivedData} and hands each chunk on to the
 * data listener as hex text ("0A FF"); it decodes no frame.
 */
public class MtBuf {
    public static Vector<Integer> receivedData = new Vector<>();
    private DataCallBack dataCallBack;

    public void setDataCallBack(DataCallBack dataCallBack) {
        this.dataCallBack = dataCallBack;
    }

    public synchronized void write(byte[] buf, int len) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < len; i++) {
            receivedData.add(buf[i] & 0xff);
            if (hex.length() > 0) {
                hex.append(' ');
            }
            hex.append(String.format("%02X", buf[i] & 0xff));
        }
        if (dataCallBack != null && len > 0) {
            dataCallBack.onData(hex.toString());
        }
    }
}
