/*
 * Runs the camera-based skin photo screen. A DetectorProxy drives the camera preview and hands
 * each analysed frame to a PhotoTakePresenter, which calls back through the TakePhotoCallback
 * methods to show prompts and reports capture and save results. After a photo is saved, the
 * captured frame's face count, distance and light are checked against fixed ranges: a pass moves
 * on to InfoSelectActivity, a fail shows a matching reason. onCreate must run initViews, then
 * bindListeners, then initCamera, and detection itself starts only once the preview check reports
 * a frame. The flags leaving, captured and discardResult let a pause cancel a save result that has
 * not yet arrived.
 */
package com.calsalio.photoskin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.facedetector.CameraPreview;
import com.calsalio.facedetector.DetectorData;
import com.calsalio.facedetector.DetectorProxy;
import com.calsalio.facedetector.FaceRectView;
import com.calsalio.facedetector.ICameraCheckListener;
import com.calsalio.facedetector.IDataListener;
import com.calsalio.log.Logc;
import com.calsalio.photoskin.R;
import com.calsalio.photoskin.activity.InfoSelectActivity;
import com.calsalio.photoskin.activity.PhotoSkinHelpActivity;
import com.calsalio.photoskin.bean.DetectorStatus;
import com.calsalio.photoskin.bean.ItemClickModel;
import com.calsalio.photoskin.common.ApiConfig;
import com.calsalio.photoskin.common.AppFileUtils;
import com.calsalio.photoskin.model.PhotoDataSource;
import com.calsalio.photoskin.model.PhotoTakeResultListener;
import com.calsalio.photoskin.presenter.PhotoTakePresenter;
import com.calsalio.photoskin.presenter.PhotoTakePresenterImpl;
import com.calsalio.photoskin.receiver.HomeKeyBroadcastReceiver;
import com.calsalio.photoskin.receiver.ScreenBroadcastReceiver;
import com.calsalio.photoskin.widget.MessageDialog;
import com.calsalio.photoskin.widget.PopupDialog;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 拍照检测肤质页面
 */
public class TakePhotoActivity extends HetBaseActivity implements TakePhotoCallback {

    /**
     * Placeholder for the camera preview; initCamera inflates it once and then looks up the
     * CameraPreview by id.
     */
    private ViewStub previewStub;
    private CameraPreview cameraPreview;
    private FaceRectView faceRectView;
    private LinearLayout audioSwitchLayout;
    private LinearLayout courseLayout;
    private LinearLayout cameraSwitchLayout;
    private LinearLayout analysisFailLayout;
    private Button analysisFailResetButton;
    private ImageView faceBgView;
    private ImageView closeView;
    private ImageView audioSwitchIcon;
    private ImageView cameraSwitchIcon;
    private TextView audioSwitchText;
    private TextView cameraSwitchText;
    private TextView promptText;
    private TextView lightText;
    private TextView distanceText;
    private TextView analysisFailPromptText;
    private TextView analysisProcessPromptText;

    /**
     * Set by the home-key receiver and cleared in onStart; while it is true, the screen-off and
     * unlock handlers leave the camera untouched.
     */
    private boolean homePressed = false;

    /**
     * 监听Home或者最近任务列表按钮广播
     */
    private HomeKeyBroadcastReceiver homeKeyReceiver;

    /**
     * 监听手机锁屏广播
     */
    private ScreenBroadcastReceiver screenReceiver;

    /**
     * Set by pauseDetection and cleared by startDetection; when it is set, onPhotoSaved does not
     * navigate, and isLeaving returns it.
     */
    private boolean leaving = false;

    /**
     * Opens and closes the camera and starts and stops detection; built in initCamera.
     */
    private DetectorProxy detectorProxy;

    /**
     * Becomes true when the front camera produced no preview frame and the screen fell back to the
     * back camera; after that, the switch button only shows a toast.
     */
    private boolean cameraSwitchDisabled = false;

    private PopupDialog.PopupDialogBuilder courseDialog;

    private PhotoTakePresenter presenter;

    /**
     * Voice-prompt setting, loaded in initCamera and pushed to each new presenter in
     * startDetection.
     */
    private boolean audioOn;

    /**
     * Stays false until message 2 arrives one second after initCamera; until then the audio,
     * course and camera-switch buttons ignore taps.
     */
    private boolean cameraReady = false;

    /**
     * Latest frame that had a non-null face list; the handler reads its light and distance to
     * refresh the readouts.
     */
    private DetectorData previewData;

    /**
     * Frame passed to onTakePhotoSuccess; onPhotoSaved checks it against the acceptance ranges.
     */
    private DetectorData captureData;

    /**
     * True from a successful capture until its onPhotoSaved callback; pauseDetection uses it to
     * decide whether a pending save result must be dropped.
     */
    private boolean captured = false;

    /**
     * Set by pauseDetection while a capture is pending, so the next onPhotoSaved clears both flags
     * and returns without navigating or showing a failure.
     */
    private boolean discardResult = false;

    /**
     * Throttled click stream for the camera-switch button; onDestroy unsubscribes it.
     */
    private Subscription cameraSwitchSubscription;

    /**
     * Bound to the main looper, so text updates requested from the detector's data callback run on
     * the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 refreshes the light and distance readouts from previewData; message 2
            // marks the camera ready.
            if (msg.what == 1) {
                if (previewData != null) {
                    lightText.setText(getString(R.string.take_photo_light) + ":" + AppFileUtils.formatValue(previewData.getLightIntensity()));
                    distanceText.setText(getString(R.string.take_photo_distance) + ":" + AppFileUtils.formatValue(previewData.getDistance()));
                }
            } else if (msg.what == 2) {
                cameraReady = true;
            }
        }
    };

    /**
     * The entry id and entry type go into shared preferences rather than intent extras, and
     * initCamera reads the type back: "1" opens the front camera and "2" the back camera. The
     * context is cast to Activity, so it must be one.
     */
    public static void start(Context context, String entryId, boolean isAudioSwitch) {
        SharePreferencesUtil.putString(context, "takePhotoEntry", entryId);
        if (isAudioSwitch) {
            SharePreferencesUtil.putString(context, "photoEntryType", "2");
        } else {
            SharePreferencesUtil.putString(context, "photoEntryType", "1");
        }
        AppTools.startForwardActivity((Activity) context, TakePhotoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initViews fills the view fields that bindListeners and initCamera
        // dereference.
        setContentView(R.layout.activity_photo_take_photo);
        initViews();
        bindListeners();
        initCamera();
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        previewStub = (ViewStub) findViewById(R.id.take_photo_preview_vs);
        faceRectView = (FaceRectView) findViewById(R.id.take_photo_face_rect);
        // Puts the face-rectangle surface above the preview with a transparent format, so the
        // preview stays visible beneath the drawn rectangles.
        faceRectView.setZOrderOnTop(true);
        faceRectView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        audioSwitchLayout = (LinearLayout) findViewById(R.id.take_photo_audio_switch);
        courseLayout = (LinearLayout) findViewById(R.id.take_photo_course);
        cameraSwitchLayout = (LinearLayout) findViewById(R.id.take_photo_camera_switch);
        analysisFailLayout = (LinearLayout) findViewById(R.id.take_photo_analysis_fail);
        analysisFailResetButton = (Button) findViewById(R.id.take_photo_analysis_fail_reset);
        faceBgView = (ImageView) findViewById(R.id.take_photo_face_bg);
        closeView = (ImageView) findViewById(R.id.take_photo_close);
        audioSwitchIcon = (ImageView) findViewById(R.id.take_photo_audio_switch_icon);
        cameraSwitchIcon = (ImageView) findViewById(R.id.take_photo_camera_switch_icon);
        audioSwitchText = (TextView) findViewById(R.id.take_photo_audio_switch_text);
        cameraSwitchText = (TextView) findViewById(R.id.take_photo_camera_switch_text);
        promptText = (TextView) findViewById(R.id.take_photo_prompt_text);
        lightText = (TextView) findViewById(R.id.take_photo_light);
        distanceText = (TextView) findViewById(R.id.take_photo_distance);
        analysisFailPromptText = (TextView) findViewById(R.id.take_photo_analysis_fail_prompt);
        analysisProcessPromptText = (TextView) findViewById(R.id.take_photo_analysis_process_prompt);
    }

    /**
     * 绑定监听列表
     */
    @SuppressWarnings("unchecked")
    protected void bindListeners() {
        //关闭监听
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //开启关闭语音监听
        audioSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the one-second ready delay are ignored.
                if (!cameraReady) {
                    return;
                }
                if (audioOn) {
                    disableAudio();
                } else {
                    enableAudio();
                }
            }
        });
        //拍照教程
        courseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cameraReady) {
                    return;
                }
                // Stops the presenter and detector and marks the screen as leaving before the
                // tutorial page opens.
                pauseDetection();
                String htmlUrl = ApiConfig.baseUrl + "/manages/mobile/cBeauty/measureSkinByPhoto/page/photoGraphTutorialNew.html";
                PhotoSkinHelpActivity.start(mContext, getString(R.string.take_photo_course), htmlUrl);
            }
        });
        //切换摄像头
        cameraSwitchSubscription = AppFileUtils.clickEvents(cameraSwitchLayout).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object obj) {
                        handleCameraSwitch((ItemClickModel) obj);
                    }

                    public void handleCameraSwitch(ItemClickModel model) {
                        // Because && binds tighter than ||, this returns when the camera is not
                        // ready, or when a presenter exists and is preparing, taking or has just
                        // taken a photo, so the camera is not swapped mid-capture.
                        if (!cameraReady
                                || presenter != null
                                && (presenter.getStatus() == DetectorStatus.START_TAKE_PHOTO
                                || presenter.getStatus() == DetectorStatus.PREPARE_TAKE_PHOTO
                                || presenter.getStatus() == DetectorStatus.TAKE_PHOTO_SUCCESS)) {
                            return;
                        }

                        // A device with one camera has nothing to switch to.
                        if (Camera.getNumberOfCameras() == 1) {
                            return;
                        }

                        // Once the front camera has failed its preview check, switching is refused
                        // with a toast.
                        if (cameraSwitchDisabled) {
                            ToastUtil.showToast(mContext, getString(R.string.take_photo_no_pixels_switch_front_prompt));
                            return;
                        }
                        // Detection is paused first, then the camera is stopped, its facing
                        // flipped and restarted. startDetection is called only from
                        // onPreviewCheck, so detection does not resume from here.
                        pauseDetection();
                        if (detectorProxy != null) {
                            detectorProxy.stopCamera();
                        }
                        // Front switches to back; any other id, including back, switches to front.
                        if (detectorProxy != null && Camera.CameraInfo.CAMERA_FACING_FRONT == detectorProxy.getCameraId()) {
                            //切到后置摄像头
                            detectorProxy.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
                        } else {
                            if (detectorProxy != null) {
                                //切到前置摄像头
                                detectorProxy.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
                            }
                        }
                        if (detectorProxy != null) {
                            detectorProxy.startCamera();
                        }
                    }
                });
    }

    /**
     * 初始化摄像头
     */
    protected void initCamera() {
        // 创建监听对象
        homeKeyReceiver = new HomeKeyBroadcastReceiver(new HomeKeyBroadcastReceiver.HomeKeyListener() {

            @Override
            public void onHomeKeyPressed() {
                // Only the home key sets the flag; a recent-apps press leaves it as it is.
                homePressed = true;
            }

            @Override
            public void onRecentAppsPressed() {

            }
        });
        // 绑定监听
        homeKeyReceiver.register(mContext,homeKeyReceiver);
        screenReceiver = new ScreenBroadcastReceiver(
                new ScreenBroadcastReceiver.ScreenStateListener() {
                    @Override
                    public void onScreenOn() {
                    }

                    @Override
                    public void onScreenOff() {
                        // The camera is stopped on screen-off only if home was not pressed and
                        // ActivityManager reports this activity as the current one.
                        if (!homePressed
                                && TakePhotoActivity.class.getName().equals(ActivityManager.getInstance()
                                .currentActivity().getClass().getName())) {
                            detectorProxy.stopCamera();
                        }
                    }

                    @Override
                    public void onUserPresent() {
                        // Mirrors the screen-off case: when the user unlocks under the same
                        // conditions, the camera starts again.
                        if (!homePressed
                                && TakePhotoActivity.class.getName().equals(ActivityManager.getInstance()
                                .currentActivity().getClass().getName())) {
                            detectorProxy.startCamera();
                        }

                    }

                });
        screenReceiver.register(mContext,screenReceiver);

        // After the first inflate the stub has no parent, so this inflates at most once.
        if (previewStub.getParent() != null) {
            previewStub.inflate();
        }
        cameraPreview = (CameraPreview) findViewById(R.id.take_photo_preview);

        // The builder connects the preview to a permission and preview-frame check and to a
        // per-frame data listener.
        detectorProxy = new DetectorProxy.Builder<>(cameraPreview)
                .setPreviewCheckTime(3000 * 1000L)
                .setCameraCheckListener(new ICameraCheckListener() {
                    @Override
                    public void onPermissionCheck(boolean hasCameraPermission) {
                        // Without camera permission, a dialog offers the system settings or closes
                        // the screen.
                        if (!hasCameraPermission) {
                            showCameraPermissionDialog();
                        }
                    }

                    @Override
                    public void onPreviewCheck(long previewTime, boolean hasFrame) {
                        // No frame from the back camera ends the screen with a toast. No frame
                        // from the front camera falls back to the back camera, greys out the
                        // switch icon and text, and disables further switching.
                        if (!hasFrame) {
                            if (detectorProxy != null && detectorProxy.getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                ToastUtil.showToast(mContext, getString(R.string.camera_not_support_prompt));
                                finish();
                            } else {
                                if (detectorProxy != null) {
                                    //切到后置摄像头
                                    detectorProxy.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
                                    detectorProxy.startCamera();
                                }
                                ViewCompat.setBackgroundTintList(cameraSwitchIcon,
                                        getResources().getColorStateList(R.color.textcolor_99));
                                cameraSwitchText.setTextColor(getResources().getColor(R.color.textcolor_99));
                                cameraSwitchDisabled = true;
                            }
                        } else {
                            // A frame arrived, so detection starts here with a fresh presenter.
                            startDetection();
                        }
                    }
                })
                .setDataListener(new IDataListener() {
                    @Override
                    public void onDataReceived(DetectorData detectorData) {
                        // Frames that arrive after finish() are dropped.
                        if (isFinishing()) {
                            return;
                        }
                        Logc.print("识别数据:" + detectorData);
                        // Frames without a face list are neither stored nor passed to the
                        // presenter.
                        if (detectorData != null && detectorData.getFaceRectList() != null) {
                            previewData = detectorData;

                            if (presenter != null) {
                                presenter.onDetectorData(detectorData);
                            }
                            if (uiHandler != null) {
                                // The readouts are updated through the handler rather than
                                // directly from this callback.
                                uiHandler.sendEmptyMessage(1);
                            }
                        }
                    }
                })
                .build();
        // Entry type "1" picks the front camera; any other value, or none stored, picks the back
        // camera.
        String entryTypeId = SharePreferencesUtil.getString(mContext, "photoEntryType");
        if (!TextUtils.isEmpty(entryTypeId) && "1".equals(entryTypeId)) {
            detectorProxy.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            //默认情况下后置
            detectorProxy.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        // A saved audio choice wins. Without one, voice starts off when the preview's camera id is
        // front and on otherwise. The check reads cameraPreview's id, not detectorProxy's.
        Boolean currentAudioOn = SharePreferencesUtil.getBoolean(mContext, "audioSwitch");
        if (currentAudioOn != null) {
            audioOn = currentAudioOn;
        } else {
            if (cameraPreview != null && cameraPreview.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                audioOn = false;
            } else {
                audioOn = true;
            }
        }
        // After 1000 ms, message 2 sets cameraReady and unlocks the buttons.
        uiHandler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * 启动检测
     */
    private void startDetection() {
        // Resets the capture flags and hides the failure and analysis views, so each run starts
        // clean.
        captured = false;
        leaving = false;
        analysisFailLayout.setVisibility(View.GONE);
        analysisProcessPromptText.setVisibility(View.GONE);

        // Each call builds a new presenter with this activity as its TakePhotoCallback, so its
        // listener and audio setting are reapplied below.
        presenter = new PhotoTakePresenterImpl(new PhotoDataSource(mContext), this);
        presenter.setResultListener(new PhotoTakeResultListener() {

            @Override
            public <T> void onTakePhotoSuccess(DetectorData<T> changeInfoObject) {
                // Freezes the preview and shows the analysing text while the photo is being saved.
                cameraPreview.stopPreview();
                analysisFailLayout.setVisibility(View.GONE);
                analysisProcessPromptText.setVisibility(View.VISIBLE);
                captureData = changeInfoObject;
                captured = true;
                showPrompt(getString(R.string.take_photo_success));
            }

            @Override
            public <T> void onTakePhotoStart(DetectorData<T> changeInfoObject) {

            }

            @Override
            public <T> void onPhotoSaved(DetectorData<T> changeInfoObject) {
                // A pause happened after capture, so this result is dropped and both flags reset.
                if (discardResult) {
                    captured = false;
                    discardResult = false;
                    return;
                }
                captured = false;
                discardResult = false;
                // Only Face.jpg is checked for existence.
                File file = AppFileUtils.getFile(mContext, "FaceImage", "Face.jpg");
                AppFileUtils.getFile(mContext, "FaceImage", "Avatar.jpg");
                if (file != null && file.exists()) {
                    // A capture is accepted only with exactly one face, a distance from 0.65 to
                    // 0.9 and a light from 80 to 200, all bounds inclusive. For example, one face
                    // at distance 0.7 with light 120 passes.
                    if (captureData != null && captureData.getFaceRectList() != null
                            && captureData.getFaceRectList().length == 1
                            && captureData.getDistance() >= 0.65f && captureData.getDistance() <= 0.9f
                            && captureData.getLightIntensity() >= 80 && captureData.getLightIntensity() <= 200) {
                        // Even an accepted capture does not navigate if a pause has already begun.
                        if (!leaving) {
                            SharePreferencesUtil.putString(mContext, "light", String.valueOf(captureData.getLightIntensity()));
                            SharePreferencesUtil.putString(mContext, "distance", String.valueOf(captureData.getDistance()));
                            // Detection is paused before InfoSelectActivity opens, so the
                            // presenter stops here.
                            pauseDetection();
                            //选择信息
                            InfoSelectActivity.startEntryFlow(mContext);
                        }
                    } else {
                        // The reason shown is the first rule that fails, in this order: face
                        // count, too near (below 0.65), too far (above 0.9), too dim (below 80),
                        // too bright (above 200). For example, one face at distance 0.6 gives
                        // prompt2 whatever the light.
                        showAnalysisFail();
                        if (captureData == null || captureData.getFaceRectList() == null || captureData.getFaceRectList().length != 1) {
                            analysisFailPromptText.setText(getString(R.string.take_photo_analysis_fail_prompt1));
                        } else {
                            if (captureData.getDistance() < 0.65f) {
                                analysisFailPromptText.setText(getString(R.string.take_photo_analysis_fail_prompt2));
                            } else if (captureData.getDistance() > 0.9f) {
                                analysisFailPromptText.setText(getString(R.string.take_photo_analysis_fail_prompt3));
                            } else if (captureData.getLightIntensity() < 80) {
                                analysisFailPromptText.setText(getString(R.string.take_photo_analysis_fail_prompt4));
                            } else if (captureData.getLightIntensity() > 200) {
                                analysisFailPromptText.setText(getString(R.string.take_photo_analysis_fail_prompt5));
                            } else {
                                analysisFailPromptText.setText(getString(R.string.take_photo_analysis_fail_prompt1));
                            }
                        }
                    }
                } else {
                    // A missing saved file shows the generic face-count prompt.
                    showAnalysisFail();
                    analysisFailPromptText.setText(getString(R.string.take_photo_analysis_fail_prompt1));
                }
            }
        });

        // Besides setting the label, this opens the course dialog when the back camera is active.
        updateCameraSwitchText();
        // Reapplies the current audio setting to the new presenter; disabling also shows a toast
        // each time.
        if (audioOn) {
            enableAudio();
        } else {
            disableAudio();
        }

        if (presenter != null) {
            if (cameraPreview != null) {
                presenter.setCameraPreview(cameraPreview);
            }
            presenter.start();
        }

        if (detectorProxy != null) {
            detectorProxy.startDetect();
        }

        // A preview with no Camera object after startup is handled like a missing permission.
        if (cameraPreview != null && cameraPreview.getCamera() == null) {
            showCameraPermissionDialog();
        }
    }

    /**
     * 显示分析失败界面
     */
    private void showAnalysisFail() {
        // The reset listener is reassigned on every failure; a tap restarts the preview without
        // calling startDetection.
        analysisFailLayout.setVisibility(View.VISIBLE);
        analysisProcessPromptText.setVisibility(View.GONE);
        analysisFailResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPreview.restartPreview();
            }
        });
    }

    /**
     * 更新摄像头切换文字显示
     */
    private void updateCameraSwitchText() {
        // The label names the camera a tap switches to: on front it reads the back-camera text; on
        // back it shows the course dialog and the front-camera text.
        if (Camera.CameraInfo.CAMERA_FACING_FRONT == detectorProxy.getCameraId()) {
            cameraSwitchText.setText(getString(R.string.take_photo_camera_back));
        } else {
            showCourseDialog();
            cameraSwitchText.setText(getString(R.string.take_photo_camera_front));
        }
    }

    /**
     * 打开语音
     */
    private void enableAudio() {
        // Persists the choice and updates the icon; if no presenter exists yet, startDetection
        // applies the value later.
        audioOn = true;
        if (presenter != null) {
            presenter.setAudioEnabled(true);
        }
        SharePreferencesUtil.putBoolean(mContext, "audioSwitch", audioOn);
        audioSwitchIcon.setBackgroundResource(R.mipmap.audio_on);
        audioSwitchText.setText(getString(R.string.take_photo_audio_on));
    }

    /**
     * 关闭语音
     */
    private void disableAudio() {
        // Only turning voice off shows a toast, including when startDetection reapplies an off
        // setting.
        ToastUtil.showToast(mContext, getString(R.string.take_photo_audio_off_prompt));
        audioOn = false;
        if (presenter != null) {
            presenter.setAudioEnabled(false);
        }
        SharePreferencesUtil.putBoolean(mContext, "audioSwitch", audioOn);
        audioSwitchIcon.setBackgroundResource(R.mipmap.audio_off);
        audioSwitchText.setText(getString(R.string.take_photo_audio_off));
    }

    /**
     * Cancel closes this screen; confirm opens the system settings.
     */
    private void showCameraPermissionDialog() {
        MessageDialog.getInstance().create(mContext)
                .setConfirmText(getString(R.string.btn_setting))
                .setCancelText(getString(R.string.btn_cancel)).setMessage(getString(R.string.camera_not_permission))
                .setDialogType(CommonDialog.DialogType.OnlyMes)
                .show(new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onCancelClick() {
                        finish();
                    }

                    @Override
                    public void onConfirmClick(String... msgs) {
                        openSystemSettings(mContext);
                    }
                });
    }

    /**
     * Opens the general settings page in a new task and then finishes this screen.
     */
    private void openSystemSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        finish();
    }

    /**
     * 显示美容课堂对话框
     */
    private void showCourseDialog() {
        // An already visible course dialog is left as it is rather than stacked.
        if (courseDialog != null && courseDialog.isShowing()) {
            return;
        }
        // Each call builds a fresh dialog from a newly inflated layout whose close row dismisses
        // it.
        courseDialog = new PopupDialog.PopupDialogBuilder(mContext);
        View courseDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_take_photo_course_layout, null);
        LinearLayout courseCloseView = (LinearLayout) courseDialogView.findViewById(R.id.take_photo_course_close);
        courseCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseDialog.dismiss();
            }
        });

        if (!courseDialog.isShowing()) {
            // Anchored to the course button, cancelable, not focusable, and not dismissed by
            // outside touches.
            courseDialog.setContentView(courseDialogView).setCancelable(true)
                    .setAnimationStyle(R.style.CBeauty_AnimBottom_Prompt)
                    .setPosition(2)
                    .setOffset(0).setFocusable(false).setOutsideTouchable(false).showAt(courseLayout);
        }
    }

    /**
     * 显示提示
     *
     * @param prompt 提示文字
     */
    private void showPrompt(final String prompt) {
        // Presenter callbacks may arrive off the UI thread, so the text is set through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                promptText.setText(prompt);
            }
        });
    }

    /**
     * 暂停检测
     */
    private void pauseDetection() {
        // Marks the screen as leaving and, if a capture is awaiting its save result, flags that
        // result to be dropped. It stops the presenter and detection but leaves the camera
        // running.
        leaving = true;
        if (captured) {
            discardResult = true;
        }
        if (presenter != null) {
            presenter.stop();
        }
        if (detectorProxy != null) {
            detectorProxy.stopDetect();
        }
        if (courseDialog != null) {
            courseDialog.dismiss();
        }
        System.gc();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the screen awake only while the activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Clearing the flag on return lets the screen-off and unlock handlers manage the camera
        // again.
        homePressed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Going to the background pauses detection the same way the tutorial and switch actions
        // do.
        pauseDetection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the click stream and both receivers. Nulling uiHandler after removing its
        // messages makes the data listener's null check skip further posts.
        AppFileUtils.unsubscribe(cameraSwitchSubscription);
        if (screenReceiver != null) {
            screenReceiver.unregister(mContext,screenReceiver);
            screenReceiver = null;
        }
        if (homeKeyReceiver != null) {
            homeKeyReceiver.unregister(mContext,homeKeyReceiver);
            homeKeyReceiver = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        System.gc();
    }

    @Override
    public void showCameraInitPrompt() {
        // The start prompt differs for the front and back camera.
        if (detectorProxy != null && detectorProxy.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            showPrompt(getString(R.string.take_photo_init_front));
        } else {
            showPrompt(getString(R.string.take_photo_init_back));
        }
    }

    @Override
    public void showCameraReinitPrompt() {
        // Uses the same prompts as the initial camera start.
        if (detectorProxy != null && detectorProxy.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            showPrompt(getString(R.string.take_photo_init_front));
        } else {
            showPrompt(getString(R.string.take_photo_init_back));
        }
    }

    @Override
    public void showMultipleFacesPrompt() {
        showPrompt(getString(R.string.multipel_face));
    }

    @Override
    public void showLightDimPrompt() {
        showPrompt(getString(R.string.light_dim));
    }

    @Override
    public void showLightBrightPrompt() {
        showPrompt(getString(R.string.light_bright));
    }

    @Override
    public void showDistanceFarPrompt() {
        showPrompt(getString(R.string.distance_far));
    }

    @Override
    public void showDistanceNearPrompt() {
        showPrompt(getString(R.string.distance_near));
    }

    @Override
    public void onPrepareTakePhoto() {
        // Shows the prepare prompt and closes any open course dialog on the UI thread just before
        // the capture.
        showPrompt(getString(R.string.prepare_take_photo));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (courseDialog != null && courseDialog.isShowing()) {
                    courseDialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean isLeaving() {
        // Reports the leaving flag through TakePhotoCallback: true from pauseDetection until the
        // next startDetection.
        return leaving;
    }
}
