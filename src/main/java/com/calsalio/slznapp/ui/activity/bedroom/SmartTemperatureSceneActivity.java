/*
 * Drives the smart-temperature screen for one room: it learns the user's temperature habits and
 * then turns the learned scene on or off. studyRoom 1 is a bedroom, which needs a sleep detector
 * and an air conditioner, and studyRoom 2 is a living room, which needs only an air conditioner.
 * initEvent starts two loads through the presenter: the device lists and the study progress. Both
 * results arrive in contract callbacks, and a Handler gate waits for both before it picks the
 * selected devices. The server's state code is mapped to studyState, and updateViewsForState
 * redraws every panel from that single value. Button handlers then send presenter calls based on
 * studyState and on whether the chosen devices match the device ids the server last stored.
 */
package com.calsalio.slznapp.ui.activity.bedroom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.appliances.common.model.scene.UserActionsesBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.common.model.scene.UserCustomSceneBean;
import com.calsalio.appliances.scene.model.SceneAdaptationBean;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.DeviceControlRouterManager;
import com.calsalio.slznapp.model.livingroom.LivingRoomTemperature;
import com.calsalio.slznapp.model.livingroom.LivingRoomTemperatureRegulation;
import com.calsalio.slznapp.model.smarttemperature.SmartTemperatureDevice;
import com.calsalio.slznapp.model.smarttemperature.StudyProgress;
import com.calsalio.slznapp.presenter.bedroom.SmartTemperatureContract;
import com.calsalio.slznapp.presenter.bedroom.SmartTemperaturePresenter;
import com.calsalio.slznapp.activity.BindSuccessActivity;
import com.calsalio.slznapp.ui.widget.bedroom.AirChartView;
import com.calsalio.slznapp.ui.widget.bedroom.DeviceListSelectDialog;
import com.calsalio.slznapp.ui.widget.bedroom.TemperartureChartView;
import com.calsalio.slznapp.ui.widget.bedroom.TextRoundProgress;
import com.calsalio.slznapp.utils.AirChartViewUtils;
import com.calsalio.slznapp.utils.TimeUtil;
import com.calsalio.ui.sdk.BaseAbstractDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The presenter calls back into the SmartTemperatureContract.View methods below. Every callback
 * here only changes fields and views, so it is assumed to run on the main thread.
 */
public class SmartTemperatureSceneActivity extends BaseTortaNexActivity<SmartTemperaturePresenter> implements SmartTemperatureContract.View {

    private static final String TAG = "SmartTemperatureSceneActivity";
    //标题下的文字
    private TextView tipsText;
    //学习进度条显示状态
    public static final int STATE_READY = 0;
    /**
     * Values -3 to 3 mirror the server codes handled in showStudyProgress. STATE_ON and STATE_OFF
     * are never sent as codes: they are derived from code 2, so STATE_LEARNED is overwritten in
     * that method before any redraw.
     */
    public static final int STATE_LEARNING = 1;
    public static final int STATE_LEARNED = 2;
    public static final int STATE_RESTUDY = 3;
    public static final int STATE_ON = 4;
    public static final int STATE_OFF = 5;
    public static final int STATE_EXPIRED = -1;
    public static final int STATE_UNBOUND = -2;
    public static final int STATE_USER_CANCELLED = -3;
    private LinearLayout alreadyStudyLayout;
    private LinearLayout studyFailedLayout;
    private LinearLayout studyingLayout;
    private LinearLayout studyingProgressLayout;
    private LinearLayout failedLayout;
    private TextRoundProgress progressView;
    //隐藏线
    private View sleepLineView;
    private TemperartureChartView temperatureChartView;
    private TextView studyErrorText;
    private TextView errorInfoText;
    private TextView studyErrorInfoText;
    private TextView operateButton;
    //取消学习
    private TextView cancelStudyButton;
    //取消按钮
    private TextView cancelButton;
    //重新学习
    private TextView restudyButton;
    //反馈调温
    private TextView feedbackButton;
    //反馈入口
    private TextView feedbackTextView;
    private TextView sleepDeviceText;
    private TextView airDeviceText;
    private ImageView sleepArrowView;
    private ImageView airArrowView;
    //房间显示
    private TextView roomNameText;
    /**
     * Comes from the launching Intent and is only used to build the room label.
     */
    private String roomName;
    //睡眠检测器布局
    private LinearLayout sleepLayout;
    //折线图布局
    private FrameLayout chartContainer;
    private AirChartView airChartView;
    private ConstraintLayout airChartLayout;
    /**
     * Each dialog stays null until showDevices receives a non-empty list. The device-name click
     * handlers treat null as "no devices yet" and open the bind flow instead.
     */
    private DeviceListSelectDialog sleepDeviceDialog;
    private DeviceListSelectDialog airDeviceDialog;
    //studyState变量表示智能调温的当前状态
    private int studyState;
    //学习进度
    private Double progressPercent;
    private List<SmartTemperatureDevice> sleepDevices = new ArrayList<>();
    private List<SmartTemperatureDevice> airDevices = new ArrayList<>();
    /**
     * These are the devices the user currently picked. pickSelectedDevices only fills them while
     * they are null, and the dialog listeners overwrite them.
     */
    private SmartTemperatureDevice selectedSleepDevice = null;
    private SmartTemperatureDevice selectedAirDevice = null;
    private int roomId;
    /**
     * Filled from the progress response's goalCount and passed to the feedback screen. It stays 0
     * if no response has set it.
     */
    private int scheduleId;
    /**
     * Filled from finishedCount and passed to adaptScene and getLivingRoomRegulations. It can
     * still be null when those run.
     */
    private Integer studyId;
    private int studyRoom;
    private boolean alreadyFeedback;
    /**
     * True when the progress response's rating is non-zero. In STATE_OFF with unchanged devices,
     * it decides between starting the existing scene and adapting a new one.
     */
    private boolean studyFlag = false;
    /**
     * Filled from the progress response's minutes, or from showSceneAdaption. When it is non-null,
     * refreshSelectedDevices fetches the scene detail instead of using selectedDeviceIds.
     */
    private Integer userSceneId;
    /**
     * Holds the device ids the server associates with the learned setup: from the progress tips,
     * or rebuilt from scene conditions and actions. needsStudy compares the current picks against
     * this list.
     */
    private List<String> selectedDeviceIds = new ArrayList<>();
    //showAuthorityDialog表示是否需要弹出授权对话框
    private boolean showAuthorityDialog;
    private List<LivingRoomTemperatureRegulation> regulations = new ArrayList<>();
    private List<LivingRoomTemperature> livingRoomTemperatures = new ArrayList<>();
    /**
     * These two flags gate the living-room chart. The chart is drawn only after the regulation
     * load and the room-temperature load have each reported, whether they succeeded or failed.
     */
    private boolean regulationsLoaded = false;
    private boolean temperaturesLoaded = false;

    /**
     * Message codes for messageHandler. The numbers only need to differ from each other.
     */
    private static final int MSG_REFRESH_DEVICES = 0x0b;
    private static final int MSG_REQUEST_TEMPERATURE = 0x16;
    /**
     * progressLoaded and devicesLoaded gate device selection. Nothing in this class resets them to
     * false, so after the first pair of loads, every later MSG_REFRESH_DEVICES refreshes at once.
     */
    private boolean progressLoaded = false;
    private boolean devicesLoaded = false;
    /**
     * 设备与室温数据加载完成后刷新界面
     */
    private Handler messageHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == MSG_REFRESH_DEVICES)
            {
                Logc.e(TAG,"刷新设备");
                // The device lists and the saved device ids come from separate requests. Matching
                // ids to devices before both are present would leave selections empty.
                if(progressLoaded && devicesLoaded){
                    //此处需要刷新选中设备
                    refreshSelectedDevices(selectedDeviceIds);
                }

            }else if (msg.what == MSG_REQUEST_TEMPERATURE){
                Logc.e(TAG,"请求室温接口");
                if(regulationsLoaded && temperaturesLoaded){
                    Logc.e(TAG,"两个接口请求完成");
                    // The x axis always covers the recent two hours returned by AirChartViewUtils,
                    // even when no data points exist.
                    List<Long> xValue = AirChartViewUtils.getRecentTwoHourTimestamps();
                    // The y range is computed from both lists together, so the axis fits
                    // regulation points and measured temperatures alike. It is enough for either
                    // list to be non-empty.
                    if ((regulations != null && regulations.size() != 0) || (livingRoomTemperatures != null && livingRoomTemperatures.size() != 0)){
                        float[] yScale = AirChartViewUtils.computeValueRange(regulations,livingRoomTemperatures);
                        int[] yValue = AirChartViewUtils.computeYAxisValues(yScale[0],yScale[1]);
                        airChartView.setChartData(xValue,yValue,regulations,livingRoomTemperatures);
                    } else {
                        // With no data at all, 22 is used as both bounds, so computeYAxisValues
                        // still gets a range to build axis labels from.
                        float temperature = 22;
                        int[] yValue = AirChartViewUtils.computeYAxisValues(temperature,temperature);
                        airChartView.setChartData(xValue,yValue,regulations,livingRoomTemperatures);
                    }
                }

            }
        }
    };

    /**
     * initEvent reads the extras under exactly these keys, with 0 as the default for both ints.
     * Callers must pass studyRoom 1 or 2 for the screen's branching to make sense.
     */
    public static void start(Context context, int roomId, int studyRoom, String roomName) {
        Intent intent = new Intent();
        intent.putExtra("roomId",roomId);
        intent.putExtra("studyRoom",studyRoom);
        intent.putExtra("roomName",roomName);
        intent.setClass(context, SmartTemperatureSceneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // The layout is inflated without a parent. The base activity is expected to attach the
        // returned view.
        View rootView = inflater.inflate(R.layout.activity_smart_temperature,null);
        tipsText = rootView.findViewById(R.id.tv_tips);
        sleepDeviceText = rootView.findViewById(R.id.tv_smart_air_condition_sleep_detector);
        airDeviceText = rootView.findViewById(R.id.tv_smart_air_condition_air);
        temperatureChartView = rootView.findViewById(R.id.temperature_chartview);
        studyingProgressLayout = rootView.findViewById(R.id.ll_studying_progress);
        //圆形进度条
        progressView = rootView.findViewById(R.id.trp);
        alreadyStudyLayout = rootView.findViewById(R.id.ll_already_study);
        //学习失败
        studyFailedLayout = rootView.findViewById(R.id.ll_study_failed);
        errorInfoText = rootView.findViewById(R.id.tv_error_info);
        //操作按钮
        operateButton = rootView.findViewById(R.id.tv_operate);
        //学习中
        studyingLayout = rootView.findViewById(R.id.ll_studying);
        //取消学习
        cancelStudyButton = rootView.findViewById(R.id.tv_cancel_study);
        //失败布局
        failedLayout = rootView.findViewById(R.id.ll_failed);
        //取消按钮
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        //重新学习
        restudyButton = rootView.findViewById(R.id.tv_restudy);
        //反馈调温
        feedbackButton = rootView.findViewById(R.id.tv_feed_back);
        studyErrorText = rootView.findViewById(R.id.tv_study_error);
        studyErrorInfoText = rootView.findViewById(R.id.tv_study_error_info);
        sleepArrowView = rootView.findViewById(R.id.iv_sleep_arrrow);
        airArrowView = rootView.findViewById(R.id.iv_air_arrrow);
        //室内设备
        roomNameText = rootView.findViewById(R.id.tv_room);
        //睡眠检测器布局
        sleepLayout = rootView.findViewById(R.id.cl_sleep);
        //隐藏线
        sleepLineView = rootView.findViewById(R.id.view_line_sleep);
        //折线图布局
        chartContainer = rootView.findViewById(R.id.chart_container);
        //折线图View
        airChartView = rootView.findViewById(R.id.air_chartview);
        airChartLayout = rootView.findViewById(R.id.cl_air_chart);

        return  rootView;
    }

    @Override
    protected void initEvent() {
        // RxBus listeners are registered before the loads start, so a REFRESH or feedback event
        // posted during loading is not lost.
        super.initEvent();
        //注册RxBus监听
        registerRxEvents();
        //intent得到对应的房间id
        roomId = getIntent().getIntExtra("roomId",0);
        //intent得到学习的房间类型
        studyRoom = getIntent().getIntExtra("studyRoom",0);
        //得到房间名字
        roomName = getIntent().getStringExtra("roomName");
        //获取是否需要弹出授权对话框
        showAuthorityDialog = SharePreferencesUtil.getBoolean(mContext,"SHOW_AUTHORITY_DIALOG");

        // Bedroom and living room keep separate "feedback already submitted" preferences. Any
        // studyRoom other than 1 uses the living-room key.
        if(studyRoom == 1){
            alreadyFeedback = SharePreferencesUtil.getBoolean(mContext,"ALREADY_FEEDBACK");
        }else {
            alreadyFeedback = SharePreferencesUtil.getBoolean(mContext,"ALREADY_LIVINGROOM_FEEDBACK");
        }

        // A disabled button plus the alreadyFeedback guard in its click handler both block a
        // second feedback for the day.
        if(alreadyFeedback){
            feedbackButton.setEnabled(false);
            feedbackButton.setTextColor(Color.parseColor("#ffc6c6c6"));
            feedbackButton.setText("昨日反馈已提交");
        }else {
            feedbackButton.setText("昨日温度合适吗？");
        }

        //视图中更新房间名字
        roomNameText.setText("【"+roomName+"设备】");

        //如果是客厅则睡眠检测器模块直接隐藏掉
        if(studyRoom == 2){
            sleepLayout.setVisibility(View.GONE);
            sleepLineView.setVisibility(View.GONE);
        }
        //加载对应的设备列表 studyRoom = 1是卧室 studyRoom = 2是客厅
        mPresenter.loadSmartTemperatureDevices(roomId,studyRoom);
        //服务端获取学习进度
        mPresenter.getStudyProgress(studyRoom);
        mTitleView.setTitleText("AI智能调温");

        feedbackTextView = mTitleView.getTvRightView();
        feedbackTextView.setText(getString(R.string.feedback));
        //标题栏的反馈入口点击事件监听器
        feedbackTextView.setOnClickListener(view -> {
            TemperatureFeedBackActivity.start(mContext,scheduleId,studyRoom);
        });

        // The choice listener is replaced on every show. Picking a device only updates the label
        // and the field, and nothing is sent until the operate or restudy button is used.
        sleepDeviceText.setOnClickListener(view -> {
            if (sleepDeviceDialog != null){
                sleepDeviceDialog.show();
                sleepDeviceDialog.setOnChoiceDeviceListener((SmartTemperatureDevice device) -> {
                    selectedSleepDevice = device;
                    setDeviceName(sleepDeviceText,device.getDevice().getDeviceName());
                });
            }else {
                // With no sleep or air device list loaded, a tap starts device binding. A
                // successful bind opens BindSuccessActivity through bindCallBack.
                DeviceManager.getInstance().bindDevice(this,bindCallBack);
            }
        });

        airDeviceText.setOnClickListener(view -> {
            if (airDeviceDialog != null){
                airDeviceDialog.show();
                airDeviceDialog.setOnChoiceDeviceListener((SmartTemperatureDevice device) -> {
                    setDeviceName(airDeviceText,device.getDevice().getDeviceName());
                    selectedAirDevice = device;
                });
            }else {
                DeviceManager.getInstance().bindDevice(this,bindCallBack);
            }
        });

        operateButton.setOnClickListener(view -> {
            // Stopping is checked before the device checks, so a running scene can be stopped even
            // if its devices have since disappeared.
            if (studyState == STATE_ON){
                mPresenter.stopScene(userSceneId);
                return;
            }
            if (studyRoom == 1 && selectedSleepDevice == null){
                ToastUtil.showShortToast(mContext,"缺少睡眠设备");
                return;
            }
            if (selectedAirDevice == null){
                ToastUtil.showShortToast(mContext,"缺少空调设备");
                return;
            }
            // Only READY, RESTUDY and OFF take action. LEARNING and the failure states hide this
            // button, and LEARNED is never shown because code 2 becomes ON or OFF.
            if (studyState == STATE_READY){
                //需要先弹出授权对话框
                if (showAuthorityDialog){
                    showAuthorityRequestDialog();
                }else {
                    //productId为7068的设备需先检查设备状态
                    if(selectedAirDevice.getDevice().getProductId() == 7068){
                        String airId = selectedAirDevice.getDevice().getDeviceId();
                        mPresenter.checkDeviceStatus(airId);
                    }else {
                        // A bedroom sends "sleepId,airId", for example "S1,A9", and a living room
                        // sends the air id alone, "A9". The same format is rebuilt in every
                        // handler below.
                        String ids = studyRoom == 1 ? selectedSleepDevice.getDevice().getDeviceId() + "," + selectedAirDevice.getDevice().getDeviceId() : selectedAirDevice.getDevice().getDeviceId();
                        mPresenter.submitTemperatureValue(studyRoom,ids);
                    }
                }
            }else if (studyState == STATE_RESTUDY){
                // Changed devices must be relearned. If the devices are the same, the regulation
                // setting is called with 0, while the cancel-study button uses 1 for the same
                // call.
                if (needsStudy()) {
                    String ids = studyRoom == 1 ? selectedSleepDevice.getDevice().getDeviceId() + "," + selectedAirDevice.getDevice().getDeviceId() : selectedAirDevice.getDevice().getDeviceId();
                    mPresenter.renameRegulation(studyRoom,ids);
                }else {
                    mPresenter.setTemperatureRegulation(studyRoom,0);
                }
            }else if (studyState == STATE_OFF){
                String ids = "";
                if (studyRoom == 1){
                    ids = selectedSleepDevice.getDevice().getDeviceId() + "," + selectedAirDevice.getDevice().getDeviceId();
                }else {
                    ids = selectedAirDevice.getDevice().getDeviceId();
                }
                // Changed devices are both relearned and adapted into a scene. Unchanged devices
                // with studyFlag set restart the existing userSceneId. Otherwise a new scene is
                // adapted, and showSceneAdaption then starts it.
                if (needsStudy()) {
                    mPresenter.renameRegulation(studyRoom,ids);
                    mPresenter.adaptScene(studyId,ids);
                }else if (studyFlag){
                    mPresenter.startScene(userSceneId);
                }else {
                    mPresenter.adaptScene(studyId,ids);
                }
            }
        });

        //取消学习按钮监听器
        cancelStudyButton.setOnClickListener(view -> {
            // Only a study that is in progress can be cancelled. In any other state the tap is
            // ignored.
            if (studyState == STATE_LEARNING){
                mPresenter.setTemperatureRegulation(studyRoom,1);
            }
        });

        //取消按钮监听器
        cancelButton.setOnClickListener(view -> {
            // This changes only the local view; nothing is sent.
            studyState = STATE_RESTUDY;
            // The failure panel closes and the restudy layout appears, with device selectors
            // enabled again.
            updateViewsForState(studyState);
        });

        //重学监听器
        restudyButton.setOnClickListener(view -> {
            // These are the same device preconditions as the operate button. After them, both
            // selected devices are non-null for the id string below.
            if (studyRoom == 1 && selectedSleepDevice == null){
                ToastUtil.showShortToast(mContext,"缺少睡眠设备");
                return;
            }
            if (selectedAirDevice == null){
                ToastUtil.showShortToast(mContext,"缺少空调设备");
                return;
            }
            String ids = "";
            if (studyRoom == 1){
                ids = selectedSleepDevice.getDevice().getDeviceId() + "," + selectedAirDevice.getDevice().getDeviceId();
            }else {
                ids = selectedAirDevice.getDevice().getDeviceId();
            }
            // Changed devices go through renameRegulation. Unchanged ones resubmit the same id
            // string to start learning again.
            if (needsStudy()){
                mPresenter.renameRegulation(studyRoom,ids);
            }else {
                mPresenter.submitTemperatureValue(studyRoom,ids);
            }
        });
        //反馈调温监听器
        feedbackButton.setOnClickListener(view -> {
            if(alreadyFeedback){
                return;
            }
            // The feedback screen gets scheduleId from the last progress response, or 0 if none
            // arrived.
            TemperatureFeedBackActivity.start(mContext,scheduleId,studyRoom);
        });
    }

    private void registerRxEvents(){
        // The bedroom and living-room events update the button the same way, whichever room this
        // screen shows.
        RxManage.getInstance().register("ALREADY_FEEDBACK", (Object value)->{
            alreadyFeedback = true;
            feedbackButton.setText("已反馈调温");
            feedbackButton.setEnabled(false);
            feedbackButton.setTextColor(Color.parseColor("#ffc6c6c6"));
        });

        RxManage.getInstance().register("ALREADY_LIVINGROOM_FEEDBACK", (Object value)->{
            alreadyFeedback = true;
            feedbackButton.setText("已反馈调温");
            feedbackButton.setEnabled(false);
            feedbackButton.setTextColor(Color.parseColor("#ffc6c6c6"));
        });

        // This reloads both halves of the device-selection gate. Because the flags are already
        // true, each response refreshes selections on its own.
        RxManage.getInstance().register("REFRESH", (Object value)->{
            //请求设备列表信息
            mPresenter.loadSmartTemperatureDevices(roomId,studyRoom);
            //请求设备学习进度信息，更新
            mPresenter.getStudyProgress(studyRoom);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取是否需要弹出授权对话框，结果保存到showAuthorityDialog
        showAuthorityDialog = SharePreferencesUtil.getBoolean(mContext,"SHOW_AUTHORITY_DIALOG");
    }

    /**
     * Returns true when the current picks are not all among selectedDeviceIds, meaning the
     * server's stored setup does not cover them. Extra stored ids are ignored. For example, with
     * stored ["S1","A2"] and picks S1 and A3, airSelected stays false and the result is true. The
     * callers make sure the needed selected devices are non-null first.
     */
    private boolean needsStudy(){
        if (studyRoom == 1){
            // A bedroom needs at least two stored ids to possibly cover both devices. Fewer than
            // two means a study is needed.
            if (selectedDeviceIds.size() < 2 || selectedDeviceIds == null){
                return true;
            }else {
                boolean sleepSelected = false;
                boolean airSelected = false;
                for (String deviceId : selectedDeviceIds) {
                    if (deviceId.equals(selectedSleepDevice.getDevice().getDeviceId())){
                        sleepSelected = true;
                    }
                    if (deviceId.equals(selectedAirDevice.getDevice().getDeviceId())){
                        airSelected = true;
                    }
                }
                if (!sleepSelected || !airSelected){
                    return true;
                }
                return false;
            }
        }else {
            // A living room only checks that the air-conditioner pick appears among the stored
            // ids.
            if (selectedDeviceIds.size() < 1 || selectedDeviceIds == null){
                return true;
            }else {
                boolean airSelected = false;
                for (String deviceId : selectedDeviceIds) {
                    if (deviceId.equals(selectedAirDevice.getDevice().getDeviceId())){
                        airSelected = true;
                    }
                }
                if (!airSelected){
                    return true;
                }
                return false;
            }
        }
    }

    @Override
    public void showDevices(List<SmartTemperatureDevice> sleepDevices, List<SmartTemperatureDevice> airDevices) {
        //睡眠检测器列表
        if (sleepDevices.size() > 0){
            this.sleepDevices.clear();
            this.sleepDevices.addAll(sleepDevices);
            // A new dialog is built for each non-empty response, so the list a user picks from
            // always matches the latest load.
            sleepDeviceDialog = new DeviceListSelectDialog(this.mContext);
            sleepDeviceDialog.setDevices(sleepDevices);
        }else {
            setDeviceName(sleepDeviceText,null);
        }
        //空调设备列表
        if (airDevices.size() > 0){
            this.airDevices.clear();
            this.airDevices.addAll(airDevices);
            airDeviceDialog = new DeviceListSelectDialog(this.mContext);
            airDeviceDialog.setDevices(airDevices);
        }else {
            setDeviceName(airDeviceText,null);
        }
        // Set whether or not either list was empty, so an empty room does not block the selection
        // gate.
        devicesLoaded = true;

        messageHandler.sendEmptyMessage(MSG_REFRESH_DEVICES);
    }

    private void setDeviceName(TextView nameText,String deviceName){
        // An empty or null name shows the add-device text in color_c6. A real name uses color_5e.
        nameText.setTextColor(ContextCompat.getColor(this, TextUtils.isEmpty(deviceName)?R.color.color_c6:R.color.color_5e));
        if (TextUtils.isEmpty(deviceName)){
            nameText.setText(getString(R.string.add_device));
        }else {
            nameText.setText(deviceName);
        }
    }

    @Override
    public void onStudyProgressError(Throwable e) {
        // Marks devicesLoaded and does not post a refresh. Selection then runs on the next
        // MSG_REFRESH_DEVICES, which showStudyProgress or onSceneError sends.
        devicesLoaded = true;
        Logc.e(TAG,e.toString());
    }

    @Override
    public void showStudyProgress(StudyProgress studyProgress) {
        if (studyProgress == null)
            return;
        // The server code comes from dayCount, and a missing value counts as 0 (STATE_READY). The
        // other fields are read only when present, so absent ones keep their earlier values.
        int source = studyProgress.getDayCount() != null ? studyProgress.getDayCount() : 0;
        if (studyProgress.getFinishedCount() != null) {
            studyId = studyProgress.getFinishedCount();
        }
        if (studyProgress.getMinutes() != null){
            userSceneId = studyProgress.getMinutes();
        }
        if (studyProgress.getGoalCount() != null) {
            scheduleId = studyProgress.getGoalCount();
        }
        // An unknown code falls to default, which leaves studyState unchanged, but the view is
        // still redrawn.
        switch (source){
            case -3:
                studyState = STATE_USER_CANCELLED;
                break;
            case -2:
                studyState = STATE_UNBOUND;
                break;
            case -1:
                studyState = STATE_EXPIRED;
                break;
            case 0:
                //准备学习
                studyState = STATE_READY;
                break;
            case 1:
                //当前为学习中
                studyState = STATE_LEARNING;
                if (studyProgress.getScore() != null){
                    progressPercent = studyProgress.getScore();
                }
                // The score is rounded to a whole percent and animated over 2000 ms. For example,
                // 63.6 becomes 64. A missing score with no earlier score skips the animation.
                if (progressPercent != null) progressView.animateToProgress((int) Math.round(progressPercent), 2000L);
                break;
            case 2:
                //学习成功
                studyState = STATE_LEARNED;
                if (studyProgress.getDuration() != null) {
                    // A non-zero duration means the scene is running (STATE_ON), and 0 or a
                    // missing value means STATE_OFF.
                    studyState = studyProgress.getDuration() != 0 ? STATE_ON : STATE_OFF;
                }else{
                    //默认为关闭状态
                    studyState = STATE_OFF;
                }
                if (studyProgress.getRating() != null) {
                    studyFlag = studyProgress.getRating() != 0;
                }
                break;
            case 3:
                //需重新学习
                studyState = STATE_RESTUDY;
                break;
            default:
                break;
        }
        //根据当前状态更新视图界面
        updateViewsForState(studyState);

        // The stored device ids are replaced only when tips are present. Otherwise the earlier ids
        // are kept for needsStudy and device selection.
        if (studyProgress.getTips() != null){
            selectedDeviceIds.clear();
            selectedDeviceIds.addAll(studyProgress.getTips());
        }

        // This runs after the view update, so this response's state is already applied when the
        // gate later calls refreshDeviceStatus.
        progressLoaded = true;

        messageHandler.sendEmptyMessage(MSG_REFRESH_DEVICES);
    }

    private void refreshSelectedDevices(List<String> deviceIds) {
        // When a scene exists, its conditions and actions define the devices, and showUserScenes
        // does the picking. Otherwise the ids from the progress response are used directly.
        if (userSceneId != null){
            //获取用户自定义场景详情
            mPresenter.getUserSceneDetail(userSceneId);
        }else {
            pickSelectedDevices(deviceIds);
            refreshDeviceStatus();
        }
    }

    /**
     * This only fills selections that are still null, so a device the user already picked is never
     * replaced. With no ids, the first device of each non-empty list becomes the default.
     */
    private void pickSelectedDevices(List<String> deviceIds){
        if (deviceIds == null || deviceIds.size() <= 0) {
            if (selectedAirDevice == null && airDevices.size() > 0){
                airDevices.get(0).setSelected(true);
                selectedAirDevice = airDevices.get(0);
            }
            if (selectedSleepDevice == null && sleepDevices.size() > 0){
                sleepDevices.get(0).setSelected(true);
                selectedSleepDevice = sleepDevices.get(0);
            }
        } else {
            // Each id is looked up in both lists. Once a slot is filled, later ids no longer
            // change it.
            for (int i = 0; i < deviceIds.size(); i++) {
                String deviceId = deviceIds.get(i);
                if (selectedAirDevice == null)
                    selectedAirDevice = findDeviceById(airDevices, deviceId);
                if (selectedSleepDevice == null)
                    selectedSleepDevice = findDeviceById(sleepDevices, deviceId);
            }
        }
    }

    /**
     * The error text is shown only in STATE_ON and STATE_OFF. Any online status other than 1 shows
     * the offline message, and a null pick shows the unbound message.
     */
    private void refreshDeviceStatus(){
        if (studyRoom == 1){
            if (selectedSleepDevice != null){
                setDeviceName(sleepDeviceText,selectedSleepDevice.getDevice().getDeviceName());
                int status = selectedSleepDevice.getDevice().getOnlineStatus();
                if (studyState == STATE_ON || studyState == STATE_OFF){
                    if (status != 1) {
                        errorInfoText.setVisibility(View.VISIBLE);
                        errorInfoText.setText("设备已离线，请确保设备在线且网络连接正常");
                    } else {
                        errorInfoText.setVisibility(View.GONE);
                    }
                }
            }else {
                setDeviceName(sleepDeviceText,null);
                if (studyState == STATE_ON || studyState == STATE_OFF) {
                    errorInfoText.setVisibility(View.VISIBLE);
                    errorInfoText.setText("设备已解绑，请重新绑定");
                }
            }
        }
        // This check runs after the sleep check, so its outcome decides the final visibility and
        // text of errorInfoText for a bedroom.
        if (selectedAirDevice != null){
            setDeviceName(airDeviceText,selectedAirDevice.getDevice().getDeviceName());
            int status = selectedAirDevice.getDevice().getOnlineStatus();
            if (studyState == STATE_ON || studyState == STATE_OFF){
                if (status != 1) {
                    errorInfoText.setVisibility(View.VISIBLE);
                    errorInfoText.setText("设备已离线，请确保设备在线且网络连接正常");
                } else {
                    errorInfoText.setVisibility(View.GONE);
                }
            }
        }else {
            setDeviceName(airDeviceText,null);
            if (studyState == STATE_ON || studyState == STATE_OFF) {
                errorInfoText.setVisibility(View.VISIBLE);
                errorInfoText.setText("设备已解绑，请重新绑定");
            }
        }
    }

    /**
     * Returns the last device whose id matches, and it marks every match as selected. An empty
     * list or a null id returns null.
     */
    private SmartTemperatureDevice findDeviceById(List<SmartTemperatureDevice> devices,String deviceId){
        SmartTemperatureDevice device = null;
        if (devices.size() > 0){
            for (SmartTemperatureDevice p : devices) {
                if (deviceId != null){
                    if (p.getDevice().getDeviceId().equals(deviceId)){
                        p.setSelected(true);
                        device = p;
                    }
                }
            }
        }
        return device;
    }

    @Override
    public void onSceneError(Throwable e) {
        // A failed scene lookup still releases the selection gate, so the labels and status are
        // filled from whatever was loaded.
        progressLoaded = true;
        Logc.e(TAG,e.toString());
        messageHandler.sendEmptyMessage(MSG_REFRESH_DEVICES);
    }

    @Override
    public void showTemperatureCurve(int[] temperatures) {
        // The chart becomes visible even when temperatures is null. In that case, only the data
        // update is skipped.
        temperatureChartView.setVisibility(View.VISIBLE);
        if(temperatures != null){
            temperatureChartView.setTemperatures(temperatures,true);
        }
    }

    @Override
    public void onDeviceError(Throwable e) {
        Logc.e(TAG,e.toString());
    }

    @Override
    public void onSwitchResult(boolean switchOn) {
        if (switchOn){
            ToastUtil.showShortToast(mContext,"开始学习成功");
            // The progress reload redraws the screen in its new state. On failure the state stays
            // as it was.
            mPresenter.getStudyProgress(studyRoom);
        }else {
            ToastUtil.showShortToast(mContext,"开始学习失败");
        }
    }

    @Override
    public void onSaveError(Throwable e) {
        Logc.e(TAG,e.toString());
        ToastUtil.showShortToast(mContext,"开始学习失败");
    }

    @Override
    public void onSaveResult(boolean setValid) {
        // A true result resubmits the current device ids. A false result offers pairing for the
        // selected air device first.
        if (setValid){
            String ids = studyRoom == 1 ? selectedSleepDevice.getDevice().getDeviceId() + "," + selectedAirDevice.getDevice().getDeviceId() : selectedAirDevice.getDevice().getDeviceId();
            mPresenter.submitTemperatureValue(studyRoom,ids);
        }else {
            showPairDialog();
        }
    }

    @Override
    public void onRegulationError(Throwable e) {
        ToastUtil.showToast(mContext,"对码学习失败");
    }

    @Override
    public void showEmpty() {
        ToastUtil.showToast(mContext,"设备不在线");
    }

    @Override
    public void onEnableResult(boolean studyScene) {
        // This reloads the progress so studyState follows the server after the change.
        if (studyScene){
            mPresenter.getStudyProgress(studyRoom);
        }else {
            ToastUtil.showShortToast(mContext,"操作失败");
        }
    }

    @Override
    public void onCurveError(Throwable e) {
        ToastUtil.showShortToast(mContext,"操作失败");
    }

    @Override
    public void showUserScenes(List<UserCustomSceneBean> beans) {
        // Device ids from conditions and actions are merged in a HashSet, so duplicates collapse
        // and their order is unspecified.
        if (beans != null){
            for (int i = 0; i < beans.size(); i++) {
                UserCustomSceneBean bean = beans.get(i);
                List<UserConditionInstancesBean> conditionInstancesBeans = bean.getUserConditionInstances();
                List<UserActionsesBean> actionsesBeans = bean.getUserActionses();
                Set<String> deviceIds = new HashSet<>();
                if (conditionInstancesBeans != null && conditionInstancesBeans.size() > 0){
                    for (UserConditionInstancesBean conditionInstancesBean : conditionInstancesBeans) {
                        deviceIds.add(conditionInstancesBean.getDeviceId());
                    }
                }
                if (actionsesBeans != null && actionsesBeans.size() > 0){
                    for (UserActionsesBean actionsesBean : actionsesBeans) {
                        deviceIds.add(actionsesBean.getDeviceId());
                    }
                }

                // With several scenes, selectedDeviceIds ends up holding only the last scene's
                // ids. Picks made for earlier scenes remain because pickSelectedDevices fills only
                // null slots.
                selectedDeviceIds.clear();
                for (String id : deviceIds) {
                    selectedDeviceIds.add(id);
                }
                pickSelectedDevices(selectedDeviceIds);
                refreshDeviceStatus();
            }
        }
    }

    @Override
    public void onUnknownError(Throwable e) {
        Logc.e(TAG,"getUserSceneDetailFailed:" + e.toString());
    }

    @Override
    public void showSceneAdaption(SceneAdaptationBean bean) {
        // The new scene id is stored before starting it, so a later stop or restart uses the same
        // id.
        if (bean != null){
            userSceneId = bean.getUserSceneId();
            mPresenter.startScene(userSceneId);
        }
    }

    @Override
    public void onStartError(Throwable error) {
        ToastUtil.showShortToast(mContext,"开启失败");
    }

    @Override
    public void hideLoading() {
        ToastUtil.showShortToast(mContext,"开启成功");
        // Switches the screen to the running layout. That layout also requests the chart data
        // again.
        studyState = STATE_ON;
        updateViewsForState(studyState);
    }

    @Override
    public void onAdaptionError(Throwable error) {
        ToastUtil.showShortToast(mContext,"开启失败");
    }

    @Override
    public void showEmpty2() {
        ToastUtil.showShortToast(mContext,"关闭成功");
        // Switches to the stopped layout, which hides both charts.
        studyState = STATE_OFF;
        updateViewsForState(studyState);
    }

    @Override
    public void onTemperatureError(Throwable error) {
        ToastUtil.showShortToast(mContext,"关闭失败");
    }

    @Override
    public void showSaving() {
        // Reloads the progress so the screen reflects the server after this callback.
        mPresenter.getStudyProgress(studyRoom);
    }

    @Override
    public void onDeviceListError(Throwable e) {
        ToastUtil.showShortToast(mContext,"操作失败");
    }

    /**
     * 根据状态改变视图界面
     * @param studyState
     */
    private void updateViewsForState(int studyState) {
        //除了学习中和学习失败这两种状态，其他状态不显示反馈入口
        if (studyState != STATE_LEARNING && studyState != STATE_EXPIRED && studyState != STATE_UNBOUND && studyState != STATE_USER_CANCELLED) {
            feedbackTextView.setVisibility(View.GONE);
        } else {
            feedbackTextView.setVisibility(View.VISIBLE);
        }

        // Cases not listed, such as an unknown value, change nothing beyond the feedback entry.
        switch (studyState) {
            case STATE_READY:
                //准备学习
                tipsText.setText(getString(R.string.unstudy));
                temperatureChartView.setVisibility(View.GONE);
                chartContainer.setVisibility(View.GONE);
                feedbackButton.setVisibility(View.GONE);
                studyingProgressLayout.setVisibility(View.GONE);
                errorInfoText.setVisibility(View.GONE);
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setBackgroundResource(R.drawable.bg_blue_radius_4);
                operateButton.setTextColor(Color.parseColor("#ffffff"));
                studyingLayout.setVisibility(View.GONE);
                failedLayout.setVisibility(View.GONE);
                setDeviceSelectorEnabled(true);
                break;
            case STATE_LEARNING:
                //学习中,该状态下出现反馈入口
                tipsText.setText(getString(R.string.unstudy));
                temperatureChartView.setVisibility(View.GONE);
                chartContainer.setVisibility(View.GONE);
                feedbackButton.setVisibility(View.GONE);
                studyingProgressLayout.setVisibility(View.VISIBLE);
                studyFailedLayout.setVisibility(View.GONE);
                alreadyStudyLayout.setVisibility(View.VISIBLE);
                errorInfoText.setVisibility(View.GONE);
                operateButton.setVisibility(View.GONE);
                studyingLayout.setVisibility(View.VISIBLE);
                failedLayout.setVisibility(View.GONE);
                setDeviceSelectorEnabled(false);
                break;
            case STATE_LEARNED:
                //学习成功
                tipsText.setText(getString(R.string.studyed));
                temperatureChartView.setVisibility(View.VISIBLE);
                feedbackButton.setVisibility(View.GONE);
                studyingProgressLayout.setVisibility(View.GONE);
                errorInfoText.setVisibility(View.GONE);
                operateButton.setVisibility(View.VISIBLE);
                studyingLayout.setVisibility(View.GONE);
                failedLayout.setVisibility(View.GONE);
                operateButton.setText("开启智能调温");
                operateButton.setBackgroundResource(R.drawable.bg_blue_radius_4);
                operateButton.setTextColor(Color.parseColor("#ffffff"));
                setDeviceSelectorEnabled(true);
                break;
            // Operate button text and background are left as they were, so the button keeps
            // whatever the previous state set.
            case STATE_RESTUDY:
                //重新学习
                tipsText.setText(getString(R.string.unstudy));
                temperatureChartView.setVisibility(View.GONE);
                feedbackButton.setVisibility(View.GONE);
                studyingProgressLayout.setVisibility(View.GONE);
                errorInfoText.setVisibility(View.GONE);
                operateButton.setVisibility(View.VISIBLE);
                studyingLayout.setVisibility(View.GONE);
                failedLayout.setVisibility(View.GONE);
                setDeviceSelectorEnabled(true);
                break;
            case STATE_ON:
                //开启状态
                tipsText.setText(getString(R.string.studyed));
                //请求房间温度数据接口
                if (studyRoom == 1){
                    mPresenter.getTemperatureValues(studyRoom);
                }else{
                    mPresenter.getLivingRoomRegulations(studyRoom,studyId);
                }
                if(studyRoom == 2){
                    // The two strings from getTimeRange are passed as the start and end of the
                    // room-temperature query.
                    String[] timeRange = AirChartViewUtils.getTimeRange();
                    mPresenter.getLivingRoomTemperatures(timeRange[0],timeRange[1]);
                }
                temperatureChartView.setVisibility(View.VISIBLE);
                chartContainer.setVisibility(View.VISIBLE);
                // Only one chart is visible at a time: the temperature curve for a bedroom, or the
                // air chart layout for a living room.
                if (studyRoom == 1){
                    temperatureChartView.setVisibility(View.VISIBLE);
                    airChartLayout.setVisibility(View.GONE);
                }else {
                    temperatureChartView.setVisibility(View.GONE);
                    airChartLayout.setVisibility(View.VISIBLE);
                }
                feedbackButton.setVisibility(View.VISIBLE);
                studyingProgressLayout.setVisibility(View.GONE);
                errorInfoText.setVisibility(View.GONE);
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("关闭智能调温");
                operateButton.setBackgroundResource(R.drawable.close_scene_shape);
                operateButton.setTextColor(Color.parseColor("#ff3888ff"));
                studyingLayout.setVisibility(View.GONE);
                failedLayout.setVisibility(View.GONE);
                alreadyStudyLayout.setVisibility(View.GONE);
                setDeviceSelectorEnabled(false);
                break;
            case STATE_OFF:
                //关闭状态
                tipsText.setText(getString(R.string.studyed));
                temperatureChartView.setVisibility(View.GONE);
                chartContainer.setVisibility(View.GONE);
                feedbackButton.setVisibility(View.GONE);
                studyingProgressLayout.setVisibility(View.GONE);
                errorInfoText.setVisibility(View.GONE);
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("开启智能调温");
                operateButton.setBackgroundResource(R.drawable.bg_blue_radius_4);
                operateButton.setTextColor(Color.parseColor("#ffffff"));
                studyingLayout.setVisibility(View.GONE);
                failedLayout.setVisibility(View.GONE);
                alreadyStudyLayout.setVisibility(View.GONE);
                setDeviceSelectorEnabled(true);
                break;
            // All three failure states show the progress area with failedLayout and hide the
            // operate button. Only the message text differs between them.
            case STATE_EXPIRED:
                //学习失败状态 超过30日，显示反馈入口
                tipsText.setText(getString(R.string.unstudy));
                temperatureChartView.setVisibility(View.GONE);
                chartContainer.setVisibility(View.GONE);
                feedbackButton.setVisibility(View.GONE);
                studyingProgressLayout.setVisibility(View.VISIBLE);
                studyErrorText.setText("学习失败");
                studyErrorInfoText.setText("超过30天未学习成功");
                errorInfoText.setVisibility(View.GONE);
                operateButton.setVisibility(View.GONE);
                studyingLayout.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
                alreadyStudyLayout.setVisibility(View.GONE);
                setDeviceSelectorEnabled(true);
                break;
            case STATE_UNBOUND:
                //学习失败状态 与设备解绑，显示反馈入口
                tipsText.setText(getString(R.string.unstudy));
                temperatureChartView.setVisibility(View.GONE);
                chartContainer.setVisibility(View.GONE);
                feedbackButton.setVisibility(View.GONE);
                studyingProgressLayout.setVisibility(View.VISIBLE);
                studyErrorText.setText("学习失败");
                studyErrorInfoText.setText("设备已解绑，请重新绑定");
                errorInfoText.setVisibility(View.GONE);
                operateButton.setVisibility(View.GONE);
                studyingLayout.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
                alreadyStudyLayout.setVisibility(View.GONE);
                setDeviceSelectorEnabled(true);
                break;
            case STATE_USER_CANCELLED:
                //学习失败状态 用户取消，显示反馈入口
                tipsText.setText(getString(R.string.unstudy));
                temperatureChartView.setVisibility(View.GONE);
                chartContainer.setVisibility(View.GONE);
                feedbackButton.setVisibility(View.GONE);
                studyingProgressLayout.setVisibility(View.VISIBLE);
                studyErrorText.setText("学习失败");
                studyErrorInfoText.setText("用户取消");
                errorInfoText.setVisibility(View.GONE);
                operateButton.setVisibility(View.GONE);
                studyingLayout.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
                studyErrorText.setVisibility(View.VISIBLE);
                alreadyStudyLayout.setVisibility(View.GONE);
                setDeviceSelectorEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Selectors are disabled with their arrows hidden while learning or running, so devices cannot
     * change under an active study or scene.
     */
    private void setDeviceSelectorEnabled(boolean enabled) {
        sleepDeviceText.setEnabled(enabled);
        airDeviceText.setEnabled(enabled);
        if (enabled) {
            sleepArrowView.setVisibility(View.VISIBLE);
            airArrowView.setVisibility(View.VISIBLE);
        } else {
            sleepArrowView.setVisibility(View.GONE);
            airArrowView.setVisibility(View.GONE);
        }
    }

    private void showAuthorityRequestDialog() {

        // Choosing "不允许" stores true, so the dialog appears again on the next start. Choosing "好"
        // stores false and continues with the same steps as the READY branch.
        showComDialog("权限申请", "AI智能调温之前，需要先学习您每天的调温习惯，以计算您的温度偏好。请允许C家访问您的温度调节记录及健康信息。", "好", "不允许", new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                SharePreferencesUtil.putBoolean(mContext,"SHOW_AUTHORITY_DIALOG",true);
                showAuthorityDialog = true;
            }
            @Override
            public void onConfirmClick(String... args) {
                SharePreferencesUtil.putBoolean(mContext,"SHOW_AUTHORITY_DIALOG",false);
                showAuthorityDialog = false;
                //productId为7068的设备需先检查设备状态
                if(selectedAirDevice.getDevice().getProductId() == 7068){
                    String airId = selectedAirDevice.getDevice().getDeviceId();
                    mPresenter.checkDeviceStatus(airId);
                }else {
                    String ids = studyRoom == 1 ? selectedSleepDevice.getDevice().getDeviceId() + "," + selectedAirDevice.getDevice().getDeviceId() : selectedAirDevice.getDevice().getDeviceId();
                    mPresenter.submitTemperatureValue(studyRoom,ids);
                }
            }
        });
    }

    private void showPairDialog(){
        showComDialog("提示", "学习调温习惯之前，智能插座需要先完成对码学习。", "对码学习", "以后再说", new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onConfirmClick(String... args) {
                // This opens the control screen of the selected air device, where its pairing can
                // be done.
                DeviceControlRouterManager.getInstance().openDevice(mContext,selectedAirDevice.getDevice());
            }
            @Override
            public void onCancelClick() {

            }
        });
    }

    @Override
    public void showRegulations(List<LivingRoomTemperatureRegulation> regulations) {
        // The flag is set first, so the chart gate counts this load as done even when the list is
        // null or empty.
        regulationsLoaded = true;
        if (regulations != null && regulations.size() > 0){
            List<LivingRoomTemperatureRegulation> regcopy = new ArrayList<>();
            for (int i = 0; i < regulations.size(); i++) {
                // Entries without a temperature or an execute time are dropped. A response with no
                // entries at all leaves the earlier list in place.
                if (regulations.get(i).getTemperature() != null && regulations.get(i).getExecuteTime() != null){
                    regcopy.add(regulations.get(i));
                }
            }

            this.regulations.clear();
            this.regulations.addAll(regcopy);
        }
        messageHandler.sendEmptyMessage(MSG_REQUEST_TEMPERATURE);
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        // A failed regulation load still releases the chart gate, so the room temperatures alone
        // can be drawn.
        regulationsLoaded = true;
        messageHandler.sendEmptyMessage(MSG_REQUEST_TEMPERATURE);
    }

    @Override
    public void showRoomTemperatures(List<LivingRoomTemperature> temperatureList) {
        temperaturesLoaded = true;
        if (temperatureList != null && temperatureList.size() > 0){
            List<LivingRoomTemperature> temcopy = new ArrayList<>();
            for (int i = 0; i < temperatureList.size(); i++) {
                // Entries lacking a temperature or a data time are dropped before conversion.
                if (temperatureList.get(i).getTemperature() != null && temperatureList.get(i).getDataTime() != null){
                    temcopy.add(temperatureList.get(i));
                }
            }
            for (int i = 0; i < temcopy.size(); i++) {
                try {
                    // dataTime is formatted with the "yyyy-MM-dd kk:mm:ss" pattern and parsed back
                    // into milliseconds, so the stored value carries no more detail than that
                    // text. kk is the 1-24 hour field. If parsing fails, the entry keeps its
                    // original dataTime.
                    long stamp = TimeUtil.parseTimeMillis(TimeUtil.formatMillisOrDefault(temcopy.get(i).getDataTime(),"yyyy-MM-dd kk:mm:ss"),"yyyy-MM-dd kk:mm:ss");
                    temcopy.get(i).setDataTime(stamp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            this.livingRoomTemperatures.clear();
            this.livingRoomTemperatures.addAll(temcopy);
        }

        messageHandler.sendEmptyMessage(MSG_REQUEST_TEMPERATURE);
    }

    @Override
    public void onRoomError(Throwable throwable) {
        // Like onNetworkError, this marks the load done so the chart can still draw from
        // regulations alone.
        temperaturesLoaded = true;
        messageHandler.sendEmptyMessage(MSG_REQUEST_TEMPERATURE);
    }

    @Override
    public void showSuggestedTemperature(int[] suggested) {
        temperatureChartView.setTemperatures(suggested,true);
    }

    @Override
    public void onNetworkError2(Throwable throwable) {
        // On failure the temperature chart is given null, so it shows no curve.
        temperatureChartView.setTemperatures(null, true);
    }

    @Override
    public void showRetry() {
        // Shows "开启成功" and switches to the running layout, the same as hideLoading.
        ToastUtil.showToast(mContext, "开启成功");
        studyState = STATE_ON; //开启状态
        updateViewsForState(studyState);
    }

    @Override
    public void showSuccess() {
        // Only a toast is shown, and studyState and the layout stay unchanged.
        ToastUtil.showToast(mContext, "开启失败");
    }

    @Override
    public void showCompleted() {
        ToastUtil.showToast(mContext, "关闭成功");
        // Shows "关闭成功" and switches to the stopped layout, the same as showEmpty2.
        studyState = STATE_OFF; //关闭状态
        updateViewsForState(studyState);
    }

    @Override
    public void showStart() {
        ToastUtil.showToast(mContext, "关闭失败");
    }


    /**
     * Both device-row click handlers share this callback. A successful bind opens
     * BindSuccessActivity with the bound DeviceBean and type 11. A failed bind does nothing.
     */
    DeviceManager.DeviceBindCallback bindCallBack = new DeviceManager.DeviceBindCallback() {
        @Override
        public void onSuccess(DeviceBean deviceBean) {
            startActivity(new Intent(mContext, BindSuccessActivity.class)
                    .putExtra("DeviceBean", deviceBean)
                    .putExtra("type", 11));
        }

        @Override
        public void onFailed(Throwable throwable) {

        }
    };
}
