/*
 * Netty handler that decodes each incoming UDP datagram as UTF-8 text. When the text contains
 * d_type, it forwards the text to Yaokan as a MsgType.WiFiStatus event with code 88.
 */
package com.dorlavex.yaokansdk.manager;

import android.text.TextUtils;

import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.Logger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

public class UdpServerHandler extends SimpleChannelInboundHandler<DatagramPacket> {


    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, DatagramPacket packet) throws Exception {
        // copy() duplicates the packet, so the copy's buffer is released here.
        // SimpleChannelInboundHandler releases the original packet after this method returns.
        ByteBuf buf = packet.copy().content();
        byte[] req = new byte[buf.readableBytes()];
        buf.readBytes(req);
        buf.release();
        String payload = new String(req, "UTF-8");
        Logger.info("READ", payload);
        if (!TextUtils.isEmpty(payload) && payload.contains("d_type")) {
            YkMessage msg = new YkMessage();
            msg.setCode(88);
            msg.setMsg(payload);
            Yaokan.getInstance().dispatchEvent(MsgType.WiFiStatus, msg, null);
        }
    }
}
