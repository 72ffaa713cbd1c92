/*
 * Decides whether the Wi-Fi input step for a direct-connection product is diverted to
 * InputSNActivity. init records the product id and loads a product list from the
 * DirectConnProduct.json asset once. addProductIds can add ids at runtime to a static list shared
 * by all instances. onInterceptor needs init to have run. It checks its inputs, saves the callback
 * statically, accepts only two module ids and a known product, and then starts the activity with a
 * ClinkTempDeviceBean holding that id.
 */
package com.meltezo.direct.interceptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meltezo.common.base.ClinkTempDeviceBean;
import com.meltezo.common.base.util.StringUtils;
import com.meltezo.common.gsm.interceptor.GSMBaseInterceptor;
import com.meltezo.direct.activity.InputSNActivity;
import com.meltezo.direct.bean.DirectConnProductBean;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.ArgsInterceptor;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;

import java.util.ArrayList;
import java.util.List;

public class DirectConnInterceptor extends GSMBaseInterceptor {

    public static final String TAG = "DirectConnInterceptor";
    public static ArgsInterceptor callback;
    List<DirectConnProductBean> productBeans;
    private static final List<DirectConnProductBean> PRODUCT_BEANS = new ArrayList<DirectConnProductBean>();
    private int productId;
    private final int moduleIdFirst = 159;
    private final int moduleIdSecond = 160;
    private DirectConnProductBean productBean;

    // 注册额外的产品ID
    public static void addProductIds(int... productIds) {
        // Duplicates are not checked, so registering an id twice adds two beans; findProductBean
        // returns the first one it meets.
        for (int value : productIds) {
            DirectConnProductBean productBean = new DirectConnProductBean();
            productBean.setProductId(value);
            PRODUCT_BEANS.add(productBean);
        }
    }

    /**
     * Searches the asset-loaded list first, then the runtime-registered one. An absent or empty
     * asset list is skipped, so ids added by addProductIds are still found.
     */
    public DirectConnProductBean findProductBean(int productId) {
        if (null != productBeans) {
            for (DirectConnProductBean productBean : productBeans) {
                if (productBean.getProductId() == productId) {
                    return productBean;
                }
            }
        }
        for (DirectConnProductBean productBean : PRODUCT_BEANS) {
            if (productBean.getProductId() == productId) {
                return productBean;
            }
        }
        return null;
    }

    @Override
    public DevGuideArgsBean getArgs() {
        return null;
    }

    @Override
    public void init(DevArgsBean args) {
        Logc.debug(TAG, "🚚 interceptor init: " + args.getProductId());
        productId = args.getProductId();
        // The asset is parsed only while the list is absent or empty, so later init calls reuse
        // it; productId is still overwritten on every call.
        if (null == productBeans || 0 == productBeans.size()) {
            String strJson = StringUtils.getAssetString("DirectConnProduct.json", args.getContext());
            // A missing or empty asset leaves productBeans null, and lookups then fall back to
            // PRODUCT_BEANS.
            if (!TextUtils.isEmpty(strJson)) {
                productBeans = GsonUtil.getInstance().toObject(strJson, new TypeToken<List<DirectConnProductBean>>() {
                }.getType());
            }
        }

    }

    @Override
    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, ArgsInterceptor argsInterceptor) {
        Logc.debug(TAG, "🚚onInterceptor");
        if (null == wiFiInputParamBean) {
            Logc.debug(TAG, "🚚wiFiInputParamBean == null");
            return false;
        }

        if (null == argsInterceptor) {
            Logc.debug(TAG, "🚚onWiFiInoutActivityCallback == null");
            return false;
        }
        //设置回调
        callback = argsInterceptor;

        // Only module ids 159 and 160 are handled; any other id leaves the call unhandled with
        // false.
        if (moduleIdFirst != wiFiInputParamBean.getModuleId() && moduleIdSecond != wiFiInputParamBean.getModuleId()) {
            Logc.debug(TAG, "🚚onInterceptor, moduleId = " + wiFiInputParamBean.getModuleId());
            return false;
        }

        Activity mActivity = wiFiInputParamBean.getActivity();
        if (mActivity == null) {
            Logc.debug(TAG, "🚚onInterceptor, deviceInputWiFiActivity == null ");
            return false;
        }

        // Uses the productId saved by init, not a value from wiFiInputParamBean, so init must run
        // first.
        DirectConnProductBean productBean = findProductBean(productId);
        if (null == productBean) {
            Logc.warn("🚚productBean is null, productId = " + productId);
            return false;
        }

        // Only the product id is passed on, as a Serializable extra under the key DevProductBean.
        ClinkTempDeviceBean clinkTempDeviceBean = new ClinkTempDeviceBean();
        clinkTempDeviceBean.productId = productId;
        Intent intent = new Intent(mActivity, InputSNActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DevProductBean", clinkTempDeviceBean);
        intent.putExtras(bundle);

        mActivity.startActivity(intent);

        // Returns true only after the activity has been started.
        return true;
    }

}
