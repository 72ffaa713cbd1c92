package com.icaretech.band.service;

import android.content.Context;

import com.icaretech.band.model.ICTDeviceScanBean;

/**
 * Stand-in for the iCareTech band SDK (com.icaretech.band, a vendor aar no registry serves): the band service. The SDK works only after the vendor's key check, and no key can be had: initWithVendorKey
 * always reports a refusal (result 1). Unvalidated, as without a band, the service finds no band, a connect or a
 * password fails (state 1), and measuring or sport reads deliver nothing (sport data null, the SDK's read failure).
 */
public class BandService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    private static BandService instance;
    private boolean debug;
    private boolean validated;
    private boolean scanning;

    public static synchronized BandService getInstance() {
        if (instance == null) {
            instance = new BandService();
        }
        return instance;
    }

    public void setDEBUG(boolean debug) {
        this.debug = debug;
    }

    public void initWithVendorKey(Context context, String vendorKey, IBandService.ICTBandListener listener) {
        validated = false;
        listener.validateResult(RESULT_FAILED);
    }

    public void startScanWithICTBandType(int[] types, IBandService.DiscoveryICTBandListener listener) {
        scanning = validated;
    }

    public void stopScanning() {
        scanning = false;
    }

    public void connectICTBand(ICTDeviceScanBean band, IBandService.ConnectedICTBandStateListener listener) {
        listener.connectedState(RESULT_FAILED);
    }

    public void requestAuthenticationPwd() {
    }

    public void sendWithPwdToBand(String password, IBandService.PasswordAuthenticationListener listener) {
        listener.passwordAuthenticationState(RESULT_FAILED);
    }

    public void beginMeasuring(short kinds, int mode, IBandService.ICTBandMeasureListener listener) {
    }

    public void getSportsData(IBandService.ICTBandSportListener listener) {
        listener.receiveSportData(null);
    }

    public void disconnectICTBand() {
    }
}
