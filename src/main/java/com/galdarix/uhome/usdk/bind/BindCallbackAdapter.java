package com.galdarix.uhome.usdk.bind;

/**
 * A bind callback that ignores the stages it does not override.
 */
abstract class BindCallbackAdapter implements IBindCallback {
    @Override
    public void onProgress(BindProgress stage, String deviceMac, String deviceType) {
    }

    @Override
    public void onSoftApReady() {
    }
}
