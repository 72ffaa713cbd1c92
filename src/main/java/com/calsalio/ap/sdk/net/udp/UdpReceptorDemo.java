/*
 * Demo that listens on port 7777 on a background thread with the single-threaded handler and then
 * prints, every 3 seconds forever, how many distinct integer values receivedValues holds.
 */
package com.calsalio.ap.sdk.net.udp;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

public class UdpReceptorDemo {
	/**
	 * Filled by UdpRequestHandlerImpl, which synchronizes on this set; duplicate values count
	 * once.
	 */
	public static Set<Integer> receivedValues = new HashSet<Integer>(10000);
	public static void main(String[] args) {
		startReceiver();
		logReceivedCount();
	}
	
	static void logReceivedCount() {
		while(true) {
			System.out.println(receivedValues.size());
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	static void startReceiver() {
		System.err.println("启动udp监听,端口7777...");
		UdpRequestHandlerImpl requestHandler = new UdpRequestHandlerImpl();
		
		UdpReceptor receptor = new UdpReceptor();
		receptor.setRequestHandler(requestHandler);
		receptor.setPort(7777);
		Thread thread = new Thread(receptor, "udpRece_port7777");
		thread.start();
	}
	
	static void startMultiThreadReceiver() {
		System.err.println("启动udp监听,端口7777...");
		MultiThreadUdpRequestHandlerImpl requestHandler = new MultiThreadUdpRequestHandlerImpl();
		requestHandler.setExecutor(Executors.newFixedThreadPool(5));
		
		UdpReceptor receptor = new UdpReceptor();
		receptor.setRequestHandler(requestHandler);
		receptor.setPort(7777);
		// run is called directly, so this variant blocks the calling thread.
		receptor.run();
	}
}
