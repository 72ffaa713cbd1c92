/*
 * Base for outbound messages: holds the Transport to send on, kept out of JSON, and makes each
 * subclass produce its own wire text.
 */
package com.galdarix.uhome.usdk.base.json;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.uhome.usdk.base.transport.Transport;

public abstract class OutGoing {
    @JsonField(serialize = false)
    private Transport transport;

    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    public Transport getTransport() {
        return transport;
    }

    public abstract String serialize();
}
