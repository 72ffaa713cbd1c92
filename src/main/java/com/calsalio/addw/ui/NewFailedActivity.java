package com.calsalio.addw.ui;

import android.view.View;
import android.webkit.WebView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.InterceptorUtil;
import com.dev.bind.ui.util.WebViewUtil;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.util.Logc;

/**
 * @Description: Bind-failed page.
 *
 * Shown when scan or bind fails. Loads the local bindInfo.html according to the fail type,
 * shows "Cancel" and "Retry"; Retry reopens the Wi-Fi info page or the instruction page
 * depending on the fail type.
 *
 */
public class NewFailedActivity extends BaseBindActivity {
    private WebView failedWebView;
    // 失败类型
    private static int failType;
    // Interceptor for the current product's module
    private DevGuideInterceptor guideHandler = null;

    /**
     * Open scan-failed page: failType=0, clear bind data in bean, start this page and close current.
     */
    public static void openScanFailedPage(BaseBindActivity baseActivity, DevProductBean dataDeviceBean) {
        // failType is static and is set before the launch, so the new instance reads it; the last
        // opener wins.
        failType = 0; // 二维码失败
        // The bind data is cleared before this page is started and the caller is finished.
        dataDeviceBean.setData(null);
        baseActivity.startActivityWithBean(NewFailedActivity.class, dataDeviceBean);
        baseActivity.finish();
    }
    /**
     * Open failed page with failType=1, clear bind data in bean, start this page and close current.
     */
    public static void openFailedPageForWifi(BaseBindActivity baseActivity, DevProductBean dataDeviceBean) {
        failType = 1;
        dataDeviceBean.setData(null);
        baseActivity.startActivityWithBean(NewFailedActivity.class, dataDeviceBean);
        baseActivity.finish();
    }
    /**
     * Open failed page with failType=2, same as other failures.
     */
    public static void openFailedPageForInstruction(BaseBindActivity baseActivity, DevProductBean dataDeviceBean) {
        failType = 2;
        dataDeviceBean.setData(null);
        baseActivity.startActivityWithBean(NewFailedActivity.class, dataDeviceBean);
        baseActivity.finish();
    }

    /**
     * Open failed page with failType=3, same as other failures.
     */
    public static void openFailedPageForDevice(BaseBindActivity baseActivity, DevProductBean dataDeviceBean) {
        failType = 3;
        dataDeviceBean.setData(null);
        baseActivity.startActivityWithBean(NewFailedActivity.class, dataDeviceBean);
        baseActivity.finish();
    }

    private String buildQueryParams(DevProductBean devProductBean) {
        if (devProductBean != null) {
            return new StringBuffer().append("?").append("productId=").append(devProductBean.getProductId()).append("&")
                    .append("appId=").append(AppConstant.APPID).toString();
        }
        return "";
    }

    private String buildWebUrl(String host, DevProductBean devProductBean) {
        String url;
        if (host.startsWith("https")) {
            url = host + buildQueryParams(devProductBean);
        } else if (host.startsWith("http")) {
            url = host + buildQueryParams(devProductBean);
        } else {
            url = "http://" + host + buildQueryParams(devProductBean);
        }
        Logc.trace("## WebHtmlUrl=" + url);
        return url;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_failed;
    }

    @Override
    protected void initData() {
        // This uses failedWebView, which initUI assigns, so initUI must have run first.
        loadFailedHtml();
        // Look up the interceptor for the current device's module
        if (currentDevice != null) {
            guideHandler = InterceptorUtil.findInterceptor(currentDevice.getModuleId());
            System.err.println("##uu.tortanex failed##" + currentDevice.toString());
        }
    }

    @Override
    protected void initUI() {
        // The back arrow is hidden and its click handler does nothing, so only the page buttons
        // leave this page.
        hideLeft();
        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Type 0 gets the scan-failed title; every other type gets the bind-failed title.
        if (failType == 0) {
            setTopTitle(getString(R.string.scan_failed_titile));
        } else {
            setTopTitle(getString(R.string.devbind_failed_titile));
        }
        initWebView();
    }

    private void initWebView() {
        WebViewUtil.setupWebView(this, failedWebView = (WebView) findViewById(R.id.failed_webview));
    }

    /** Load local bindInfo.html with the bindType matching the fail type. */
    private void loadFailedHtml() {
        String url = "file:///android_asset/bindInfo.html";

         // Types 0/1 map to bindType=1 and 2/3 to bindType=2; any other value loads the page with
         // no query.
         if (failType == 0 || failType == 1) {
            url += "?bindType=1" + "&isFailPage=1";

        } else if (failType == 2 || failType == 3) {
            url += "?bindType=2" + "&isFailPage=1";

        }
        failedWebView.loadUrl(url);
    }
    public void onRetry(View view) {
        if (guideHandler != null) {
            DevGuideArgsBean args = guideHandler.getArgs();
            if (args != null) {
                args.isNeedWiFiInputView();
            }
        }


        // Route by fail type: 0/1 -> Wi-Fi config page; otherwise -> instruction page
        if (currentDevice != null) {
            if (failType == 0 || failType == 1) {
                startActivityWithBean(NewWiFiInfoActivity.class, currentDevice);
            } else {
                startActivityWithBean( NewInstructionActivity.class, currentDevice);
            }
        }
        closeActivity();
    }

    public void onCancle(View view) {
        closeActivity();
    }

}
