package com.dorlavex.yaokansdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlavex.yaokansdk.model.SoftApConfig;
import com.dorlavex.yaokansdk.model.SoftApRegister;
import com.dorlavex.yaokansdk.sk.NettyClientHandler;
import com.dorlavex.yaokansdk.sk.SocketCallback;
import com.dorlavex.yaokansdk.utils.Logger;
import com.dorlavex.yk.YKTools;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.CharsetUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * SoftAP 客户端，通过 TCP 直连设备，用于 SoftAP 联网。
 */
public class SoftApClient {

    private final static String TAG = "com.dorlavex.yaokansdk.manager.c";
    private EventLoopGroup group;
    private volatile Channel channel;
    private volatile boolean connected = false;///TCP是否连接中
    /**
     * Set true when a connect attempt starts and false once the connect result is known; connect2
     * uses it to drop calls while an attempt is pending.
     */
    private volatile boolean connecting = false;
    /**
     * The device's address on its access point (slzn.ap.host points it elsewhere) and fixed port.
     */
    private String host = System.getProperty("slzn.ap.host", "192.168.4.1");
    private int port = 8266;
    private SoftApConfig config;
    private SocketCallback listener;
    /**
     * registered is set true only in the constructor's callback and is never reset here.
     */
    volatile boolean registered = false;


    /**
     * The timer is scheduled only in the constructor. A cancelled java.util.Timer cannot take new
     * tasks, so after it is cancelled a later reconnect sends the register code only once, from
     * the connect listener.
     */
    Timer timer = new Timer();

    public SoftApClient(SoftApConfig config) {
        this.config = config;
        listener = new SocketCallback() {
            @Override
            public void onStatusChanged(int statusCode, int connType, String tag) {
                Log.e("TCP):", "statusCode:" + statusCode);
                if (statusCode == 0) {
                    // Status 0 comes from runConnection's finally block, so a failed or closed
                    // connection also stops the periodic register sends.
                    if (timer != null) timer.cancel();

                }
            }

            @Override
            public void onMessage(Object message, int datatype, String tag) {
                if (message != null) {
                    if (message instanceof String) {
                        registered = true;
                    }
                }
            }
        };

        //每 3 秒发送一次注册码，直到注册成功
        TimerTask task = new TimerTask() {
            public void run() {
                // The task first runs with no delay, usually before the connection exists, so
                // these early runs do nothing.
                if (connected && !registered) {
                    sendMessage(buildRegisterCode());
                    return;
                }
                if (registered && timer != null)
                    timer.cancel();
            }
        };
        timer.schedule(task, 0, 3000);
    }


    /**
     * synchronized serializes calls. The calling thread blocks on the connect and then on
     * closeFuture. A failed connect makes sync throw, and the catch passes control to finally.
     */
    private void runConnection() {
        synchronized (this) {
            ChannelFuture f = null;
            if (connected) return;
            try {
                connecting = true;
                group = new NioEventLoopGroup();
                Bootstrap ap = new Bootstrap();
                ap.group(group)  //NioEventLoop Group是用来处理I/O操作的多线程事件循环器
                        .option(ChannelOption.TCP_NODELAY, true) //是否禁用Nagle算法
                        .option(ChannelOption.SO_KEEPALIVE, true) //监控连接有效性
                        .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000) //连接超时
                        .channel(NioSocketChannel.class)  //连接方式channel
                        .handler(new ChannelInitializer<SocketChannel>() {// 初始化连接用的一些handler
                            @Override
                            public void initChannel(SocketChannel ch) {
                                // Fires an all-idle event after 5 seconds with no reads or writes;
                                // the handlers added after it decide what to do with it.
                                ch.pipeline().addLast("ping", new IdleStateHandler(0, 0, 5, TimeUnit.SECONDS));//心跳检测,且将handler加入管道
                                ch.pipeline().addLast(new StringEncoder(CharsetUtil.UTF_8));
                                // Splits incoming bytes at \n or \r\n before they are decoded as
                                // UTF-8 text. A line over 1024 bytes without a terminator raises a
                                // TooLongFrameException.
                                ch.pipeline().addLast(new LineBasedFrameDecoder(1024));
                                ch.pipeline().addLast(new StringDecoder(CharsetUtil.UTF_8));// 解码
                                ch.pipeline().addLast(new NettyClientHandler(listener, 1, host, ""));//自定义业务逻辑

                            }
                        });

                // 连接服务器
                f = ap.connect(host, port).addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) {
                        if (future.isSuccess()) {
                            Logger.info(TAG, "连接成功");
                            if (listener != null)
                                listener.onStatusChanged(1, 1, host);
                            connected = true;
                            channel = future.channel();

                            sendMessage(buildRegisterCode());

                        } else {
                            connected = false;
                        }
                        connecting = false;
                    }
                }).sync();

                // 等待连接关闭
                f.channel().closeFuture().sync();
                Logger.info(TAG, " 断开连接");
            } catch (Exception e) {
                // 清理在 finally 中完成
            } finally {
                // Status 0 is reported in every case, including a failed connect. A new event loop
                // group is made on each attempt, so shutting this one down does not affect the
                // next.
                connected = false;
                listener.onStatusChanged(0, 1, host);
                if (f != null && f.channel() != null && f.channel().isOpen()) {
                    f.channel().close();
                }
                if (group != null) {
                    group.shutdownGracefully();
                }
            }
        }
    }

    /**
     * Each accepted call starts a new thread. runConnection returns at once if already connected.
     */
    public void connect2() {
        Logger.log("连接TCP");
        if (connecting) {
            return;
        }

        //在新线程中建立连接
        new Thread("client-Netty") {
            @Override
            public void run() {
                super.run();
                runConnection();
            }
        }.start();
    }

    /**
     * Only shuts the group down. That closes the channel, ends the wait in runConnection, and lets
     * its finally block clear connected.
     */
    public void disconnect() {
        Logger.info(TAG, "disconnect");
        if (group != null) {
            group.shutdownGracefully();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public String buildRegisterCode() {
        // Returns empty when no server host is set. config must not be null. The result is 42 followed
        // by the encoded JSON.
        if (!TextUtils.isEmpty(Yaokan.serverHost)) {
            // The port is sent as text. Wi-Fi name, password, did and uid all come from the config
            // passed to the constructor.
            SoftApRegister userRegister = new SoftApRegister(Yaokan.serverHost, "" + Yaokan.serverPort, config.getSsid(), config.getPsw(), config.getDid(), config.getUid());
            Gson gs = new Gson();
            String json = gs.toJson(userRegister);
            Logger.log("getRegisterCode");
            if (TextUtils.isEmpty(json)) return "";
            String hex = new YKTools().encode(5, json);
            return "42" + hex;
        }
        return "";
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean sendMessage(String msg) {
        // 发送到设备
        Logger.debug(TAG, msg);
        // When not connected, nothing is queued and false is returned.
        boolean isConnected = channel != null && connected;
        if (isConnected) {
            // The system line separator is appended, so each message ends a line. The call blocks
            // until the write finishes and returns whether it succeeded.
            return channel.writeAndFlush(msg + System.getProperty("line.separator")).awaitUninterruptibly()
                    .isSuccess();
        }
        return false;
    }

    /**
     * No separator is appended. The return value only tells whether a write was started; clb
     * receives the actual result.
     */
    public boolean writeText(String msg, ChannelFutureListener clb) {
        boolean isConnected = channel != null && connected;
        if (isConnected) {
            channel.writeAndFlush(msg).addListener(clb).addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    if (future.isSuccess()) {
                        Logger.debug(TAG, "@Write auth successful");
                    } else {
                        Logger.debug(TAG, "@Write auth error");
                    }
                }
            });
        }
        return isConnected;
    }

    public boolean writeBytes(byte[] byts, ChannelFutureListener clb) {
        boolean isConnected = channel != null && connected;
        if (isConnected) {
            // The array is copied, so later changes to byts do not reach the channel. A ByteBuf
            // passes the StringEncoder unchanged, since that encoder handles only CharSequence.
            ByteBuf buff = Unpooled.copiedBuffer(byts);
            channel.writeAndFlush(buff).addListener(clb);
        }
        return isConnected;
    }


    /**
     * Both sendMessage and the early return in runConnection trust this flag, whatever the real
     * channel state is.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }


    public void setListener(SocketCallback listener) {
        // A new listener loses the constructor's callback, so registration and timer cancelling
        // stop. NettyClientHandler keeps the listener it got at channel setup, while the connect
        // listener and finally block read this field when they run.
        this.listener = listener;
    }
}
