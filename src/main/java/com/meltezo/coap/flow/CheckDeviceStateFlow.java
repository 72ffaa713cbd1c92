/*
 * Decides whether a discovered device needs binding. It goes to NoNeedToBindFlow when the scan
 * response says the device is already bound, or when the device manager already knows the did and
 * forceBind is not set. In every other case it starts the product lookup with GetProductInfoFlow.
 */
package com.meltezo.coap.flow;

import com.meltezo.coap.CoapDeviceManager;
import com.meltezo.coap.CoapGenericImpl;
import com.meltezo.coap.CoapGenericImpl.EventType;
import com.meltezo.coap.Constants;
import com.meltezo.coap.EventFlow;

public class CheckDeviceStateFlow extends EventFlow {
    public CheckDeviceStateFlow(EventFlow previous) {
        super(previous);
        this.type = EventType.CheckDeviceState.getValue();
    }

    @Override
    public void onProcess() {
        // Any exception, such as a missing scan response that makes bean null, becomes a FailFlow
        // of type UnknownFail.
        super.onProcess();
        try {
            CoapGenericImpl.CoapRspBean bean = (CoapGenericImpl.CoapRspBean) this.info.extras.getParcelable(Constants.Key.coapResp);
            boolean forced = this.info.extras.getBoolean(Constants.OptionsKey.forceBind, false);
            // For example, forceBind=true makes ignore false, so a known device still goes to
            // GetProductInfoFlow, unless isBind() is true.
            boolean ignore = !forced && CoapDeviceManager.getInstance().containsDevice(bean.getDid());

            // if already bound, no binding pipeline is needed
            if (bean.isBind() || ignore) {
                (new NoNeedToBindFlow(this)).dispatch();
            } else {
                (new GetProductInfoFlow(this)).dispatch();
            }
        } catch (Exception e) {
            e.printStackTrace();
            (new FailFlow(this, EventType.UnknownFail.getValue(), e.getMessage())).dispatch();
        }

    }
}
