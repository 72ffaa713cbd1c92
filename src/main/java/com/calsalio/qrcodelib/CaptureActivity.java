package com.calsalio.qrcodelib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Full-screen QR scanner page. Each code read is handed to onScanResult(String); subclasses
 * decide there what to do with it (the page stays until it is closed with closeActivity).
 */
public class CaptureActivity extends Activity {

    private CodeScanView scanView;
    private CaptureHelper mCaptureHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanView = new CodeScanView(this);
        setContentView(scanView);
        initUI();
    }

    /**
     * Sets up the scan view and its capture helper.
     */
    public void initUI() {
        mCaptureHelper = new CaptureHelper(this, scanView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCaptureHelper.onResume();
    }

    @Override
    protected void onPause() {
        mCaptureHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mCaptureHelper.onDestroy();
        super.onDestroy();
    }

    /**
     * A code was read. Returns whether the scan is over (true here); with false, scanning goes on.
     */
    public boolean onScanResult(String result) {
        return true;
    }

    public void closeActivity() {
        finish();
    }
}
