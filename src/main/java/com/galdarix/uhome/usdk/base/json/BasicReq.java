/*
 * Base for outgoing requests that expect one reply. Each request takes a serial number from
 * RequestSender when it is built and is turned into JSON text by encode. After startTimeout it
 * waits for either onResponse or the posted timeout task. The two paths share the responded flag,
 * and once one path has set it, the other skips onResp. startTimeout must run before a reply
 * arrives, because both paths return without effect while callback is null.
 */
package com.galdarix.uhome.usdk.base.json;

import android.os.Handler;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.RespCallback;
import com.galdarix.uhome.usdk.base.api.TrueRespCallback;
import com.galdarix.uhome.usdk.base.protocol.RequestSender;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BasicReq extends OutGoing {

    @JsonField(name = "sn")
    private int sn;

    /**
     * Holds whatever was last passed to onResponse, null included; kept out of the serialized
     * JSON.
     */
    @JsonField(serialize = false)
    public BasicResp response;

    @JsonField(serialize = false)
    private String json;

    @JsonField(serialize = false)
    private RespCallback callback;

    @JsonField(serialize = false)
    private Handler handler;

    @JsonField(serialize = false)
    private Class<?> requestClass;

    @JsonField(serialize = false)
    private AtomicBoolean responded;

    // Reports a timeout error to the callback if no response arrived in time
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (callback == null) {
                return;
            }
            if (!responded.get()) {
                responded.set(true);
                // requestClass was captured in startTimeout. With no mapping registered this
                // resolves to BasicResp, so the callback gets a bare BasicResp carrying the
                // timeout error.
                Class respClass = ProtocolProcessor.getResponseClass(requestClass);
                uSDKLogger.error("sendRequest [%d] timeout ", getSn());
                try {
                    callback.onResp(ProtocolProcessor.createResponse(respClass, ErrorConst.ERR_USDK_TIMEOUT));
                } catch (Exception e) {
                    uSDKLogger.error("timeout error!!! protocol req:" + requestClass + "-resp:" + respClass);
                    e.printStackTrace();
                }
            }
        }
    };

    protected BasicReq() {
        // The number is drawn at construction and goes into the JSON under the key sn.
        sn = RequestSender.getInstance().nextSn();
        responded = new AtomicBoolean(false);
    }

    public int getSn() {
        return sn;
    }

    public void send() {
        RequestSender.getInstance().send(this);
    }

    /**
     * onResp receives resp itself only when it is non-null and exactly the class registered for
     * this request type. A subclass instance fails the equals check. Anything else is replaced by
     * a new instance of the expected class with ERR_USDK_TIMEOUT set.
     */
    public void onResponse(BasicResp resp) {
        if (callback == null) {
            return;
        }
        this.response = resp;

        if (!responded.get()) {
            responded.set(true);
            if (handler != null) {
                // Cancels the pending timeout so it cannot also report. handler is set together
                // with callback in startTimeout, and a null callback has already returned above.
                handler.removeCallbacks(timeoutTask);
            }
            Class respClass = ProtocolProcessor.getResponseClass(getClass());
            uSDKLogger.debug("sendRequest [%d] ok,return [%s]", getSn(), response);
            try {
                if (response != null && respClass.equals(response.getClass())) {
                    callback.onResp(response);
                } else {
                    callback.onResp(ProtocolProcessor.createResponse(respClass, ErrorConst.ERR_USDK_TIMEOUT));
                }
            } catch (Exception e) {
                uSDKLogger.error("response error!!! protocol req:" + requestClass + "-resp:" + respClass);
                e.printStackTrace();
            }
        }

        // Runs even when responded was already set. A reply that lands after the timeout still
        // reaches onTrueResp, although onResp has already received the timeout error.
        if (callback instanceof TrueRespCallback) {
            Class respClass = ProtocolProcessor.getResponseClass(getClass());
            uSDKLogger.debug("sendRequest [%d] ok, true return [%s]", getSn(), response);
            try {
                TrueRespCallback trueCallback = (TrueRespCallback) callback;
                if (response != null && respClass.equals(response.getClass())) {
                    trueCallback.onTrueResp(response);
                }
            } catch (Exception e) {
                uSDKLogger.error("onTrueResp error!!! protocol req:" + requestClass + "-resp:" + respClass);
                e.printStackTrace();
            }
        }
    }


    public String getJson() {
        return json;
    }

    /**
     * getJson returns null until this has run.
     */
    public void encode() {
        this.json = serialize();
    }

    /**
     * timeout is in milliseconds, as Handler.postDelayed takes it, and the task runs on that
     * handler's thread.
     */
    public void startTimeout(Handler handler, long timeout, RespCallback callback) {
        this.callback = callback;
        this.handler = handler;
        this.requestClass = getClass();
        handler.postDelayed(timeoutTask, timeout);
    }

    @Override
    public String toString() {
        return "BasicReq{" +
                "sn=" + sn +
                '}';
    }
}
