/*
 * Sets and reads the device's per-app message notification switches and pushes message contents to
 * it. The switch packet is 20 bytes headed by 0xAD, with one status byte per app in a fixed
 * position, and the reply uses the same positions. parseStatus and buildCommand convert between
 * those bytes and EFunctionStatus. Replies go to the listener and are then saved to shared
 * preferences. Content pushes are split into packets by VpContentUtil, which picks the builder
 * from the content type and the nickname length stored in preferences.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISocialMsgDataListener;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.settings.ContentPhoneSetting;
import com.evmero.protocol.model.settings.ContentSetting;
import com.evmero.protocol.model.settings.ContentSmsSetting;
import com.evmero.protocol.model.settings.ContentSocailSetting;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpContentUtil;

import java.util.List;

public class SocialMsgOperater extends VPOperateAbstarct {
    ISocialMsgDataListener dataListener;
    /**
     * settingSocialMsg sends this value as byte 1, which marks a setting packet.
     */
    byte commandType = 1;


    /**
     * 设置社交消息推送
     *
     * @param client
     * @param mac
     * @param response
     */
    @Override
    public void settingSocialMsg(BluetoothClient client, String mac, BleWriteResponse response, FunctionSocailMsgData socailMsgData) {
        super.sendCommand(buildCommand(socailMsgData, commandType), client, mac, response);
    }

    /**
     * 读取一次社交消息推送状态
     *
     * @param client
     * @param mac
     * @param response
     */
    @Override
    public void readSocialMsg(BluetoothClient client, String mac, BleWriteResponse response) {
        // The read request is a fixed packet taken from VPProfile rather than built here.
        super.sendCommand(VPProfile.PHONE_MESSAGE_READ_PACKET, client, mac, response);
    }


    /**
     * 消息内容推送
     *
     * @param client
     * @param mac
     * @param response
     * @param setting
     */
    @Override
    public void sendSocialMsgContent(BluetoothClient client, String mac, BleWriteResponse response, ContentSetting setting) {

        List<byte[]> packets = null;
        // Any failure while building the packets is printed, and nothing is sent.
        try {
            packets = buildContentPackets(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packets == null || packets.isEmpty()) {
            return;
        }

        // Only the first packetLimit packets are written. A limit of 0 or less sends none, and
        // packets beyond the limit are dropped.
        int packetLimit = setting.getPacketLimit();

        for (int i = 0; i < packets.size(); i++) {
            if (i < packetLimit) {
                super.sendCommand(packets.get(i), client, mac, response);
            }
        }


    }

    @Override
    public void onDataReceived(byte[] value, IListener iBleWrite) {

        // The listener is stored first because handleData reports to it.
        this.dataListener = (ISocialMsgDataListener) iBleWrite;
        handleData(value);

    }

    @Override
    public void handleData(byte[] value) {
        FunctionSocailMsgData socailMsgData = parseStatus(value);
        dataListener.onSocialMsgSupportDataChange(socailMsgData);
        // The parsed status is cached through VpSpSaveUtil with the inherited context, after the
        // listener has received it.
        VpSpSaveUtil.getInstance(context).saveSocialMsgData(socailMsgData);
    }

    /**
     * 解析社交消息推送的状态
     *
     * @param data
     */
    private FunctionSocailMsgData parseStatus(byte[] data) {
        FunctionSocailMsgData status = new FunctionSocailMsgData();
        // A reply shorter than 20 bytes returns a FunctionSocailMsgData with no fields set.
        if (data.length < 20) {
            return status;
        }

        byte charSupport = data[2]; //1 提醒   2取消提醒  0 空
        byte unCharSupport = data[3]; //未接来电 1提醒  2取消提醒  0 空

        byte wechat = data[4];
        byte qq = data[5];
        byte facebook = data[6];
        byte facetime = data[7];
        byte twitter = data[8];
        byte viber = data[9];
        byte linkedin = data[10];
        byte googleplus = data[11];
        byte lineus = data[12];
        byte skype = data[13];
        byte tabo = data[14];
        byte tencentmicroblog = data[15];
        byte sina = data[16];
        byte other = data[19];
        // The two call switches know only open and closed: 1 is open, and 2, 0 or any other value
        // counts as closed.
        if (charSupport == 1) {
            status.setCharSupport(EFunctionStatus.SUPPORT_OPEN);
        } else if (charSupport == 2) {
            status.setCharSupport(EFunctionStatus.SUPPORT_CLOSE);
        } else {
            status.setCharSupport(EFunctionStatus.SUPPORT_CLOSE);
        }

        if (unCharSupport == 1) {
            status.setUnCharSupport(EFunctionStatus.SUPPORT_OPEN);
        } else if (unCharSupport == 2) {
            status.setUnCharSupport(EFunctionStatus.SUPPORT_CLOSE);
        } else {
            status.setUnCharSupport(EFunctionStatus.SUPPORT_CLOSE);
        }

        status.setWechat(toFunctionStatus(wechat));
        status.setQq(toFunctionStatus(qq));
        status.setFacebook(toFunctionStatus(facebook));
        status.setFacetime(toFunctionStatus(facetime));
        status.setTwitter(toFunctionStatus(twitter));
        status.setViber(toFunctionStatus(viber));
        status.setLinkedin(toFunctionStatus(linkedin));
        status.setGoogleplus(toFunctionStatus(googleplus));
        status.setLine(toFunctionStatus(lineus));
        status.setSkype(toFunctionStatus(skype));
        status.setTabo(toFunctionStatus(tabo));
        status.setTencentMicroblog(toFunctionStatus(tencentmicroblog));
        status.setSina(toFunctionStatus(sina));
        status.setOther(toFunctionStatus(other));


        return status;
    }

    /**
     * 0 means the app is not supported, 1 open and 2 closed. Any other byte is also treated as not
     * supported.
     */
    private EFunctionStatus toFunctionStatus(byte b) {
        if (b == 0) {
            return EFunctionStatus.UNSUPPORT;
        } else if (b == 1) {
            return EFunctionStatus.SUPPORT_OPEN;
        } else if (b == 2) {
            return EFunctionStatus.SUPPORT_CLOSE;
        } else {
            return EFunctionStatus.UNSUPPORT;
        }
    }

    /**
     * 组拼蓝牙指令
     *
     * @param socailMsgData
     * @param commandType   1 为设置
     * @return
     */
    private byte[] buildCommand(FunctionSocailMsgData socailMsgData, byte commandType) {
        byte[] data = new byte[20];
        data[0] = (byte) 0xAD;
        data[1] = commandType;
        // The bytes follow the reply layout: 2 and 3 for calls, 4 to 15 for the apps and 19 for
        // other. Bytes 16 to 18 stay zero.
        data[2] = toByte(socailMsgData.getCharSupport());
        data[3] = toByte(socailMsgData.getUnCharSupport());
        data[4] = toByte(socailMsgData.getWechat());
        data[5] = toByte(socailMsgData.getQq());
        data[6] = toByte(socailMsgData.getFacebook());
        data[7] = toByte(socailMsgData.getFacetime());
        data[8] = toByte(socailMsgData.getTwitter());
        data[9] = toByte(socailMsgData.getViber());
        data[10] = toByte(socailMsgData.getLinkedin());
        data[11] = toByte(socailMsgData.getGoogleplus());
        data[12] = toByte(socailMsgData.getLine());
        data[13] = toByte(socailMsgData.getSkype());
        data[14] = toByte(socailMsgData.getTabo());
        data[15] = toByte(socailMsgData.getTencentMicroblog());
        data[19] = toByte(socailMsgData.getOther());
        return data;
    }

    private byte toByte(EFunctionStatus status) {
        // SUPPORT and SUPPORT_OPEN both become 1, and any status without a case becomes 0.
        switch (status) {
            case UNSUPPORT:
                return 0;
            case SUPPORT:
                return 1;
            case SUPPORT_OPEN:
                return 1;
            case SUPPORT_CLOSE:
                return 2;
            default:
                break;
        }
        return 0;
    }

    private List<byte[]> buildContentPackets(ContentSetting setting) throws Exception {
        List<byte[]> packet = null;
        // The packet count and nickname length come from preferences and are written into the
        // setting before the builders use it.
        int maxPackets = VpSpGetUtil.getInstance(context).getMessagePostNumber();
        int maxNameLength = VpSpGetUtil.getInstance(context).getNicknamePostNumber();  //和设备确定的数据
        setting.setTotalPackages(maxPackets);
        setting.setNicknameLength(maxNameLength);
        VPLogger.debug("**调用往手表推送消息：总包="+maxPackets+",昵称包长="+maxNameLength);
        switch (setting.getContentType()) {
            case SMS:
                // A nickname length of 0 selects the builders without a title. Any other value
                // selects the titled SMS builder or the single phone packet.
                if (maxNameLength == 0) {
                    packet = VpContentUtil.buildSmsPackets((ContentSmsSetting) setting);
                } else {
                    packet =  VpContentUtil.buildSmsPacketsWithTitle((ContentSmsSetting) setting);
                }
                break;
            case PHONE:
                if (maxNameLength == 0) {
                    packet = VpContentUtil.buildPhonePackets((ContentPhoneSetting) setting);
                } else {
                    packet = VpContentUtil.buildSinglePhonePacket((ContentPhoneSetting) setting);
                }

                break;
            default:
                // Every other content type is treated as a ContentSocailSetting, and the cast
                // throws ClassCastException if the setting is of another class.
                packet = VpContentUtil.buildSocialPackets((ContentSocailSetting) setting);
                break;
        }

        return packet;
    }

}
