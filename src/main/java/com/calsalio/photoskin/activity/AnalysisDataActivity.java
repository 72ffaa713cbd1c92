/*
 * Shows a waiting screen for face analysis. It uploads the stored face photo, sends the returned
 * image path with stored profile and capture values to the analysis API, and opens the report
 * screen with the result. A Handler drives a time-based progress bar and a timed series of status
 * texts while the network work runs. The upload and analysis callbacks record whether the upload
 * succeeded, which decides both the error text and what the retry button does. Lifecycle callbacks
 * track whether the screen is in the foreground, so a result that arrives while it is stopped is
 * shown on the next onStart.
 */
package com.calsalio.photoskin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.photoskin.R;
import com.calsalio.photoskin.bean.AnalysisReportModel;
import com.calsalio.photoskin.common.ApiConfig;
import com.calsalio.photoskin.common.AppFileUtils;
import com.calsalio.photoskin.common.DelayedHandler;
import com.calsalio.photoskin.common.ImageUploader;
import com.calsalio.photoskin.common.NotProguard;
import com.calsalio.photoskin.callback.UploadCallback;
import com.calsalio.photoskin.view.TakePhotoActivity;
import com.calsalio.photoskin.widget.EmptyAnimView;
import com.calsalio.photoskin.widget.TitleBar;
import com.calsalio.photoskin.widget.smooth.SmoothProgressBar;

import java.io.File;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * 数据分析中页面
 */
public class AnalysisDataActivity extends HetBaseActivity {
    private LinearLayout detectorLayout;
    private SimpleDraweeView avatarView;
    private EmptyAnimView emptyView;
    private TextView statusText;
    private SmoothProgressBar progressBar;
    /**
     * Subscription to the analysis request, kept so onDestroy can unsubscribe it.
     */
    private Subscription subscription;
    private AnimationDrawable loadingAnimation;
    private Animation fadeAnimation;
    /**
     * Latest analysis result, set in handleReport. It is cleared once the report screen is
     * started, so onStart does not open the report a second time.
     */
    private AnalysisReportModel reportModel;
    private TitleBar titleBar;
    private ImageView animImageView;
    private StringBuilder logBuilder;
    /**
     * The start and end times are used only to log the elapsed upload and analysis time.
     */
    private long uploadStartTime;
    private long uploadEndTime;
    /**
     * True once the upload reported success. It decides which error texts are shown and whether
     * retryOrExit uploads again or goes back to the camera screen.
     */
    private boolean uploadSucceeded = false;
    /**
     * Set when the result has been handled. It stops further progress ticks and lets onStart open
     * the report later.
     */
    private boolean analysisDone = false;
    /**
     * True between onStop and onStart. A result that finishes in this window is opened when the
     * screen returns instead of at once.
     */
    private boolean inBackground = false;

    /**
     * Ranges from 0 to 100, but the timed ticks stop at 90. The rest is reached only through
     * handleReport's animation.
     */
    private int progressPercent = 0;//进度值
    private final long STEP_DELAY_MS = 1500;//一步骤的延时间

    @SuppressLint("NewApi")
    private DelayedHandler progressHandler = new DelayedHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // A tick every 100 ms adds one percent until 90, so starting from 0 the bar
                // reaches 90 after about 9 seconds unless a result or completion stops it first.
                if (progressPercent < 90 && !analysisDone) {//保证一直有进度
                    progressPercent++;
                    progressBar.setSmoothPercent(progressPercent / 100f);
                    progressHandler.sendEmptyMessageDelayed(0, 100);
                }
            } else if (msg.what == 1) {
                // Status texts advance every 1500 ms: message 1 arrives 1.5 s after startUpload,
                // and message 9 arrives about 13.5 s after it.
                statusText.setText(getString(R.string.test_data_analysis_process2));
                progressHandler.sendEmptyMessageDelayed(2, STEP_DELAY_MS);
            } else if (msg.what == 2) {
                statusText.setText(getString(R.string.test_data_analysis_process3));
                progressHandler.sendEmptyMessageDelayed(3, STEP_DELAY_MS);
            } else if (msg.what == 3) {
                statusText.setText(getString(R.string.test_data_analysis_process4));
                progressHandler.sendEmptyMessageDelayed(4, STEP_DELAY_MS);
            } else if (msg.what == 4) {
                statusText.setText(getString(R.string.test_data_analysis_process5));
                progressHandler.sendEmptyMessageDelayed(5, STEP_DELAY_MS);
            } else if (msg.what == 5) {
                statusText.setText(getString(R.string.test_data_analysis_process6));
                progressHandler.sendEmptyMessageDelayed(6, STEP_DELAY_MS);
            } else if (msg.what == 6) {
                statusText.setText(getString(R.string.test_data_analysis_process7));
                progressHandler.sendEmptyMessageDelayed(7, STEP_DELAY_MS);
            } else if (msg.what == 7) {
                statusText.setText(getString(R.string.test_data_analysis_process8));
                progressHandler.sendEmptyMessageDelayed(8, STEP_DELAY_MS);
            } else if (msg.what == 8) {
                statusText.setText(getString(R.string.test_data_analysis_process9));
                progressHandler.sendEmptyMessageDelayed(9, STEP_DELAY_MS);
            } else if (msg.what == 11) {
                //分析完成
                onAnalysisSuccess(reportModel);
                // The result text is set after onAnalysisSuccess, which may already have started
                // the report screen or returned early because the activity is finishing.
                statusText.setText(getString(R.string.test_data_analysis_process_result));
            } else {
                // Reached by message 9 after the last status step, so the result text stays on
                // screen until code 11 or an error arrives.
                statusText.setText(getString(R.string.test_data_analysis_process_result));
            }
            return false;
        }
    });

    /* ------------------------------- Life Cycle ---------------------------- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_detector_data);
        // initViews must run before setupViews, because setupViews uses statusText, animImageView
        // and avatarView and then starts the upload.
        initViews();
        setupViews();
    }

    protected void initViews() {
        initTitleBar();
        detectorLayout = (LinearLayout) findView(R.id.analysis_detector_lin);
        avatarView = (SimpleDraweeView) findView(R.id.analysis_detector_avatar);
        animImageView = (ImageView) findView(R.id.analysis_detector_anim);
        statusText = (TextView) findView(R.id.analysis_detector_text);
        progressBar = (SmoothProgressBar) findView(R.id.analysis_progress);
        emptyView = (EmptyAnimView) findView(R.id.empty_view);
        emptyView.setBindView(detectorLayout);
        // retryOrExit is named here as a string, so any rename of that method must be matched
        // here.
        emptyView.setClickMethod(this, "retryOrExit");
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findView(R.id.titleBarId);
        titleBar.setTitleText(getString(R.string.test_data_analysis_title));
        titleBar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.textcolor_33));
        titleBar.setTitleBarBackground(R.drawable.top_bar_bg);
        titleBar.setLogo(R.drawable.btn_title_selector);
        titleBar.setLogoSrc(R.mipmap.common_icon_arrow_back);
        titleBar.setLogoPadding(DensityUtils.dip2px(mContext, 10), 0, 0, 0);
        titleBar.setContentGravity(Gravity.CENTER, Gravity.CENTER);
    }

    protected void setupViews() {
        // While waiting, the status text fades from full to zero opacity over 1500 ms and restarts
        // without end.
        fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setDuration(1500);
        fadeAnimation.setRepeatCount(Animation.INFINITE);
        fadeAnimation.setRepeatMode(Animation.RESTART);
        statusText.setAnimation(fadeAnimation);
        // The cast requires the animation view's background to be an AnimationDrawable.
        loadingAnimation = (AnimationDrawable) animImageView.getBackground();

        // Avatar.jpg is only displayed here; the file that is uploaded is Face.jpg.
        File file = AppFileUtils.getFile(mContext, "FaceImage", "Avatar.jpg");
        Uri uri = Uri.fromFile(file);
        Fresco.getImagePipeline().evictFromCache(uri);//有时候头像更新了图片ur不变，但是图片内容变了，这行主要作用清掉这个地址缓存，每次都从新的请求
        avatarView.setImageURI(uri);

        startUpload();
    }

    /**
     * 请求分析
     *
     * @param path 上传后的图片地址
     */
    private Observable<AnalysisReportModel> requestAnalysis(String path) {
        Logc.info("uploadDetectorData url:" + path);
        //参数
        String photoEntryType = SharePreferencesUtil.getString(mContext, "photoEntryType");
        // Stored profile keys carry the entry type as a suffix, so each entry type keeps its own
        // birthday and sex.
        String birthdayStr = SharePreferencesUtil.getString(mContext, "saveBirthday" + photoEntryType);//存的生日是年份
        String sexStr = SharePreferencesUtil.getString(mContext, "saveSex" + photoEntryType);
        sexStr = sexStr == null ? "2" : sexStr;
        // The stored birthday is a year and is widened to a date, for example 1985 becomes
        // 1985-01-01. A missing value falls back to 1990-01-01, and a missing sex falls back to 2.
        birthdayStr = birthdayStr == null ? "1990-01-01" : birthdayStr + "-01-01";

        //光亮值、探测值
        String lightStr = SharePreferencesUtil.getString(mContext, "light");
        lightStr = TextUtils.isEmpty(lightStr) ? "80" : lightStr;//默认80
        String distanceStr = SharePreferencesUtil.getString(mContext, "distance");
        distanceStr = TextUtils.isEmpty(distanceStr) ? "0.65" : distanceStr;//默认0.65
        String photoEntryTypeStr = SharePreferencesUtil.getString(mContext, "photoEntryType");
        photoEntryTypeStr = TextUtils.isEmpty(photoEntryTypeStr) ? "2" : photoEntryTypeStr;//默认是2

        // The request goes over HTTPS with an access token and timestamp but without a signature.
        // initTime is the current time as yyyy-M-d HH:mm:ss, passed through a conversion between
        // identical patterns.
        HetParamsMerge hetParamsMerge = new HetParamsMerge().add("sex", sexStr)
                .add("birthday", birthdayStr)
                .add("appType", "3")
                .add("initTime", AppFileUtils.convertDateFormat(AppFileUtils.formatDate(new Date(System.currentTimeMillis()), "yyyy-M-d HH:mm:ss"), "yyyy-M-d HH:mm:ss", "yyyy-M-d HH:mm:ss"))
                .add("pic", path)
                .add("light", lightStr)
                .add("distance", distanceStr)
                .add("testType", photoEntryTypeStr)
                .sign(false)             //签名
                .accessToken(true)      //token
                .timeStamp(true)        //时间戳
                .isHttps(true);          //https
        HeTHttpApi hetHttpApi = new HeTHttpApi();
        // The response is parsed as an ApiResult wrapping AnalysisReportModel and mapped to its
        // data, so subscribers receive the report itself.
        return hetHttpApi.post(ApiConfig.BASE_URL, "/v1/app/telecomskin/skinImageAnalysis/photograph/analysis", hetParamsMerge.getParams(), new TypeToken<ApiResult<AnalysisReportModel>>() {
        }.getType()).map(result -> ((ApiResult<AnalysisReportModel>) result).getData());
    }

    /**
     * 开始上传
     */
    private void startUpload() {
        // Resetting the percent and clearing every queued message lets a retry restart the
        // progress and status sequence without leftover ticks or steps from the previous run.
        progressPercent = 0;
        progressHandler.removeCallbacksAndMessages(null);

        // Progress ticks start after 100 ms, and the first status step comes after 1500 ms.
        progressHandler.sendEmptyMessageDelayed(0, 100);//启动进度自增
        progressHandler.sendEmptyMessageDelayed(1, STEP_DELAY_MS);
        statusText.setText(getString(R.string.test_data_analysis_process1));

        // When offline, this only shows a toast and the error view; the upload below still starts.
        checkNetworkAndStart();

        uploadStartTime = System.currentTimeMillis();
        File file = AppFileUtils.getFile(mContext, "FaceImage", "Face.jpg");

        // Uploads Face.jpg. A successful upload chains into the analysis request, and each failure
        // path ends in onAnalysisError.
        ImageUploader.getInstance().upload(mContext, file, new UploadCallback<String>() {
            @Override
            public void onProgress(long writeBytes, long remainingBytes, float progress) {
            }

            @Override
            public void onSuccess(String path) {
                // The upload is marked successful before the path is checked. An empty path is
                // therefore reported with the analysis error texts, and the retry button then
                // leads to the camera screen.
                uploadSucceeded = true;
                Logc.info("upload success:" + path);
                if (!TextUtils.isEmpty(path)) {
                    // The subscription is stored so onDestroy can release it.
                    subscription = requestAnalysis(path).subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            uploadEndTime = System.currentTimeMillis();
                            // An error whose Throwable is null is dropped, so no error view is
                            // shown and the progress sequence keeps running.
                            if (e != null) {
                                onAnalysisError(e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            // The report arrives through onNext and is passed to handleReport.
                            handleReport((AnalysisReportModel) o);
                        }

                        public void handleReport(AnalysisReportModel model) {
                            uploadEndTime = System.currentTimeMillis();
                            reportModel = model;
                            // Stopping the ticks prevents further increments while the bar
                            // animates to full.
                            progressHandler.removeMessages(0);
                            // A bar below 90 gets one second to reach 100 percent, and otherwise
                            // half a second. Code 11 is timed to fire when that animation ends.
                            if (progressPercent < 90) {//为了确保进度条一直开走
                                progressBar.animatePercent(1, 1000);
                                progressHandler.sendEmptyMessageDelayed(11, 1000);
                            } else {
                                progressBar.animatePercent(1, 500);
                                progressHandler.sendEmptyMessageDelayed(11, 500);
                            }
                        }
                    });
                } else {
                    uploadEndTime = System.currentTimeMillis();
                    onAnalysisError("path is null.");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Logc.info("upload fail:" + message);
                // An upload failure shows the network error texts, and retryOrExit will then try
                // the upload again.
                uploadSucceeded = false;
                uploadEndTime = System.currentTimeMillis();
                onAnalysisError(message);
            }
        });
    }

    /**
     * 重新
     */
    @NotProguard
    private void retryOrExit() {
        // Before a successful upload, the button retries the upload. After one, the analysis
        // itself failed, so the user is sent back to take a new photo.
        if (!uploadSucceeded) {
            startUpload();
        } else {
            String type = SharePreferencesUtil.getString(mContext, "photoEntryType");
            // Entry type 2 is passed to the camera screen as a flag. A missing takePhotoEntry
            // defaults to the main activity's class name.
            boolean isType2 = "2".equals(type);
            String takePhotoEntry = SharePreferencesUtil.getString(mContext, "takePhotoEntry");
            takePhotoEntry = takePhotoEntry == null ? PhotoSkinMainActivity.class.getName() : takePhotoEntry;
            TakePhotoActivity.start(mContext, takePhotoEntry, isType2);//直接跳转到拍照页面
            finish();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        inBackground = false;
        // Handles a result that finished while the screen was stopped. Clearing reportModel keeps
        // a later onStart from opening the report again.
        if (analysisDone && reportModel != null) {//证明正在聚焦以及分析完成了
            PhotoSkinReportActivity.startWithReportModel((Activity) mContext, reportModel);
            reportModel = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        inBackground = true;
    }

    private void checkNetworkAndStart() {
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.showToast(mContext, getString(R.string.network_err));
            emptyView.showError();
            uploadSucceeded = false;
        } else {
            // Clears any earlier completion so progress ticks can run again.
            analysisDone = false;
            emptyView.showContent();
            startAnimations();
        }
    }

    private void onAnalysisSuccess(AnalysisReportModel reportModel) {
        // Callbacks may arrive after the activity has started finishing; in that case nothing is
        // shown.
        if (isFinishing()) {
            return;
        }
        stopAnimations();
        Logc.info("upload success!" + reportModel);
        Logc.info("analysis time show:" + (uploadEndTime - uploadStartTime));
        // Posts a success event under the key SKIN_TEST_SUCCESS on the app's RxBus.
        RxBus.getInstance().post("SKIN_TEST_SUCCESS", "");
        // Set before the foreground check so onStart can open the report if the screen is
        // currently stopped.
        analysisDone = true;
        //完成跳转
        if (!inBackground) {
            PhotoSkinReportActivity.startWithReportModel((Activity) mContext, reportModel);
            this.reportModel = null;
        }
    }

    private void onAnalysisError(String error) {
        if (isFinishing()) {
            return;
        }
        stopAnimations();
        Logc.info("upload error!" + error);
        Logc.info("analysis time show:" + (uploadEndTime - uploadStartTime));

        // After a successful upload, the failure was in the analysis, so a confirm button is
        // shown. Otherwise a network failure text and a refresh button are shown, matching what
        // retryOrExit will do.
        if (uploadSucceeded) {
            emptyView.setErrText(getString(R.string.test_data_analysis_err));
            emptyView.setClickText(getString(R.string.btn_confirm));
        } else {
            emptyView.setErrText(getString(R.string.network_load_fail));
            emptyView.setClickText(getString(R.string.refresh_reset));
        }
        emptyView.showError();
    }

    private void startAnimations() {
        // loadingAnimation is set to null in onDestroy, so both animation helpers check for null
        // first.
        if (fadeAnimation != null) {
            fadeAnimation.start();
        }
        // The isRunning checks keep the frame animation from being started or stopped twice.
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    @SuppressLint("NewApi")
    private void stopAnimations() {
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAnimations();
        if (progressHandler != null) {
            // Removing every message stops pending ticks, status steps and the completion code.
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
        // Calls cancel on the shared uploader and unsubscribes the stored analysis request when
        // the screen is destroyed.
        ImageUploader.getInstance().cancel();
        AppFileUtils.unsubscribe(subscription);
        loadingAnimation = null;
    }
}
