package com.bosma.blesdk.business.interf;

/**
 * Stand-in for the Bosma BLE SDK (com.bosma.blesdk, a vendor aar no registry serves): the parser's result callback, a(type, data) with the SDK's result codes (10001 data error, 2xxxx frames to
 * write back, 3xxxx measurements).
 */
public interface IParseBack {

    void a(int type, Object data);
}
