package com.calsalio.hetloginuisdk;

import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.hetloginbizsdk.HetLoginSDKContext;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

/**
 * Start-up of the login SDKs: preInit registers the user table with the app database (before
 * AppDelegate.initActiveAndroid opens it), init hands the application context to the login layer
 * (HetUserManager needs it).
 */
public class HetLoginSDKDelegate {

    public static void preInit() {
        AppDelegate.addModelClass(HetUserInfoBean.class);
    }

    public static void init(Context context) {
        HetLoginSDKContext.getInstance().setContext(context);
    }
}
