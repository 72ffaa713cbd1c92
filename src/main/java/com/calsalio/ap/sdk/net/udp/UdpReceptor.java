package com.calsalio.ap.sdk.net.udp;

import android.util.Log;

import com.calsalio.ap.sdk.net.wifi.WifiStationManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class UdpReceptor implements Runnable {
	private static final String TAG = "UdpReceptor";
	/**
	 * setPort takes effect only when the socket is next created, since port is read only there.
	 */
	private int port = 9200;
	private int bufferSize = 2048;
	private IUdpRequestHandler requestHandler = null;
	private DatagramSocket socket = null;
	private volatile boolean stopped = false;
	private DatagramPacket recvPacket = null;
	private static int socketTimeout = 5000;

	@Override
	public void run() {
		// 本机地址只在创建socket时获取, 之后的循环中沿用
		String addr = null;
		while(!stopped) {
			if(socket == null) {
				try {
					socket = new DatagramSocket(port);
					// The timeout makes receive return at least every 5 s, so the loop rechecks
					// stopped even when no traffic arrives.
					socket.setSoTimeout(socketTimeout);
					socket.setReceiveBufferSize(bufferSize);
					addr = WifiStationManager.getExistingInstance().getIpAddress();
					Log.d("udp recv", "lllludp recv : localIp = " + addr);
				} catch (SocketException e) {
					e.printStackTrace();
					socket = null;
				}
			}
			addr = (addr == null) ? "" : addr;
			if(socket != null) {
				// A fresh buffer per packet means a packet handed to an asynchronous handler is
				// not overwritten by the next receive; datagrams longer than bufferSize are
				// truncated.
				byte[] dst = new byte[bufferSize];
				recvPacket = new DatagramPacket(dst, bufferSize);
				try {
					socket.receive(recvPacket);
					String ipAddress = recvPacket.getAddress().toString();
					Log.d("udp recv", "lllludp recv : ip = " + ipAddress + ", length = " + recvPacket.getData().length);
					byte[] data = new byte[(recvPacket.getLength() - recvPacket.getOffset())];
					System.arraycopy(recvPacket.getData(), recvPacket.getOffset(), data, 0, data.length);
					Log.d("udp recv", "lllludp recv : " + new String(data));
					if(!ipAddress.equals(addr) && !ipAddress.equals("127.0.0.1")) {
						if(requestHandler != null) {
							requestHandler.handle(recvPacket);
						}
					}
				} catch(SocketTimeoutException e) {
					System.out.println("udp receive timeout");
				} catch (IOException e) {
					// Any other I/O error drops the socket and retries after 100 ms; after stop
					// closes the socket this path runs once and the loop then exits.
					e.printStackTrace();
					DatagramSocket failed = socket;
					if(failed != null) failed.close();
					socket = null;
					try {
						Thread.sleep(100);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		stopped = true;
		super.finalize();
	}

	public void setRequestHandler(IUdpRequestHandler requestHandler) {
		this.requestHandler = requestHandler;
	}
	
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
	
	public void stop() {
		setStopped(true);
		try {
			if(socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		socket = null;
	}
}
