/*
 * A final step marking that no device was found; dispatching it only informs the observers and
 * interceptors.
 */
package com.meltezo.coap.flow;

import com.meltezo.coap.CoapGenericImpl.EventType;
import com.meltezo.coap.EventFlow;

public class NoDeviceFoundFlow extends EventFlow {
    public NoDeviceFoundFlow(EventFlow previous) {
        super(previous);
        this.type = EventType.NoDeviceFound.getValue();
    }
}
