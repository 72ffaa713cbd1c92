/*
 * Converts a scanned QR string into a result of type T.
 */
package com.calsalio.bind.sdk.qrcode.decode;

public interface OnHeTQrDecoder<T> {
    T decode(String result);
}
