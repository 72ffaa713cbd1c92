package com.galdarix.uhome.usdk.base.protocol;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.RespCallback;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.json.BasicResp;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;
import com.galdarix.uhome.usdk.base.transport.Transport;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers requests and sends them to the core: each request is encoded, remembered by its sn for
 * RespDispatcher and answered by a timeout error if no response comes in time. A request the
 * core does not take is answered at once with an internal error.
 */
public class RequestSender {
    public static final long DEFAULT_TIMEOUT = 15000;
    private static final RequestSender INSTANCE = new RequestSender();
    private final AtomicInteger sn = new AtomicInteger();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Transport transport;

    public static RequestSender getInstance() {
        return INSTANCE;
    }

    public int nextSn() {
        return sn.incrementAndGet();
    }

    /** The transport used for requests that carry none of their own. */
    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    public void send(BasicReq req) {
        send(req, DEFAULT_TIMEOUT, null);
    }

    public void send(BasicReq req, long timeout, RespCallback callback) {
        req.encode();
        RespDispatcher.getInstance().register(req);
        req.startTimeout(handler, timeout, callback == null ? new RespCallback() {
            @Override
            public void onResp(BasicResp resp) {
                uSDKLogger.debug("response [%d] errNo %d", resp.getSn(), resp.getErrNo());
            }
        } : callback);
        Transport target = req.getTransport() != null ? req.getTransport() : transport;
        int ret = target == null ? -1 : target.send(req.getJson());
        uSDKLogger.debug("sendRequest [%d] %s ret %d", req.getSn(), req.getJson(), ret);
        if (ret != 0) {
            RespDispatcher.getInstance().unregister(req.getSn());
            try {
                BasicResp resp = ProtocolProcessor.createResponse(ProtocolProcessor.getResponseClass(req.getClass()),
                        ErrorConst.ERR_INTERNAL);
                resp.setSn(req.getSn());
                req.onResponse(resp);
            } catch (ReflectiveOperationException e) {
                uSDKLogger.error("sendRequest [%d] failed: %s", req.getSn(), e);
            }
        }
    }
}
