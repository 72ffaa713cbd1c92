/*
 * Hands a bind step of one configured bind type over to a camera QR scan. When the type matches
 * and both the permission service and the QR-scan service are available, it asks for the camera
 * permission and, once it is granted, starts a scan. The method returns true at once, and the
 * scanned string, or null on any failure, reaches the listener later. In every other case it
 * returns false and does not touch the listener.
 */
package com.ixtero.easylink.interceptor;

import android.Manifest;
import android.app.Activity;

import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.bind.IBindSucessInterceptor;
import com.calsalio.module.api.bind.OnBindInterceptotListaner;
import com.calsalio.module.api.permission.IPermissionApi;
import com.calsalio.module.api.permission.OnPermissionListener;
import com.calsalio.module.api.qr.IQrScanApi;
import com.calsalio.module.api.qr.OnQrScanApiListener;

public class BindInterceptorImpl  implements IBindSucessInterceptor {

    /**
     * The single permission handed to requestPermissions below; only the camera is requested.
     */
    private String[] permissions = {Manifest.permission.CAMERA};
    private int  bindType;
    public  BindInterceptorImpl(int bindType){
        this.bindType  = bindType;
    }
    @Override
    public boolean onBindSucessInterceptor(int bindType, Activity activity, final OnBindInterceptotListaner listener){

        // A bind type other than the constructor's makes the method decline at once, before any
        // module service is looked up.
        if(this.bindType != bindType){

            return  false;
        }
        final IPermissionApi api = ModuleApiService.getInstance(IPermissionApi.class);
        if(api == null){
            return  false;
        }
        final IQrScanApi qrApi = ModuleApiService.getInstance(IQrScanApi.class);
        if(qrApi  == null ){
            return false;

        }
        // Everything after this call is asynchronous: a granted request leads to a scan whose
        // string is passed on, while a refused request, a failed request or a camera that cannot
        // open each end in onComplete(null).
        api.requestPermissions(activity, new OnPermissionListener() {
            @Override
            public void onSucess(boolean isGet) {
                if(isGet) {
                    qrApi.startQrScan(activity, new OnQrScanApiListener() {
                        @Override
                        public void onQrScanResult(String strQrcode) {
                            listener.onComplete(strQrcode);
                        }

                        @Override
                        public void onScanQRCodeOpenCameraError(Throwable e) {
                            listener.onComplete(null);
                        }
                    });
                }else{
                    listener.onComplete(null);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                listener.onComplete(null);
            }
        },permissions);
        // True tells the caller that this interceptor now owns the step, even though the listener
        // has not been called yet.
        return  true;
    }
}
