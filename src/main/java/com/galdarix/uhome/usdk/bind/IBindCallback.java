package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * What a binder reports: stages, that the soft-AP step is done, the bound device or the error.
 */
interface IBindCallback {
    void onSuccess(Object data);

    void onProgress(BindProgress stage, String deviceMac, String deviceType);

    void onSoftApReady();

    void onError(uSDKError error);
}
