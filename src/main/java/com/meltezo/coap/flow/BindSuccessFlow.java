/*
 * Ends a successful bind by recording the device's did in CoapDeviceManager with the value 1. Its
 * BindSuccess type is what makes the confirm dialog show success and close.
 */
package com.meltezo.coap.flow;

import com.meltezo.coap.CoapDeviceManager;
import com.meltezo.coap.CoapGenericImpl;
import com.meltezo.coap.CoapGenericImpl.EventType;
import com.meltezo.coap.Constants;
import com.meltezo.coap.EventFlow;

public class BindSuccessFlow extends EventFlow {
    public BindSuccessFlow(EventFlow previous) {
        super(previous);
        this.type = EventType.BindSuccess.getValue();
    }

    @Override
    public void onProcess() {
        super.onProcess();

        CoapGenericImpl.CoapRspBean bean = (CoapGenericImpl.CoapRspBean)this.info.extras.getParcelable(Constants.Key.coapResp);
        CoapDeviceManager manager = CoapDeviceManager.getInstance();
        // IgnoreFlow uses the value 0 for the same call, so this value marks which way the user's
        // choice went.
        manager.registerDevice(bean.getDid(), 1);
    }
}
