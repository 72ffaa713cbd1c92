/*
 * Configures a device over its own hotspot by UDP: prepareBean builds an AES-encrypted JSON
 * message with the router credentials, requestDevInfo starts a background loop that sends it to
 * the device's IP on port 9200 once a second, and handle decrypts replies. A reply whose result is
 * success records the device MAC, stops the loop and switches the phone back to the router;
 * checkInternet starts the cloud bind when passed true. The flags running and udpFinished, shared
 * between the sender thread and the packet handler, make only the first success count.
 */
package com.calsalio.ap.sdk;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.calsalio.ap.sdk.BaseApModuleFactory;
import com.calsalio.ap.sdk.net.udp.IUdpRequestHandler;
import com.calsalio.ap.sdk.udp.UdpHandle;
import com.calsalio.ap.sdk.util.EncryptUtils;
import com.calsalio.log.Logc;
import com.calsalio.module.api.DeviceBindTask;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前类主要用于设置设备AP口wifi信息
 */
public class HeTApModuleImpl extends BaseApModuleFactory implements IUdpRequestHandler {
    private static final String TAG = "HeTApModuleImpl";
    protected UdpHandle udpHandle;
    private int retryIntervalMs = 1000;
    private boolean running = true;
    /**
     * Non-null while a send loop exists; requestDevInfo returns early in that case so repeated
     * onApConnected calls start only one loop, and release nulls it so a later round can start
     * another.
     */
    private Thread listenThread;
    private int sendCount = 0;
    private int maxSendCount = 10;//最多发送10次
    private int port = 9200;
    private ModuleBean pendingBean;
    /**
     * Encrypted payload from prepareBean; the loop skips sending while it is null.
     */
    private byte[] requestData;

    @Override
    public int getModuleType() {
        return 1;
    }

    @Override
    public void requestDevInfo(final String ip) {
        Logc.info("onApConnected " + ip);
        if (listenThread != null) {
            return;
        }
        if (udpHandle == null) {
            udpHandle = new UdpHandle();
            // Created once and kept until release; this object is passed in as the handler whose
            // handle method receives packets.
            udpHandle.startSending(this);
        }

        running = true;

        listenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (running) {
                        if (apHelper.isConnected()) {

                            // 已经连接外网
                            if (sendCount > maxSendCount) {
                                return;
                            }
                            if (udpHandle != null && requestData != null) {
                                DatagramPacket packet = new DatagramPacket(requestData, requestData.length);
                                packet.setSocketAddress(new InetSocketAddress(ip, port));
                                udpHandle.send(packet);
                            }
                            sendCount++;
                        } else {
                            // 从AP连接外网
                            apHelper.tryConnect();
                            Logc.warn("onDeviceConnected 未连接热点");
                        }

                        Thread.sleep(retryIntervalMs);

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        listenThread.start();

    }

    @Override
    protected ModuleBean fillScanBean(ModuleBean moduleBean, ScanResult scanResult) {
        String ssid = scanResult.SSID;
        Logc.info("uu====扫描到设备  scanResult.SSID:" + scanResult.SSID);
        moduleBean.setDevMacAddr(scanResult.BSSID.replaceAll(":", ""));
        moduleBean.setApWiFi(new WiFiBean<ScanResult>(ssid, moduleBean.getApPassword(), scanResult));

        return moduleBean;
    }

    @Override
    public void handle(DatagramPacket datagramPacket) {
        handleUdpPacket(datagramPacket);
    }

    private void handleUdpPacket(DatagramPacket datagramPacket) {
        try {
            // Copies the received bytes out of the packet buffer before decrypting with the
            // default key.
            byte[] data = new byte[datagramPacket.getLength() - datagramPacket.getOffset()];
            System.arraycopy(datagramPacket.getData(), datagramPacket.getOffset(), data, 0, data.length);
            String dataStr = EncryptUtils.decryptAes(data, EncryptUtils.DEFAULT_KEY);
            Logc.debug(TAG, "llll: udp recv data = " + dataStr);
            if (udpFinished) {
                return;
            }
            if (dataStr != null) {
                // Only text starting with a brace is parsed, cut after the first closing brace;
                // missing keys or bad JSON end in the catch and the packet is ignored.
                if (dataStr.startsWith("{")) {
                    //配网成功会返回返回结果
                    String udpData = dataStr.substring(0, dataStr.indexOf("}") + 1);
                    JSONObject jsonObject = new JSONObject(udpData);
                    String result = jsonObject.getString("result");
                    if ("success".equalsIgnoreCase(result)) {
                        Logc.debug(TAG, "llll: udpDataFinish!");

                        if (udpFinished) {
                            return;
                        }
                        //解析UDP广播 获取设备mac地址
                        udpFinished = true;

                        String from_account = jsonObject.getString("from_account");
                        // The MAC comes from the reply's from_account field, upper-cased, on the
                        // inherited module bean.
                        moduleBean.setDevMacAddr(from_account.toUpperCase());

                        updateFromBean(udpData);

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        if (listenThread != null) {
            running = false;
            listenThread.interrupt();
            listenThread = null;
        }
        sendCount = 0;
        if (udpHandle != null) {
            // Stops both directions of the UDP handle and drops it, so the next requestDevInfo
            // builds a new one.
            udpHandle.stopListening();
            udpHandle.stopSending();
            udpHandle = null;
        }
    }

    @Override
    protected boolean updateFromBean(Object udp) {
        // Only the first call acts: running flips to false, the loop is interrupted and the router
        // reconnect starts, returning true; later calls return false.
        if (running) {
            running = false;
            if (listenThread != null) {
                listenThread.interrupt();
            }
            Logc.info("isUdpDataFinish " + udp.toString());
            stopApHelper();
            return !running;
        }
        return false;
    }

    @Override
    protected void prepareBean(ModuleBean moduleBean) {
        pendingBean = moduleBean;
        requestData = buildUdpPayload(moduleBean);
    }


    @Override
    public int encode(short i) {
        return 1;
    }

    @Override
    public boolean checkInternet(Context context, String s, boolean b) {

        // The flag is returned unchanged; when it is true and a register listener exists, the bind
        // task starts on the inherited module bean.
        if (b) {
            //连接外网，注册成功
            if (onModuleRegisterListener != null) {

                // the device is bound in the cloud by its MAC; the task reports progress and success
                new DeviceBindTask(onModuleRegisterListener, httpApi, socketUdpApi).start4(moduleBean);

            } else {
                Logc.e(TAG, "onRouterConnected: no register listener!");
            }

        }
        return b;
    }

    @Override
    public int getModuleId() {
        return 70;
    }


    private byte[] buildUdpPayload(ModuleBean moduleBean) {
        JSONObject rootJson = new JSONObject();
        WiFiBean routerWiFi = moduleBean.getRouterWiFi();

        moduleBean.getProductId();
        // args must be a String here; it becomes from_account in the message.
        String randCode = (String) moduleBean.getArgs();

        try {
            rootJson.put("msg_type", "wifi_config");
            rootJson.put("from_role", "shared_company");
            rootJson.put("from_account", randCode);
            rootJson.put("command", "wifi_config");
            rootJson.put("ssid", routerWiFi.getSsid());
            rootJson.put("pwd", routerWiFi.getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 不记录路由器密码
        Logc.debug(TAG, "llllgetBody: ssid=" + routerWiFi.getSsid());
        String encryptStr = null;
        try {
            // The bytes sent are those of the encrypted string in the platform default charset; if
            // encryption yields null or throws, a 10-byte zero array is returned instead.
            encryptStr = EncryptUtils.encryptAes(rootJson.toString(), EncryptUtils.DEFAULT_KEY);
            Logc.debug(TAG, "llllencryptStr: " + encryptStr);
            if (encryptStr != null) {
                return encryptStr.getBytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[10];
    }


}
