/*
 * Hosts a device's H5 control page in an X5 WebView and bridges it to native device control and
 * status reporting. beforeInitView resolves the DeviceBean from the intent. initData then builds
 * the WebView, the HtmlFiveManager, the title and the MQTT control delegate, and asks
 * H5DownManager to download for the device. When the page reports creation through
 * onWebViewCreate, the delegate's config JSON is pushed. Unless the page is virtual, online and
 * network listeners are registered and a full status snapshot is sent. H5 commands arrive through
 * send, which forwards them to the delegate and reports the outcome back to the page; subclasses
 * supply the title setup and the offline dialog.
 */
package com.calsalio.appliances.common.base;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.calsalio.appliances.baseui.TitleView;
import com.calsalio.appliances.common.R;
import com.calsalio.appliances.common.callback.OnUpdateInViewImpl;
import com.calsalio.appliances.common.manager.ProductManager;
import com.calsalio.appliances.common.model.common.H5HideNativeLoadingBean;
import com.calsalio.appliances.common.model.common.LocationBean;
import com.calsalio.appliances.common.model.common.PushToH5Bean;
import com.calsalio.appliances.common.utils.ShareDataUtils;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.device.logic.control.DeviceMqttControlDelegate;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.down.H5DownManager;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;
import com.calsalio.log.Logc;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Arrays;
import java.util.List;

/**
 * Passed as the third argument to HtmlFiveManager, so the page's bridge calls land on
 * onWebViewCreate, send, setTitle and the other interface methods here.
 */
public abstract class BaseH5Activity extends BaseTortaNexActivity implements IAppJavaScriptsInterface {

    protected HtmlFiveManager mHtmlFiveManager;
    /**
     * Read from the "is_virtual" extra, defaulting to false; when true, no MQTT delegate is
     * created and no status listeners are registered.
     */
    protected boolean isVirtual;

    protected WebView mWebView;
    protected DeviceBean mDeviceBean;
    protected String mH5OpenUrl;
    /**
     * Defaults to -1 when the intent carries no "menu_id".
     */
    protected int menuId;
    /**
     * Set only by setTitle; when true, send skips the native control dialog.
     */
    private boolean mHideNativeLoading;

    /**
     * Shared by checkOnline and both Rx listeners; each updates only some fields, so every later
     * push still carries the last known values of the others.
     */
    private PushToH5Bean pushToH5Model;//推送给H5的在线状态数据
    protected TitleView titleView;    //顶部

    protected DeviceMqttControlDelegate deviceControlDelegate;//控制代理类

    public BaseH5Activity() {
        pushToH5Model = new PushToH5Bean();
    }

    protected static final String KEY_H5_NAV_TITLE = "setNavTitle"; //顶部标题
    protected static final String KEY_H5_TITLE_STATUS_BAR_MODE = "setStatusBarStyle";//状态栏颜色


    /**
     * 联网状态检测(主要是脱网状态检测)
     */
    private void checkOnline() {
        // Only status 2 counts as offline; any other value, such as 0 or 1, is reported as 1.
        int isCon = mDeviceBean.getOnlineStatus() == 2 ? 2 : 1;
        pushToH5Model.setOnline(isCon);
        pushToH5Model.setOnlineStatus(isCon);
        // Uses the same convention as online: 1 means the network is available, 2 means it is not.
        pushToH5Model.setNetworkavailable(NetworkUtil.isNetworkAvailable(this) ? 1 : 2);
        pushToH5Model.setDeviceName(mDeviceBean.getDeviceName());
        pushToH5Model.setDeviceId(mDeviceBean.getDeviceId());
        pushToH5Model.setProductId(mDeviceBean.getProductId());

        if (mHtmlFiveManager != null) {
            // Weather JSON is pushed only when cached, while the location is read from ACache
            // under "LOCATION" and pushed on every call.
            if (null != ShareDataUtils.getCacheData(this, "weatherJson")) {
                mHtmlFiveManager.updateRunData(ShareDataUtils.getCacheData(this, "weatherJson"));
            }
            LocationBean locationModel = (LocationBean) ACache.get(this).getAsObject("LOCATION");
            mHtmlFiveManager.updateRunData(GsonUtil.getInstance().toJson(locationModel));
            Logc.error("===>>>checkOnline, pushToH5Model: " + pushToH5Model);
            // Sends the whole model here, whereas the listeners send only a filtered subset.
            mHtmlFiveManager.updateRunData(GsonUtil.getInstance().toJson(pushToH5Model));
        }
        // Only the offline value 2 leads to a dialog, and only for the two product types checked
        // in hints.
        hints(isCon);
    }

    /**
     * The two product checks are independent ifs, so each matching one shows its own offline
     * message.
     */
    private void hints(int isCon) {
        if (isCon == 2) {//不在线
            if (ProductManager.isType65Subtype1(mDeviceBean)) {//锅不在线弹窗
                showOnlineOffDig(getString(R.string.pot_online_off));
            }

            if (ProductManager.isType7Subtype10(mDeviceBean)) {//扫地机不在线弹窗
                showOnlineOffDig(getString(R.string.cleaner_online_off));
            }
        }
    }

    protected abstract void showOnlineOffDig(String string);

    /**
     * 监听在线状态
     */
    private void initJson() {
        //在线状态监听
        RxManage.getInstance().register("online_status", o -> {
            // The cast assumes the "online_status" event payload is an Integer.
            pushToH5Model.setOnline((int) o);
            pushToH5Model.setOnlineStatus((int) o);
            pushToH5Model.setNetworkavailable(NetworkUtil.isNetworkAvailable(this) ? 1 : 2);
            if (mHtmlFiveManager != null) {
                Logc.error("===>>>备离线在线事件监听, o: " + o + ", +pushToH5Model: " + pushToH5Model);
                // With isFilter false, only the fields named "online" and "networkavailable" are
                // serialized, so the page receives a partial update rather than the whole model.
                mHtmlFiveManager.updateRunData(filterJson(pushToH5Model, false, "online", "networkavailable"));
            }
            hints((int) o);
        });
        //监听网络状态
        RxManage.getInstance().register("network_available", o -> {
            pushToH5Model.setNetworkavailable((int) o);
            if (mHtmlFiveManager != null) {
                Logc.error("===>>>网络状态监听, pushToH5Model: " + pushToH5Model);
                mHtmlFiveManager.updateRunData(filterJson(pushToH5Model, false, "online", "networkavailable"));
            }
            // The network value goes through the same check as the online status, so network value
            // 2 also raises the offline dialog.
            hints((int) o);
        });

        // Registration happens before the snapshot, so status changes that arrive after this call
        // are also forwarded.
        checkOnline();
    }

    @Override
    protected void beforeInitView() {
        super.beforeInitView();
        // The Serializable extra takes priority; the JSON extra is parsed only when that extra is
        // absent.
        mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");

        String devBeanJson = getIntent().getStringExtra("device_bean_json");
        if (!TextUtils.isEmpty(devBeanJson) && mDeviceBean == null) {
            try {
                DeviceBean deviceBean = GsonUtil.getInstance().toObject(devBeanJson, DeviceBean.class);
                if (deviceBean != null) {
                    Logc.info("short.dev.json.bean:" + devBeanJson);
                    mDeviceBean = deviceBean;
                }
            } catch (Exception e) {
                // A parse failure is only printed, which leaves mDeviceBean null.
                e.printStackTrace();
            }
        }
    }

    /**
     * 过滤掉json数据里面的指定的字段
     * isFilter 是否过滤的意思
     */
    protected String filterJson(Object obj, final boolean isFilter, String... filterPropertys) {

        // Field names are matched exactly against this list, with no mapping to serialized names.
        final List<String> filterlist = Arrays.asList(filterPropertys);

        return new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fa) {
                boolean isCont = filterlist.contains(fa.getName());
                // When isFilter is true, the listed fields are skipped (blacklist); when false,
                // every other field is skipped (whitelist). For example, filterJson(bean, false,
                // "online") serializes only the online field.
                return !isFilter ? !isCont : isCont;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create().toJson(obj);
    }


    @Override
    protected void initData() {
        super.initData();
        isVirtual = getIntent().getBooleanExtra("is_virtual", false);
        mH5OpenUrl = getIntent().getStringExtra("h5_open_url");
        menuId = getIntent().getIntExtra("menu_id", -1);

        // The base title bar is hidden; the layout's own titleView is shown instead, with a
        // transparent background and the device name.
        mTitleView.setVisibility(View.GONE);//默认隐藏掉标题栏
        titleView = mView.findViewById(R.id.titleView);
        titleView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        titleView.setTitleText(mDeviceBean.getDeviceName());

        RelativeLayout rl_h5_container = (RelativeLayout) findViewById(R.id.rl_h5_container);
        mWebView = new WebView(getApplicationContext());
        mWebView.setFocusable(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_h5_container.addView(mWebView, layoutParams);
        IX5WebViewExtension mIX5WebViewExtension = mWebView.getX5WebViewExtension();
        if (mIX5WebViewExtension != null) {
            // 关闭x5滚动条的渐隐效果
            mIX5WebViewExtension.setScrollBarFadingEnabled(false);
        }

        // Built after the WebView is attached, and before initDelegate, which needs it for
        // OnUpdateInViewImpl.
        mHtmlFiveManager = new HtmlFiveManager(this, mWebView, this);

        //设置跳转新的页面
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                //加载H5页面成功
                BaseH5Activity.this.hideDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading URLs that end with
                // "cbeauty_single_skintest"; all other URLs use the default handling.
                if (!StringUtils.isNullString(url) && url.endsWith("cbeauty_single_skintest")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // The order matters here: initTitle and the initH5Page hook run first, and initDelegate
        // needs mHtmlFiveManager to exist already.
        initTitle();     //顶部
        initH5Page();
        initDelegate();

        if (null != mDeviceBean) {
            H5DownManager.getInstance().download(mDeviceBean, this);
        }
    }

    /**
     * 虚拟化控制工具
     */
    protected void initDelegate() {
        // The delegate is created only for non-virtual devices whose module type is not 2.
        // Otherwise deviceControlDelegate stays null, send returns without ever invoking its
        // callback, and onWebViewCreate pushes no config.
        if (!isVirtual && mDeviceBean.getModuleType() != 2) {//不是虚拟化才获取推送
            deviceControlDelegate = new DeviceMqttControlDelegate();
            deviceControlDelegate.onCreate(mDeviceBean, null);
            // Device updates from the delegate are routed through OnUpdateInViewImpl into
            // mHtmlFiveManager.
            OnUpdateInViewImpl onUpdateInView = new OnUpdateInViewImpl(mHtmlFiveManager);
            deviceControlDelegate.setOnUpdateInView(onUpdateInView);
        }
    }

    protected abstract void initTitle();


    /**
     * Empty hook that subclasses override to prepare the page before the delegate is created.
     */
    protected void initH5Page() {}

    @Override
    protected View initView(LayoutInflater inflater) {
        // This layout must contain the rl_h5_container and titleView that initData looks up.
        return inflater.inflate(R.layout.activity_h5_base, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deviceControlDelegate != null)
            deviceControlDelegate.onDestroy();
        if (mWebView != null) {
            // Teardown order: clear the H5 SDK cache, remove the "bindJavaScript" interface and
            // the child views, then destroy the WebView. Nulling the field makes onKeyDown and
            // later checks skip it.
            HetH5SdkManager.getInstance().clearCache(this);
            mWebView.removeJavascriptInterface("bindJavaScript");
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history, and only when there is none does the activity
        // handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The delegate is paused and resumed together with the activity.
        if (mDeviceBean.getModuleType() != 2) {
            if (deviceControlDelegate != null)
                deviceControlDelegate.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDeviceBean.getModuleType() != 2) {
            if (deviceControlDelegate != null)
                deviceControlDelegate.onResume();
        }
    }

    @Override
    public void onWebViewCreate() {
        if (null != deviceControlDelegate) {
            String deviceJson = deviceControlDelegate.getConfigJson();
            String configJson = deviceJson;

            if (configJson != null && mHtmlFiveManager != null) {
                // Config is pushed only when both the delegate JSON and the manager exist.
                mHtmlFiveManager.updateConfigData(configJson);
            }
            // Resumes the delegate once the page is ready, in addition to the resume in onResume.
            deviceControlDelegate.onResume();
        }

        if (!isVirtual) {
            initJson();
        }

    }


    @Override
    public String getModeJson() {
        // No mode JSON is supplied to the page.
        return null;
    }

    @Override
    public void send(String controlCode, final IMethodCallBack methodCallBack) {
        if (deviceControlDelegate == null)
            return;
        // The dialog is shown unless the page opted out through setTitle.
        if (!mHideNativeLoading) {    // h5是否隐藏原生弹框
            showControlDialog();//原生弹框
        }
        deviceControlDelegate.send(controlCode, new ICtrlCallback() {
            @Override
            public void onSucess() {
                // The dialog is dismissed on every outcome. Success reports (0, 0) to the page,
                // and both protocol errors and failures report (-1, -1).
                dismissControlDialog();
                methodCallBack.onSucess(0, 0);
            }

            @Override
            public void onProtocolError(Throwable error) {
                dismissControlDialog();
                methodCallBack.onFailed(-1, -1);
            }

            @Override
            public void onFailed(Throwable error) {
                dismissControlDialog();
                methodCallBack.onFailed(-1, -1);
            }
        });

    }

    @Override
    public void setTitle(String title) {
        // Despite the name, this only handles JSON that contains "hideNativeLoading"; every other
        // string is ignored and no title is set.
        if (null != title && !StringUtils.isNull(title) && title.contains("hideNativeLoading")) {
            H5HideNativeLoadingBean hidebean = GsonUtil.getInstance().toObject(title, H5HideNativeLoadingBean.class);
            // The flag becomes true only when the parsed value equals the string "true"; a null
            // bean or any other value clears it to false.
            mHideNativeLoading = hidebean == null ? false : ("true".equals(hidebean.getHideNativeLoading()) ? true : false);

        }
    }

    @Override
    public void tips(String msg) {
        super.tips(msg);
    }

    @Override
    public void onLoadH5Failed(int code, String methodName) {
    }

    protected void toBrowser(String url) {
        Uri uri = Uri.parse(url);
        // Opens the URL in whatever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if none exists.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    protected void toServiceCall(String serviceNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        intent.setData(Uri.parse("tel:" + serviceNumber));
        startActivity(intent);
    }
}
