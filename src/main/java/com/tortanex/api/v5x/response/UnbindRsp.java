package com.tortanex.api.v5x.response;

/**
 * Reply of device/unbind; code and msg tell the outcome, there is no payload.
 */
public class UnbindRsp extends BaseRsp<Object> {
}
