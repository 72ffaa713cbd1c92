package com.meltezo.coap;

import android.content.Context;
import android.os.Bundle;

import com.calsalio.log.Logc;

import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.network.EndpointManager;
import org.eclipse.californium.elements.UDPConnector;

/**
 * 声明一个 CoAP 实现的接口
 */
public abstract class CoapImplBase {
    private static final String TAG = com.meltezo.coap.CoapImplBase.class.getSimpleName();

    /**
     * 执行 CoAP 实现的方法
     *
     * @param timeout  执行超时
     * @param observer 发现流程事件观察者
     * @param extras   配置信息（可传入自定义参数）
     */
    public abstract void start(Context context, int timeout, EventFlow.EventObserver observer, EventFlow.EventInterceptor interceptor, Bundle extras);

    /**
     * 设置 CoAP Endpoint
     */
    protected void setupEndpoint() {
        // Set-up CoAP Endpoint
        CoapEndpoint coapEndPoint = new CoapEndpoint
                .Builder()
                .setConnector(new UDPConnector())
                .build();
        // Builds a UDP-backed endpoint and passes it to EndpointManager. Each call creates a fresh
        // endpoint rather than reusing one.
        EndpointManager.getEndpointManager().setDefaultEndpoint(coapEndPoint);
        Logc.debug(TAG, "CoAP endpoint set.");
    }
}
