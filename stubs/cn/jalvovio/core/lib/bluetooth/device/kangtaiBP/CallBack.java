package cn.jalvovio.core.lib.bluetooth.device.kangtaiBP;

import cn.jalvovio.core.lib.bluetooth.device.bluetooth3.ICallBack;

/**
 * Stand-in for the KangTai device library's receive callback (source absent): the chat service's bytes go into
 * the frame buffer, then the done listener is told.
 */
public class CallBack {
    private final MtBuf mtBuf;
    private final ICallBack iCallBack;

    public CallBack(MtBuf mtBuf, ICallBack iCallBack) {
        this.mtBuf = mtBuf;
        this.iCallBack = iCallBack;
    }

    public void onReceive(byte[] buf, int len) {
        mtBuf.write(buf, len);
        if (iCallBack != null) {
            iCallBack.onDone();
        }
    }
}
