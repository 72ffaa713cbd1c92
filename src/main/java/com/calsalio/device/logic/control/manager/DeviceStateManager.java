/*
 * A singleton that connects the UDP Wi-Fi layer to device observers. startUdpService starts
 * UdpDataManager, then registers this object as a UdpObserver and registers the keep-alive
 * listener, which forwards online changes. receive() routes incoming packets by command, with 1
 * going to config observers, 2 to run observers and 4 to error observers. stopUdpService reverses
 * the registration, and send() chooses JSON or byte sending by the data's runtime type.
 */
package com.calsalio.device.logic.control.manager;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.device.logic.control.manager.ob.DeviceObservable;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.keepalive.OnDeviceOnlineListener;
import com.calsalio.udp.core.observer.Observable;
import com.calsalio.udp.core.observer.UdpObserver;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.model.PacketModel;

public class DeviceStateManager extends DeviceObservable implements UdpObserver {
    /**
     * Volatile together with the double-checked lock in getInstance ensures only one instance is
     * built and that it is safely published.
     */
    private static volatile DeviceStateManager instance = null;
    private OnDeviceOnlineListener keepAliveListener = new OnDeviceOnlineListener() {
        @Override
        public void onDeviceOnline(boolean onLine,String macAddr) {
            Logc.info("####onLine " + macAddr+" "+Thread.currentThread().getName());
            notifyDeviceOnLineObserver(onLine,macAddr);
        }
    };

    public static DeviceStateManager getInstance() {
        if (instance == null) {
            synchronized (DeviceStateManager.class) {
                if (instance == null) {
                    instance = new DeviceStateManager();
                }
            }
        }
        return instance;
    }
    public boolean isUdp(String deviceMacAddr){
        if(TextUtils.isEmpty(deviceMacAddr))return false;
        // An empty MAC returns false. Otherwise the MAC is upper-cased before the lookup.
        return UdpDataManager.getInstance().isUdpDevice(deviceMacAddr.toUpperCase());
    }


    @Override
    public void receive(PacketModel packetModel) {
        if(packetModel == null){
            return;
        }

        // Any other command is ignored.
        switch (packetModel.getCommand()) {
            case 1: {
                /**
                 * 配置信息
                 */
                notifyConfigObserver(packetModel.getMacAddr(),
                        packetModel.getBody(),packetModel.getJson());
                break;
            }
            case 2: {
                /**
                 * 运行信息
                 */
                notifyRunObserver(packetModel.getMacAddr(),
                        packetModel.getBody(),packetModel.getJson());
                break;
            }
            case 4: {
                /**
                 * 错误信息
                 */
                notifyErrorObserver(packetModel.getMacAddr(), packetModel.getBody(),packetModel.getJson());
                break;
            }
        }
    }



    public void registerKeepAlive(String macAddr){
        if(TextUtils.isEmpty(macAddr))return;
        keepAliveListener.startKeepAlive(macAddr);
    }
    public void unRegisterKeepAlive(String macAddr){
        if(TextUtils.isEmpty(macAddr))return;
        // The MAC is only checked for being empty. Keep-alive is stopped without it.
        keepAliveListener.stopKeepAlive();
    }

    public void requestConfigData(byte[] configData) throws Exception {
        UdpDataManager.getInstance().requestConfigData(configData);
    }

    /**
     * 发送数据方法
     * @param cmdInfo 发送数据
     * @param userKey 用户key
     * @param macAddr 设备macAddr
     * @param onSendListener 发送监听
     * @param <T>
     * @throws Exception 抛出异常
     */
    public <T> void send(T cmdInfo,byte[] userKey,String macAddr,OnSendListener onSendListener) throws Exception {
        // Only String and byte[] data are sent. Any other type returns without sending or
        // notifying the listener.
        if (cmdInfo instanceof String) {
            UdpDataManager.getInstance().sendJson((String)cmdInfo,userKey,macAddr,onSendListener);
        } else if (cmdInfo instanceof byte[]) {
            UdpDataManager.getInstance().sendBytes((byte[])cmdInfo,userKey,macAddr,onSendListener);
        }
    }



    public void startUdpService(){
        // A start failure is only printed, so the observers below are registered even if the
        // service did not start.
        try {
            UdpDataManager.getInstance().startService(AppDelegate.getAppContext());

        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * 注册监听器
         */
        Observable.addObserver(this);
        UdpDataManager.getInstance().addOnDeviceOnlineListener(keepAliveListener);
    }


    public void stopUdpService(){
        try {
            /**
             * 停止wifi的UDP服务
             */
            UdpDataManager.getInstance().stopService(AppDelegate.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * 解除监听器
         */
        Observable.removeObserver(this);
        UdpDataManager.getInstance().removeOnDeviceOnlineListener(keepAliveListener);
    }

}
