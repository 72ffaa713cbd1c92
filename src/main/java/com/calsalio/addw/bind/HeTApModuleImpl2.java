/*
 * AP factory for module id 70 that sends a prebuilt setup packet to the device over UDP and then
 * binds the device through BindWorker. prepareBind builds bindPacket from the router SSID and
 * password before the hotspot connect. startHeartbeat then runs a thread that resends the packet
 * every sendIntervalMs while the hotspot is connected. A matching reply in updateFromBean stops
 * sending and calls cancelAp, and checkInternet starts a BindWorker with the saved bean once
 * internet is reported.
 */
package com.calsalio.addw.bind;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.calsalio.addw.ble.MUtil;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleUtil;

public class HeTApModuleImpl2 extends BaseApModuleFactory2 {

    private int sendIntervalMs = 1000;
    private Thread sendThread;
    /**
     * Shared by the send thread, updateFromBean and release; clearing it ends the send loop and
     * makes later updateFromBean calls return false.
     */
    private boolean sending = true;
    /**
     * Counts sends made while connected; the check runs before each send, so with maxSendCount 10
     * the counts 0 to 10 give 11 sends before the thread returns. Only release resets it.
     */
    private int sendCount = 0;

    /**
     * Bean given to prepareBind, later handed to BindWorker by checkInternet.
     */
    private ModuleBean bindBean;
    private BindWorker bindWorker;

    private int maxSendCount = 10;
    private int udpPort = 18899;
    private byte[] bindPacket;

    @Override
    public int getModuleId() {
        return 70;
    }

    @Override
    public int getModuleType() {
        return 0;
    }

    /**
     * 解析指令，判断是否是接收数据
     */
    @Override
    public int encode(short value) {
        // Returns 1 only for the short value -32256, which updateFromBean treats as the reply that
        // ends sending.
        if (value == -32256)
            return 1;
        return 0;
    }

    /**
     * 收到数据开始解析
     */
    @Override
    protected boolean updateFromBean(Object value) {
        if (sending) {
            // Only a ModuleBean is checked for the command; null or any other type is accepted as
            // the reply.
            if (null != value && value instanceof ModuleBean) {
                int result = encode(((ModuleBean) value).getCommand());
                if (result != 1)
                    return false;
            }
            Logc.info("接收到8200指令");
            sending = false;
            if (this.sendThread != null)
                this.sendThread.interrupt();
            Logc.info("isUdpDataFinish " + value);
            // cancelAp follows the interrupt, so the phone leaves the device hotspot for the
            // router once the device has answered.
            cancelAp();
            // Always true at this point, since sending was just cleared.
            return !sending;
        } else
            return false;
    }

    /**
     * 连接注册
     */
    @Override
    public boolean checkInternet(Context context, String ip, boolean isInternet) {
        // Each call that reports internet while a register listener is set creates a new
        // BindWorker; the return value echoes isInternet.
        if (isInternet && onModuleRegisterListener != null) {
            bindWorker = new BindWorker(onModuleRegisterListener, httpApi);
            bindWorker.startBind(bindBean);
        }
        return isInternet;
    }

    @Override
    public void release() {
        if (this.sendThread != null) {
            sending = false;
            this.sendThread.interrupt();
            this.sendThread = null;
        }
        sendCount = 0;

        if (null != bindWorker)
            bindWorker.stop();
    }

    /**
     * 扫描到字符串WIFI开始创建扫描实体
     *
     * @param mbean      实体数据
     * @param scanResult 扫描到的WiFi
     * @return 实体对象
     */
    @Override
    protected ModuleBean buildBindBean(ModuleBean mbean, ScanResult scanResult) {
        // Repeats the SSID parse and the device match; only on a match are the MAC (BSSID without
        // colons) and AP WiFi set on the given bean, which is returned either way.
        String ssid = scanResult.SSID;
        ModuleBean tempBean = new ModuleBean();
        boolean isScan = MUtil.parseDeviceType(tempBean, ssid);
        if (isScan) {
            Logc.info("uu====扫描到设备  scanResult.SSID:" + scanResult.SSID);
            boolean isEq = MUtil.isSameDevice(tempBean, mbean);
            if (isEq) {
                mbean.setDevMacAddr(scanResult.BSSID.replaceAll(":", ""));
                mbean.setApWiFi(new WiFiBean(ssid, mbean.getApPassword(), scanResult));
            }
        }
        return mbean;
    }

    /**
     * 准备绑定数据，构建绑定数据包
     *
     * @param wiFiDevBean 绑定参数
     */
    @Override
    protected void prepareBind(ModuleBean wiFiDevBean) {
        bindBean = wiFiDevBean;
        WiFiBean routerWiFi = wiFiDevBean.getRouterWiFi();
        // A new random bind code is stored on the bean before it is put into the packet.
        wiFiDevBean.setBindCode(ModuleUtil.generateRandomId());
        // Beans with this module id, device type 80 and sub type 5 get the payload that also
        // carries the app id and secret; all others get buildSmartConfigData.
        if (wiFiDevBean.getModuleId() == getModuleId() &&
                wiFiDevBean.getDevType() == 80 &&
                wiFiDevBean.getDevSubType() == 5
                ) {
            bindPacket = MUtil.buildBindPayload(activity, wiFiDevBean.getBindCode(), routerWiFi.getSsid(), routerWiFi.getPassword(),
                    (byte) wiFiDevBean.getHostType(), wiFiDevBean.getAppId(), wiFiDevBean.getAppSecret());
        } else {
            bindPacket = MUtil.buildSmartConfigData(activity, wiFiDevBean.getBindCode(), routerWiFi.getSsid(), routerWiFi.getPassword(), (byte) wiFiDevBean.getHostType());
        }
    }

    /**
     * 发送绑定包数据
     *
     * @param serverStr ap的ip字符串
     */
    @Override
    public void startHeartbeat(final String serverStr) {
        Logc.info("onApConnected " + serverStr);
        // Returns at once if a send thread already exists, so repeated onApConnected calls do not
        // start a second sender.
        if (this.sendThread != null)
            return;
        sending = true;
        this.sendThread = new Thread(new Runnable() {
            public void run() {
                try {
                    while (sending) {
                        if (apHelper.isConnected()) {
                            if (sendCount > maxSendCount)
                                return;
                            if (null != socketUdpApi) {
                                if (null != bindPacket) {
                                    String ip = apHelper.getIp();
                                    if (TextUtils.isEmpty(ip)) {
                                        ip = serverStr;
                                    }
                                    Logc.info("发8100指令:" + ip + "," + udpPort);
                                    socketUdpApi.sendCommand("", udpPort, (short) -32512, bindPacket);
                                }
                            }
                            sendCount++;
                        } else {
                            // While the hotspot is down, each pass asks the helper to reconnect,
                            // and the pass does not count toward maxSendCount.
                            apHelper.tryConnect();
                            Logc.error("onDeviceConnected 未连接热点");
                        }
                        // Sets the pace of each pass; an interrupt from updateFromBean or release
                        // ends the thread through the catch.
                        Thread.sleep(sendIntervalMs);
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        });
        this.sendThread.start();
    }
}
