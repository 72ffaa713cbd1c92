/*
 * Bridges a UDP data manager and a command codec: register stores the codec, starts the manager
 * and makes this object its observer, and close stops the manager and detaches it. Each received
 * packet runs through receive and parsePackets, which drop packets with no device info or an
 * invalid MAC and hand the rest to the codec as ModuleBeans. Outgoing traffic is sent in three
 * ways: raw bytes as given, a command packed with a fresh serial number, or a packet whose header
 * is copied from an existing ModuleBean. Send failures are caught and printed, never rethrown.
 */
package com.calsalio.bind.api.udp;

import com.calsalio.basic.AppDelegate;
import com.calsalio.module.api.net.CommandCodec;
import com.calsalio.module.api.net.SocketUdpApi2;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.observer.UdpObserver;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketUtils;
import com.calsalio.udp.wifi.utils.ByteUtils;

public class SocketUdpApi implements SocketUdpApi2, UdpObserver {

    /**
     * Set only by register; while it is null, parsePackets accepts packets but passes nothing on.
     */
    private CommandCodec listener;

    /**
     * Copies addressing and header fields into a new bean, and the device type and subtype only
     * when device info is present; the whole packet goes in as data so the codec can reach every
     * field. Null input gives null.
     */
    private ModuleBean toModuleBean(PacketModel packet) {
        if (packet == null) {
            return null;
        }
        ModuleBean bean = new ModuleBean();
        bean.setCommand(packet.getCommand());
        bean.setDevMacAddr(packet.getMacAddr());
        bean.setIp(packet.getIp());
        bean.setPort(packet.getPort());
        bean.setProtocolHead(packet.getPacketStart());
        bean.setProtocolVersion((byte) packet.getProtocolVersion());
        if (packet.getDeviceInfo() != null) {
            bean.setDevType(packet.getDeviceInfo().getDeviceType());
            bean.setDevSubType(packet.getDeviceInfo().getDeviceSubType());
        }
        bean.setData(packet);
        return bean;
    }

    /**
     * 获取数据包
     */
    private PacketModel packPacket(ModuleBean bean, short command, byte[] source) {
        Logc.info("pack info :" + ByteUtils.toPrettyHex(source));
        // The packet start byte and protocol version come from the caller's bean, while the MAC
        // stays null and no frame serial number is set; PacketUtils.pack then fills the packet in
        // place before it is returned.
        PacketModel startModel = new PacketModel();
        UdpDeviceDataBean deviceDataBean = new UdpDeviceDataBean();
        byte[] macArray = null;
        deviceDataBean.setDeviceMac(macArray);
        deviceDataBean.setPacketStart(bean.getProtocolHead());
        deviceDataBean.setProtocolVersion(bean.getProtocolVersion());
        deviceDataBean.setCommandType(command);

        startModel.setDeviceInfo(deviceDataBean);
        startModel.setIp(bean.getIp());
        startModel.setPort(bean.getPort());
        startModel.setBody(source);
        PacketUtils.pack(startModel);

        return startModel;
    }

    private PacketModel buildPacket(String ip, int port, short command, byte[] source) {
        Logc.info("pack info :" + ByteUtils.toPrettyHex(source));
        PacketModel startModel = new PacketModel();
        UdpDeviceDataBean deviceDataBean = new UdpDeviceDataBean();
        byte[] macArray = null;
        deviceDataBean.setDeviceMac(macArray);
        // Unlike packPacket, the start byte is fixed here and the protocol version is left unset.
        deviceDataBean.setPacketStart((byte) 0x5A);
        deviceDataBean.setCommandType(command);
        // Keeps only the low 16 bits of the next serial number, so 0x12345 becomes 0x2345 (9029).
        int sn = (int) (ByteUtils.nextSerialNumber() & 0xffff);

        deviceDataBean.setFrameSN(sn);

        startModel.setDeviceInfo(deviceDataBean);
        startModel.setIp(ip);
        startModel.setPort(port);
        startModel.setBody(source);
        PacketUtils.pack(startModel);

        return startModel;
    }


    /**
     * 解析包
     */
    private void parsePackets(int command, PacketModel packet) {
        if (packet == null) {
            return;
        }
        UdpDeviceDataBean deviceInfo = packet.getDeviceInfo();
        if (deviceInfo == null) {
            return;
        }
        if (ByteUtils.isInvalidMac(deviceInfo.getDeviceMac())) {
            return;
        }
        // The codec always decodes the packet once; encode's result for the command then picks a
        // second decode when it is 1 or -1, and no further call for any other value.
        if (listener != null) {
            Logc.debug("parsePackets:" + ByteUtils.toHexString(packet.getData()));
            listener.decode(toModuleBean(packet));
            int rs = listener.encode(packet.getCommand());
            if (rs == 1) {
                Logc.debug("parsePackets:" + ByteUtils.toHexString(packet.getData()));
                listener.decode(toModuleBean(packet));
            } else if (rs == -1) {
                listener.decode(toModuleBean(packet));
            }
        }

    }


    @Override
    public void sendRaw(String ip, int port, byte[] buffer) {
        // The buffer is sent exactly as given, without PacketUtils.pack, and the log line is
        // written even when the send threw.
        PacketModel model = new PacketModel();
        model.setData(buffer);
        model.setIp(ip);
        model.setPort(port);
        try {
            UdpDataManager.getInstance().send(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logc.info(ip + ":" + port + " " + ByteUtils.toHexString(buffer));
    }

    @Override
    public void sendCommand(String ip, int port, short command, byte[] source) {
        try {
            // Build and send share one try, so the log line appears only when both succeed.
            PacketModel model = buildPacket(ip, port, command, source);
            UdpDataManager.getInstance().send(model);
            Logc.info(ip + ":" + port + " " + ByteUtils.toHexString(model.getData()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        try {
            // The manager is stopped before the observer is cleared; an exception in stop skips
            // clearing the observer.
            UdpDataManager.getInstance().stop(AppDelegate.getAppContext());
            UdpDataManager.getInstance().setObserver(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void sendModel(Object object) {
        // Any object that is not a PacketModel, including null, is dropped without a log entry.
        if (object == null || !(object instanceof PacketModel)) {
            return;
        }
        try {
            PacketModel model = (PacketModel) object;
            Logc.info("send:" + model.toString());
            UdpDataManager.getInstance().send(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void register(CommandCodec listener) {
        // The codec is assigned before this object becomes the observer, so it is already in place
        // when packets are first routed here.
        this.listener = listener;
        try {
            UdpDataManager.getInstance().start(AppDelegate.getAppContext());
            UdpDataManager.getInstance().setObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendPacket(ModuleBean bean, short command, byte[] data) {
        // A null bean sends nothing and logs nothing; otherwise the payload is logged even if
        // packing or sending failed.
        if (bean == null) {
            return;
        }
        try {
            PacketModel slaveModel = packPacket(bean, command, data);
            UdpDataManager.getInstance().send(slaveModel);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logc.info("send:" + ByteUtils.toHexString(data));
    }

    @Override
    public void receive(final PacketModel packet) {
        if (packet == null) {
            return;
        }
        parsePackets(packet.getCommand(), packet);
    }

}
