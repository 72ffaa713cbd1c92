package com.tortanex.api.v5x.response;

import java.io.Serializable;
import java.util.List;

/**
 * Response for one page of a device list. Data pairs the DeviceItem records of the page with a
 * Pager that gives the page's place in the full result.
 */
public class GetBindRsp extends BaseRsp<GetBindRsp.Data> {
    public static class Data {
        public List<DeviceItem> deviceList;
        public Pager pager;
    }

    /**
     * Paging metadata taken as the server sends it; no code here derives or checks how fields such
     * as total, pageSize and pageCount relate.
     */
    public static class Pager {
        public int pageNo;
        public int pageSize;
        public int total;
        public int pageCount;
        public int firstRow;
        public int rowCount;
        public int offset;
        public boolean hasNext;
        public boolean hasPrevious;
        public int currentCount;
        public boolean isLast;
    }

    /**
     * Implements Serializable so single items can be written with Java serialization; every field
     * is a primitive or a String, so nothing else needs to be serializable.
     */
    public static class DeviceItem implements Serializable {
        public String devId;
        public String deviceId;
        public String macAddress;
        public String authUserId;
        public int bindType;
        public String deviceName;
        public int productId;
        public String productCode;
        public String productName;
        public int deviceTypeId;
        public int deviceSubtypeId;
        public int onlineStatus;
        public String deviceCode;
        public String userKey;
        public int authType;
        public int productFlag;
        public int share;
        public String productIcon;
        public int moduleType;
        public int moduleId;
        /**
         * Kept as the raw string from the response; nothing here parses it into a time.
         */
        public String bindTime;
        public int houseId;
        public String roomName;

        public int roomId;

        public String physicalAddr;

    }
}
