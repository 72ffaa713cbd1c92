/*
 * Holds the state shared by UDP worker threads: a volatile running flag that their loops poll, the
 * socket, its local port, and two static queues that every instance of every subclass shares.
 * shutdown ends a loop by clearing the flag and closing the socket.
 */
package com.calsalio.ikecin.udp;

import com.calsalio.ikecin.udp.bean.PacketBuffer;

import java.net.DatagramSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseThread extends Thread {
    protected volatile boolean running=true;
    protected static BlockingQueue<PacketBuffer> receiveQueue = new LinkedBlockingQueue<>();
    protected static BlockingQueue<PacketBuffer> sendQueue = new LinkedBlockingQueue<>();
    protected DatagramSocket socket;
    protected int localPort;


    public BaseThread(){}
    public BaseThread(DatagramSocket socket){
        this.socket=socket;
        if (socket!=null){
            int port=socket.getLocalPort();
            // getLocalPort gives -1 for a closed socket and 0 for an unbound one, so localPort
            // stays 0 in those cases.
            if (port>0){
                localPort=port;
            }
        }
    }
    public void shutdown(){
        running=false;
        if (socket!=null){
            if (socket.isBound()&&!socket.isClosed()){
                socket.close();
            }
        }
    }
}
