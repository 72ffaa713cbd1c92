/*
 * Provides the direct-connection GSM product as a lazily created shared instance, which installs a
 * DirectConnInterceptor when constructed and forwards init arguments to it. When the base asks for
 * clink parameters, it returns a JSON object whose wifiId, mac and identifier keys all take the
 * shared instance's public wifiId. Config start defers to the GSM base, while stop and destroy
 * only log.
 */
package com.meltezo.direct.impl;

import android.util.Log;

import com.meltezo.direct.base.DirectBaseClinkGSMProductFactory;
import com.meltezo.direct.interceptor.DirectConnInterceptor;
import com.calsalio.module.api.interceptor.DevArgsBean;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectConnProductImpl extends DirectBaseClinkGSMProductFactory {
    private static final String TAG = "DirectConnProductImpl";
    private static DirectConnProductImpl instance;
    public String wifiId = null;
    private JSONObject params = null;

    public DirectConnProductImpl() {
        interceptor = new DirectConnInterceptor();// 进行自定义
    }

    /**
     * The public constructor still allows other instances, each with its own interceptor, and
     * onClinkParam reads wifiId from this shared instance rather than from the object it is called
     * on.
     */
    public static DirectConnProductImpl getInstance() {
        if (instance == null) {
            synchronized (DirectConnProductImpl.class) {
                if (instance == null) {
                    instance = new DirectConnProductImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(DevArgsBean args) {
        Log.d(TAG, "🦊初始化");
        // interceptor is inherited; when it is null, the args are ignored.
        if (null != interceptor) {
            Log.d(TAG, "🦊" + args.toString());
            interceptor.init(args);
        }
    }



    @Override
    public JSONObject onClinkParam() {
        Log.d(TAG, "🦊开始提交参数了");
        try {
            params = new JSONObject();
            Log.d(TAG, "🦊组装clink参数     wifiId:" + getInstance().wifiId +"      mac:"+getInstance().wifiId);
            params.put("wifiId", getInstance().wifiId);
            params.put("mac", getInstance().wifiId);
            params.put("identifier", getInstance().wifiId);
            Log.d(TAG, "🦊正常返回参数");
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "🦊异常返回参数");
            // If building the JSON fails, the base class's default parameters are returned
            // instead.
            return super.onClinkParam();
        }
    }

    @Override
    protected void onProductDestroy() {
        Log.d(TAG, "🦊配置销毁");
    }

    @Override
    public int onProductStartConfig() {
        Log.d(TAG, "🦊开始配置");
        return super.onProductStartConfig();
    }

    @Override
    protected void onProductStopConfig() {
        Log.d(TAG, "🦊配置结束");
    }

}
