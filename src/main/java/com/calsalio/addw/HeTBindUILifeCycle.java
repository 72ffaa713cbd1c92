/*
 * Extends the SDK lifecycle with the binding UI. After the base registrations it installs a QR
 * scanner into QrCodeSDK, registers HeTDevBindSDK2 and a loading view with LibraryService, and
 * adds ReadLibraryActivity to Activitys.
 */
package com.calsalio.addw;

import android.app.Application;

import com.dev.bind.ui.sdk.QrScanSDK;
import com.dev.bind.ui.view.ReadLibraryActivity;
import com.dev.bind.ui.view.ShowLoadingView;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.library.comm.Activitys;
import com.calsalio.module.util.Logc;
import com.calsalio.sdk.LibraryService;

public class HeTBindUILifeCycle extends HeTBindSdkLifeCycle {
    public HeTBindUILifeCycle() {
        // Runs in the constructor, so it happens before any onCreate.
        MacAndImeiUtil.init(10);
    }

    @Override
    public void onCreate(Application application) {
        // Called first, so the base interface mappings and SDK registrations come before the UI
        // ones.
        super.onCreate(application);
        Logc.info("##uu##tortanex.HeTBindUILifeCycle.onCreate");

        //配网界面有关的实现
        {
            QrCodeSDK.getInstance().setQrScanSdk(new QrScanSDK());
            LibraryService.registerClass(HeTDevBindSDK2.class);//ui sdk
        }

        LibraryService.registerClass(ShowLoadingView.class);
        Activitys.add(ReadLibraryActivity.class);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
