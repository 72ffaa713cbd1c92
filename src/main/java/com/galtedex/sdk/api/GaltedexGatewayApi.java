/*
 * Listens on UDP port 18898 for a gateway announcement, decodes the gateway's IPv4 address, port
 * and 32-byte sign key, then posts the app credentials and router Wi-Fi details to that gateway's
 * /v1/bind endpoint. A successful reply stores the returned MAC address in the shared ModuleBean
 * and passes it to GaltedexRegisterApi.register, which starts the cloud binding. Bind request
 * failures go to the ModuleRegisterListener. Only the first valid announcement is used until close
 * clears the cached gateway.
 */
package com.galtedex.sdk.api;

import android.text.TextUtils;

import com.galtedex.sdk.bean.GateBindReturnBean;
import com.galtedex.sdk.bean.GateServerBean;
import com.galtedex.sdk.util.StrUtil;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.api.net.PacketInfo;
import com.calsalio.module.api.net.StreamWriter;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.UdpSDKDataBean;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleUtil;

import java.lang.reflect.Type;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.TreeMap;

public class GaltedexGatewayApi {

    private GateServerBean gateServer;
    private ModuleRegisterListener registerListener;
    private GaltedexRegisterApi registerApi;

    private IHeTHttpApi httpApi;
    private StreamWriter udpSdk;
    private ModuleBean moduleBean;

    public GaltedexGatewayApi(GaltedexRegisterApi onRegister, IHeTHttpApi httpApi, StreamWriter udpSdk, ModuleRegisterListener register) {
        this.registerListener = register;
        this.registerApi = onRegister;
        this.httpApi = httpApi;
        this.udpSdk = udpSdk;
        // The ModuleBean comes from the register API, so the MAC address filled in after the bind
        // reply lands on the same object that register later receives.
        this.moduleBean = onRegister.getModuleBean();
        Logc.info("启动UDP监听18898");
        this.udpSdk.onPacket(18898, new PacketInfo() {
            @Override
            public void onData(UdpSDKDataBean bean) {
                Logc.e("GaltedexGatewayApi:" + StrUtil.toHexString(bean.getData()));
                // Only packets with this command code and a 38-byte body are treated as gateway
                // info: 4 bytes of IPv4 address, 2 bytes of port and 32 bytes of sign key.
                // Anything else is only logged.
                if (bean.getCommand() == -28160) {
                    byte[] content = bean.getBody();
                    if (content != null && content.length == 38) {
                        parseGateInfo(content);
                    }
                }
            }

        });
    }

    public GateServerBean getGateServer() {
        return gateServer;
    }

    public void close() {
        if (udpSdk != null) {
            Logc.e("关闭UDP");
            udpSdk.close();
        }
        // Clearing the cached gateway lets parseGateInfo accept a new announcement if packets are
        // delivered again.
        gateServer = null;
    }

    private void parseGateInfo(byte[] bytes) {
        if (gateServer == null) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
            byteBuffer.put(bytes);
            ((Buffer) byteBuffer).flip();
            String ip = (byteBuffer.get() & 0xff) + "." + (byteBuffer.get() & 0xff) + "." + (byteBuffer.get() & 0xff) + "." + (byteBuffer.get() & 0xff);
            // ByteBuffer reads big-endian, so bytes 1F 90 give 8080. Values over 32767 come out
            // negative: 9C 40 gives -25536, which is why the port is masked with 0xffff both in
            // the log and when the URL is built.
            short port = byteBuffer.getShort();
            byte[] signkey = new byte[32];
            byteBuffer.get(signkey);
            this.gateServer = new GateServerBean(ip, port, signkey);
            Logc.info("gate info ip:" + ip + ",port:" + (port & 0xffff));
            requestBind();
        }
    }

    private void requestBind() {
        // Without an HTTP client or a parsed gateway nothing is sent, and the listener gets no
        // callback.
        if (httpApi == null || gateServer == null) {
            return;
        }
        // the port is sent as an unsigned 16-bit value
        String host = "http://" + gateServer.getIp() + ":" + (gateServer.getPort() & 0xffff);
        String random = ModuleUtil.generateRandomId();

        // A TreeMap sends the form fields sorted by key, and only the key names are logged.
        TreeMap map = new TreeMap<>();
        map.put("random", random);
        map.put("appId", moduleBean.getAppId());
        map.put("appSecret", moduleBean.getAppSecret());
        map.put("hostType", moduleBean.getHostType() + "");
        map.put("ssid", moduleBean.getRouterWiFi().getSsid());
        map.put("password", moduleBean.getRouterWiFi().getPassword());
        Logc.info("start dopost host:" + host + ",path:" + "/v1/bind" + ",map:" + map.keySet().toString());
        httpApi.doPostAsync(host + "/v1/bind", null, map, new IHttpCallback() {
            @Override
            public void onResponse(Object o) {
                handleBindResponse((String) o);
            }

            public void handleBindResponse(String data) {
                Logc.info("doBindHttpRequest:" + data);
                // An empty body, an unparsable reply, a non-zero code or missing data all return
                // quietly without notifying registerListener, so registration is never started.
                if (TextUtils.isEmpty(data))
                    return;

                Type type = new TypeToken<ApiResult<GateBindReturnBean>>() {
                }.getType();
                ApiResult<GateBindReturnBean> apiResult = GsonUtil.getInstance().toObject(data, type);
                if (apiResult == null)
                    return;

                if (apiResult.getCode() != 0)
                    return;

                if (apiResult.getData() == null)
                    return;

                // The gateway-reported MAC address becomes the device key that
                // GaltedexRegisterApi.bind sends when no QR code is set. register then moves its
                // worker thread to the BIND step.
                moduleBean.setDevMacAddr((apiResult.getData()).getMacAddress());
                registerApi.register(moduleBean);
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                Logc.info("doBindHttpRequest error:" + (throwable == null ? "" : throwable.getMessage()));
                if (registerListener != null) {
                    registerListener.onFailed(code, throwable);
                }

            }

            @Override
            public void onComplete() {

            }

        });
    }
}
