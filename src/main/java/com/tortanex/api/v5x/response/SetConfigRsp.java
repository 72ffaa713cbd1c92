package com.tortanex.api.v5x.response;

/**
 * Reply of device/config/set; code and msg tell whether the command was taken, there is no payload.
 */
public class SetConfigRsp extends BaseRsp<Object> {
}
