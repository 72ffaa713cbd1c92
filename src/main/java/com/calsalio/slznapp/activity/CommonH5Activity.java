/*
 * Hosts a web page in an X5WebView and acts as the native side of its JavaScript bridge. initData
 * registers a WebJavaScriptBridge under the name bindJavaScript, and the page then calls the
 * JavaScriptBridge methods here to bind devices, take or pick photos, send scene data, start
 * MapCircleService or open native screens. Replies go back to the page by loading javascript: URLs
 * that call webInterface.selfExtendFuncResponse with a payload and the callback id the page
 * supplied. loadPage, showErrorPage and the WebViewClient callbacks switch between the loading
 * overlay, the error layout and the title bar. The photo flow keeps state across calls:
 * successCallbackId is stored when the page asks for a photo and read when the cropped image
 * finishes uploading.
 */
package com.calsalio.slznapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.tortanex.unioauth.OneKeyLoginActivity;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.service.MapCircleService;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.library.upload.UploadApi;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryService;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.api.SceneH5Api;
import com.calsalio.slznapp.callback.ResultLauncherProvider;
import com.calsalio.slznapp.model.CircleConfitionBean;
import com.calsalio.slznapp.model.MapCircleBean;
import com.calsalio.slznapp.utils.DebugUtils;
import com.calsalio.slznapp.utils.DeviceControlRouterManager;
import com.calsalio.slznapp.utils.WebJavaScriptBridge;
import com.calsalio.slznapp.utils.JavaScriptBridge;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;

/**
 * Also provides ResultLauncherProvider, so bridge code reuses the one launcher registered in
 * onCreate instead of registering its own.
 */
public class CommonH5Activity extends BaseTortaNexActivity implements JavaScriptBridge, ResultLauncherProvider {
    private X5WebView webView;
    private String pageUrl;
    private TextView pageErrorView;
    private LinearLayout errorLayout;
    private View progressView;
    private LottieAnimationView progressAnim;

    /**
     * Route string from the page that handleNativeRoute turns into device binding instead of an
     * activity launch.
     */
    private static final String DEVICE_ADD_PATH = "/device/add";
    /**
     * Callback id of the latest photo request. Each onTakePhoto or onPhotoAlbum call overwrites
     * it, and uploadZoom reads it, so only the most recent request gets an answer.
     */
    private String successCallbackId;
    private ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Set by registerResult. A later registration replaces the earlier callback, so only one
     * receiver gets launcher results at a time.
     */
    private ActivityResultCallback<ActivityResult> activityResultCallback;

    /**
     * Returns the h5.scene string from the debug JSON, or null when there is no JSON or either key
     * is missing. start and startInNewTask use it to replace the bundled scene page.
     */
    private static String getSceneUrl(@NonNull Context context) {
        JSONObject jsonObject = DebugUtils.readDebugJson(context);
        if (jsonObject != null) {
            try {
                return jsonObject.getJSONObject("h5").getString("scene");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Loads about:blank so the failed page is replaced while the title bar and error layout are
     * shown.
     */
    private void showErrorPage() {
        mTitleView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        webView.loadUrl("about:blank");
    }

    /**
     * Shared by the first load in initData and by every retry from the error button.
     */
    private void loadPage() {
        showLoading();
        mTitleView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        Logc.log("--mUrl---" + pageUrl);
        webView.loadUrl(pageUrl);
        // Clears back history one second after the load starts, so onBackPressed cannot step back
        // to earlier entries such as the about:blank page that showErrorPage loads.
        webView.postDelayed(this::clearWebHistory, 1000);

    }

    private void hideLoading() {
        if (progressAnim.isAnimating()) {
            progressAnim.cancelAnimation();
        }
        progressView.setVisibility(View.GONE);
    }

    /**
     * Receives the emitted result of the camera and storage permission request. The camera opens
     * only when true is emitted; otherwise nothing happens and the page gets no reply.
     */
    private void onCameraPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            HetAvatarManager.getInstance().takePhoto(CommonH5Activity.this);
        }
    }

    /**
     * The error id comes before the success id in the parameters. Empty data replies 'data is
     * null' to the error id. A state of 1 replies an empty string to the success id, and any other
     * state replies 'state is not 1'. Unparsable JSON, or JSON with no state key, replies 'data is
     * invalid'. For example {"state":1} results in selfExtendFuncResponse('', successId).
     */
    private void notifySelfExtendResult(final String data, final String errorCallbackId, final String sucessCallbackId) {
        if (StringUtils.isEmpty(data)) {
            webView.loadUrl("javascript:webInterface.selfExtendFuncResponse('data is null', '" + errorCallbackId + "')");
        } else {
            try {
                JSONObject result = new JSONObject(data);
                int state = (int) result.get("state");
                if (state == 1) {
                    webView.loadUrl("javascript:webInterface.selfExtendFuncResponse('', '" + sucessCallbackId + "')");
                } else {
                    webView.loadUrl("javascript:webInterface.selfExtendFuncResponse('state is not 1', '" + errorCallbackId + "')");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                webView.loadUrl("javascript:webInterface.selfExtendFuncResponse('data is invalid', '" + errorCallbackId + "')");
            }

        }
    }

    /**
     * Shared by bindDevice and the /device/add route. On success it opens BindSuccessActivity, and
     * failures are ignored.
     */
    DeviceManager.DeviceBindCallback deviceBindCallback = new DeviceManager.DeviceBindCallback() {
        @Override
        public void onSuccess(DeviceBean deviceBean) {
            BindSuccessActivity.start(mContext, deviceBean);
        }

        @Override
        public void onFailed(Throwable throwable) {

        }
    };

    @Override
    public void openOrCloseScene(String s) {
        // Broadcasts SCENE_OPERATE_SUCCESS over RxManage, the same event postSceneOperateSuccess
        // sends.
        RxManage.getInstance().post("SCENE_OPERATE_SUCCESS", null);
    }

    @Override
    public void getFullScreenState(String data, String sucessCallbackId, String errorCallbackId) {
        // Empty data returns without any reply. Otherwise the reply runs on the UI thread, because
        // JavaScript interface calls arrive on a background thread and the web view must be used
        // from the main thread.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        runOnUiThread(() -> notifySelfExtendResult(data, errorCallbackId, sucessCallbackId));
    }

    @Override
    public void openOrCloseFetch(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // The bean's single open flag applies to every condition: open == 1 becomes a STATUS_TAG
        // of true, and any other value becomes false. A null or empty condition list starts no
        // service.
        MapCircleBean mapCircleBean = GsonUtil.getInstance().toObject(data, MapCircleBean.class);
        List<CircleConfitionBean> conditions = mapCircleBean.getConditions();
        if (conditions == null || conditions.isEmpty()) {
            return;
        }
        for (CircleConfitionBean circleConfitionBean : conditions) {
            MapCircleDetailBean mapCircleDetailBean = new MapCircleDetailBean(String.valueOf(circleConfitionBean.getCircleId()), circleConfitionBean.getUserConditionInstanceId(), circleConfitionBean.getCircleName(), circleConfitionBean.getLatitude(),
                    circleConfitionBean.getLongitude(), circleConfitionBean.getRadius(), 1, circleConfitionBean.getConditionValueName());
            startMapCircleService(mapCircleDetailBean, mapCircleBean.getOpen() == 1);
        }
    }

    @Override
    public String onPhotoAlbum(String url, String sucessCallbackId, String errorCallbackId) {
        // Returns an empty string because the image URL reaches the page later, through uploadZoom
        // and selfExtendFuncResponse.
        successCallbackId = sucessCallbackId;
        HetAvatarManager.getInstance().openAlbum(CommonH5Activity.this);
        return "";
    }

    @Override
    public void bindDevice(String data, String succCallbackId, String failCallbackId) {
        // The page's data and callback ids are not passed on. The outcome is handled only by
        // deviceBindCallback, so the page receives no reply.
        DeviceManager.getInstance().bindDevice(this, deviceBindCallback);
    }

    @Override
    public void showBind() {
        // Unlike bindDevice, a successful bind here also posts device_bind with the value 1 over
        // RxManage.
        DeviceManager.getInstance().bindDevice(this, new DeviceManager.DeviceBindCallback() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                BindSuccessActivity.start(CommonH5Activity.this, deviceBean);
                RxManage.getInstance().post("device_bind", 1);
            }

            @Override
            public void onFailed(Throwable throwable) {

            }
        });
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public ActivityResultLauncher<Intent> registerResult(ActivityResultCallback<ActivityResult> callback) {
        // Hands out the launcher created in onCreate, because activity result launchers must be
        // registered before the activity is started. The given callback replaces any earlier one.
        this.activityResultCallback = callback;
        return activityResultLauncher;
    }

    @Override
    public void updateScene(String data) {
        postSceneOperateSuccess();
    }

    @Override
    public void sendRequest(String data, String successCallbackId, String failCallbackId) {
        // The reply is asynchronous. A successful response sends its body to the success id. An
        // unsuccessful one sends the error body, or an empty string if there is none, to the fail
        // id. A network failure sends an empty string to the fail id.
        SceneH5Api.getInstance().sendSceneData(data, new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                webView.loadUrl("javascript:webInterface.selfExtendFuncResponse('', '" + failCallbackId + "')");

            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String jsonStr = response.body().string();
                        // JSONObject.quote adds the surrounding double quotes and escapes quotes
                        // and backslashes, so the body becomes a JavaScript string literal. For
                        // example {"a":1} becomes "{\"a\":1}".
                        webView.loadUrl("javascript:webInterface.selfExtendFuncResponse(" + JSONObject.quote(jsonStr) + ",'" + successCallbackId + "')");
                    } else {
                        // an unsuccessful response carries its content in the error body
                        String string = response.errorBody() != null ? response.errorBody().string() : "";
                        webView.loadUrl("javascript:webInterface.selfExtendFuncResponse(" + JSONObject.quote(string) + ",'" + failCallbackId + "')");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Reading the body can fail after a successful status. The page still gets a
                    // reply on the fail id, so it is not left waiting.
                    webView.loadUrl("javascript:webInterface.selfExtendFuncResponse('', '" + failCallbackId + "')");
                }
            }
        });
    }

    @Override
    public String onTakePhoto(String url, String sucessCallbackId, String errorCallbackId) {
        // Stores the id for uploadZoom before the permission check, because the answer arrives
        // only after the camera, crop and upload steps.
        successCallbackId = sucessCallbackId;
        getCameraPer();
        return "";
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setVisibility(View.GONE);
        pageUrl = getIntent().getStringExtra("url");

        WebJavaScriptBridge webViewBridge = new WebJavaScriptBridge(CommonH5Activity.this, CommonH5Activity.this, webView);

        // Page scripts reach the JavaScriptBridge methods through the global name bindJavaScript.
        webView.addJavascriptInterface(webViewBridge, "bindJavaScript");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Sent after every finished load, including about:blank after an error, before the
                // loading overlay is hidden.
                CommonH5Activity.this.webView.loadUrl("javascript:webInterface.sendNavigationBarHeight(" + 48 + "," + 0 + ")");
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // The older callback reports main-frame errors only, so every call switches to the
                // error page.
                super.onReceivedError(webView, i, s, s1);
                hideLoading();
                showErrorPage();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // The newer callback also fires for subresources such as images or scripts. Only
                // main-frame failures replace the page with the error layout.
                if (webResourceRequest.isForMainFrame()) {
                    hideLoading();
                    showErrorPage();
                }
            }
        });

        loadPage();

        pageErrorView.setOnClickListener(this::onRetryClick);
    }

    private void clearWebHistory() {
        webView.clearHistory();
    }

    private void getCameraPer() {
        // From API 23, camera and storage permissions are requested at runtime before the camera
        // opens. Older versions grant them at install time, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> onCameraPermissionResult(aBoolean));
        } else {
            HetAvatarManager.getInstance().takePhoto(CommonH5Activity.this);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_common_h5, null);
        errorLayout = mView.findViewById(R.id.linear_net_error);
        progressView = mView.findViewById(R.id.view_progress);
        progressAnim = progressView.findViewById(R.id.common_progress_dialog_anim);
        pageErrorView = mView.findViewById(R.id.btn_page_error);
        // The retry button is forced visible; whether the user sees it depends only on
        // errorLayout.
        pageErrorView.setVisibility(View.VISIBLE);
        webView = mView.findViewById(R.id.webView_scene);
        webView.requestFocus();
        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled both for the page and for the bindJavaScript bridge to be
        // called.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        return mView;
    }

    private void onRetryClick(View v) {
        loadPage();
    }


    @Override
    public String getModeJson() {
        return null;
    }

    @Override
    public void onLoadH5Failed(int errorCode, String errorMsg) {

    }

    @Override
    public void send(String s, IMethodCallBack iMethodCallBack) {

    }

    @Override
    public void h5GetDataFromNative(int type, String content, IH5CallBack ih5CallBack) {

    }

    @Override
    public void h5SendDataToNative(int type, String content, String extraContent, IH5CallBack ih5CallBack) {

    }


    @Override
    public void showLogin() {
        OneKeyLoginActivity.startHetLoginActy(this, null, null, 0);
    }


    @Override
    public void onWebViewCreate() {

    }


    @Override
    public void openWebview(String data, String sucessCallbackId, String errorCallbackId) {
        // Empty data is ignored. Otherwise handleHetBridge runs on the UI thread and may open
        // another CommonH5Activity.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        runOnUiThread(() -> handleHetBridge(data));
    }


    @Override
    public void navigateToDeviceH5(String data) {
        // optString returns an empty string for a missing deviceId, and that is what
        // openDeviceById receives. Invalid JSON is only logged.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            String deviceId = jsonObject.optString("deviceId");
            DeviceControlRouterManager.getInstance().openDeviceById(this, deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinish(String data, String succCallbackId, String failCallbackId) {
        Logc.log("-----onFinsh------" + data);
        // Despite the name, this neither closes nor finishes the activity; it only routes the
        // page's data through handleNativeRoute.
        handleNativeRoute(data);
    }

    @Override
    public void setConfig(String data, String succCallbackId, String failCallbackId) {

    }

    @Override
    public void addScene(String data) {
        // Shows the start-scene dialog before broadcasting, so listeners refresh after the dialog
        // is requested.
        SlznApp.getInstance().showStartSceneDialog();
        postSceneOperateSuccess();
    }

    @Override
    public void deleteScene(String data) {
        postSceneOperateSuccess();
    }

    @Override
    public void navBack() {
        // Goes through onBackPressed, so web history is stepped back first and the activity closes
        // only when there is none.
        onBackPressed();
    }

    @Override
    public void closeWebview() {
        finish();
    }

    /**
     * 新的模块化私有协议
     */
    private void handleNativeRoute(String data) {
        try {
            // Treats '?' the same as '->', so the target and its parameters split the same way in
            // both forms. For example 'com.app.FooActivity?id=7&name=a' gives the target
            // 'com.app.FooActivity' and the parameters 'id=7&name=a'. Pieces after a second
            // separator are dropped.
            String[] dataSplit = data.replace("?", "->").split("->");
            String url = dataSplit[0];
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Targets that do not end in 'Activity' are route paths. Only /scene/add and
            // DEVICE_ADD_PATH act; any other path returns without doing anything.
            if (!url.endsWith("Activity")) {
                // 去新版本的添加设备
                if ("/scene/add".equals(url)) {
                    // 创建场景
                    CommonH5Activity.start(mContext, "file:///android_asset/scene/index.html#/addScene/0");
                } else if (DEVICE_ADD_PATH.equals(url)) {
                    // 进入配网
                    DeviceManager.getInstance().bindDevice(this, deviceBindCallback);
                }
                return;
            }

            // 跳转原生页面: only a screen the app lets other apps open (exported), never an internal one
            Intent intent = new Intent();
            intent.setClassName(mContext, url);
            // Returns null when no activity with that class name is declared, so unknown names
            // stop here instead of failing in startActivity.
            ActivityInfo activityInfo = intent.resolveActivityInfo(getPackageManager(), 0);
            if (activityInfo == null || !activityInfo.exported) {
                return;
            }

            if (dataSplit.length > 1) {
                String paramsStr = dataSplit[1];
                // Each pair is split on '='. 'id=7' stores id as "7", 'flag' stores flag as "",
                // and 'a=b=c' stores a as "b". An empty key such as '=5' is skipped, and a
                // repeated key keeps its last value. Values are stored as strings, not
                // URL-decoded.
                String[] paramsArr = paramsStr.split("&");
                Bundle bundle = new Bundle();
                for (String paramStr : paramsArr) {
                    String[] pramKV = paramStr.split("=");
                    if (!TextUtils.isEmpty(pramKV[0])) {
                        bundle.putString(pramKV[0], pramKV.length > 1 ? pramKV[1] : "");
                    }
                }
                intent.putExtras(bundle);
            }
            startActivity(intent);
        } catch (Exception e) {
            // Any failure is only logged, including null data or an error from startActivity.
            e.printStackTrace();
        }
    }

    /**
     * Opens a new page only when hetBridge is true. A missing flag counts as false, and a missing
     * url becomes an empty string.
     */
    private void handleHetBridge(final String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String url = jsonObject.optString("url");
            boolean hetBridge = jsonObject.optBoolean("hetBridge");
            if (hetBridge) {
                CommonH5Activity.start(this, url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            if (requestCode == 1) {
                HetAvatarManager.getInstance().cropImage(HetAvatarManager.photoUri, this);
            } else if (requestCode == 2) {
                Logc.log("相册的url>>>>>" + data.getData());
                HetAvatarManager.getInstance().cropImage(data.getData(), this);
            } else if (requestCode == 3) {
                Logc.log("tencentSDK>>>>>" + "uploadZoom ");
                showDialog();
                uploadZoom();

            }
        }
    }

    private void uploadZoom() {
        // The first emitted value hides the dialog, and its string form goes to the stored
        // successCallbackId as the image URL. An error only hides the dialog, so the page gets no
        // reply.
        String filePathStr = HetAvatarManager.getInstance().getCropPath();
        File file = new File(filePathStr);
        LibraryService.getService(UploadApi.class).uploadFile(this, file, null, new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideDialog();
            }

            @Override
            public void onNext(Object o) {
                hideDialog();
                Logc.log("tencentSDK>>>>>" + o.toString());
                String imgUrl = o.toString();
                webView.loadUrl("javascript:webInterface.selfExtendFuncResponse('" + imgUrl + "','" + successCallbackId + "')");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps back through web history before closing. clearWebHistory limits this history to
        // navigation after the latest load.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered during creation, because registering after the activity has started throws.
        // registerResult hands out this same launcher.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> dispatchActivityResult(result));
    }

    private void dispatchActivityResult(ActivityResult result) {
        // Results that arrive before any registerResult call are dropped.
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(result);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Tells the page it is hidden on each pause, and onResume reports it visible again.
            // webView is only set in initView, hence the null check.
            webView.loadUrl("javascript:webInterface.viewDisAppear()");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.loadUrl("javascript:webInterface.viewAppear()");
        }
    }

    private void startMapCircleService(MapCircleDetailBean mapCircleDetailBean, boolean isOpen) {
        Intent intent = new Intent(mContext, MapCircleService.class);
        intent.putExtra("CIRCLE_DETAIL", mapCircleDetailBean);
        intent.putExtra("STATUS_TAG", isOpen);
        // MapCircleService receives one start command per condition from openOrCloseFetch, each
        // with its own circle and the shared open flag.
        mContext.startService(intent);
    }

    public static void start(Context context, String url) {
        Intent starter = new Intent(context, CommonH5Activity.class);
        String sceneUrl = getSceneUrl(context);
        if (sceneUrl != null) {
            String defaultUrl = "file:///android_asset/scene/index.html";
            url = url.replaceFirst(defaultUrl, sceneUrl);
        }
        starter.putExtra("url", url);
        context.startActivity(starter);
    }

    /**
     * Same URL rewrite as start, plus FLAG_ACTIVITY_NEW_TASK, which lets it start from a context
     * that is not an activity.
     */
    public static void startInNewTask(Context context, String url) {
        Intent starter = new Intent(context, CommonH5Activity.class);
        String sceneUrl = getSceneUrl(context);
        if (sceneUrl != null) {
            String defaultUrl = "file:///android_asset/scene/index.html";
            url = url.replaceFirst(defaultUrl, sceneUrl);
        }
        starter.putExtra("url", url);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    private void postSceneOperateSuccess() {
        RxManage.getInstance().post("SCENE_OPERATE_SUCCESS", null);
    }

    private void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        // Skips playAnimation while the animation is already running, so repeated loads do not
        // restart it.
        if (!progressAnim.isAnimating()) {
            progressAnim.playAnimation();
        }
    }

}
