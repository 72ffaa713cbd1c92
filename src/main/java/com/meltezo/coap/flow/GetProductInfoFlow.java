/*
 * Looks up the scanned device's product in the full device list from BindDataSDK, using the scan
 * response's pid. When it finds the product, it stores the product bean and the loaded icon in the
 * extras and goes on to ConfirmBindFlow. A missing product, a failed list and an error each lead
 * to their own FailFlow type. Only the first successful list response is acted on.
 */
package com.meltezo.coap.flow;

import android.graphics.Bitmap;

import com.meltezo.coap.CoapGenericImpl;
import com.meltezo.coap.CoapGenericImpl.EventType;
import com.meltezo.coap.CoapUtils;
import com.meltezo.coap.Constants;
import com.meltezo.coap.EventFlow;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.bind.sdk.BindDataSDK;
import com.calsalio.log.Logc;

import java.util.concurrent.atomic.AtomicBoolean;

public class GetProductInfoFlow extends EventFlow {
    /**
     * Set only when an OK list arrives, so a failed response does not block a later successful
     * one.
     */
    private final AtomicBoolean responded;

    public GetProductInfoFlow(EventFlow previous) {
        super(previous);
        this.responded = new AtomicBoolean(false);
        this.type = EventType.GetProductInfo.getValue();
    }

    private DevProductBean<?> findProduct(DevAllBean allBean, int productId) {
        // Returns the first product with a matching id across all the type groups, or null when
        // none matches.
        for (DevTypeIdBean typeBean : allBean.getData().getDeviceTypeVos()) {
            for (DevProductBean product : typeBean.getProduct()) {
                if (productId == product.getProductId()) {
                    return product;
                }
            }
        }

        return null;
    }

    private void onProductLoaded(DevProductBean product) {
        Bitmap bitmap = CoapUtils.loadBitmap(product.getProductIcon());
        // A missing icon does not stop the flow: a null bitmap is stored, and the dialog then
        // keeps its layout image.
        if (bitmap == null) {
            Logc.debug("Warning: Fail in getting product icon");
        }

        info.extras.putParcelable(Constants.Key.productIcon, bitmap);
        Logc.debug("Showing confirm dialog");
        (new ConfirmBindFlow(this)).dispatch();
    }

    private void onProductListResult(ApiResult result) {
        // Guards against the SDK delivering more than one result for this request.
        if (responded.get()) {
            Logc.debug("Already got responses. Ignore duplicated calls.");
        } else if (result.isOk()) {
            responded.set(true);
            // Integer.parseInt throws NumberFormatException when the pid is not a decimal integer.
            int productId = Integer.parseInt(((CoapGenericImpl.CoapRspBean) info.extras.getParcelable(Constants.Key.coapResp)).getPid());

            DevProductBean<?> product = findProduct((DevAllBean) result.getData(), productId);
            if (product != null) {
                this.info.extras.putSerializable(Constants.Key.deviceProductBean, product);
                // Icon is fetched off the callback thread
                (new Thread(() -> {
                    onProductLoaded(product);
                })).start();
            } else {
                (new FailFlow(this, EventType.ProductNotOnList.getValue())).dispatch();
            }
        } else {
            (new FailFlow(this, EventType.GetProductListFail.getValue(), result.getMsg())).dispatch();
        }
    }

    private void onProductListError(Throwable e) {
        (new FailFlow(this, EventType.UnknownFail.getValue(), e.getMessage())).dispatch();
    }

    @Override
    public void onProcess() {
        super.onProcess();
        BindDataSDK.getInstance().getAllDevices(this::onProductListResult, this::onProductListError);
    }
}
