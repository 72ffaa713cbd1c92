package com.calsalio.ap.sdk.net.udp;

import java.net.DatagramPacket;

/**
 * 数据解析及后续业务处理接口类
 * @see UdpRequestHandlerImpl
 * @see MultiThreadUdpRequestHandlerImpl
 */
public interface IUdpRequestHandler {
	/**
	 * Called from the receive loop for each accepted datagram, so a slow handler delays the next
	 * receive.
	 */
	void handle(DatagramPacket request);
}
