/*
 * Broadcasts a Wi-Fi setup sequence over UDP in which only the lengths of all-zero datagrams vary.
 * The constructor reads the current SSID, opens one DatagramSocket and gets a leading length list
 * from the native packing library. startScan gets the native length list for the SSID and the
 * password, which setRouterPassWord must set first, then runs the send loop on a new thread.
 * stopScan interrupts that thread, which ends the loop and closes the socket.
 */
package com.drabeto.cfe;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class Xactivity {

    private Context context;

    private DatagramSocket sendsocket = null;
    private String pass;

    private Thread sThread = null;
    private int caData[] = null;
    private int leading[] = null;



    private String ssid;

    public Xactivity(Context mContext) {
        // A null context returns at once, leaving the socket, SSID and leading list unset.
        if (mContext == null)
            return;
        context = mContext.getApplicationContext();
        ssid = NetTools.getWifiSsid(mContext);
        udpSendClass();
        sendLeadCode();
    }

    public void setRouterPassWord(String pass) {
        this.pass = pass;
    }


    public void startScan() {


        // The SSID captured in the constructor is passed here, so a later network change is not
        // seen.
        caData = nativeStartCA(ssid, pass);


        // The runnable is itself a Thread subclass but runs inside sThread, so the loop's
        // interrupted() checks sThread, the thread that stopScan interrupts.
        sThread = new Thread(new SendBroadCastUdp(caData, sendsocket, 10));
        sThread.start();
        Log.e("uu", "Xactivity ssid:" + ssid);

    }

    public void stopScan() {
        sThread.interrupt();
    }

    /**
     * 发送前道码
     */
    private void sendLeadCode() {
        leading = nativeStartLeadCode();
    }

    /**
     * 初始化udp
     */
    private void udpSendClass() {
        try {
            sendsocket = new DatagramSocket();

            System.out.println("socket is create");
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * udp 发包类
     */
    public class SendBroadCastUdp extends Thread {
        int data[] = null;
        DatagramSocket socket = null;
        int interval;

        public SendBroadCastUdp(int data[], DatagramSocket socket, int interval) {
            this.socket = socket;
            this.interval = interval;
            this.data = data;
        }

        @Override
        public void run() {

            sendLoop(data, socket, interval);

        }

        public void sendLoop(int data[], DatagramSocket socket, int interval) {

            List<byte[]> list = buildPackets(data);
            List<byte[]> leadList = buildPackets(leading);

            InetAddress broadcastAddr = null;
            try {
                // The target is the limited broadcast address unless the slzn.lan.broadcast system
                // property overrides it; every packet goes to port 6445.
                broadcastAddr = InetAddress.getByName(System.getProperty("slzn.lan.broadcast", "255.255.255.255"));
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
            }

            try {
                while (!interrupted()) {
                    try {
                        // Each data packet is preceded by five rounds of the whole leading list,
                        // with a pause after each round and after the packet itself. With interval
                        // 10 that is at least 60 ms per data packet, and full passes repeat until
                        // the thread is interrupted.
                        for (int i = 0; i < list.size(); i++) {
                            //多次发送前导码
                            for (int j = 0; j < 5; j++) {
                                for (byte[] lead : leadList) {
                                    socket.send(new DatagramPacket(lead, lead.length, broadcastAddr, 6445));
                                }
                                Thread.sleep(interval);
                            }
                            DatagramPacket packet = new DatagramPacket(list.get(i), list.get(i).length, broadcastAddr, 6445);
                            socket.send(packet);
                            Thread.sleep(interval);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during a sleep ends the loop, as does an IOException from
                        // send; in both cases the socket is then closed.
                        break;
                    }
                }
            } catch (IOException e1) {
                // 发送失败时结束发送
            }
            if (socket != null) {
                socket.close();
            }

        }

        //构造要发送的字节数据包
        private List<byte[]> buildPackets(int data[]) {

            // Each length n becomes an n-byte zeroed buffer, so [3, 7] gives packets of 3 and 7
            // bytes, and an empty array gives an empty list.
            List<byte[]> list = new ArrayList<byte[]>();

            for (int i = 0; i < data.length; i++) {
                byte[] buf = new byte[data[i]];
                for (int j = 0; j < data[i]; j++) {
                    buf[j] = 0x00;
                }
                list.add(buf);
            }
            return list;
        }
    }

    static {
        System.loadLibrary("packing");
    }

    private native int nativeInit();

    private native int nativeDeinit();

    private native int nativeOpenUart(int len, int hz);

    private native void nativeCloseUart();

    private native int[] nativeStartCA(String ssid, String pass);

    private native int[] nativeStartLeadCode();

    private native int nativeStop();
}
