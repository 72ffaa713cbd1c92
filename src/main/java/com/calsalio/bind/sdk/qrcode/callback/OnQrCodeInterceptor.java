package com.calsalio.bind.sdk.qrcode.callback;

/**
 * Return true to intercept the given QR content.
 */
public interface OnQrCodeInterceptor {
    /**
     * 是否拦截当前二维码的数据
     *
     * @param qrCode 二维码的内容
     * @return 是否拦截当前二维码的数据
     */
    boolean intercept(String qrCode);
}
