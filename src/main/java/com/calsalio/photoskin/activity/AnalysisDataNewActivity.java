/*
 * Shows a waiting screen while a face photo is uploaded and analysed, then opens the skin report.
 * startUpload resets progressHandler, which ticks the progress bar toward 90% and steps the status
 * text, and then uploads Face.jpg through TencentManager. The returned URL goes to
 * requestAnalysis, which posts it with profile and capture values read from shared preferences. A
 * received report finishes the bar and queues message 11, which calls onAnalysisSuccess, while a
 * failure at either stage goes to onUploadError and the error view, whose button calls
 * resetUpload. The flags uploadSuccess, analysisDone and stopped are shared by these callbacks and
 * the lifecycle methods, so the report opens at once if the screen is visible and from onStart
 * otherwise.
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
import com.calsalio.photoskin.common.NotProguard;
import com.calsalio.photoskin.manager.UserIdManager;
import com.calsalio.photoskin.view.TakePhotoActivity;
import com.calsalio.photoskin.widget.EmptyAnimView;
import com.calsalio.photoskin.widget.TitleBar;
import com.calsalio.photoskin.widget.smooth.SmoothProgressBar;
import com.calsalio.tencentsdk.TencentManager;

import java.io.File;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class AnalysisDataNewActivity extends HetBaseActivity {

    private TitleBar titleBar;
    private LinearLayout detectorLayout;
    private SimpleDraweeView avatarView;
    private ImageView animView;
    private TextView statusText;
    private SmoothProgressBar progressBar;

    private EmptyAnimView emptyView;

    private Subscription uploadSubscription;
    private AnimationDrawable animDrawable;
    private Animation textAnimation;

    /**
     * True once the upload delivered a URL; onUploadError and resetUpload use it to tell an upload
     * failure from an analysis failure.
     */
    private boolean uploadSuccess = false;
    /**
     * Set by onAnalysisSuccess; together with a non-null report it lets onStart open a report that
     * arrived while the screen was stopped.
     */
    private boolean analysisDone = false;
    /**
     * True between onStop and onStart; onAnalysisSuccess defers opening the report while it is
     * set.
     */
    private boolean stopped = false;
    /**
     * Report from the analysis response, kept until it is shown and cleared after
     * PhotoSkinReportActivity starts so it opens only once.
     */
    private AnalysisReportModel report;
    /**
     * Upload start and end times, used only for the duration written to the log.
     */
    private long uploadStartTime;
    private long uploadEndTime;
    private StringBuilder textBuilder;

    /**
     * Progress in whole percent, 0 to 90 while ticking, divided by 100 for setSmoothPercent.
     */
    private int progressPercent = 0;
    private final long stepDuration = 1500L;

    @SuppressLint("NewApi")
    private DelayedHandler progressHandler = new DelayedHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                // Ticks every 100 ms and stops rescheduling at 90% or once analysis is done, so
                // the bar alone climbs from 0 to 90 in about 9 seconds; onReportReceived animates
                // the rest.
                if (progressPercent < 90 && !analysisDone) {
                    ++progressPercent;
                    progressBar.setSmoothPercent(progressPercent / 100.f);
                    progressHandler.sendEmptyMessageDelayed(0, 100);
                }
            } else if (message.what == 1) {
                // Each step shows the next status string and schedules the next code stepDuration
                // later; message 1 comes at 1.5 s, so message 9 arrives at 13.5 s and falls into
                // the final branch.
                statusText.setText(getString(R.string.test_data_analysis_process2));
                progressHandler.sendEmptyMessageDelayed(2, stepDuration);
            } else if (message.what == 2) {
                statusText.setText(getString(R.string.test_data_analysis_process3));
                progressHandler.sendEmptyMessageDelayed(3, stepDuration);
            } else if (message.what == 3) {
                statusText.setText(getString(R.string.test_data_analysis_process4));
                progressHandler.sendEmptyMessageDelayed(4, stepDuration);
            } else if (message.what == 4) {
                statusText.setText(getString(R.string.test_data_analysis_process5));
                progressHandler.sendEmptyMessageDelayed(5, stepDuration);
            } else if (message.what == 5) {
                statusText.setText(getString(R.string.test_data_analysis_process6));
                progressHandler.sendEmptyMessageDelayed(6, stepDuration);
            } else if (message.what == 6) {
                statusText.setText(getString(R.string.test_data_analysis_process7));
                progressHandler.sendEmptyMessageDelayed(7, stepDuration);
            } else if (message.what == 7) {
                statusText.setText(getString(R.string.test_data_analysis_process8));
                progressHandler.sendEmptyMessageDelayed(8, stepDuration);
            } else if (message.what == 8) {
                statusText.setText(getString(R.string.test_data_analysis_process9));
                progressHandler.sendEmptyMessageDelayed(9, stepDuration);
            } else {
                // Message 11 is sent by onReportReceived when the bar animation ends; other codes,
                // such as 9 from the text chain, only set the result text.
                if (message.what == 11) {
                    onAnalysisSuccess(report);
                }
                statusText.setText(getString(R.string.test_data_analysis_process_result));
            }
            // Returning false lets the handler's own handleMessage run as well, as
            // Handler.Callback defines.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_detector_data);

        // initViews must run first because initAnimations ends with startUpload, which uses
        // statusText, progressBar and emptyView.
        initViews();
        initAnimations();
    }

    protected void initViews() {
        initTitleBar();
        detectorLayout = (LinearLayout) findView(R.id.analysis_detector_lin);
        avatarView = (SimpleDraweeView) findView(R.id.analysis_detector_avatar);
        animView = (ImageView) findView(R.id.analysis_detector_anim);
        statusText = (TextView) findView(R.id.analysis_detector_text);
        progressBar = (SmoothProgressBar) findView(R.id.analysis_progress);
        emptyView = (EmptyAnimView) findView(R.id.empty_view);
        emptyView.setBindView(detectorLayout);
        // the retry button calls resetUpload() by reflection
        emptyView.setClickMethod(this, "resetUpload");
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findView(R.id.titleBarId);
        titleBar.setTitleText(getString(R.string.test_data_analysis_title));
        titleBar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.textcolor_33));
        titleBar.setTitleBarBackground(R.drawable.top_bar_bg);
        titleBar.setLogo(R.drawable.btn_title_selector);
        titleBar.setLogoSrc(R.mipmap.common_icon_arrow_back);
        titleBar.setLogoPadding(DensityUtils.dip2px(mContext, 10), 0, 0, 0);
        titleBar.setLogoSize(17, 17);
    }

    protected void initAnimations() {
        // The status text fades from opaque to clear over 1.5 s, matching stepDuration, and
        // restarts until stopAnimations cancels it.
        textAnimation = new AlphaAnimation(1.0f, 0.0f);
        textAnimation.setDuration(1500);
        textAnimation.setRepeatCount(Animation.INFINITE);
        textAnimation.setRepeatMode(Animation.RESTART);
        statusText.setAnimation(textAnimation);

        // The layout must give animView an AnimationDrawable background, or this cast fails.
        animDrawable = (AnimationDrawable) animView.getBackground();

        Uri uri = Uri.fromFile(AppFileUtils.getFile(mContext, "FaceImage", "Avatar.jpg"));
        // Avatar.jpg always has the same path, so its cache entry is evicted first; otherwise a
        // newly saved photo could show as the previously cached image.
        Fresco.getImagePipeline().evictFromCache(uri);
        avatarView.setImageURI(uri);

        startUpload();
    }

    private Observable<AnalysisReportModel> requestAnalysis(String url) {
        Logc.info("uploadDetectorData url:" + url);

        // Profile values are read under keys suffixed with photoEntryType, the same keys
        // InfoSelectActivity writes on confirm.
        String photoEntryType = SharePreferencesUtil.getString(mContext, "photoEntryType");
        String saveBirthday = SharePreferencesUtil.getString(mContext, "saveBirthday" + photoEntryType);
        String saveSex = SharePreferencesUtil.getString(mContext, "saveSex" + photoEntryType);
        // With nothing stored, sex "2" and birthday 1990-01-01 are sent; a stored year such as
        // "1985" becomes "1985-01-01".
        String sex = (saveSex == null) ? "2" : saveSex;
        String birthday = (saveBirthday == null) ? "1990-01-01" : (saveBirthday + "-01-01");
        String light = SharePreferencesUtil.getString(mContext, "light");
        // light and distance fall back to "80" and "0.65" when unset or empty.
        light = TextUtils.isEmpty(light) ? "80" : light;
        String distance = SharePreferencesUtil.getString(mContext, "distance");
        distance = TextUtils.isEmpty(distance) ? "0.65" : distance;

        String testType = SharePreferencesUtil.getString(mContext, "photoEntryType");


        testType = TextUtils.isEmpty(testType) ? "2" : testType;


        // The request carries an access token and a timestamp but no signature; initTime is the
        // current time in the pattern yyyy-M-d HH:mm:ss, converted between that same pattern.
        HetParamsMerge api = new HetParamsMerge(ApiConfig.BASE_URL + "/v1/app/telecomskin/skinImageAnalysis/photograph/analysis")
                .add("sex", sex)
                .add("birthday", birthday)
                .add("appType", "3")
                .add("initTime", AppFileUtils.convertDateFormat(AppFileUtils.formatDate(new Date(System.currentTimeMillis()), "yyyy-M-d HH:mm:ss"), "yyyy-M-d HH:mm:ss", "yyyy-M-d HH:mm:ss"))
                .add("pic", url)
                .add("light", light)
                .add("distance", distance)
                .add("testType", testType)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .isHttps(true);

        String userId = UserIdManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            api.add("userId", userId);
        }
        // The response is parsed as ApiResult of AnalysisReportModel and mapped to its data, so
        // subscribers receive the report itself.
        return new HeTHttpApi().post(ApiConfig.BASE_URL, "/v1/app/telecomskin/skinImageAnalysis/photograph/analysis", api.getParams(), new TypeToken<ApiResult<AnalysisReportModel>>() {
        }.getType()).map(result -> ((ApiResult<AnalysisReportModel>) result).getData());
    }

    private void startUpload() {
        // Clearing every queued message first keeps a retry from running two tick or text chains;
        // the first tick then comes at 100 ms and the first text step at stepDuration.
        progressPercent = 0;
        progressHandler.removeCallbacksAndMessages(null);
        progressHandler.sendEmptyMessageDelayed(0, 100L);
        progressHandler.sendEmptyMessageDelayed(1, stepDuration);

        statusText.setText(getString(R.string.test_data_analysis_process1));
        // Offline, this only shows the error view and a toast; the upload below is started in
        // either case.
        startAnalysisIfOnline();
        this.uploadStartTime = System.currentTimeMillis();

        File file = AppFileUtils.getFile(mContext, "FaceImage", "Face.jpg");
        // Upload percentages reach onProgress and are dropped; the bar follows progressHandler
        // only.
        TencentManager.getInstance(this).upload(file, new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                onProgress(integer);
            }

            public void onProgress(Integer percent) {
            }
        }, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logc.error("upload fail:" + e.getMessage());

                // An upload failure leaves uploadSuccess false, so the error view offers a refresh
                // that reruns startUpload.
                uploadSuccess = false;
                uploadEndTime = System.currentTimeMillis();

                onUploadError(e.getMessage());
            }

            @Override
            public void onNext(String presUrl) {
                onUploaded(presUrl);
            }


            public void onUploaded(String presUrl) {
                // uploadSuccess is set before the URL is checked, so an empty URL or a failed
                // analysis is shown as an analysis error whose button returns to the camera.
                uploadSuccess = true;
                Logc.info("upload success:" + presUrl);
                if (!TextUtils.isEmpty(presUrl)) {
                    // The analysis subscription is kept so onDestroy can unsubscribe it.
                    uploadSubscription = requestAnalysis(presUrl).subscribe(new Subscriber<AnalysisReportModel>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            uploadEndTime = System.currentTimeMillis();
                            // A null throwable leaves the error view hidden.
                            if (throwable != null) {
                                onUploadError(throwable.getMessage());
                            }
                        }

                        @Override
                        public void onNext(AnalysisReportModel analysisReportModel) {
                            onReportReceived(analysisReportModel);
                        }

                        public void onReportReceived(AnalysisReportModel report) {
                            uploadEndTime = System.currentTimeMillis();
                            AnalysisDataNewActivity.this.report = report;
                            // Stopping the ticks lets animatePercent take the bar to 100%; message
                            // 11 waits the same 1000 ms, or 500 ms once ticking has reached 90%,
                            // so onAnalysisSuccess runs as the bar fills.
                            progressHandler.removeMessages(0);
                            if (progressPercent < 90) {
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
                    onUploadError("path is null.");
                }
            }
        });
    }

    /**
     * Called by emptyView's button through reflection, so it must keep its name and is kept from
     * renaming; after an upload failure it reruns the upload, after an analysis failure it opens
     * TakePhotoActivity for a new photo and closes this screen.
     */
    @NotProguard
    private void resetUpload() {
        if (!uploadSuccess) {
            startUpload();
        } else {
            // Batch mode means photoEntryType "2"; the entry class name falls back to
            // PhotoSkinMainActivity when none is stored.
            boolean isBatch = "2".equals(SharePreferencesUtil.getString(mContext, "photoEntryType"));
            String photoSkinMainEntry = SharePreferencesUtil.getString(mContext, "takePhotoEntry");
            if (photoSkinMainEntry == null) {
                photoSkinMainEntry = PhotoSkinMainActivity.class.getName();
            }
            TakePhotoActivity.start(mContext, photoSkinMainEntry, isBatch);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        // Opens a report that arrived while stopped; clearing report keeps later onStart calls
        // from opening it again.
        if (analysisDone && report != null) {
            PhotoSkinReportActivity.startWithReportModel((Activity) mContext, report);
            report = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    private void startAnalysisIfOnline() {
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.showToast(mContext, getString(R.string.network_err));
            emptyView.showError();
            uploadSuccess = false;
        } else {
            // Resets analysisDone for the new attempt and shows the content view with its
            // animations.
            analysisDone = false;
            emptyView.showContent();
            startAnimations();
        }
    }

    private void onAnalysisSuccess(AnalysisReportModel report) {
        if (!isFinishing()) {
            stopAnimations();
            Logc.info("upload success!" + report);
            Logc.info("analysis time show:" + (uploadEndTime - uploadStartTime));

            // Announces SKIN_TEST_SUCCESS on RxBus with an empty payload for other subscribers.
            RxBus.getInstance().post("SKIN_TEST_SUCCESS", "");

            analysisDone = true;
            // While stopped, report stays set and onStart opens it later.
            if (!stopped) {
                PhotoSkinReportActivity.startWithReportModel((Activity) mContext, report);
                this.report = null;
            }
        }
    }

    private void onUploadError(String error) {
        if (!isFinishing()) {
            stopAnimations();
            Logc.error("upload error!" + error);
            Logc.info("analysis time show:" + (uploadEndTime - uploadStartTime));

            // true means the upload worked but analysis did not, so the button confirms and
            // resetUpload returns to the camera; false shows a load failure with a refresh that
            // reruns the upload.
            if (uploadSuccess) {
                emptyView.setErrText(getString(R.string.test_data_analysis_err));
                emptyView.setClickText(getString(R.string.btn_confirm));
            } else {
                emptyView.setErrText(getString(R.string.network_load_fail));
                emptyView.setClickText(getString(R.string.refresh_reset));
            }

            emptyView.showError();
        }
    }

    private void startAnimations() {
        if (textAnimation != null) {
            textAnimation.start();
        }

        // The isRunning checks keep start and stop from repeating on a drawable already in that
        // state.
        if (animDrawable != null && !animDrawable.isRunning()) {
            animDrawable.start();
        }
    }

    @SuppressLint("NewApi")
    private void stopAnimations() {
        if (textAnimation != null) {
            textAnimation.cancel();
        }

        if (animDrawable != null && animDrawable.isRunning()) {
            animDrawable.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopAnimations();

        // Queued messages are removed before the handler is dropped so no tick or text step runs
        // after destruction.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }

        // Releases the TencentManager instance and unsubscribes the analysis request started in
        // onUploaded.
        TencentManager.getInstance(mContext).release();

        AppFileUtils.unsubscribe(uploadSubscription);
        animDrawable = null;
    }

}
