/*
 * Hands each received datagram to an executor so parsing runs off the receiving thread; a
 * HandlerService task parses the packet with UdpPacketFormat and prints the value property, a
 * timestamp and every key-value pair. setExecutor must be called before the first handle, since
 * the executor starts null.
 */
package com.calsalio.ap.sdk.net.udp;

import java.net.DatagramPacket;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class MultiThreadUdpRequestHandlerImpl implements IUdpRequestHandler {
	private ExecutorService executor = null;
	
	/**
	 * 将收到的数据报交由线程池中闲置的线程自行处理
	 * 注意, 暂不对解析的后续业务处理做防范性处理
	 */
	@Override
	public void handle(DatagramPacket datagramPacket) {
		HandlerService handlerService = new HandlerService(datagramPacket);
		executor.execute(handlerService);
	}

	public void setExecutor(ExecutorService executor) {
		this.executor = executor;
	}
	
	private static class HandlerService extends Thread {
		private DatagramPacket packet = null;
		public HandlerService(DatagramPacket packet) {
			this.packet = packet;
		}
		
		@Override
		public void run() {
			try {
				UdpPacketFormat packetFormat = new UdpPacketFormat();
				// A packet that fails to parse is dropped silently, because parsePacket reports
				// errors only through its false result.
				if(!packetFormat.parsePacket(packet.getData(), packet.getOffset(), packet.getLength())) {
					return;
				}
				Set<Object> keys = packetFormat.getKeys();
				System.out.println("value:" + packetFormat.getProperty("value"));
				System.out.println("====time:" + System.currentTimeMillis());
				for(Object key : keys) {
					System.out.println(key+":"+packetFormat.getProperty((String)key));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
