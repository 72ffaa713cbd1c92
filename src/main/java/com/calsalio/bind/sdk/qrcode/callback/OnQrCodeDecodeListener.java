/*
 * Callbacks for each stage of decoding a QR code into a DevProductBean; the three constants are
 * status codes for start, success and failure.
 */
package com.calsalio.bind.sdk.qrcode.callback;

import com.calsalio.bind.bean.device.DevProductBean;

public interface OnQrCodeDecodeListener {

    int STATUS_START = 0;
    int STATUS_SUCCESS = 1;
    int STATUS_FAILURE = 2;

    /**
     * 开始解码
     */
    void onDecodeStart();

    /**
     * 解码成功
     */
    void onDecodeSuccess(int status, DevProductBean bean);

    /**
     * 解码失败
     */
    void onDecodeError(Throwable throwable);

    /**
     * 解码完成
     */
    void onDecodeFinish();
}
