/*
 * Shows a failure page for a scan or a bind, loaded into a WebView, with buttons to cancel or
 * retry. openScanFailed and openBindFailed set the static isScanFailed flag, clear the bean's
 * data, open this screen and finish the caller. initUI then reads the flag to choose the title.
 * initData fetches the "html5" parameter from BindHttpApi, builds the page URL from it, and looks
 * up the interceptor that onRetry uses. On retry the screen sends the user back into the flow,
 * choosing a configured route first and then InstructionActivity or WiFiInfoActivity.
 */
package com.dev.bind.ui.activity;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.CustomSettings;
import com.dev.bind.ui.util.InterceptorUtil;
import com.dev.bind.ui.util.WebViewUtil;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.bean.ParamValueBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.LogcIntentService;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleCode;

import java.util.List;

import rx.functions.Action1;

public class FailedActivity extends BaseBindActivity {
    private WebView webView;
    private DevGuideInterceptor interceptor = null;
    // 0：扫描失败，1：绑定失败
    private static int isScanFailed;


    public static void openBindFailed(BaseBindActivity activity, DevProductBean bean) {
        // Static, so it must be set before the screen starts, and initUI of the new instance reads
        // it. Concurrent callers would overwrite each other.
        isScanFailed = 1;
        // The bean's data is cleared before the bean is passed on.
        bean.setData(null);
        activity.startActivityWithBean(FailedActivity.class, bean);
        // The calling screen finishes, so the failure screen takes its place in the back stack.
        activity.finish();
    }

    public static void openScanFailed(BaseBindActivity activity, DevProductBean bean) {
        isScanFailed = 0;
        bean.setData(null);
        activity.startActivityWithBean(FailedActivity.class, bean);
        activity.finish();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.failed_webview);
        WebViewUtil.setupWebView(this, webView);
    }

    @Override
    public AssetManager getAssets() {
        // Returns the assets of this activity's own Resources object.
        return getResources().getAssets();
    }

    /**
     * For a product id of 7, the result is "?productId=7&appId=" followed by AppConstant.APPID. A
     * null bean gives an empty query.
     */
    private String buildQuery(DevProductBean currentBean) {
        if (currentBean == null) {
            return "";
        }
        StringBuffer result = new StringBuffer();
        result.append("?");
        result.append("productId=");
        result.append(currentBean.getProductId());
        result.append("&");
        result.append("appId=");
        result.append(AppConstant.APPID);
        return result.toString();
    }

    private String buildUrl(String address, DevProductBean currentBean) {
        String url = null;
        if (address.startsWith("https")) {
            url = address + buildQuery(currentBean);
        } else if (address.startsWith("http")) {
            url = address + buildQuery(currentBean);
        } else {
            url = "http://" + address + buildQuery(currentBean);
        }

        Logc.info("## WebHtmlUrl=" + url);
        return url;
    }

    private void loadFailedPage() {
        // Every failure path returns silently, including a null result, a non-zero code, null data
        // and an empty value. In each case the WebView stays blank.
        BindHttpApi.getInstance().getParamValue("html5").subscribe(
                new Action1<ApiResult<ParamValueBean>>() {
                    @Override
                    public void call(ApiResult<ParamValueBean> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() != 0) {
                            return;
                        }
                        ParamValueBean bean = result.getData();
                        if (bean == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(bean.getValue())) {
                            // The fixed page path is appended to the server-supplied base before
                            // the scheme and query are added.
                            String url = buildUrl(
                                    bean.getValue()
                                            + "/wifiSetting/tortanex-open-app/page/bindDevice/addDeviceError.html",
                                    BaseBindActivity.currentDevice);
                            if (!TextUtils.isEmpty(url)) {
                                webView.loadUrl(url);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Request errors are swallowed, with no message or retry.
                    @Override
                    public void call(Throwable e) {

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_failed;
    }

    @Override
    protected void initData() {
        loadFailedPage();
        DevProductBean currentBean = BaseBindActivity.currentDevice;

        if (currentBean != null) {
            // The interceptor is chosen by module id. It stays null when there is no current
            // device or no match, and onRetry handles a null interceptor.
            interceptor = InterceptorUtil.findInterceptor(currentBean.getModuleId());
            System.err.println("##uu.tortanex failed##" + BaseBindActivity.currentDevice.toString());

        }
    }

    @Override
    protected void initUI() {
        // The back arrow is hidden and its click does nothing, so only the cancel and retry
        // buttons leave the screen.
        hideLeft();
        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A flag of 0 gives the scan-failed title. 1, or any other value, gives the bind-failed
        // title.
        if (isScanFailed == 0) {
            setTopTitle(getString(R.string.scan_failed_titile));
        } else {
            setTopTitle(getString(R.string.devbind_failed_titile));
        }
        initWebView();
        LogcIntentService.start(AppDelegate.getAppContext());
    }

    public void onCancle(View view) {
        closeActivity();
    }

    public void onRetry(View view) {
        DevGuideArgsBean args = interceptor != null ? interceptor.getArgs() : null;
        // True only when the interceptor has args and isNeedWiFiInputView() returns false. A
        // missing interceptor or missing args gives false.
        boolean needWiFiInput = args != null && !args.isNeedWiFiInputView();
        DevProductBean dev = currentDevice;
        if (dev != null) {
            int moduleId = dev.getModuleId();
            // A route configured for the product takes priority over the module-based choice
            // below.
            List routes = CustomSettings
                    .getActivityRoute(currentDevice.getProductId());
            // 跳到第一个
            if (routes != null && routes.size() > 0) {
                // 配置了路由
                startActivityWithBean((Class) routes.get(0), currentDevice);
            } else {
                // No-WiFi modules, MAC or IMEI bind types, and the needWiFiInput case restart at
                // the instruction screen. Every other case goes back to WiFi entry.
                if (ModuleCode.ModuleId.isNoWiFiModule(moduleId)
                        || MacAndImeiUtil.isMacOrImeiType(currentDevice.getBindType()) || needWiFiInput) {
                    startActivityWithBean(InstructionActivity.class, currentDevice);
                } else {
                    startActivityWithBean(WiFiInfoActivity.class, currentDevice);
                }
            }
        }
        // Closes even when there is no current device, which leaves the user on whatever screen is
        // below.
        closeActivity();
    }

}
