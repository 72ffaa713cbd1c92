package com.calsalio.module.api.net;

import com.calsalio.module.bean.ModuleBean;

/**
 * The LAN UDP channel a module talks to devices through. Packets from devices go to the codec given to register.
 */
public interface SocketUdpApi2 {

    void register(CommandCodec codec);

    void sendPacket(ModuleBean bean, short command, byte[] data);

    void sendCommand(String ip, int port, short command, byte[] body);

    void sendRaw(String ip, int port, byte[] buffer);

    void sendModel(Object packetModel);

    void close();
}
