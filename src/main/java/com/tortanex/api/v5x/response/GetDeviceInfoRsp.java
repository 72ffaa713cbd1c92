package com.tortanex.api.v5x.response;

import java.util.Map;

/**
 * Running information of one device: its ids, whether it is online and its latest reported values.
 */
public class GetDeviceInfoRsp extends BaseRsp<GetDeviceInfoRsp.Data> {
    public static class Data {
        public String deviceId;
        public int productId;
        public int onlineStatus;
        public Map<String, String> data;
    }
}
