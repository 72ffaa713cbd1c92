/*
 * Provisions a Wi-Fi module and registers it with a server in two phases. startConfig stores the
 * ModuleBean and opens a UDP listener. The listener decodes each packet and uses updateFromBean to
 * match it against the bean's broadcast name. startConfig then starts smart config through
 * EsptouchManager with the router SSID and password. On a match the decoded packet becomes the
 * bean's module and the bean is reported as found. connectModule later sends that module's sn and
 * std_type through httpApi.bindWithParam and, on a non-null reply, queries getBindState with the
 * returned device id before reporting success.
 */
package com.calsalio.ikecin.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.espressif.iot.esptouch.EsptouchManager;
import com.espressif.iot.esptouch.util.EspNetUtil;
import com.calsalio.ikecin.bean.IkecinUdpDataBean;
import com.calsalio.ikecin.callback.IIkecinConfigClinkFactory;
import com.calsalio.ikecin.udp.UdpManager;
import com.calsalio.ikecin.udp.bean.PacketBuffer;
import com.calsalio.ikecin.udp.callback.IRecevie;
import com.calsalio.ikecin.util.IkecinDecoder;
import com.calsalio.module.api.net.ApiCallback;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.impl.WiFiModuleFactory;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleUtil;

import java.net.InetAddress;
import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ikecin模组具体实现类
 */
public class IkecinModuleImpl extends WiFiModuleFactory implements IIkecinConfigClinkFactory {
    /**
     * Created in startConfig and closed by release or by a later startConfig; stopConfig leaves it open.
     */
    private UdpManager udpManager;
    /**
     * Returned by getModuleId; the no-argument constructor keeps this default and the other
     * constructor replaces it.
     */
    private int moduleId = 143;
    /**
     * Set on each startSmartConfig call, which first stops the earlier one, so stopConfig reaches
     * the one still running.
     */
    private EsptouchManager esptouchManager;
    /**
     * Set only by startConfig; while it is null, updateFromBean rejects every packet, and the UDP
     * receiver writes the matched device's sn and decoded bean into it.
     */
    private ModuleBean moduleBean;

    public IkecinModuleImpl() {
    }

    public IkecinModuleImpl(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public int encode(short startRes) {
        // Ignores startRes and always returns 0.
        return 0;
    }

    /***
     * 判断返回数据是否有效及是否为结束包
     * @param newBean
     * @return 是否为结束包
     */
    @Override
    protected boolean updateFromBean(Object newBean) {
        // No configuration has started yet, so there is nothing to match against.
        if (moduleBean == null) {
            return false;
        }
        // A null or foreign object fails this test, so the UDP receiver can pass a failed decode
        // straight in and get false.
        if (newBean instanceof IkecinUdpDataBean) {
            IkecinUdpDataBean recevieBean = (IkecinUdpDataBean) newBean;
            // An empty broadcast name matches nothing rather than everything.
            if (TextUtils.isEmpty(moduleBean.getRadioCastName())) {
                return false;
            } else if (moduleBean.getRadioCastName().equalsIgnoreCase(String.valueOf(recevieBean.getStd_type()))) {
                // The match is case-insensitive on the text form of std_type: a broadcast name of
                // "12" accepts a packet whose std_type prints as 12.
                return true;
            }
            // Reached only when the name is set but differs, so mismatches are logged while empty
            // names stay silent.
            Logc.e("not match,radioCastName:" + moduleBean.getRadioCastName() + "<==>" + recevieBean.getStd_type());
        }

        return false;
    }

    /***
     * 配网成功后向服务器注册并激活设备
     * @param data
     * @return
     */

    @Override
    protected int connectModule(Object data) {

        // Result codes: 1 when data is null or carries no IkecinUdpDataBean module, 2 when data is
        // not a ModuleBean, and 0 once the bind request has been sent; the server outcome arrives
        // later through onModuleRegisterListener.
        int ret = 1;
        if (data != null) {
            if (data instanceof ModuleBean) {
                ModuleBean bean = (ModuleBean) data;
                if (bean == null) {
                    Logc.e("ModuleBean is null");
                    ret = 1;
                    return ret;
                }
                Object module = bean.getModule();
                IkecinUdpDataBean udpData = null;
                // The module is expected to be the decoded packet that startConfig's UDP receiver
                // stored on the bean after a match.
                if (module != null && module instanceof IkecinUdpDataBean) {
                    udpData = (IkecinUdpDataBean) module;
                }

                if (udpData == null) {
                    Logc.e("IkecinUdpDataBean is null");
                    ret = 1;
                    return ret;
                }
                JSONObject devJson = null;
                String params = null;
                try {
                    // The request body carries the device sn and std_type; if building it throws,
                    // params stays null and the request is still sent.
                    devJson = new JSONObject();
                    devJson.put("sn", udpData.getSn());
                    devJson.put("std_type", udpData.getStd_type());
                    params = devJson.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                /******请求服务器webServer******/


                String productId = String.valueOf(bean.getProductId());
                // The sn is used twice: as subCode and inside params.
                String subCode = udpData.getSn();
                // Two chained requests: bindWithParam registers the device, and its reply's device
                // id feeds getBindState; only the second reply reaches onSuccess.
                httpApi.bindWithParam(productId, subCode, params, new ApiCallback<BindSucessBean>() {
                    @Override
                    public void onResponse(BindSucessBean bindSucessBean) {
                        handleBindResponse(bindSucessBean);
                    }

                    @Override
                    public void onFailed(int code, Throwable throwable) {
                        // A bind failure is reported twice, first as progress carrying the error
                        // message, then as failure with the same code.
                        if (onModuleRegisterListener != null) {
                            onModuleRegisterListener.onProgress(code, throwable.getMessage());
                        }
                        if (onModuleRegisterListener != null) {
                            onModuleRegisterListener.onFailed(code, throwable);
                        }
                    }

                    // Completion carries nothing; results go out only through onResponse and
                    // onFailed.
                    @Override
                    public void onComplete() {

                    }


                    public void handleBindResponse(BindSucessBean responseBean) {
                        // A missing reply becomes failure code 1, and the activation step is
                        // skipped.
                        if (responseBean == null) {
                            if (onModuleRegisterListener != null) {
                                onModuleRegisterListener.onFailed(1, new Exception("ServerInfoBean is null"));
                            }
                            return;
                        }
                        /**
                         * 激活设备
                         */
                        httpApi.getBindState(responseBean.getDeviceId(), new ApiCallback<Object>() {
                            @Override
                            public void onResponse(Object mObjectBean) {
                                // The activation reply is passed on untyped as the success result.
                                if (onModuleRegisterListener != null) {
                                    onModuleRegisterListener.onSuccess(mObjectBean);
                                }
                            }

                            @Override
                            public void onFailed(int errCode, Throwable tx) {
                                if (onModuleRegisterListener != null) {
                                    onModuleRegisterListener.onFailed(errCode, tx);
                                }
                            }


                            @Override
                            public void onComplete() {

                            }
                        });
                    }


                });

                return 0;
            } else {
                ret = 2;

            }

        }
        return ret;
    }





    /***
     * 设备对接配网
     * @param activity
     * @param data
     * @return
     */
    @Override
    public int startConfig(Activity activity,Object data) {
        // Return codes: 0 means started, 1 means data is null, 2 means data is not a ModuleBean, 19
        // means the UDP socket could not be set up.
        if (data != null) {
            // Data that is not a ModuleBean leaves any earlier moduleBean and listener untouched.
            if (data instanceof ModuleBean) {
                this.moduleBean = (ModuleBean) data;
                WiFiBean wifiInfo = moduleBean.getRouterWiFi();

                try {
                    // Without this, the earlier listener would lose its only reference on the next
                    // line, and release could no longer shut it down.
                    if (udpManager != null) {
                        udpManager.shutdown();
                    }
                    // The broadcast address from ModuleUtil for this Activity is used both to
                    // build the manager and as its broadcast target.
                    udpManager = new UdpManager(ModuleUtil.getBroadcastAddress(activity), 60002);
                    udpManager.setBroadcastAddress(ModuleUtil.getBroadcastAddress(activity));
                    udpManager.setReceiver(new IRecevie() {
                        @Override
                        public void onReceive(PacketBuffer buffer) {
                            // Each received datagram is decoded; a null result only skips the log
                            // line, and updateFromBean then rejects it.
                            IkecinUdpDataBean udpDataBean = IkecinDecoder.decodePacket(buffer.getData());
                            if (udpDataBean != null) {
                                Logc.info("udpManager:" + udpDataBean.toString());
                            }
                            // On a match the bean gets the packet's sn as its device MAC and the
                            // decoded packet as its module, which connectModule later reads.
                            if (updateFromBean(udpDataBean)) {
                                moduleBean.setDevMacAddr(udpDataBean.getSn());
                                moduleBean.setModule(udpDataBean);
                                if (onModuleConfigListener != null) {
                                    onModuleConfigListener.onDeviceFound(moduleBean);
                                }
                            }
                        }
                    });
                } catch (SocketException e) {
                    e.printStackTrace();
                    Logc.e("udp start err");
                    return 19;
                }

                try {
                    // Smart config starts only after the receiver is attached. Any exception from
                    // it, including one from a null router WiFiBean, is reported as onFailed(-1,
                    // message), yet startConfig still returns 0 and the UDP listener keeps
                    // running.
                    startSmartConfig(activity,wifiInfo.getSsid(), wifiInfo.getPassword());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (onModuleConfigListener != null) {
                        onModuleConfigListener.onFailed(-1, e.getMessage());
                    }
                }
                return 0;

            } else {
                return 2;
            }
        }
        return 1;
    }

    @Override
    public void stopConfig() {
        // Does nothing until startSmartConfig has run at least once.
        if (esptouchManager != null) {
            esptouchManager.stop();    //不进行配网时,强制停止
        }
    }

    @Override
    public void release() {
        // Only the UDP listener is closed; a running smart config is stopped by stopConfig, not
        // here.
        if (udpManager != null) {
            udpManager.shutdown();
        }
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }


    @Override
    public void startSmartConfig(Activity activity,String ssid, String pwd) {
        // The three EspNetUtil results are read from the Activity and passed unchanged to the
        // EsptouchManager constructor.
        String ap_ssid = EspNetUtil.a(activity);
        String ap_bssid = EspNetUtil.b(activity);
        InetAddress inetAddress = EspNetUtil.c(activity);
        String ap_ipAddr = inetAddress.getHostAddress();
        System.out.println("### " + ap_ssid + " " + ap_bssid + " " + ap_ipAddr);
        if (esptouchManager != null) {
            esptouchManager.stop();
        }
        esptouchManager=new EsptouchManager(ap_ssid,ap_bssid,ap_ipAddr);
        esptouchManager.setSsid(ssid);
        esptouchManager.setPassword(pwd);
        Logc.info("uu## EsptouchModuleImpl.startConfig ssid=" + ssid);
        esptouchManager.start4();
    }

}
