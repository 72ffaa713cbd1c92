package com.galdarix.uhome.usdk.api;

/**
 * Whether the SDK runs: STATE_STARTED between a successful startSDK and stopSDK, STATE_UNSTART otherwise.
 */
public enum uSDKState {
    STATE_UNSTART,
    STATE_STARTED
}
