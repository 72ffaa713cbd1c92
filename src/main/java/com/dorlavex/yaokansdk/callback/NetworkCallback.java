/*
 * Reports a changed network type, or that the operation was cancelled.
 */
package com.dorlavex.yaokansdk.callback;

import com.dorlavex.yaokansdk.model.NetworkType;

public interface NetworkCallback {
    void onNetworkChanged(NetworkType networkType);

    void onCancel();
}
