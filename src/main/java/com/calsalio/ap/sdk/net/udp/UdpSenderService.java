/*
 * Sends datagrams at once or at scheduled times, and receives on the same socket. run starts a
 * receive thread and then, every pollInterval ms or whenever scheduleSend notifies, sends the
 * queued requests whose time has come. The socket field is shared by the sender loop, the receive
 * thread and send, and each of them recreates it when it is null. run starts only while stopped is
 * true, and it needs the queue, which only the constructors taking arguments create.
 */
package com.calsalio.ap.sdk.net.udp;

import android.util.Log;

import com.calsalio.ap.sdk.net.wifi.WifiStationManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class UdpSenderService implements Runnable {
	private static final String TAG = "UdpSenderService";
    private BlockingDeque<RequestObject> queue = null;
    private int trafficClass = 16;
    private long pollInterval = 200;
    private DatagramSocket socket = null;
    private DatagramPacket packet = null;
    private IUdpRequestHandler requestHandler = null;
    /**
     * Static, so bufferSize, reuseAddress, broadcast and soTimeout are shared by every instance.
     */
    private static int bufferSize = 2048;
    private volatile boolean stopped = true;
    private static boolean reuseAddress = true;
	private static boolean broadcast = true;
	private static int soTimeout = 10000;
	private int port = 9200;
	/**
	 * Monitor the sender loop waits on and scheduleSend notifies.
	 */
	private Object lock = new Object();

    public UdpSenderService() {
        try {
            createSocket(port);
        } catch (SocketException e) {
        	e.printStackTrace();
        }
    }

    public UdpSenderService(int port) {
		this.port = port;
        try {
            createSocket(port);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        this.queue = new LinkedBlockingDeque<RequestObject>();
    }

    /**
     * This constructor opens no socket; one is created on the first send or receive-loop pass.
     */
    public UdpSenderService(int capacity, int pollInterval) {
        this.queue = new LinkedBlockingDeque<RequestObject>(capacity);
        this.pollInterval = pollInterval;
    }

	private boolean createSocket(int port) throws SocketException {
		// A null address leaves the socket unbound; the port argument appears only in the log
		// message.
		socket = new DatagramSocket((SocketAddress) null);
		socket.setBroadcast(broadcast);
		socket.setReceiveBufferSize(bufferSize);
		socket.setTrafficClass(trafficClass);
		socket.setReuseAddress(reuseAddress);
		socket.setSoTimeout(soTimeout);
		if (socket != null){
			Log.e(TAG, "lllludp Socket create sucessss port:" + port);
			return true;
		}
		return false;
	}


	@Override
	public void run() {
		if(stopped) {
			stopped = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					receiveLoop();
				}
			}).start();
			while(true) {
				// curTime is read before the wait, so due times are compared with the start of the
				// pass: with curTime 1000 and a 200 ms wait, a request due at 1100 waits for the
				// next pass.
				long curTime = System.currentTimeMillis();
				try {
					synchronized (lock) {
						lock.wait(pollInterval);
						if(!queue.isEmpty()) {
							sendDueRequests(curTime);
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				if(stopped) {
					break;
				}
			}
		}
	}

	private void receiveLoop(){
		while(!stopped) {
			if(socket == null) {
				try {
					createSocket(port);
				} catch (SocketException e) {
					e.printStackTrace();
				}
			}
			String addr = null;
			// Unlike UdpReceptor, the local address is fetched again on every pass.
			addr = WifiStationManager.getExistingInstance().getIpAddress();
			Log.d("udp recv", "lllludp recv : localIp = " + addr);
			addr = (addr == null) ? "" : addr;
			if(socket != null) {
				byte[] dst = new byte[bufferSize];
				packet = new DatagramPacket(dst, bufferSize);
				try {
					socket.receive(packet);
					String ipAddress = packet.getAddress().toString();
					Log.d("udp recv", "lllludp recv : ip = " + ipAddress + ", length = " + packet.getData().length);
					byte[] data = new byte[(packet.getLength() - packet.getOffset())];
					System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
					Log.d("udp recv", "lllludp recv : " + new String(data));
					if(!ipAddress.equals(addr) && !ipAddress.equals("127.0.0.1")) {
						if(requestHandler != null) {
							requestHandler.handle(packet);
						}
					}
				} catch(SocketTimeoutException e) {
					System.out.println("udp receive timeout");
				} catch (IOException e) {
					// Closing and clearing the shared socket also affects the sender, which
					// recreates it on demand.
					e.printStackTrace();
					socket.close();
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

	private void sendDueRequests(long curTime) throws IOException {
		// At most 10 requests are examined per pass. A request not yet due is put back at the
		// tail, so the head keeps rotating, and one whose send throws has already been removed and
		// is not re-queued.
		for(int i = 0; i < 10; i++) {
			try {
				RequestObject requestObject = queue.poll();
				if(requestObject == null) {
					break;
				}
				if(requestObject.getSendTime() <= curTime) {
					try {
						if(socket == null) {
							// This fallback socket binds to an ephemeral port and does not get the
							// options createSocket applies.
							socket = new DatagramSocket();
							socket.setBroadcast(true);
						}
					} catch (SocketException e) {
						e.printStackTrace();
						socket = null;
					}
					if(socket != null) {
						socket.send(requestObject.getPacket());
					}
				} else {
					queue.put(requestObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}
	
	public void sendRepeated(DatagramPacket packet, int count, long milliSec) {
		send(packet);
		
		// The payload is copied once at the same offset, so later changes to the caller's buffer
		// do not affect the repeats, which all share that copy.
		byte[] src = new byte[(packet.getOffset() + packet.getLength())];
		System.arraycopy(packet.getData(), packet.getOffset(), src, packet.getOffset(), packet.getLength());
		long curTime = System.currentTimeMillis();
		long dif = milliSec;
		// With count 3 and milliSec 100, the packet goes out now and is queued for now+100,
		// now+200 and now+300.
		for(int i = 0; i < count; i++) {
			DatagramPacket sendPacket = new DatagramPacket(src, packet.getOffset(), packet.getLength());
			sendPacket.setSocketAddress(packet.getSocketAddress());
			scheduleSend(curTime + dif, sendPacket);
			dif += milliSec;
		}
	}
	
	/**
	 * 将数据包按指定发送时间放入发送队列, 并唤醒发送线程
	 * @param systime
	 * @param packet
	 */
    public void scheduleSend(long systime, DatagramPacket packet) {
    	try {
    		// put blocks while a bounded queue is full; notify then wakes the sender loop before
    		// its poll interval ends.
    		queue.put(new RequestObject(Long.valueOf(systime), packet));
	    } catch (Exception e) {
			e.printStackTrace();
		}
    	synchronized (lock) {
    		lock.notify();
		}
    }

	/**
	 * Sends on the caller's thread, bypassing the queue; failures are logged, not thrown.
	 */
	public void send(DatagramPacket packet) {
		try {
			try {
				if(socket == null) {
					createSocket(port);
				}
			} catch (SocketException e) {
				e.printStackTrace();
				socket = null;
			}
			if(socket != null) {
				Log.d(TAG, "lllludp send: " + new String(packet.getData()));
				socket.send(packet);
			}
		} catch (Exception e) {
			Log.e(TAG, "lllludp send: failed");
			e.printStackTrace();
		}
	}
	
	public void stop() {
		stopped = true;
		// stop returns at once, and the socket is closed 2 s later on another thread; the close
		// makes a blocked receive throw, so the receive loop exits.
		new Thread(new Runnable() {
			@Override
			public void run() {
		    	try {
		    		Thread.sleep(2000);
		    	} catch (Exception e) {
		    	}
		    	try {
		    		if(socket != null) {
		    			socket.disconnect();
		    		}
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
				try {
					if(socket != null) {
						socket.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	static class RequestObject {
		private Long sendTime = null;
		private DatagramPacket packet = null;

		public RequestObject(Long sendTime, DatagramPacket packet) {
			this.sendTime = sendTime;
			this.packet = packet;
		}

		public RequestObject(DatagramPacket packet) {
			this.sendTime = System.currentTimeMillis();
		}

		public Long getSendTime() {
			return sendTime;
		}
		public DatagramPacket getPacket() {
			return packet;
		}
	}
	
	public void setSocket(DatagramSocket socket) {
		this.socket = socket;
	}

	public void setRequestHandler(IUdpRequestHandler requestHandler) {
		this.requestHandler = requestHandler;
	}
}
