/*
 * Checks a server for newer firmware, downloads and verifies it, then hands over to
 * OadFindDeviceOprate to find the device. checkUpdate builds the query and moves all work to a new
 * thread. handleServerVersion fetches and parses the JSON, compares versions, and either reuses a
 * matching local zip or downloads one. verifyFirmware checks the file's MD5 and, on success,
 * starts the device search. Results reach the OnUpdateCheckListener as onNetVersionInfo,
 * onDownloadProgress, onCheckSuccess, or onCheckFail with code 13, 14, 15 or 16.
 */
package com.evmero.protocol.operate;

import android.content.Context;
import android.os.Environment;

import com.evmero.protocol.http.HttpRequest;
import com.evmero.protocol.listener.oad.OnDownLoadListener;
import com.evmero.protocol.listener.oad.OnUpdateCheckListener;
import com.evmero.protocol.model.OadFileBean;
import com.evmero.protocol.model.settings.OadSetting;
import com.evmero.protocol.util.MD5;
import com.evmero.protocol.util.VPLogger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OadUpDateCheckOprate {

    /**
     * Firmware zips are stored here; the path is computed once, from the external storage root,
     * when the class loads.
     */
    public static final String sdkDirectory = Environment.getExternalStorageDirectory() + File.separator + "vpsdk" + File.separator;
    OadSetting setting;
    private Context context;
    OnUpdateCheckListener updateListener;

    public OadUpDateCheckOprate(Context context, OadSetting oadSetting, OnUpdateCheckListener updateListener) {
        this.context = context;
        this.setting = oadSetting;
        this.updateListener = updateListener;
    }

    public void checkUpdate() {
        // Query parameters for the version request, with the device type sent as a decimal string.
        final Map map = new HashMap();
        map.put("type", "android");
        map.put("devicetype", String.valueOf(setting.getDeviceType()));
        map.put("testVersion", setting.getDeviceTestVersion());

        // The network call runs off the caller's thread. The local version is read from the
        // setting when the thread runs, not when checkUpdate is called.
        new Thread(new Runnable() {
            public void run() {
                String localVersion = setting.getDeviceVersion();
                handleServerVersion(localVersion,map);
            }
        }).start();
    }

    private void handleServerVersion(String localVersion,Map<String, String> map) {
        HttpRequest httpRequest = new HttpRequest();
        final String jsonStr = httpRequest.sendGet("Version/GetVersionForSport", map);
        VPLogger.info("jsonStr:" + jsonStr);

        final OadFileBean ofb = parseVersionJson(jsonStr);
        // If any of type, URL, version, size or MD5 is missing, this counts as no server version
        // and gives code 13; the description is not checked.
        if (isVersionInfoComplete(ofb)) {
            String lookedVersion = ofb.getDeviceType();

            // The first value is the server's device-type string run through toVersionInt, so a
            // non-numeric type reports 0.
            updateListener.onNetVersionInfo(toVersionInt(lookedVersion), ofb.getNewVersion(),ofb.getDes());

            String downVersion = ofb.getNewVersion();
            if (isNewerVersion(localVersion, downVersion)) {
                // The file name is built from server values: type 5 and version 1.2.3 give
                // sdkDirectory plus 5_1.2.3.zip. The canonical-path check rejects any name, such
                // as one holding .., that would resolve outside the directory.
                final String localFilePath = sdkDirectory + lookedVersion + "_" + downVersion + ".zip";
                if (!isInSdkDirectory(localFilePath)) {
                    updateListener.onCheckFail(13);
                    return;
                }
                String targetMD5 = ofb.getNewMD5();
                // verifyFirmware runs only if the file exists, and it reports as a side effect. A
                // matching file triggers onCheckSuccess and the device search here, with no
                // download. A mismatching file reports code 16 and then falls through to a fresh
                // download.
                final boolean verifyOK = isLocalFileExists(localFilePath) && verifyFirmware(localFilePath, targetMD5);
                if (!verifyOK) {//文件不存在或MD5错误，下载文件
                    String zipPackageUrl = ofb.getNewUrl();
                    downloadFirmware(zipPackageUrl, localFilePath, targetMD5);
                }
            } else {
                updateListener.onCheckFail(14);//固件已经是最新版本
            }
        } else {
            VPLogger.info("服务器无最新版本");
            updateListener.onCheckFail(13);
        }
    }

    private void downloadFirmware(String url, final String zipPackageFullPath, final String md5) {
        VPLogger.info("下载服务器文件");
        HttpRequest httpRequest = new HttpRequest();
        // One-element array so the anonymous listener can set the flag; it marks whether onFinish
        // has already verified the file.
        final boolean[] finished = {false};
        try {
            httpRequest.downloadFile(url, zipPackageFullPath, new OnDownLoadListener() {
                @Override
                public void onProgress(float progress) {
                    updateListener.onDownloadProgress(progress);
                }

                @Override
                public void onFinish() {
                    VPLogger.info("下载完成");
                    finished[0] = true;
                    verifyFirmware(zipPackageFullPath, md5);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // After an I/O failure the file is still checked unless onFinish already did so. The
            // listener then gets code 15 or 16, or success if a complete file is present.
            if (!finished[0]) {
                verifyFirmware(zipPackageFullPath, md5);
            }
        }
    }

    /**
     * Returns true only for an existing file whose MD5 matches, and reports in every case: code 15
     * for a missing file, 16 for a mismatch, or onCheckSuccess followed by the device search.
     * updateListener is also passed on as the find-device listener.
     */
    private boolean verifyFirmware(String zipPackageFullPath, String targetMD5) {
        VPLogger.info("校验文件");
        boolean hasFirmware = false;
        boolean matchMd5FromLocal = false;
        if (!isLocalFileExists(zipPackageFullPath)) {
            updateListener.onCheckFail(15);
            hasFirmware = false;
        } else {
            hasFirmware = true;
            matchMd5FromLocal = isMd5Matching(zipPackageFullPath, targetMD5);
            if (!matchMd5FromLocal) {
                updateListener.onCheckFail(16);
            } else {
                VPLogger.info("校验文件无误");
                //给一个回调，更新文件的地址
                updateListener.onCheckSuccess(zipPackageFullPath);
                new OadFindDeviceOprate(context, setting, updateListener).start();
            }
        }

        return hasFirmware && matchMd5FromLocal;
    }

    private boolean isMd5Matching(String zipPackageFullPath, String fileMD5) {
        String localMD5 = MD5.getFileMD5(zipPackageFullPath);
        // The comparison ignores case, so upper- and lower-case hex digests match.
        if (localMD5.toLowerCase().equals(fileMD5.toLowerCase())) {
            VPLogger.info("本地文件MD5一致");
            return true;
        } else {
            VPLogger.info("本地文件MD5不一致");
            return false;
        }
    }

    private boolean isInSdkDirectory(String path) {
        try {
            String base = new File(sdkDirectory).getCanonicalPath() + File.separator;
            // Both paths are made canonical and the base ends in a separator, so a sibling such as
            // vpsdk2 does not count as inside. Any I/O error rejects the path.
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isLocalFileExists(String zipPackageFullPath) {
        // Every existence check creates the single vpsdk directory level if it is absent, so a
        // later download has a place to write.
        File file = new File(sdkDirectory);
        if (!file.exists()) {
            file.mkdir();
        }
        File zipPackage = new File(zipPackageFullPath);
        if (zipPackage.exists()) {
            VPLogger.info("本地文件存在文件");
            return true;
        } else {
            VPLogger.info("本地文件不存在文件");
        }
        return false;
    }

    private boolean isNewerVersion(String localVersion, String downVersion) {
        boolean isVersionNew = false;
        // Both joined numbers are used only for logging; compareVersion makes the decision. For
        // local 1.9 and server 1.10 the log shows 19 and 110, and the update goes ahead because 10
        // is greater than 9.
        int localVersionNumber = parseVersionNumber(localVersion);
        int target = parseVersionNumber(downVersion);
        if (compareVersion(downVersion, localVersion) > 0) {
            VPLogger.info("网络版本大于本地版本，需要更新");
            isVersionNew = true;
        } else {
            VPLogger.info("网络版本大于本地版本，不需要更新");
            isVersionNew = false;
        }
        VPLogger.info("localVersion=" + localVersionNumber + ",netVersion=" + target + ",isVersionNew=" + isVersionNew);
        return isVersionNew;
    }

    private int parseVersionNumber(String strVersion) {
        // Joins the dot-separated parts, so 1.2.3 becomes 123.
        String[] strs = strVersion.split("\\.");
        String a = "";
        for (int i = 0; i < strs.length; i++) {
            a += strs[i];
        }
        return toVersionInt(a);
    }

    private int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        // Compares part by part as numbers, counting a missing part as 0, and the first unequal
        // part decides. So 1.2 equals 1.2.0, and 1.10 is greater than 1.9.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toVersionInt(a[i]) : 0;
            int y = i < b.length ? toVersionInt(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }


    private OadFileBean parseVersionJson(final String jsonStr) {
        OadFileBean ofb = new OadFileBean();
        try {
            // All fields are read before any is stored, so a missing key or bad JSON leaves the
            // bean empty and the completeness check then fails.
            JSONObject JsonData = new JSONObject(jsonStr);
            JSONObject version3 = JsonData.getJSONObject("Version3");
            String deviceType = version3.getString("DeviceType");
            String newVersion = version3.getString("NewVersion");
            String newMD5 = version3.getString("NewMD5");
            String newUrl = version3.getString("NewUrl");
            String newSize = version3.getString("NewSize");
            String versionDes = version3.getString("Des");

            ofb.setDeviceType(deviceType);
            ofb.setNewVersion(newVersion);
            ofb.setNewMD5(newMD5);
            ofb.setNewUrl(newUrl);
            ofb.setNewSize(newSize);
            ofb.setDes(versionDes);
            VPLogger.info(ofb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ofb;
    }

    private boolean isVersionInfoComplete(OadFileBean ofb) {
        return isNonEmpty(ofb.getDeviceType())
                && isNonEmpty(ofb.getNewUrl())
                && isNonEmpty(ofb.getNewVersion())
                && isNonEmpty(ofb.getNewSize())
                && isNonEmpty(ofb.getNewMD5());
    }

    private int toVersionInt(String digitStr) {
        int v = 0;
        if (isNonEmpty(digitStr)) {
            try {
                // Parsed as a float and then truncated, so 2.7 gives 2. Null, empty or unparseable
                // text gives 0.
                float temp = Float.valueOf(digitStr).floatValue();
                v = (int) temp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    private boolean isNonEmpty(String str) {
        if (str != null && !str.equals("")) {
            return true;
        }
        return false;
    }

}
