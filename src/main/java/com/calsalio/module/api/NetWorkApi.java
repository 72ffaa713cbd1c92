/*
 * Holds the UDP socket API, the HTTP API and the stream writer together as one ModuleApi; a field
 * a constructor does not set stays null until its setter is called.
 */
package com.calsalio.module.api;

import com.calsalio.module.api.net.HttpApi;
import com.calsalio.module.api.net.SocketUdpApi2;
import com.calsalio.module.api.net.StreamWriter;
import com.calsalio.module.base.ModuleApi;

public class NetWorkApi extends ModuleApi {
    private SocketUdpApi2 socketUdp;
    private HttpApi httpApi;
    private StreamWriter udpSdk;


    /**
     * All three references start null.
     */
    public NetWorkApi() {
    }

    public HttpApi getHttpApi() {
        return httpApi;
    }

    public SocketUdpApi2 getSocketUdp() {
        return socketUdp;
    }

    public StreamWriter getUdpSdk() {
        return udpSdk;
    }

    public void setHttpApi(HttpApi httpApi) {
        this.httpApi = httpApi;
    }

    public void setSocketUdp(SocketUdpApi2 socketUdp) {
        this.socketUdp = socketUdp;
    }

    public void setUdpSdk(StreamWriter udpSdk) {
        this.udpSdk = udpSdk;
    }

    public NetWorkApi(SocketUdpApi2 socketUdp, HttpApi httpApi, StreamWriter udpSdk) {
        this.socketUdp = socketUdp;
        this.httpApi = httpApi;
        this.udpSdk = udpSdk;
    }



    /**
     * Leaves udpSdk null until setUdpSdk is called.
     */
    public NetWorkApi(SocketUdpApi2 socketUdp, HttpApi httpApi) {
        this.socketUdp = socketUdp;
        this.httpApi = httpApi;
    }

}
