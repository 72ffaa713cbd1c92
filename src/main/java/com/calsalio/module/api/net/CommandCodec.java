/*
 * Contract for turning a short command into an int code and for consuming raw incoming data.
 */
package com.calsalio.module.api.net;

public interface CommandCodec {
    /**
     * 命令数据编码
     */
    int encode(short command);

    /**
     * 数据解码
     */
    void decode(Object rawData);
}
