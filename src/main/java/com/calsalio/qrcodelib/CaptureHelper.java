package com.calsalio.qrcodelib;

/**
 * Capture helper of CaptureActivity: scans while the page is shown and hands each code to the
 * page's onScanResult(String). Unless continuous scanning is on (setContinuousScan(true)),
 * scanning ends with the first code the page accepts (onScanResult returns true); otherwise it
 * goes on.
 */
public class CaptureHelper implements CaptureInterf {

    private final CaptureActivity activity;
    private final CodeScanView scanView;
    private boolean continuousScan;

    public CaptureHelper(CaptureActivity activity, CodeScanView scanView) {
        this.activity = activity;
        this.scanView = scanView;
        scanView.setCaptureInterf(this);
    }

    /**
     * Continuous scanning: after each code, scanning goes on whatever the page answers.
     */
    public CaptureHelper setContinuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    public void onResume() {
        scanView.startScan();
    }

    public void onPause() {
        scanView.stopScan();
    }

    public void onDestroy() {
        scanView.release();
    }

    @Override
    public void onCapture(String result) {
        boolean over = activity.onScanResult(result);
        if ((continuousScan || !over) && !activity.isFinishing()) {
            scanView.resumeScan();
        }
    }
}
