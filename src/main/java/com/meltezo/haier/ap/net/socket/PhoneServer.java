/*
 * Accepts phone sockets and runs a handshake on each. The server sends the who query, waits for a
 * reply line starting with the who prefix, and takes the second comma-separated field as the phone
 * id. After confirming success it registers a PhoneServerChannel under that id. A channel already
 * held for the same id is closed and reported as disconnected before the new one is reported as
 * connected, so one channel is kept per phone.
 */
package com.meltezo.haier.ap.net.socket;

import com.meltezo.haier.ap.net.socket.base.BaseServer;
import com.meltezo.haier.ap.net.socket.callback.ISocketServerListener;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class PhoneServer extends BaseServer {
    private static final String TAG = "PhoneServer";
    private ISocketServerListener listener = null;
    private final String atWhoCommand = "AT+WHO=?";
    private final String whoPrefix = "+WHO:";
    private final String whoSucceed = "+WHO:SUCCEED";

    public PhoneServer(int port, ISocketServerListener listener) {
        super(port);
        this.listener = listener;
    }

    @Override
    protected void onClientConnected(Socket socket) {
        try {
            socket.setSoTimeout(socketTimeout);
            writeData(socket, (atWhoCommand + "\r\n").getBytes());
            // Waits up to about ten seconds for the who reply.
            String phoneId = readMessage(socket, 10);
            if (phoneId != null) {
                String[] array = phoneId.split("\\,");
                // A reply such as "+WHO:a,b" splits into two fields and b becomes the id. Any
                // other field count leaves the socket unregistered.
                if (2 == array.length) {
                    String phoneNumber = array[1];
                    if (channels.containsKey(phoneNumber)) {
                        closeChannel(phoneNumber);
                        listener.onClientDisconnected(phoneNumber);
                        Logc.log(TAG, "remove old phone socket : " + phoneNumber);
                    }
                    writeData(socket, (whoSucceed + "\r\n").getBytes());

                    PhoneServerChannel serverChannel = new PhoneServerChannel(socket, phoneNumber, this.listener);
                    channels.put(phoneNumber, serverChannel);
                    listener.onClientConnected(phoneNumber);
                }
            } else {
                Logc.log(TAG, "illegal phone socket connecting >>> : " + phoneId);
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public String readMessage(Socket socket, int time) throws IOException {
        // 按秒为单位获取数据
        int index = 0;
        // Polls time*10 times with a 100 ms sleep between polls. For example, time 10 gives 100
        // polls, about 10 s in total.
        while (index++ < time * 10) {// 1s = 1000/100 100为默认睡眠时间
            InputStream input = socket.getInputStream();
            int available = input.available();
            if (available > 0) {
                byte[] recvBuffer = new byte[available];
                // Reads only bytes already buffered, so a poll does not wait for more input. Lines
                // in the chunk that lack the who prefix are dropped.
                input.read(recvBuffer);
                String dataString = new String(recvBuffer);
                String[] dataArr = dataString.split("\n");
                for (String data : dataArr) {
                    data = data.trim();
                    if (data.startsWith(whoPrefix)) {
                        return data;
                    }
                }
            }
            sleep(100);
        }
        return null;
    }

    @Override
    public void writeData(Socket socket, byte[] data) throws IOException {
        OutputStream output = socket.getOutputStream();
        output.write(data);
        output.flush();
    }
}
