/*
 * Wires the device-binding SDK into the host application's lifecycle. The static initializer
 * registers the model classes once per process. onCreate then maps each module-facing interface to
 * an implementation through ModuleApiService, and registers the SDK classes and a debug-log
 * uploader with LibraryService. HeTBindUILifeCycle extends this class and calls this onCreate
 * before adding its UI registrations.
 */
package com.calsalio.addw;

import android.app.Application;

import com.calsalio.addw.util.BindSDK;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.bind.api.udp.SocketUdpApi;
import com.calsalio.bind.api.udp.UdpSdk;
import com.calsalio.bind.api.util.HeTLogApi;
import com.calsalio.bind.api.util.PermissionApi;
import com.calsalio.bind.api.util.QrScanApi;
import com.calsalio.bind.sdk.DebugLogUploadSDK;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.net.SocketUdpApi2;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.api.net.StreamWriter;
import com.calsalio.module.api.qrcode.QrScanApi2;
import com.calsalio.module.util.Logc;
import com.calsalio.sdk.LibraryService;
import com.calsalio.sdk.ApplicationLifeCycle;
import com.calsalio.module.api.log.LogListener;
import com.calsalio.module.api.permission.PermissionApi2;
import com.calsalio.module.api.permission.IPermissionApi;
import com.calsalio.module.api.qr.IQrScanApi;
import com.dev.bind.ui.sdk.QrScanApiImpl;

public class HeTBindSdkLifeCycle implements ApplicationLifeCycle {
    static {

        // Runs once per process when the class loads, so the model classes are registered before
        // any onCreate runs, including the one reached through HeTBindUILifeCycle.
        BindSDK.registerModelClasses();
        {
            Logc.info("##uu##tortanex.HeTBindSdkLifeCycle.static " + android.os.Process.myPid());
        }
    }

    public static boolean enabled = true;
    @Override
    public void onCreate(Application application) {
        Logc.info("##uu##tortanex.HeTBindSdkLifeCycle.onCreate");

        //库通信通道
        {
            // Maps each module interface to its implementation. IdentifyModuleImpl gets its
            // DeviceBindApi from ModuleApiService.getApi, so that mapping must exist before
            // binding starts.
            ModuleApiService.addClass(SocketUdpApi2.class, SocketUdpApi.class);
            ModuleApiService.addClass(DeviceBindApi.class, SampleHeTHttpApi.class);
            ModuleApiService.addClass(StreamWriter.class, UdpSdk.class);
            ModuleApiService.addClass(LogListener.class, HeTLogApi.class);
            ModuleApiService.addClass(QrScanApi2.class, QrScanApi.class);
            ModuleApiService.addClass(PermissionApi2.class, PermissionApi.class);
            // IQrScanApi resolves to the UI package's QrScanApiImpl, while QrScanApi2 resolves to
            // QrScanApi, so the two scan interfaces reach different implementations.
            ModuleApiService.addClass(IQrScanApi.class, QrScanApiImpl.class);
            // PermissionApi backs both PermissionApi2 and IPermissionApi.
            ModuleApiService.addClass(IPermissionApi.class, PermissionApi.class);
        }

        // Classes are registered as types, but DebugLogUploadSDK is registered as an instance
        // created here, so that one object is the registered one.
        LibraryService.registerClass(BindSDK.class);
        LibraryService.registerClass(UdpSdk.class);
        LibraryService.registerInstance(new DebugLogUploadSDK());
    }

    @Override
    public void onTerminate() {

    }


}
