/*
 * Netty inbound handler for one text connection that turns channel events into SocketCallback
 * calls tagged with its connectionId, sessionKey and macAddress. Each incoming string goes to the
 * callback. A string containing "mac" also becomes WiFiStatus and ConfigTake events on the Yaokan
 * singleton. Activation, inactivation and errors become status changes, and writer idleness sends
 * a heartbeat.
 */
package com.dorlavex.yaokansdk.sk;

import android.text.TextUtils;

import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.Logger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class NettyClientHandler extends SimpleChannelInboundHandler<String> {
    private static final String TAG = "QAZQAZ NettyClientHandl";
    private SocketCallback callback;
    private int connectionId;
    private String sessionKey;
    private String macAddress;


    public NettyClientHandler(SocketCallback callback, int connectionId, String sessionKey, String macAddress) {
        this.callback = callback;
        this.connectionId = connectionId;
        this.sessionKey = sessionKey;
        this.macAddress = macAddress;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, String s) {
        Logger.debug(TAG, "channelRead0 " + s);
        // This call comes before the empty check, so the callback also gets empty strings; only
        // the event dispatch below is skipped for them.
        callback.onMessage(s, connectionId, macAddress);
        if (!TextUtils.isEmpty(s)) {
            // This is a plain substring test: a message with "mac" anywhere triggers both events,
            // each with its own YkMessage of code 2 wrapping the raw text. The null check skips
            // dispatch when no Yaokan instance exists.
            if (s.contains("mac") && Yaokan.getInstance() != null) {
                Yaokan.getInstance().dispatchEvent(MsgType.WiFiStatus, new YkMessage(2, s, null), null);
                Yaokan.getInstance().dispatchEvent(MsgType.ConfigTake, new YkMessage(2, s, null), null);
            }
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        Logger.debug(TAG, "channelActive");
        callback.onStatusChanged(SocketCallback.STATE_ONLINE, connectionId, sessionKey);
        if (Yaokan.getInstance() != null) {
            // The new connection is announced with code 4 and the MAC address as payload, since no
            // message has been received yet.
            Yaokan.getInstance().dispatchEvent(MsgType.ConfigTake, new YkMessage(4, macAddress, null), null);
        }

    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        Logger.debug(TAG, "channelInactive");
        // Reports this handler's connectionId as offline.
        callback.onStatusChanged(SocketCallback.STATE_OFFLINE, connectionId, sessionKey);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext channelHandlerContext, Throwable throwable) {
        Logger.debug(TAG, "exceptionCaught:" + throwable.getMessage());
        // The error is reported before the close below. Closing an active channel makes Netty fire
        // channelInactive, so the callback then also receives STATE_OFFLINE.
        callback.onStatusChanged(SocketCallback.STATE_ERROR, connectionId, sessionKey);
        throwable.printStackTrace();
        channelHandlerContext.close();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // IdleStateEvents arrive only if an IdleStateHandler is in the pipeline. Other user
        // events, and reader or all-idle states, are dropped here and not passed on.
        if (evt instanceof IdleStateEvent) {
            IdleState state = ((IdleStateEvent) evt).state();
            if (state == IdleState.WRITER_IDLE) {
                //写空闲时发送心跳
                ctx.channel().writeAndFlush("Y" + System.getProperty("line.separator"));
            }
        }
    }
}
