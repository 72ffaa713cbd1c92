/*
 * Singleton entry point that starts one binder per bind mode (BLE, SoftAP, SmartLink, QR code) and
 * adapts the binder's untyped IBindCallback events to the caller's typed callback. Success data is
 * cast to uSDKDevice, and progress is passed on as is. Of all the binders, only the SmartLink one
 * is remembered, in a volatile field, so that stopSmartLink can end it from another call.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.annotation.Keep;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.callback.CallbackUtil;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

@Keep
public class Binding {

    /** The SmartLink bind running now; null when none. */
    private volatile SmartLinkBinder smartLink;

    private Binding() {
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so concurrent
     * first callers still get one shared instance.
     */
    private static class BindingHolder {
        private static Binding INSTANCE = new Binding();
    }

    @Keep
    public static Binding getInstance() {
        return BindingHolder.INSTANCE;
    }

    @Keep
    public void bindBle(final ConfigurableDevice device, final BLEBindInfo bindInfo, final IBindResultCallback<uSDKDevice> callback) {
        // The device goes into bindInfo before the binder starts, so BleBinder can read it through
        // getDevice. A null bindInfo skips this and is handed to BleBinder unchanged.
        if (bindInfo != null) bindInfo.setDevice(device);
        new BleBinder(bindInfo).start(new BindCallbackAdapter() {
            @Override
            public void onSuccess(Object data) {
                // The cast expects the binder to report a uSDKDevice; null data passes the cast
                // and is delivered as a null result.
                deliverDevice((uSDKDevice) data);
            }

            @Override
            public void onProgress(BindProgress stage, String deviceMac, String deviceType) {
                if (callback != null) {
                    callback.onProgress(stage, deviceMac, deviceType);
                } else {
                    // A missing callback only loses progress reports; success and failure still go
                    // through CallbackUtil.
                    uSDKLogger.warn("callback is null");
                }
            }

            @Override
            public void onError(uSDKError error) {
                CallbackUtil.notifyFailure(callback, error);
            }

            public void deliverDevice(uSDKDevice result) {
                CallbackUtil.notifySuccess(callback, result);
            }
        });
    }

    @Keep
    public void bindSoftAp(SoftApBindInfo bindInfo, final ISoftApResultCallback<uSDKDevice> callback) {
        // Implements IBindCallback directly rather than using the adapter, because this mode also
        // forwards onSoftApReady.
        new SoftApBinder(bindInfo).start(new IBindCallback() {
            @Override
            public void onSuccess(Object data) {
                deliverDevice((uSDKDevice) data);
            }

            @Override
            public void onProgress(BindProgress stage, String deviceMac, String deviceType) {
                if (callback != null) {
                    callback.onProgress(stage, deviceMac, deviceType);
                } else {
                    uSDKLogger.warn("callback is null");
                }
            }

            @Override
            public void onSoftApReady() {
                if (callback != null) {
                    // Reaches the caller only through ISoftApResultCallback, which is why this
                    // method asks for that narrower type.
                    callback.onSoftApReady();
                } else {
                    uSDKLogger.warn("callback is null");
                }
            }

            @Override
            public void onError(uSDKError error) {
                CallbackUtil.notifyFailure(callback, error);
            }

            public void deliverDevice(uSDKDevice result) {
                CallbackUtil.notifySuccess(callback, result);
            }
        });
    }

    @Keep
    public void bindSmartLink(SmartLinkBindInfo bindInfo, final IBindResultCallback<uSDKDevice> callback) {
        final SmartLinkBinder binder = new SmartLinkBinder(bindInfo);
        // Stored before start so stopSmartLink can reach a bind that is still running. A second
        // bindSmartLink call overwrites the reference to the first.
        smartLink = binder;
        binder.start(new BindCallbackAdapter() {
            @Override
            public void onSuccess(Object data) {
                deliverDevice((uSDKDevice) data);
            }

            @Override
            public void onProgress(BindProgress stage, String deviceMac, String deviceType) {
                // With no callback, progress is dropped without the warning the BLE and SoftAP
                // paths log.
                if (callback == null) return;
                callback.onProgress(stage, deviceMac, deviceType);
            }

            @Override
            public void onError(uSDKError error) {
                CallbackUtil.notifyFailure(callback, error);
            }

            public void deliverDevice(uSDKDevice result) {
                CallbackUtil.notifySuccess(callback, result);
            }
        });
    }

    /**
     * Stops the running SmartLink bind: its broadcast ends and its callback gets ERR_USDK_OPERATION_STOPPED.
     * Answers OK, also when none runs.
     */
    @Keep
    public void stopSmartLink(IuSDKCallback callback) {
        // The field is copied to a local and cleared first, so the null check and the fail call
        // act on the same binder even if the field changes meanwhile.
        SmartLinkBinder binder = smartLink;
        smartLink = null;
        if (binder != null) {
            // The stop error goes to the callback given to bindSmartLink, not to the one passed
            // here.
            binder.fail(ErrorConst.ERR_USDK_OPERATION_STOPPED.toError());
        }
        if (callback != null) {
            // Reports OK whether or not a bind was running.
            callback.onResult(uSDKErrorConst.RET_USDK_OK);
        }
    }

    @Keep
    public void bindQrCode(QRCodeBindInfo bindInfo, final ICallback<uSDKDevice> callback) {
        // QR code binding reports no progress, so the caller only needs a plain ICallback.
        new QRCodeBinder(bindInfo).start(new BindCallbackAdapter() {
            @Override
            public void onSuccess(Object data) {
                deliverDevice((uSDKDevice) data);
            }

            @Override
            public void onError(uSDKError error) {
                CallbackUtil.notifyFailure(callback, error);
            }

            public void deliverDevice(uSDKDevice result) {
                CallbackUtil.notifySuccess(callback, result);
            }
        });
    }

}
