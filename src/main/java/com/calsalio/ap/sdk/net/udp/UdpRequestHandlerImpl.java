/*
 * Parses each datagram synchronously on the receiving thread and records its integer value
 * property in UdpReceptorDemo.receivedValues.
 */
package com.calsalio.ap.sdk.net.udp;

import java.net.DatagramPacket;

public class UdpRequestHandlerImpl implements IUdpRequestHandler {
	private DatagramPacket packet = null;
	@Override
	public void handle(DatagramPacket datagramPacket) {
		packet = datagramPacket;
		processPacket();
	}
	
	private void processPacket() {
		try {
			UdpPacketFormat packetFormat = new UdpPacketFormat();
			if(!packetFormat.parsePacket(packet.getData(), packet.getOffset(), packet.getLength())) {
				return ;
			}
			packetFormat.getKeys();
			
			synchronized(UdpReceptorDemo.receivedValues) {
				// A missing value reads as "", so parseInt throws and the packet is only logged.
				UdpReceptorDemo.receivedValues.add(
						Integer.parseInt(
								packetFormat.getProperty("value")
						)
				);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
