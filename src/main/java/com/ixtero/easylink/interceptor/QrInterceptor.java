/*
 * Classifies a scanned QR string by its length alone and reports the module id it was built with.
 * The other result method returns -1 for every activity and listener.
 */
package com.ixtero.easylink.interceptor;

import android.Manifest;
import android.app.Activity;

import com.calsalio.module.api.qr.IQrResultInterceptor;
import com.calsalio.module.api.qr.OnQrScanApiListener;

public class  QrInterceptor implements  IQrResultInterceptor {

    private String[] permissions = {Manifest.permission.CAMERA};
    private int moduleId;
    public QrInterceptor(int moduleId){
        this.moduleId =moduleId;
    }
    @Override
    public int onInterceptor(String strQrcode) {
        // Only the length is checked, never the content: a 16- or 23-character code gives 2, while
        // a 15-character code or null gives -1.
        if(strQrcode != null && (strQrcode.length() == 16 || strQrcode.length() == 23)){
            return 2;
        }
        return  -1;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    @Override
    public int onQrResult(Activity activity, OnQrScanApiListener listener) {

        return  -1;
    }
}
