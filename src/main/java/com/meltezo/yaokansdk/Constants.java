/*
 * Holds shared constants for the Yaokan integration: a log prefix, a default code and a default
 * timeout, string keys grouped in Key for device and remote data, and an event name in Event for a
 * downloaded remote UUID.
 */
package com.meltezo.yaokansdk;

public class Constants {

    public static final String LOG_PREFIX = "<YK> ";

    public static final int DEFAULT_CODE = 0;
    public static final int DEFAULT_TIMEOUT = 15;

    public static class Key {
        public static final String DEVICE_BEAN = "DeviceBean";
        public static final String REMOTE_UUID = "RemoteUUID";
        public static final String KEY_MAC = "key.mac";
        public static final String KEY_DID = "key.did";
        public static final String KEY_TID = "key.tid";

        public static final String KEY_BRAND = "key.brand";
        public static final String KEY_RUN_DATA = "key.run.data";
    }

    public static class Event {
        public static final String DOWNLOADED_UUID_EVENT = "event.uuid.downloaded";
    }
}
