package com.galdarix.uhome.usdk.api;

/**
 * Connection of the SDK to the device cloud.
 */
public enum uSDKCloudConnectionState {
    CLOUD_CONNECTION_STATE_UNCONNECT,
    CLOUD_CONNECTION_STATE_CONNECTING,
    CLOUD_CONNECTION_STATE_CONNECTED,
    CLOUD_CONNECTION_STATE_CONNECT_FAILED;

    /** The state named by the core ("connected", ...); UNCONNECT when unknown. */
    public static uSDKCloudConnectionState fromName(String name) {
        if (name != null) {
            for (uSDKCloudConnectionState state : values()) {
                if (state.name().equalsIgnoreCase("CLOUD_CONNECTION_STATE_" + name)) {
                    return state;
                }
            }
        }
        return CLOUD_CONNECTION_STATE_UNCONNECT;
    }
}
