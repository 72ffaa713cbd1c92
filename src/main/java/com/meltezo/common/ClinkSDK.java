/*
 * Process-wide singleton that sets up device binding. init stores the context, initializes the
 * Bluetooth manager and permission checks, and registers the bind modules. It then turns three
 * JSON asset files into product registrations and a bind-type list. The page methods later look
 * products up by id in BindProductManager or BindDeviceManager and start the matching activity or
 * factory page. init must run first, since the asset loaders read through the stored context and
 * getContext returns null until then.
 */
package com.meltezo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.meltezo.ble.base.model.ClinkBleLocalBean;
import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ClinkDirectGSMBindTypeBean;
import com.meltezo.common.base.util.StringUtils;
import com.meltezo.common.ble.ClinkBleBaseConfigImpl;
import com.meltezo.common.ble.factory.ClinkBleLocalProductConfigImpl;
import com.meltezo.common.ble.ui.H5ComBleNon3AControlActivity;
import com.meltezo.common.direct.ClinkDirectBaseConfigImpl;
import com.meltezo.common.gsm.ClinkGSMBaseConfigImpl;
import com.meltezo.common.manager.BindDeviceManager;
import com.meltezo.common.manager.BindProductManager;
import com.meltezo.common.ui.DeviceListActivity;
import com.meltezo.common.wifi.ClinkWifiBaseConfigImpl;
import com.meltezo.common.wifi.bean.ClinkWifiConfigBean;
import com.meltezo.common.wifi.smartlink.NewFanHiflyingProductConfigImpl;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.log.Logc;
import com.calsalio.module.BindModuleManager;
import com.calsalio.module.bean.ClassBean;

import java.util.Date;
import java.util.List;

public class ClinkSDK {
    /**
     * Created eagerly when the class loads; the constructor only logs.
     */
    private static final ClinkSDK ourInstance = new ClinkSDK();

    private Context context;

    /**
     * True until init replaces it with whether the class com.dev.bind.ui.HeTDevBindSDK can be
     * found; setPublicV4Version can override either value.
     */
    private boolean isPublicV4Version = true;

    public static ClinkSDK getInstance() {
        return ourInstance;
    }

    /**
     * Static and filled only by initDirectGSMProductBindType; stays null when ClinkBindType.json
     * is read as empty, which getClinkDirectGSMBindTypeBean treats as no match.
     */
    private static List<ClinkDirectGSMBindTypeBean> bindTypeBeans;

    /**
     * Overwritten by every isNeedCustomPage call with the id it was asked about.
     */
    private static int currentProductId = 0;

    private ClinkSDK() {
        Logc.debug("Loaded ClinkSDK, built at " + new Date(1641544333282L));
    }

    public void init(Context context) {
        this.context = context;
        BluetoothDeviceManager.getInstance().init(context);
        PermissionCheck.init(context);
        // Register the Wi-Fi, BLE, GSM and direct bind modules under their module type ids
        BindModuleManager.getInstance().registerModuleByClassName(156, ClinkWifiBaseConfigImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(158, ClinkBleBaseConfigImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(159, ClinkGSMBaseConfigImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(160, ClinkDirectBaseConfigImpl.class);

        // These loaders read assets through the context stored above, so they must come after that
        // assignment.
        initBleLocalProduct();
        initWifiConfigProduct();
        initDirectGSMProductBindType();

        isPublicV4Version = isClassExist("com.dev.bind.ui.HeTDevBindSDK");
    }

    private void initBleLocalProduct() {
        String ble = StringUtils.getAssetString("ClinkBleLocalProduct.json", context);
        if (!TextUtils.isEmpty(ble)) {
            List<ClinkBleLocalBean> list = GsonUtil.getInstance().toObject(ble,
                    new TypeToken<List<ClinkBleLocalBean>>() {
                    }.getType());
            // Each entry in ClinkBleLocalProduct.json becomes its own product registration,
            // pairing ClinkBleLocalProductConfigImpl with that bean as an argument of type
            // ClinkBleLocalBean.
            for (ClinkBleLocalBean bean : list) {
                Logc.debug("initBleLocalProduct: local = " + bean.getProductName());
                BindProductManager.getInstance().registerProduct(new ClassBean(
                        ClinkBleLocalProductConfigImpl.class)
                        .parmType(ClinkBleLocalBean.class)
                        .args(bean));
            }
        }
    }

    private void initDirectGSMProductBindType() {
        String beans = StringUtils.getAssetString("ClinkBindType.json", context);
        if (!TextUtils.isEmpty(beans)) {
            bindTypeBeans = GsonUtil.getInstance().toObject(beans,
                    new TypeToken<List<ClinkDirectGSMBindTypeBean>>() {
                    }.getType());
        }
    }

    private void initWifiConfigProduct() {
        String wifiConfig = StringUtils.getAssetString("ClinkWifiConfigProduct.json", context);
        if (!TextUtils.isEmpty(wifiConfig)) {
            List<ClinkWifiConfigBean> list = GsonUtil.getInstance().toObject(wifiConfig,
                    new TypeToken<List<ClinkWifiConfigBean>>() {
                    }.getType());
            for (ClinkWifiConfigBean bean : list) {
                Logc.debug("initWifiConfigProduct: name = " + bean.getProductName());
                // Config modules 0 and 1 both register the same config implementation with the
                // bean; any other value is logged above but not registered.
                int type = bean.getConfigModule();
                if (type == 0) {
                    BindProductManager.getInstance().registerProduct(new ClassBean(
                            NewFanHiflyingProductConfigImpl.class)
                            .parmType(ClinkWifiConfigBean.class)
                            .args(bean));
                } else if (type == 1) {
                    BindProductManager.getInstance().registerProduct(new ClassBean(
                            NewFanHiflyingProductConfigImpl.class)
                            .parmType(ClinkWifiConfigBean.class)
                            .args(bean));
                }
            }
        }
    }

    /**
     * Passing false to Class.forName looks the class up without running its static initializers;
     * any Exception, such as ClassNotFoundException, yields false.
     */
    private static boolean isClassExist(String classPath) {
        try {
            ClassLoader classLoader = ClinkSDK.class.getClassLoader();
            Class.forName(classPath, false, classLoader);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Linear scan that returns the first bean whose product id matches, or null when none matches
     * or the list was never loaded.
     */
    public ClinkDirectGSMBindTypeBean getClinkDirectGSMBindTypeBean(int productId) {
        if (bindTypeBeans != null) {
            for (ClinkDirectGSMBindTypeBean bindType : bindTypeBeans) {
                if (productId == bindType.getProductId()) {
                    return bindType;
                }

            }
        }
        return null;
    }

    /**
     * True when the registered factory asks for a custom page, or for product id 0x1A1E even with
     * no factory registered. Products found here must be BaseClinkProductFactory instances, as the
     * cast requires.
     */
    public boolean isNeedCustomPage(int productId) {
        BaseClinkProductFactory factory = (BaseClinkProductFactory) BindProductManager.getInstance().getProduct(productId);
        currentProductId = productId;
        return (factory != null && factory.isNeedCustomPage()) || productId == 0x1A1E;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Checks BindDeviceManager's control-page registry, unlike isNeedCustomPage, which asks the
     * product factory.
     */
    public boolean hasCustomPage(int productId) {
        return BindDeviceManager.getInstance().getDeviceControl(productId) != null;
    }

    /**
     * open Device Control Page
     */
    public void startDeviceControlPage(Activity activity, DeviceBean bean) {
        // A null activity only shows a toast through the stored context; a product with no
        // registered control class opens nothing and reports nothing.
        if (activity == null) {
            ToastUtil.showToast(context, "activity context is null");
            return;
        }
        Bundle bundle = new Bundle();
        // The control activity receives the device under the extra key DeviceBean.
        bundle.putSerializable("DeviceBean", bean);
        Class controlClass = BindDeviceManager.getInstance().getDeviceControl(bean.getProductId());
        if (controlClass != null) {
            Intent intent = new Intent(activity, controlClass);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    public void startPage(final Activity activity, H5PackParamBean param) {
        if (param == null || param.getDeviceBean() == null) {
            Logc.error("ClinkSDK", "startPage: param is null");
            return;
        }
        // Product 0x1A1E always opens the BLE H5 control activity. Any other product hands off to
        // its factory, and nothing opens if no factory is registered.
        if (param.getDeviceBean().getProductId() == 0x1A1E) {
            H5ComBleNon3AControlActivity.startH5BleNon3AControlActivity(activity, param);
        } else {
            BaseClinkProductFactory factory = (BaseClinkProductFactory) BindProductManager.getInstance().getProduct(param.getDeviceBean().getProductId());
            if (factory != null) {
                factory.startPage(activity, param);
            }
        }
    }

    public void startDevicePage(Activity activity, Class<?> cls, Bundle bundle, boolean isFinish) {
        if (activity == null) {
            ToastUtil.showToast(context, "activity context is null");
            return;
        }
        // A null class falls back to the device list; isFinish closes the calling activity only
        // after the new one has been started.
        if (cls == null) {
            cls = DeviceListActivity.class;
        }
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
    }

    public boolean isPublicV4Version() {
        return isPublicV4Version;
    }

    public void setPublicV4Version(boolean publicV4Version) {
        isPublicV4Version = publicV4Version;
    }
}
