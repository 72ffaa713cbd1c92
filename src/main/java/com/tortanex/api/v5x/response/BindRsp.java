package com.tortanex.api.v5x.response;

import androidx.annotation.NonNull;

/**
 * Bind response whose payload carries only a device id, and that payload prints as a one-field
 * JSON-like string.
 */
public class BindRsp extends BaseRsp<BindRsp.Data> {
    public static class Data {
        public String deviceId;

        @NonNull
        @Override
        public String toString() {
            return "{\"deviceId\":\"" + deviceId + "\"}";
        }
    }
}
