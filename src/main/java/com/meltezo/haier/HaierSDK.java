/*
 * Keeps one process-wide object that starts a device SDK, obtains an access token for the
 * signed-in user and connects to a remote gateway, then routes device provisioning to a QR-code
 * flow or a smart-link flow chosen per product. init must run first. It stores the Context and
 * initialises the SDK once per process. It then either starts the SDK, which loads the token on
 * success, or loads the token directly, and it reads the product catalogue from an asset file.
 * startConfig uses that catalogue to set currentProduct, which stopConfig and destroy later check
 * to decide whether the smart-link factory needs tearing down. Token loading is asynchronous and
 * chains user info, a token request and the gateway connection.
 */
package com.meltezo.haier;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meltezo.common.api.BaseApiResult;
import com.meltezo.common.base.util.StringUtils;
import com.meltezo.haier.bean.HaierProductBean;
import com.meltezo.haier.bean.UserAccount;
import com.meltezo.haier.common.HaierApi;
import com.meltezo.haier.common.HaierTortanexTokenBean;
import com.meltezo.haier.impl.HaierQrCodeConfig;
import com.meltezo.haier.impl.HaierSmartlinkConfig;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKLogLevelConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKState;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.log.Logc;
import com.calsalio.module.impl.ClinkModuleFactory;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleConfigListener;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class HaierSDK {
    private static final String TAG = "HaierSDK";
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile HaierSDK instance;
    /**
     * Static, so SDK initialisation in init happens only once per process, even across repeated
     * init calls.
     */
    private static boolean initialized = false;
    private Context context;
    /**
     * Product catalogue parsed from HaierProduct.json; when it is null or empty, every startConfig
     * fails with "no haier products".
     */
    List<HaierProductBean> productList;

    //海尔uSDK API
    uSDKManager usdkManager;

    //sdk能力模型
    private ClinkModuleFactory smartLinkConfig;
    private ClinkModuleFactory qrCodeConfig;

    /**
     * Set by startConfig and findProductById; its bindType decides what stopConfig and destroy
     * tear down.
     */
    HaierProductBean currentProduct = null;
    private String userId = null;
    private HaierTortanexTokenBean tokenBean = null;
    private UserAccount userAccount = new UserAccount();
    private HaierSDK() {
        usdkManager = uSDKManager.getSingleInstance();
    }
    /**
     * The outer check avoids locking once the instance exists, and the inner check inside the lock
     * stops two racing threads from both constructing one.
     */
    public static HaierSDK getInstance() {
        if (instance == null) {
            synchronized (HaierSDK.class) {
                if (instance == null) {
                    instance = new HaierSDK();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Kept for loadToken, which casts it to Activity for the login API, so the context passed
        // here must be an Activity.
        this.context = context;

        if (!initialized) {
            Log.d(TAG, "💛🦄luSDKManager初始化开始");
            usdkManager.init(context.getApplicationContext());
            // Keeps devices on the local network reported as online; this is set once, together
            // with SDK initialisation.
            uSDKDeviceManager.getSingleInstance().setKeepLocalOnline(true);
            configureUsdk(usdkManager);
            initialized = true;
            Log.d(TAG, "💛🦄luSDKManager初始化结束");
        }

        // If the SDK is not running, the token is loaded from startUsdk's success callback
        // instead, so a token load follows every successful start either way.
        if (usdkManager.getSDKStatus() != uSDKState.STATE_STARTED) {
            startUsdk();
        } else {
            loadToken();
        }

        // The catalogue is read only while it is empty; a missing or empty asset leaves
        // productList null.
        if (productList == null || productList.size() == 0) {
            String productString = StringUtils.getAssetString("HaierProduct.json", context);

            if (!TextUtils.isEmpty(productString)) {

                productList = (List<HaierProductBean>) GsonUtil.getInstance().toObject(productString, new TypeToken<List<HaierProductBean>>() {
                }.getType());
            }
        }

        // Cleared on every init; loadToken fills it in once user info arrives.
        userId = null;
    }

    private void configureUsdk(uSDKManager usdkManager) {
        // Turns off all optional SDK features before the SDK is started.
        usdkManager.setFeatures(uSDKManager.FEATURE_NONE);
    }

    private void startUsdk() {
        // Enables debug-level SDK logging; the result of this call is ignored.
        usdkManager.initLog(uSDKLogLevelConst.USDK_LOG_DEBUG, false, new IuSDKCallback() {
            @Override
            public void onResult(uSDKErrorConst usdkec) {
            }
        });

        usdkManager.startSDK(new IuSDKCallback() {
            @Override
            public void onResult(uSDKErrorConst usdkec) {
                // Only a successful start continues to token loading; a failure is just logged and
                // leaves the token unset.
                if (usdkec == uSDKErrorConst.RET_USDK_OK ) {
                    Log.d(TAG,"💛🦄ll-uSDK Start OK, Ver : " + usdkManager.getSDKVersion());

                    loadToken();
                } else {
                    Log.d(TAG,"ll-uSDK Start Failed!");
                }
            }
        });
    }

    /**
     * Linear search on productId. A match also becomes currentProduct, while no match returns null
     * and leaves currentProduct unchanged.
     */
    public HaierProductBean findProductById(int productId) {
        if (productList == null || productList.size() == 0) {
            return null;
        }

        for (HaierProductBean productBean : productList) {
            if (productBean.getProductId() == productId) {
                currentProduct = productBean;
                return productBean;
            }
        }
        return null;
    }

    /**
     * 获取用户信息后请求海尔token，成功后连接网关
     */
    private void loadToken() {
        HetLoginCommApi hetLoginCommApi = new HetLoginCommApi((Activity) context);
        hetLoginCommApi.getUserInfo()
                .flatMap(new Func1<ApiResult<HetUserInfoBean>, Observable<BaseApiResult<HaierTortanexTokenBean>>>() {
                    @Override
                    public Observable<BaseApiResult<HaierTortanexTokenBean>> call(ApiResult<HetUserInfoBean> hetUserInfoApiResult) {
                        Log.d(TAG, "💛🦄ll-get user info success");
                        HetUserInfoBean hetUserInfoBean = hetUserInfoApiResult.getData();
                        // A missing user or an empty user id is logged, but the token request
                        // below still runs with whatever userId currently holds, possibly null.
                        if (hetUserInfoBean != null) {
                            String userId = hetUserInfoBean.getUserId();
                            if (!TextUtils.isEmpty(userId)) {
                                HaierSDK.this.userId = userId;

                            } else {
                                Log.d(TAG, "💛🦄iinit====: get userId failed, uerId is null");
                                Logc.error(new Throwable("get userId failed, uerId is null"));
                            }
                        } else {
                            Log.d(TAG, "💛🦄init====: get userId failed : hetUserInfoBean == null");
                            Logc.error(new Throwable("get userId failed, hetUserInfoBean == null"));
                        }
                        return HaierApi.initService().requestToken(HaierSDK.this.userId);
                    }
                })
                .subscribe(new Action1<BaseApiResult<HaierTortanexTokenBean>>() {
                    @Override
                    public void call(BaseApiResult<HaierTortanexTokenBean> hetClinkTokenBeanBaseApiResult) {
                        // A null result, or one not marked as success, clears tokenBean, so
                        // connectGateway is only reached with a non-null token.
                        if (hetClinkTokenBeanBaseApiResult != null && hetClinkTokenBeanBaseApiResult.isSuccess()) {
                            Log.d(TAG, "💛🦄get user info success");
                            HaierSDK.this.tokenBean = hetClinkTokenBeanBaseApiResult.data;

                            if (HaierSDK.this.tokenBean != null) {
                                String token = HaierSDK.this.tokenBean.getAccessToken();
                                // The access token is stored as the account's refresh token.
                                getUserAccount().setRefreshToken(token);

                                Log.d(TAG, "💛🦄init====: get token success");

                              connectGateway();

                            } else {
                                Log.d(TAG, "💛🦄bind====: get userId failed : hetUserInfoBean == null");
                                Logc.error(new Throwable("get userId failed, hetUserInfoBean == null"));
                            }

                        } else {
                            HaierSDK.this.tokenBean = null;

                            Log.d(TAG, "💛🦄init====: get userId failed");
                            Logc.error(new Throwable("get userId failed"));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error from either request ends up here and is only logged; nothing
                        // retries.
                        Logc.log(TAG, "init====: throwable:" + throwable.getMessage());
                        Logc.log(TAG, throwable);
                    }
                });
    }

    private void connectGateway() {
        // Uses the stored access token with a fixed host and port; the result is only logged.
        uSDKDeviceManager.getSingleInstance().connectToGateway(tokenBean.getAccessToken(), "gw.haier.net", 56811, new IuSDKCallback(){
            @Override
            public void onResult(uSDKErrorConst usdkec) {
                Log.d(TAG,"💛🦄luSDK连接网关状态:" + usdkec);

                if (usdkec == uSDKErrorConst.RET_USDK_OK) {

                    Log.d(TAG,"💛🦄luSDK连接网关成功！");
                } else {
                    Log.d(TAG,"💛🦄uSDK连接接入网关出错 ");
                }
            } });
    }


    public void startConfig(Activity activity, ModuleBean moduleBean, ModuleConfigListener onModuleConfigListener) {
        // If the SDK is stopped, it is started and the calling thread waits a fixed 2 seconds
        // before checking again; a start that takes longer is reported as "usdk not started".
        if(usdkManager.getSDKStatus() != uSDKState.STATE_STARTED )
        {
            startUsdk();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(usdkManager.getSDKStatus() != uSDKState.STATE_STARTED) {
                //sdk启动失败
                if (onModuleConfigListener != null) {
                    Log.d(TAG,"💛🦄startConfig: usdk not started");
                    onModuleConfigListener.onFailed(-1, "usdk not started");
                }
                return;
            }
        }

        int productId = moduleBean.getProductId();

        if (productList == null || productList.size() == 0) {
            if (onModuleConfigListener != null) {
                Log.d(TAG,"💛🦄startConfig: no haier products");
                onModuleConfigListener.onFailed(-1, "no haier products");
            }
            return;
        }

        // Reset before searching, so a product from an earlier call is never used when this
        // productId has no match.
        currentProduct = null;
        for (HaierProductBean productBean : productList) {
            if (productBean.getProductId() == productId) {
                currentProduct = productBean;
                break;
            }
        }

        if (currentProduct == null) {
            if (onModuleConfigListener != null) {
                Log.d(TAG,"💛🦄startConfig: no haier product");
                onModuleConfigListener.onFailed(-1, "no haier product");
            }

            return;
        }

        int bindType = currentProduct.getBindType();
        // bindType 0 selects QR-code provisioning and 1 selects smart-link; any other value starts
        // nothing and calls no listener.
        if (bindType == 0) {
            Log.d(TAG,"💛🦄扫码配置开始");
            startQrCodeConfig(activity, moduleBean, onModuleConfigListener);
        } else if (bindType == 1) {
            Log.d(TAG,"💛🦄smartlink配置开始");
            startSmartLinkConfig(activity, moduleBean, onModuleConfigListener);
        }
    }

    public void startSmartLinkConfig(Activity activity, ModuleBean moduleBean, ModuleConfigListener onModuleConfigListener) {
        // Created lazily and reused across calls, so stopConfig and destroy reach the same
        // instance that was started.
        if (smartLinkConfig == null) {
            smartLinkConfig = new HaierSmartlinkConfig();
        }
        Log.d(TAG,"💛🦄smartlink...");
        smartLinkConfig.onModuleConfig(activity, moduleBean, onModuleConfigListener);
    }


    public void startQrCodeConfig(Activity activity, final ModuleBean moduleBean, final ModuleConfigListener onModuleConfigListener) {
        // Also created lazily and reused; stopConfig and destroy never touch this factory.
        if (qrCodeConfig == null) {
            qrCodeConfig = new HaierQrCodeConfig();
        }
        Log.d(TAG,"💛🦄扫码业务...");
        qrCodeConfig.onModuleConfig(activity, moduleBean, onModuleConfigListener);
    }


    public UserAccount getUserAccount() {
        return this.userAccount;
    }

    public void stopConfig() {
        if (currentProduct == null) return;
        // Only smart-link provisioning has a stop step; with no currentProduct, this method does
        // nothing.
        if (currentProduct.getBindType() == 1) {
            if (smartLinkConfig != null) {
                Log.d(TAG,"💛🦄smartlink配置停止");
                smartLinkConfig.onStopConfig();
            }
        }
    }

    /**
     * 断开网关连接
     */
    public void disconnectGateway()
    {
        Log.d(TAG,"💛🦄断开网关");
        // stopUsdk runs after the disconnect result, whether or not the disconnect succeeded.
        uSDKDeviceManager.getSingleInstance().disconnectFromGateway(new IuSDKCallback(){

            @Override
            public void onResult(uSDKErrorConst ec) {
                if(ec == uSDKErrorConst.RET_USDK_OK) {
                    Log.d(TAG,"💛🦄断开网关成功");
                }else
                {
                    Log.d(TAG,"💛🦄断开网关失败");
                }

                stopUsdk();
            }
        });
    }
    public void stopUsdk() //停止uSDK服务
    {
        // The result is only logged, and the initialized flag stays true, so a later init skips
        // SDK initialisation and goes straight to startUsdk.
        usdkManager.stopSDK(new IuSDKCallback() {
            @Override
            public void onResult(uSDKErrorConst usdkec) {
                if (usdkec == uSDKErrorConst.RET_USDK_OK) {
                    Log.d(TAG,"💛🦄停止海尔SDK成功");
                }
                else {
                    Log.d(TAG,"💛🦄停止海尔SDK失败");
                }
            }
        });
    }

    public void destroy() {
        // Uses the same bindType 1 test as stopConfig: the smart-link factory is destroyed only
        // when the current product used it.
        if (currentProduct != null && currentProduct.getBindType() == 1) {
            if (smartLinkConfig != null) {
                Log.d(TAG,"💛🦄smartlink内存回收");
                smartLinkConfig.onDestroy();
            }
        }

        Log.d(TAG,"💛🦄关闭海尔SDK事务");

        // Stops the SDK through the singleton lookup; like stopUsdk, it leaves initialized and
        // tokenBean as they are.
        uSDKManager.getSingleInstance().stopSDK(new IuSDKCallback() {
            @Override
            public void onResult(uSDKErrorConst ec) {
                Log.d(TAG,"💛🦄stop uSDK result:" + ec);
            }
        });
    }
}
