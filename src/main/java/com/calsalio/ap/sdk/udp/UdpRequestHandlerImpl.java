/*
 * Receives each UDP packet, decodes it with UdpPacketFormat and appends its integer "value" entry
 * to the receivedValues collection of UdpReceptorDemo.
 */
package com.calsalio.ap.sdk.udp;

import android.util.Log;

import com.calsalio.ap.sdk.net.udp.IUdpRequestHandler;
import com.calsalio.ap.sdk.net.udp.UdpReceptorDemo;

import java.net.DatagramPacket;

public class UdpRequestHandlerImpl implements IUdpRequestHandler {

    private DatagramPacket packet = null;

    @Override
    public void handle(DatagramPacket packet){
        this.packet = packet;
        Log.d("llll", "parse: llll recv udp");
        handlePacket();
    }

    private void handlePacket() {

        try {
            UdpPacketFormat format = new UdpPacketFormat();
            // Uses the packet's offset and length so only the received bytes are decoded; a packet
            // that cannot be decoded is ignored.
            if (!format.parse(packet.getData(), packet.getOffset(), packet.getLength())) {
                return;
            }

            //在这里处理自定义udp包

            format.keys();

            synchronized (UdpReceptorDemo.receivedValues){
                // A missing key yields an empty string, so parseInt throws and the catch only
                // prints the trace.
                UdpReceptorDemo.receivedValues.add(Integer.parseInt(format.get("value")));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
