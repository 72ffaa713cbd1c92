package com.calsalio.bind.sdk;

import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.qrcode.callback.IQrScanSDK;
import com.calsalio.bind.sdk.qrcode.callback.OnQrCodeDecodeListener;
import com.calsalio.bind.util.MacAndImeiUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Turns a scanned device QR code into the product to bind. A code is either a product bar code or
 * parameters ("...?productId=12&mac=AABBCCDDEEFF", also pid, imei, code/deviceCode); the product
 * is looked up in the cloud and handed to the listener registered with start():
 * 0 when the code names the device of a MAC/IMEI-bound product (its device info is made from the
 * code), 1 when it names the device by MAC/IMEI otherwise, 2 when it names only the product.
 */
public class QrCodeSDK {

    public static final int ACTION_CREATE_DEVICE = 0;
    public static final int ACTION_BIND_BY_ADDRESS = 1;
    public static final int ACTION_BIND_PRODUCT = 2;

    private static final QrCodeSDK instance = new QrCodeSDK();

    private IQrScanSDK qrScanSdk;
    private OnQrCodeDecodeListener listener;

    private QrCodeSDK() {
    }

    public static QrCodeSDK getInstance() {
        return instance;
    }

    /** The scanner screen that scan() opens. */
    public void setQrScanSdk(IQrScanSDK qrScanSdk) {
        this.qrScanSdk = qrScanSdk;
    }

    /** Registers the listener that gets the products of the codes handed to handleQrCode. */
    public void start(OnQrCodeDecodeListener listener) {
        this.listener = listener;
    }

    public IQrScanSDK getQrScanSdk() {
        return qrScanSdk;
    }

    /**
     * Decodes a scanned code; false when it is empty or nobody listens (the caller then asks to
     * scan again), true when the lookup was started and its outcome goes to the listener.
     */
    public boolean handleQrCode(String qrCode) {
        final OnQrCodeDecodeListener target = listener;
        if (TextUtils.isEmpty(qrCode) || target == null) {
            return false;
        }
        final Map<String, String> params = parse(qrCode.trim());
        final Observable<ApiResult<DevProductBean>> lookup;
        if (params.containsKey("productId")) {
            lookup = BindHttpApi.getInstance().getProductByCode(params.get("productId"), params.get("deviceCode"));
        } else if (params.isEmpty()) {
            lookup = BindHttpApi.getInstance().getProductByBarCode(qrCode.trim());
        } else {
            return false;
        }
        target.onDecodeStart();
        lookup.compose(RxSchedulers.<ApiResult<DevProductBean>>io_main()).subscribe(result -> {
            if (result == null || result.getCode() != 0 || result.getData() == null) {
                target.onDecodeError(new IllegalArgumentException(
                        result == null ? "no answer" : "unknown product: " + result.getMsg()));
            } else {
                DevProductBean bean = result.getData();
                target.onDecodeSuccess(actionOf(bean, params), bean);
            }
            target.onDecodeFinish();
        }, throwable -> {
            target.onDecodeError(throwable);
            target.onDecodeFinish();
        });
        return true;
    }

    private static int actionOf(DevProductBean bean, Map<String, String> params) {
        String mac = params.get("mac");
        String imei = params.get("imei");
        if (mac != null && MacAndImeiUtil.isMacOrImei(mac)) {
            bean.setDeviceMacAddr(mac.replace(":", "").replace("-", "").toUpperCase());
        } else if (imei != null && MacAndImeiUtil.isMacOrImei(imei)) {
            bean.setImei(imei);
        } else {
            return ACTION_BIND_PRODUCT;
        }
        return MacAndImeiUtil.isMacOrImeiType(bean.getBindType()) ? ACTION_CREATE_DEVICE : ACTION_BIND_BY_ADDRESS;
    }

    /** The code's parameters under the names the cloud takes; empty for a plain bar code. */
    private static Map<String, String> parse(String code) {
        Map<String, String> params = new HashMap<>();
        String query = code.contains("?") ? code.substring(code.indexOf('?') + 1) : code.contains("=") ? code : null;
        if (query == null) {
            return params;
        }
        Uri uri = Uri.parse("qr://code?" + query);
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            switch (name) {
                case "productId":
                case "pid":
                    params.put("productId", value);
                    break;
                case "code":
                case "deviceCode":
                    params.put("deviceCode", value);
                    break;
                default:
                    params.put(name.toLowerCase(), value);
                    break;
            }
        }
        return params;
    }
}
