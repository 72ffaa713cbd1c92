/*
 * An Android screen that hosts an X5 WebView, loads the URL passed in the "url" extra and exposes
 * a bridge object to page scripts as "bindJavaScript", with this activity as the
 * ICommonJavaScriptBridge implementation. Page requests arrive through the interface methods
 * below, and answers go back by evaluating webInterface.selfExtendFuncResponse with quoted data
 * and a callback name. loadPage, the WebViewClient and showErrorPage toggle the progress overlay,
 * the error layout and the title bar. The photo flow spans several calls: onTakePhoto or
 * onPhotoAlbum stores callbackName, onActivityResult crops the picture and then uploads it, and
 * uploadZoomFile sends the resulting URL to the stored callback. onFinsh and routeByPath turn a
 * path string from the page into a native screen or action.
 */
package com.calsalio.slznapp.ui.activity.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.service.MapCircleService;
import com.calsalio.appliances.common.utils.RouteUtils;
import com.calsalio.appliances.integral.activity.ExchangeIntegralRecordActivity;
import com.calsalio.appliances.integral.activity.IntegralMallActivity;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.library.tencent.ITencentSDK;
import com.calsalio.log.Logc;
import com.calsalio.photoskin.activity.PhotoSkinMainActivity;
import com.calsalio.sdk.HService;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.SceneH5Api;
import com.calsalio.slznapp.model.map.CircleConfitionBean;
import com.calsalio.slznapp.model.map.MapCircleBean;
import com.calsalio.slznapp.ui.ApplianceApplication;
import com.calsalio.slznapp.ui.activity.bedroom.SmartTemperatureSceneActivity;
import com.calsalio.slznapp.ui.activity.device.BindSuccessActivity;
import com.calsalio.slznapp.ui.activity.myhome.AllMySceneActivity;
import com.calsalio.slznapp.ui.listener.CommonJavaScriptBridge;
import com.calsalio.slznapp.ui.listener.ICommonJavaScriptBridge;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import rx.Subscriber;

/**
 * Many bridge methods ignore some or all of their string arguments and only post RxManage events
 * or open screens.
 */
public class CommonH5Activity extends BaseTortaNexActivity implements ICommonJavaScriptBridge {
    private LinearLayout netErrorLayout;
    private TextView errorButton;
    private View progressView;
    private X5WebView webView;
    private LottieAnimationView progressAnim;
    /**
     * Read once in initData and reused by every loadPage call, so a retry reloads the starting URL
     * rather than the page the user reached.
     */
    private String url;
    /**
     * Set by onTakePhoto and onPhotoAlbum, read when an upload finishes. A newer photo request
     * overwrites it before an earlier upload replies.
     */
    private String callbackName;
    /**
     * Route matched in routeByPath to start device binding.
     */
    private static final String deviceAddPath = "/device/add";

    /**
     * The extra key "url" must match the key read in initData.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context,CommonH5Activity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
     */
    public static void startNewTask(Context context, String url) {
        Intent intent = new Intent(context,CommonH5Activity.class);
        intent.putExtra("url",url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated with no parent. The cast at the layout-params step needs the WebView's parent
        // in this layout to be a RelativeLayout.
        mView = View.inflate(this, R.layout.activity_common_h5, null);
        netErrorLayout = (LinearLayout) mView.findViewById(R.id.linear_net_error);
        progressView = mView.findViewById(R.id.view_progress);
        progressAnim = (LottieAnimationView)progressView.findViewById(R.id.common_progress_dialog_anim);
        errorButton = (TextView)mView.findViewById(R.id.btn_page_error);
        errorButton.setVisibility(View.VISIBLE);
        webView = (X5WebView) mView.findViewById(R.id.webView_scene);
        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);//隐藏缩放控件
        webSettings.setUseWideViewPort(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应内容
        webSettings.setLoadWithOverviewMode(true);
        // From API 21 on, mixed content is never allowed, so an HTTPS page cannot pull HTTP
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Remote debugging of page contents is turned on only when the app is built debuggable and
        // runs on API 19 or later.
        if (Build.VERSION.SDK_INT >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            webView.setWebContentsDebuggingEnabled(true);
        }

        // The top margin equals the status bar height, so page content starts below the status
        // bar.
        RelativeLayout.LayoutParams webViewLayoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        webViewLayoutParams.topMargin = ScreenUtils.getStatusHeight(this);
        webView.setLayoutParams(webViewLayoutParams);

        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        // The native title stays hidden while the page shows and appears only with the error
        // layout.
        mTitleView.setVisibility(View.GONE);
        url = getIntent().getStringExtra("url");
        // The bridge is built with this activity, which implements ICommonJavaScriptBridge, and
        // with the WebView it serves.
        CommonJavaScriptBridge commonJavaScriptBridge = new CommonJavaScriptBridge(this, this,webView);
        // 注入JavaScript间交互的接口
        webView.addJavascriptInterface(commonJavaScriptBridge, "bindJavaScript");
        // 设置加载状态监听
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Runs after every finished load, including the about:blank load done by
                // showErrorPage, and also ends the progress overlay.
                CommonH5Activity.this.webView.loadUrl("javascript:webInterface.sendNavigationBarHeight(48,0)");
                hideProgress();
            }

            // The older error callback carries no request, so any failure it reports is treated as
            // a page failure.
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                hideProgress();
                showErrorPage();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // The newer callback also fires for sub-resources. Only a main-frame failure
                // replaces the page, so a broken image or script leaves it shown.
                if (webResourceRequest.isForMainFrame()) {
                    hideProgress();
                    showErrorPage();
                }
            }
        });

        // Called after the client is set, so the first load's start, finish and error events reach
        // it.
        loadPage();

        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onErrorClick(v);
            }
        });
    }

    /**
     * Retry from the error button: loadPage hides the error layout and title and reloads the
     * original url.
     */
    private void onErrorClick(View v) {
        loadPage();
    }

    private void showErrorPage() {
        mTitleView.setVisibility(View.VISIBLE);
        netErrorLayout.setVisibility(View.VISIBLE);
        // Replaces the failed page so nothing half-loaded stays behind the error layout.
        webView.loadUrl("about:blank");
    }

    private void loadPage() {
        showProgress();
        mTitleView.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        Logc.info("--mUrl---" + url);
        webView.loadUrl(url);
        // Clearing history a second after loading starts drops entries such as the about:blank
        // left by showErrorPage, so Back leaves the activity instead of stepping into a blank
        // page.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearHistory();
            }
        }, 1000);
    }

    private void clearHistory() {
        webView.clearHistory();
    }

    /**
     * Called at the start of every loadPage and undone by hideProgress when a page finishes or
     * fails.
     */
    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        progressAnim.c(true);
        if (!progressAnim.l()) {
            progressAnim.g();
        }
    }

    private void hideProgress() {
        if (progressAnim.l()) {
            progressAnim.m();
        }
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the page it became visible. viewDisAppear in onPause is the matching call, so the
        // page sees each pause and resume.
        if (webView != null){
            webView.loadUrl("javascript:webInterface.viewAppear()");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null){
            webView.loadUrl("javascript:webInterface.viewDisAppear()");
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's own history first and closes the screen only when there is
        // nothing left to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void navBack() {
        onBackPressed();
    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    public void sendRequest(String requestBody, final String successCallBolck, final String errorCallBolck) {
        SceneH5Api.getInstance().sendRequest(requestBody, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        callSelfExtendFuncResponse(response.body().string(), successCallBolck);
                    } else {
                        callSelfExtendFuncResponse(response.errorBody().string(), errorCallBolck);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    callSelfExtendFuncResponse("", errorCallBolck);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callSelfExtendFuncResponse("", errorCallBolck);
            }
        });
    }

    private void callSelfExtendFuncResponse(String data, String callback) {
        // JSONObject.quote wraps each value in double quotes and escapes it, so data {"x":1} with
        // callback cb becomes selfExtendFuncResponse("{\"x\":1}","cb") and stays a valid script
        // call.
        webView.loadUrl("javascript:webInterface.selfExtendFuncResponse(" + JSONObject.quote(data) + "," + JSONObject.quote(callback) + ")");
    }

    @Override
    public void openOrCloseScene(String sceneId) {
        // Ignores sceneId and posts the same event as postSceneOperateSuccess.
        RxManage.getInstance().post("SCENE_OPERATE_SUCCESS", null);
    }

    @Override
    public void openOrCloseFetch(String circles) {
        if (TextUtils.isEmpty(circles)) {
            return;
        }
        MapCircleBean mapCircleBean = GsonUtil.getInstance().toObject(circles, MapCircleBean.class);
        List<CircleConfitionBean> circleConfitionBeens = mapCircleBean.getCircles();
        if(circleConfitionBeens == null || circleConfitionBeens.isEmpty()){
            return;
        }
        for (CircleConfitionBean circleConfitionBeen : circleConfitionBeens) {
            // The circle's level is passed on as a string, and the seventh constructor argument is
            // fixed at 1 for every circle.
            MapCircleDetailBean detailBean = new MapCircleDetailBean(String.valueOf(circleConfitionBeen.getLevel()), circleConfitionBeen.getBorderWidth(), circleConfitionBeen.getCode(),
                    circleConfitionBeen.getLatitude(), circleConfitionBeen.getLongitude(), circleConfitionBeen.getSort(), 1, circleConfitionBeen.getStartTime());
            startCircleService(detailBean, mapCircleBean.getTotal() == 1);
        }
    }

    /**
     * The extra keys CIRCLE_DETAIL and STATUS_TAG must match what MapCircleService reads. putExtra
     * accepts detailBean only as a Serializable or Parcelable.
     */
    private void startCircleService(MapCircleDetailBean detailBean, boolean isOpen) {
        Intent intent = new Intent(mContext,MapCircleService.class);
        intent.putExtra("CIRCLE_DETAIL",detailBean);
        intent.putExtra("STATUS_TAG",isOpen);
        mContext.startService(intent);
    }

    @Override
    public void deleteScene(String sceneId) {
        postSceneOperateSuccess();
    }

    @Override
    public void addScene(String sceneId) {
        ApplianceApplication.getInstance().showStartSceneDialog();
        postSceneOperateSuccess();
    }

    @Override
    public void updateScene(String sceneId) {
        postSceneOperateSuccess();
    }

    @Override
    public void memberAdded(String uid, String familyId, String familyName) {}

    @Override
    public void memberDeleted(String familyId, String localId, String identityId) {}

    private void postSceneOperateSuccess() {
        RxManage.getInstance().post("SCENE_OPERATE_SUCCESS", null);
    }

    @Override
    public void showLogin() {
        HetLoginActivity.start(this, null, null, 0);
    }

    @Override
    public void showBind() {
        // On success this opens the bind-success screen and posts "device_bind" with 1.
        // bindCallBack below opens the screen without posting that event. Failures are ignored by
        // both.
        DeviceManager.getInstance().startBind(this, new DeviceManager.IBindCallBack() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                BindSuccessActivity.start(CommonH5Activity.this, deviceBean);
                RxManage.getInstance().post("device_bind",1);
            }

            @Override
            public void onFailed(Throwable throwable) {
            }
        });
    }

    @Override
    public String getModeJson() {
        return null;
    }

    @Override
    public void setTitle(String title) {}

    @Override
    public void send(final String json, final IMethodCallBack iMethodCallBack) {}

    @Override
    public void showBuy(String json) {
        if (TextUtils.isEmpty(json)){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            int sceneId = jsonObject.getInt("sceneId");
            String sceneName = jsonObject.getString("sceneName");
            RouteUtils.startMallPageActivity(sceneId, sceneName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void h5GetDataFromNative(int type, String value, IH5CallBack back) {}

    @Override
    public void h5SendDataToNative(int type, String value, String callbackName, IH5CallBack back) {}

    @Override
    public void onLoadH5Failed(int errorCode, String msg) {}

    @Override
    public void onWebViewCreate() {}

    @Override
    public void cookbookSended(String data, String successCallBolck, String errorCallBolck) {
        Logc.info("--cookbookSended---data------"+data);
        int count =0;
        try {
            JSONObject jsonObject=new JSONObject(data);
            JSONArray jsonArray=jsonObject.getJSONArray("cookbooks");
            if (jsonArray!=null){
                count=jsonArray.length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxManage.getInstance().post("MENU_SEND_SUCCESS",count);
    }

    @Override
    public void cookbookRecommended(String data, String successCallBolck, String errorCallBolck) {
        Logc.info("--cookbookRecommended---data------"+data);
        RxManage.getInstance().post("MENU_RERECOMMEND",null);
    }

    @Override
    public void openCamera() {
        Intent intent = new Intent(mContext, PhotoSkinMainActivity.class);
        mContext.startActivity(intent);
        finish();
    }

    @Override
    public void goExchangePage(String successCallBolck, String errorCallBolck, String s2) {
        Logc.info("-----goExchangePage------");
        toActivity(IntegralMallActivity.class);
    }

    @Override
    public void goExchangeRecord(String successCallBolck, String errorCallBolck, String s2) {
        Logc.info("-----goExchangeRecord------");
        startActivity(new Intent(this,ExchangeIntegralRecordActivity.class));
    }

    @Override
    public void onFinsh(String pageUrl, String callbackName, String s2) {
        Logc.info("-----onFinsh------"+pageUrl);
        routeByPath(pageUrl);
    }

    @Override
    public void lookGoodsCode(String id, String callbackName, String s2) {
        Logc.info("-----lookGoodsCode------"+id);
        ExchangeIntegralRecordActivity.startExchangeIntegralRecordActivity(this, 2);
    }

    @Override
    public void setConfig(String successCallBolck, String errorCallBolck, String s2) {
        Logc.info("-----setConfig------"+successCallBolck);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("biName",getString(R.string.integral));
            jsonObject.put("appName",getString(R.string.app_name));
            jsonObject.put("advId",175);
            callSelfExtendFuncResponse(jsonObject.toString(), errorCallBolck);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDevice(String callBolck, String errorCallBolck, String s2) {
        DeviceManager.getInstance().startBind(this, bindCallBack);
    }

    /**
     * Shared by bindDevice and the /device/add route. Success opens the bind-success screen with
     * mContext, and failure does nothing, so the page gets no reply either way.
     */
    DeviceManager.IBindCallBack bindCallBack = new DeviceManager.IBindCallBack() {
        @Override
        public void onSuccess(DeviceBean deviceBean) {
            BindSuccessActivity.start(mContext, deviceBean);
        }

        @Override
        public void onFailed(Throwable throwable) {
        }
    };

    @Override
    public String onTakePhoto(String successCallBolck, String errorCallBolck, String s2) {
        callbackName=errorCallBolck;
        requestAvatarPermissions();
        return "";
    }

    @Override
    public String onPhotoAlbum(String successCallBolck, String errorCallBolck, String s2) {
        callbackName=errorCallBolck;
        //打开相册
        HetAvatarManager.getInstance().openAlbum(this);
        return "";
    }

    @Override
    public void openWebview(String data, String successCallBolck, String errorCallBolck) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        runOnUiThread(() -> openPageByUrl(data));
    }

    private void openPageByUrl(String data) {
        // hetBridge true opens another instance of this bridged screen. False or absent opens
        // H5GameActivity. For example, {"url":"u","hetBridge":true} starts CommonH5Activity with
        // "u". A missing url becomes an empty string through optString.
        try {
            JSONObject jsonObject=new JSONObject(data);
            String url=jsonObject.optString("url");
            boolean hetBridge=jsonObject.optBoolean("hetBridge");
            if (hetBridge){
                CommonH5Activity.start(this,url);
            }else {
                H5GameActivity.start(this,url);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getFullScreenState(String param, String successCallBolck, String errorCallBolck) {
        if (TextUtils.isEmpty(param)) {
            return;
        }

        // The caller's callbacks are passed to respondState in that method's parameter order:
        // error first, then success.
        runOnUiThread(() -> respondState(param, errorCallBolck, successCallBolck));
    }

    /**
     * A state of 1 sends an empty string to the success callback, and any other int sends "state
     * is not 1" to the error callback. A missing state key throws JSONException, which is logged,
     * and the page gets no reply.
     */
    private void respondState(String param, String errorCallBolck, String successCallBolck) {
        if (StringUtils.isEmpty(param)) {
            callSelfExtendFuncResponse("data is null", errorCallBolck);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(param);
                int state = (int) jsonObject.get("state");
                if(state == 1){
                    callSelfExtendFuncResponse("", successCallBolck);
                }else{
                    callSelfExtendFuncResponse("state is not 1", errorCallBolck);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void goTemp(String data, String successCallBolck, String errorCallBolck) {
        Logc.info("goTemp >>>" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // 房间id，房间类型，房间名称
            String roomId = (String) jsonObject.get("roomId");
            String roomType = (String) jsonObject.get("roomType");
            String roomName = (String) jsonObject.get("roomName");

            // 将H5的房间类型转换为app的房间类型
            if(roomType.equals("3")){
                roomType = "1";
            }else if(roomType.equals("6")){
                roomType = "2";
            }
            // With an empty roomId nothing opens.
            if(!TextUtils.isEmpty(roomId)){
                SmartTemperatureSceneActivity.start(this, Integer.parseInt(roomId), Integer.parseInt(roomType), roomName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                HetAvatarManager.getInstance().cropImage(HetAvatarManager.photoUri,this);

            } else if (requestCode == 2) {
                Logc.info("相册的url>>>>>" + intent.getData());
                // intent.getData()为获取到的相册文件路径，则可调用封装好的剪裁方法，裁剪后保存到指定目录中
                HetAvatarManager.getInstance().cropImage(intent.getData(),this);
            } else if (requestCode == 3) {
                Logc.info("tencentSDK>>>>>uploadZoom ");
                showNetLoading("");
                uploadZoomFile();
            }

        }
    }
    /**
     * Uploads the file at the current crop path. onNext hides the loading view and sends the
     * result's string form to callbackName as the photo URL. onError only hides the loading view,
     * and the page is not told.
     */
    private void uploadZoomFile(){
        String url = HetAvatarManager.getInstance().getCropPath();
        File file = new File(url);
        HService.getService(ITencentSDK.class).uploadFileWithProgress(this, file,  null,new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideNetLoading();
            }

            @Override
            public void onNext(Object o) {
                hideNetLoading();
                Logc.info("tencentSDK>>>>>" + o.toString());
                String photoUrl = o.toString();
                callSelfExtendFuncResponse(photoUrl, callbackName);
            }
        });

    }

    /**
     * 6.0和6.0权限以下的判断
     */
    private void requestAvatarPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(b -> onPermissionResult(b));
        } else {
            HetAvatarManager.getInstance().takePhoto(this);
        }
    }

    private void onPermissionResult(Boolean b) {
        if (b) {
            HetAvatarManager.getInstance().takePhoto(this);
        }
    }

    /**
     * Treats "?" and "->" alike as the route-parameter separator. For example,
     * "com.a.FooActivity?id=5&name" gives route com.a.FooActivity with extras id="5" and name="".
     * Text after a second separator is dropped. A value containing "=" keeps only the part before
     * its next "=", so "a=b=c" gives a="b". Any exception, including a null pageUrl, is caught and
     * logged.
     */
    private void routeByPath(String pageUrl) {
        try {
            String[] routeAndParams = pageUrl.replace("?", "->").split("->");
            String route = routeAndParams[0];
            if (TextUtils.isEmpty(route)) {
                return;
            }
            // A route ending in "Activity" is taken as a class name inside this app's package.
            // setClassName with a context uses that context's package.
            if (route.endsWith("Activity")) {
                // only a screen the app lets other apps open (exported), never an internal one
                Intent intent = new Intent();
                intent.setClassName(mContext, route);
                ActivityInfo activityInfo = intent.resolveActivityInfo(getPackageManager(), 0);
                if (activityInfo == null || !activityInfo.exported) {
                    return;
                }
                // Each parameter goes in as a string extra. Entries with an empty key are skipped.
                if (routeAndParams.length > 1) {
                    String[] paramsArr = routeAndParams[1].split("&");
                    Bundle bundle = new Bundle();
                    for (String param : paramsArr) {
                        String[] kv = param.split("=");
                        if (!TextUtils.isEmpty(kv[0])) {
                            bundle.putString(kv[0], kv.length > 1 ? kv[1] : "");
                        }
                    }
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            } else {
                // Routes without the Activity suffix must match one of the three fixed paths
                // exactly. Anything else does nothing.
                if ("/scene/add".equals(route)) {
                    // Opens a new instance of this screen on the bundled asset page for adding a
                    // scene.
                    start(mContext,"file:///android_asset/scene/index.html#/addScene/0");
                } else if ("/scene/all".equals(route)) {
                    AllMySceneActivity.start(mContext, null);
                } else if (deviceAddPath.equals(route)){
                    //添加设备走绑定流程
                    DeviceManager.getInstance().startBind(this, bindCallBack);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
