package com.calsalio.module.api;

import com.calsalio.module.api.net.HttpApi2;
import com.calsalio.module.api.net.SocketUdpApi2;
import com.calsalio.module.api.net.StreamWriter;
import com.calsalio.module.base.ModuleApi;

/**
 * Holds the network clients handed to a module. Any field may be null, because the no-arg and
 * two-arg constructors leave some unset.
 */
public class NetWorkApi extends ModuleApi {
    private SocketUdpApi2 socketUdp;
    private HttpApi2 httpApi;
    private StreamWriter udpSdk;


    public NetWorkApi() {
    }

    public HttpApi2 getHttpApi() {
        return httpApi;
    }

    public SocketUdpApi2 getSocketUdp() {
        return socketUdp;
    }

    public StreamWriter getUdpSdk() {
        return udpSdk;
    }

    public void setHttpApi(HttpApi2 httpApi) {
        this.httpApi = httpApi;
    }

    public void setSocketUdp(SocketUdpApi2 socketUdp) {
        this.socketUdp = socketUdp;
    }

    public void setUdpSdk(StreamWriter udpSdk) {
        this.udpSdk = udpSdk;
    }

    public NetWorkApi(SocketUdpApi2 socketUdp, HttpApi2 httpApi, StreamWriter udpSdk) {
        this.socketUdp = socketUdp;
        this.httpApi = httpApi;
        this.udpSdk = udpSdk;
    }



    /**
     * Leaves udpSdk null; setUdpSdk can supply it later.
     */
    public NetWorkApi(SocketUdpApi2 socketUdp, HttpApi2 httpApi) {
        this.socketUdp = socketUdp;
        this.httpApi = httpApi;
    }

}
