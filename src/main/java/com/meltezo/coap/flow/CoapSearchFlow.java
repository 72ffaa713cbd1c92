/*
 * Searches for a gateway over CoAP. It resolves the gateway address, posts a JSON search payload
 * to it, then blocks and polls until a reply, an error or the timeout stored under key.timeout
 * decides the outcome. Only one of the response handler, the error handler and the timeout check
 * acts on each attempt, because each must first flip the shared isRequestPosted flag. A parsed
 * reply is stored in info.extras and passed on to CheckDeviceStateFlow; used-up retries end in
 * FailFlow or NoDeviceFoundFlow.
 */
package com.meltezo.coap.flow;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meltezo.coap.CoapGenericImpl;
import com.meltezo.coap.CoapUtils;
import com.meltezo.coap.EventFlow;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.log.Logc;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapHandler;
import org.eclipse.californium.core.CoapResponse;

public class CoapSearchFlow extends EventFlow {

    private static final String searchPayload = "{\"searchKey\":\"CLife-Gateway-APP\",\"clifelinkVersion\":\"V1\"}";

    /**
     * Shared by every attempt, so parse failures and errors draw on one budget. It is decremented
     * before the check: 3 → 2 retries, 2 → 1 retries, 1 → 0 gives up, so the third failure ends
     * the search.
     */
    private int retryCount = 3;

    public CoapSearchFlow(Context context, EventObserver observer) {
        // Both constructors register the flow under the PostCoapRequest event type and skip a null
        // observer or interceptor.
        super(context, CoapGenericImpl.EventType.PostCoapRequest.getValue());
        if (observer != null) {
            addObserver(observer);
        }
    }

    public CoapSearchFlow(Context context, EventObserver observer, EventInterceptor interceptor) {
        super(context, CoapGenericImpl.EventType.PostCoapRequest.getValue());
        if (observer != null) {
            addObserver(observer);
        }
        if (interceptor != null) {
            addInterceptor(interceptor);
        }
    }

    @Override
    public void onProcess() {
        // An IllegalArgumentException raised while building or posting the request becomes an
        // UnknownFail failure flow carrying its message.
        try {
            postSearchRequest();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            new FailFlow(this,
                    CoapGenericImpl.EventType.UnknownFail.getValue(), e.getMessage()).dispatch();
        }
    }

    private void postSearchRequest() throws IllegalArgumentException {
        // With no gateway IP known, the device's own IP is used instead; if that is empty too, the
        // search fails before anything is posted.
        String gatewayIp = CoapUtils.getGatewayIp(getContext());
        if (TextUtils.isEmpty(gatewayIp)) {
            Logc.error("ERROR! Empty gateway IP, guessing by device IP");
            gatewayIp = CoapUtils.getIpAddress(getContext());
            if (TextUtils.isEmpty(gatewayIp)) {
                Logc.error("Fail to guess gateway IP");
                new FailFlow(this,
                        CoapGenericImpl.EventType.UnknownFail.getValue(), "Unable to get gateway IP").dispatch();
                return;
            }
            Logc.debug("Using guessed gateway ip=" + gatewayIp);
        }
        String uri = "coap://" + gatewayIp + ":5683/search/iot/router";
        CoapClient client = new CoapClient(uri);
        // Whichever of onLoad, onError or the timeout check sets this first acts; the others see
        // compareAndSet fail and return, so a reply arriving after the timeout is ignored.
        AtomicBoolean isRequestPosted = new AtomicBoolean(false);

        Logc.debug("Posting to " + uri);
        // 50 is the CoAP content format for application/json
        client.useCONs().post(new CoapHandler() {
            @Override
            public void onLoad(CoapResponse response) {
                if (!isRequestPosted.compareAndSet(false, true)) {
                    return;
                }
                try {
                    CoapGenericImpl.CoapRspBean bean = new Gson().
                            fromJson(response.getResponseText(), CoapGenericImpl.CoapRspBean.class);
                    Logc.debug("Start check device bean from CoAP response:" + bean);
                    info.extras.putParcelable("key.coap.resp", bean);
                    new CheckDeviceStateFlow(CoapSearchFlow.this).dispatch();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    CoapUtils.sleep(1000);
                    // Retrying calls onProcess directly, which builds a new client and a new flag;
                    // the earlier attempt's wait loop sees its own flag already set and exits
                    // without dispatching.
                    if (--retryCount > 0) {
                        onProcess();
                    } else {
                        new FailFlow(CoapSearchFlow.this, CoapGenericImpl.EventType.UnknownFail.getValue(), e.getMessage()).dispatch();
                    }
                }
            }

            @Override
            public void onError() {
                if (!isRequestPosted.compareAndSet(false, true)) {
                    return;
                }
                // Transport errors use the same retry budget; when it runs out the result is
                // NoDeviceFoundFlow rather than a failure.
                if (--retryCount > 0) {
                    onProcess();
                } else {
                    new NoDeviceFoundFlow(CoapSearchFlow.this).dispatch();
                }
            }
        }, searchPayload, 50);
        Logc.debug("Posted to uri=" + uri + " with payload=" + searchPayload);

        // Wait for the response until the configured timeout runs out
        long started = SystemClock.uptimeMillis();
        // A timeout of 0 or less skips the polling, so an unanswered request ends at once. With
        // 3000 the loop sleeps about six times, 500 ms each.
        int timeout = info.extras.getInt("key.timeout");
        while (SystemClock.uptimeMillis() - started < timeout && !isRequestPosted.get()) {
            CoapUtils.sleep(500);
        }
        // Claims the outcome only if no handler has; a handler that already set the flag has
        // dispatched its own flow.
        if (isRequestPosted.compareAndSet(false, true)) {
            Logc.debug("No CoAP response after " + timeout + " milliseconds timeout.");
            new NoDeviceFoundFlow(this).dispatch();
        }
    }
}
