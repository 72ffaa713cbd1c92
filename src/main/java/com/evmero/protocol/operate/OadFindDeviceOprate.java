/*
 * Finds the device to be flashed and reports its address to the listener. start picks one of two
 * paths from the setting. A device in normal mode is told to enter upgrade mode; if that returns
 * code 0, then after 6 s a scan looks for the address with its last two hex characters incremented
 * by one. A device already in upgrade mode is confirmed and reported under its own address after 3
 * s. Each delay runs on its own one-shot Timer.
 */
package com.evmero.protocol.operate;

import android.content.Context;

import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.listener.oad.OnFindOadDeviceListener;
import com.evmero.protocol.model.settings.OadSetting;
import com.evmero.protocol.util.VPLogger;

import java.util.Timer;
import java.util.TimerTask;

public class OadFindDeviceOprate {
    private Context context;
    private String targetAddress;
    private boolean isInUpgradeMode;
    private String settingAddress;
    private OnFindOadDeviceListener findListener;
    private String convertedAddress;

    public OadFindDeviceOprate(Context context, OadSetting oadSetting, OnFindOadDeviceListener findListener) {
        this.context = context;
        isInUpgradeMode = oadSetting.isUpgradeMode();
        settingAddress = oadSetting.getDeviceAddress();
        this.findListener = findListener;
    }

    /**
     * Delays in milliseconds: modeSwitchDelay is the wait after confirming upgrade mode, and
     * reconnectDelay the wait before scanning after entering it.
     */
    int modeSwitchDelay = 3000;//3s
    int reconnectDelay = 6000;//6s

    public void start() {
        VPLogger.info("校验文件");
        if (!isInUpgradeMode) {
            // targetAddress is set before the command is sent, because both the scan filter and
            // the listener callback read it.
            convertedAddress = computeNextAddress(settingAddress);
            targetAddress = convertedAddress;
            upgradeFromNormalMode();
        } else {
            targetAddress = settingAddress;
            upgradeFromUpgradeMode();
        }
    }

    private void upgradeFromNormalMode() {
        VPLogger.info("设备是由正常模式升级");
        VPOperateManager.getInstance(context).enterUpgradeMode(new IBleWriteResponse() {
            @Override
            public void onResponse(int code) {
                // Only a zero response code leads on to the scan. Any other code ends the sequence
                // without a callback.
                if (code == 0) {
                    Timer rt = new Timer();
                    rt.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling the timer from inside its only task lets its thread end
                            // after this one run.
                            rt.cancel();
                            searchTargetDevice();
                        }
                    }, reconnectDelay);
                }
            }
        });
    }

    private void upgradeFromUpgradeMode() {
        VPLogger.info("设备是由升级模式升级");
        VPOperateManager.getInstance(context).confirmUpgradeMode(new IBleWriteResponse() {
            @Override
            public void onResponse(int code) {
                // Unlike the normal-mode path, the delay and callback run whatever response code
                // arrives.
                Timer rt = new Timer();
                rt.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        rt.cancel();
                        VPLogger.info("找到要升级的目标设备");
                        findListener.onFindOadDevice(targetAddress);
                    }
                }, modeSwitchDelay);
            }
        });
    }

    private void searchTargetDevice() {
        VPOperateManager.getInstance(context).startScanDevice(new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult searchResult) {
                // Matching is an exact, case-sensitive string comparison, and the converted
                // address is upper-cased, so a scanned address matches only in the same case.
                if (searchResult.getAddress().equals(targetAddress)) {
                    VPLogger.info("找到要升级的目标设备");
                    VPOperateManager.getInstance(context).stopScanDevice();//不在搜索这个设备
                    findListener.onFindOadDevice(targetAddress);
                }
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onSearchCanceled() {
            }
        });
    }

    /**
     * Null or empty input gives an empty string, and input shorter than two characters comes back
     * as is. Otherwise only the last two characters are incremented, with no carry into the
     * earlier part, and the whole string is upper-cased. For example, AA:BB:CC:DD:EE:0F becomes
     * AA:BB:CC:DD:EE:10, and an ending of FF becomes 00.
     */
    private String computeNextAddress(String normalMacAddress) {
        String newAddress = "";
        if (normalMacAddress == null || normalMacAddress.isEmpty()) {
            return newAddress;
        }
        int addressLength = normalMacAddress.length();
        if (addressLength >= 2) {
            String addressPrefix = normalMacAddress.substring(0, addressLength - 2);
            String endbyte = normalMacAddress.substring(addressLength - 2, addressLength);

            String endByetAdd = incrementHexByte(endbyte);

            newAddress = (addressPrefix + endByetAdd).toUpperCase();
            System.out.println(normalMacAddress + "-->" + newAddress);
        } else {
            newAddress = normalMacAddress;
        }
        return newAddress;
    }

    /**
     * Parses the two characters as hex and adds one. A single-digit result is padded with a zero,
     * so 09 gives 0a. For a three-digit result the last two digits are kept, so ff gives 256, then
     * 100, then 00. Text that is not hex falls into the catch and comes back unchanged.
     */
    private String incrementHexByte(String endbyte) {
        String hexRet = endbyte;
        try {
            int decRet = Integer.valueOf(endbyte, 16);
            decRet = decRet + 0x01;
            hexRet = Integer.toHexString(decRet);
            if (decRet <= 0xF)
                hexRet = "0" + hexRet;
            if (hexRet.length() > 2)
                hexRet = hexRet.substring(1, 3);
        } catch (Exception e) {

        }

        return hexRet;
    }
}
