/*
 * Runs a UDP server on a background thread. The constructor only prepares the thread. After start,
 * the thread binds a DatagramSocket to the port and loops on receive, passing each datagram to the
 * listener as text, together with the sender host and the server's own port. stop sets a flag,
 * interrupts the thread and closes the socket; the close makes the blocking receive throw, which
 * ends the loop. sendPacket reuses the bound socket on a new thread for each call and does nothing
 * until that socket exists.
 */
package com.jalvevia.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * udp通信的服务端
 */
public class UdpServerSdk {
	private Thread thread = null;
	/**
	 * Volatile because the server thread writes it while stop and sendPacket read it from other
	 * threads.
	 */
	private volatile DatagramSocket socket;
	private volatile boolean stopped = false;
	private int port = 58899;

	public interface OnDataRecv {
		void onReceive(String host, int port, String msg, UdpServerSdk UdpServerSdk);
	}

	private OnDataRecv listener;
	public void setListener(OnDataRecv listener) {
		this.listener = listener;
	}

	public UdpServerSdk(int port) {
		this.port = port;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					socket = new DatagramSocket(UdpServerSdk.this.port);
					// If stop ran before the socket existed, it could not close it, so the thread
					// closes it here and exits.
					if (stopped) {
						socket.close();
						return;
					}
					// Datagrams longer than 1024 bytes are cut to this size.
					byte[] inByte = new byte[1024];
					DatagramPacket inPack = new DatagramPacket(inByte, inByte.length);
					while (true) {
						receivePacket(inPack);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void receivePacket(DatagramPacket pack) throws IOException {
		socket.receive(pack);
		byte b[] = pack.getData();
		int len = pack.getLength();
		// Only the received length is decoded, with the platform default charset.
		String msg = new String(b, 0, len);
		System.out.println("server receive:" + msg);
		// The port given to the listener is this server's local port, not the sender's.
		int serverPort = socket.getLocalPort();
		String host = pack.getAddress().getHostAddress().toString();
		if (listener != null) {
			listener.onReceive(host, serverPort, msg, UdpServerSdk.this);
		}
	}


	/**
	 * 启动服务（线程）
	 */
	public void start() {
		thread.start();
	}

	public void stop() {
		stopped = true;
		// Interrupting alone does not unblock DatagramSocket.receive; closing the socket below
		// does.
		thread.interrupt();
		if (socket == null) {
			return;
		} else {
			socket.close();
		}
	}
	
	public void sendPacket(final String ip, final int port, final byte[] data){
		if(this.socket == null){
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DatagramPacket dPacket = new DatagramPacket(data, data.length, InetAddress.getByName(ip), port);
					socket.send(dPacket);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
