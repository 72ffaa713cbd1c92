/*
 * Records that the user cancelled the confirm dialog by registering the device's did in
 * CoapDeviceManager with the value 0, where a successful bind uses 1.
 */
package com.meltezo.coap.flow;

import com.meltezo.coap.CoapDeviceManager;
import com.meltezo.coap.CoapGenericImpl;
import com.meltezo.coap.CoapGenericImpl.EventType;
import com.meltezo.coap.Constants;
import com.meltezo.coap.EventFlow;

public class IgnoreFlow extends EventFlow {
    public IgnoreFlow(EventFlow previous) {
        super(previous);
        this.type = EventType.IgnoreByUser.getValue();
    }

    @Override
    public void onProcess() {
        super.onProcess();

        CoapGenericImpl.CoapRspBean bean = (CoapGenericImpl.CoapRspBean)this.info.extras.getParcelable(Constants.Key.coapResp);
        CoapDeviceManager manager = CoapDeviceManager.getInstance();
        // Registering the did lets CheckDeviceStateFlow's containsDevice check send later scans of
        // this device to NoNeedToBindFlow, unless forceBind is set.
        manager.registerDevice(bean.getDid(), 0);
    }
}
