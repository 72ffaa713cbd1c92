/*
 * Runs the HAIXIN bind flow: it asks the third-party OAuth SDK to authorize, then calls the SDK's
 * unbindDevices for the same platform, reporting each step with toasts. Both outcomes end by
 * finishing the activity passed to bind. Creating the strategy registers ClinkHaixinOauthImpl for
 * HAIXIN with ClinkThirdOAuthProductManager.
 */
package com.meltezo.thirdoauth.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.meltezo.haixinoauth.impl.ClinkHaixinOauthImpl;
import com.meltezo.thirdoauth.inter.ClinkBindDeviceCallback;
import com.meltezo.thirdoauth.inter.ClinkThirdOAuthCallback;
import com.meltezo.thirdoauth.inter.ClinkThirdOAuthPlatformType;
import com.meltezo.thirdoauth.inter.IClinkThirdOAuthSDK;
import com.meltezo.thirdoauth.manager.ClinkThirdOAuthProductManager;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.sdk.HService;

import org.json.JSONArray;

/**
 * 海信设备绑定策略
 */
public class HaixinBindStrategy extends ClinkThirdBindStrategy {
    public HaixinBindStrategy() {
        ClinkThirdOAuthProductManager.getInstance().registerManagerClass(ClinkHaixinOauthImpl.class, ClinkThirdOAuthPlatformType.HAIXIN);
    }

    @Override
    public void bind(final Activity activity) {
        ToastUtil.showToast(activity, "开启海信设备绑定");

        final IClinkThirdOAuthSDK sdk = HService.getService(IClinkThirdOAuthSDK.class);
        // Without the SDK service the method returns after the first toast and leaves the activity
        // open.
        if (sdk == null) {
            return;
        }

        sdk.authorize(activity, ClinkThirdOAuthPlatformType.HAIXIN, new ClinkThirdOAuthCallback() {
            @Override
            public void onSuccess(String authCode) {
                // One-element array so the toast created in this runnable can be cancelled by the
                // later result callback, since anonymous classes can only capture final variables.
                final Toast[] toasts = {null};
                //授权成功
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toasts[0] = Toast.makeText(activity, "授权成功,开始绑定", Toast.LENGTH_SHORT);
                        toasts[0].show();
                    }
                });
                //开始绑定
                sdk.unbindDevices(activity, ClinkThirdOAuthPlatformType.HAIXIN, new ClinkBindDeviceCallback() {
                    @Override
                    public void onResult(JSONArray JSONArray, final Exception e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (toasts[0] != null) {
                                    toasts[0].cancel();
                                }
                                // Only an exception with a non-empty message counts as failure; a
                                // null exception or one with an empty message shows the completion
                                // toast, and the activity is finished in both branches.
                                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                                    ToastUtil.showToast(activity, e.getMessage());
                                    activity.finish();
                                } else {
                                    ToastUtil.showToast(activity, "绑定完成");
                                    activity.finish();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(int code, Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure code and exception are not shown; any authorization failure
                        // gives the same toast and closes the activity.
                        ToastUtil.showToast(activity, "授权失败");
                        activity.finish();
                    }
                });

            }
        });
    }
}
