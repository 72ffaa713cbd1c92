/*
 * Receives UDP datagrams in a loop and turns each into a PacketBuffer. The buffer holds a copy of
 * the payload, its length, the sender's IP and this socket's local port. It is then queued on the
 * shared receiveQueue for another thread to consume.
 */
package com.calsalio.ikecin.udp;

import com.calsalio.ikecin.udp.bean.PacketBuffer;
import com.calsalio.module.util.Logc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

public class UdpServer extends BaseThread{
    protected byte[] receiveBuffer=new byte[8192];

    protected DatagramPacket packet;

    public UdpServer(DatagramSocket socket) {
        super(socket);
        setName("UdpServer");
    }

    @Override
    public void run() {
        super.run();

        // One packet over the 8192-byte buffer is reused for every receive, which is why the
        // payload is copied out below; longer datagrams are truncated.
        packet=new DatagramPacket(receiveBuffer,receiveBuffer.length);
        while (running){
            try {
                if (!socket.isClosed()){
                    // Blocks until a datagram arrives; when shutdown closes the socket this
                    // throws, and the loop then exits because running is false.
                    socket.receive(packet);

                    int port=socket.getLocalPort();
                    PacketBuffer packetBuffer =new PacketBuffer();
                    packetBuffer.setLength(packet.getLength());
                    packetBuffer.setPort(port);
                    packetBuffer.setIp(packet.getAddress().getHostAddress().toString());
                    byte[] data=new byte[packet.getLength()];
                    System.arraycopy(packet.getData(),0,data,0,packet.getLength());
                    packetBuffer.setData(data);
                    // offer on a LinkedBlockingQueue fails only at capacity; the packet is then
                    // logged and dropped.
                    if (!receiveQueue.offer(packetBuffer)) {//缓冲池满
                        Logc.info("this packet is loss:"+packetBuffer.toString());
                    }
                }
            }catch (SocketTimeoutException e){
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }
        }

    }
}
