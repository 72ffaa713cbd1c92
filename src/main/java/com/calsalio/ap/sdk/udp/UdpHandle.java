/*
 * Wraps one UDP receiver and one sender service, each run through ThreadUtils, and forwards
 * outgoing packets to the sender. Each start call stops the instance it replaces before creating a
 * new one. The port setters only take effect at the next start, and the sender service is built
 * with listenPort.
 */
package com.calsalio.ap.sdk.udp;

import com.calsalio.ap.sdk.net.udp.IUdpRequestHandler;
import com.calsalio.ap.sdk.net.udp.UdpReceptor;
import com.calsalio.ap.sdk.net.udp.UdpSenderService;
import com.calsalio.ap.sdk.net.util.ThreadUtils;

import java.net.DatagramPacket;

public class UdpHandle {
    private int listenPort = 9200;
    private int sendPort = 9200;

    private UdpReceptor receptor;
    private UdpSenderService senderService;

    public void startListening(IUdpRequestHandler handler) {
        System.out.println("启动udp监听, 端口 " + listenPort);
        // A receptor from an earlier call is stopped first, since its reference is overwritten
        // just below.
        if (null != receptor)
            receptor.stop();
        receptor = new UdpReceptor();
        receptor.setRequestHandler(handler);
        receptor.setPort(listenPort);
        ThreadUtils.execute(receptor);
    }

    public void startSending(IUdpRequestHandler handler) {
        System.out.println("启动udp发送服务");
        if (null != senderService)
            senderService.stop();
        senderService = new UdpSenderService(listenPort);
        senderService.setRequestHandler(handler);
        ThreadUtils.execute(senderService);
    }

    public void stopListening() {
        System.out.println("结束udp监听");
        if (null != receptor)
            receptor.stop();
    }

    public void stopSending() {
        System.out.println("结束udp发送服务");
        if (null != senderService)
            senderService.stop();
    }

    public void setListenPort(int listenPort) {
        this.listenPort = listenPort;
    }

    public void setSendPort(int sendPort) {
        this.sendPort = sendPort;
    }

    /**
     * Packets passed in before startSending has run are dropped silently, because no sender
     * service exists yet.
     */
    public void send(DatagramPacket packet) {
        if (null != senderService) {
            senderService.send(packet);
        }
    }

    /**
     * Passes the repeat count and sleep interval unchanged to sendRepeated; like send, it does
     * nothing until startSending has run.
     */
    public void sendRange(DatagramPacket packet, int repeat, int sleep) {
        if (null != senderService) {
            senderService.sendRepeated(packet, repeat, sleep);
        }
    }

}
