/*
 * Collects the user's comfort feedback on automatic temperature adjustment in one of two modes,
 * chosen by the studyRoom extra. A value of 1 selects morning and night checkboxes; any other
 * value selects a start and end time range picked in a dialog. A radio group sets feedbackLevel
 * and feedbackLabel, which enables the submit button. The click then validates the level and time
 * choice for the current mode and sends the feedback through SmartTemperatureApi. Either outcome
 * records a flag and timestamp in shared preferences under mode-specific keys. Success also posts
 * an RxManage event and closes the screen.
 */
package com.calsalio.slznapp.ui.activity.bedroom;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.SmartTemperatureApi;
import com.calsalio.slznapp.model.livingroom.FeedBack;
import com.calsalio.slznapp.model.livingroom.FeedBackRequest;
import com.calsalio.slznapp.ui.widget.bedroom.TimeSelectDialog;
import com.calsalio.slznapp.utils.TimeUtil;

import java.util.ArrayList;

public class TemperatureFeedBackActivity extends BaseTortaNexActivity {
    private TextView titleView;
    private RadioGroup radioGroup;
    private ConstraintLayout timeLayout;
    private CheckBox morningCheckBox;
    private CheckBox nightCheckBox;
    private TextView operateButton;
    private ConstraintLayout livingRoomLayout;
    /**
     * Number of automatic adjustments in the past day, read from the intent and only shown in the
     * title text.
     */
    private  int regulationTimes;
    /**
     * Mode switch read from the intent: 1 selects the checkbox time slots, any other value
     * including the default 0 selects the time-range picker.
     */
    private int studyRoom;
    // -1 未选择 1 冷 2 偏冷  3 舒适  4 偏热  5 热
    private int feedbackLevel = -1;
    /**
     * Text label matching feedbackLevel; it is sent as the contact field in living-room mode.
     */
    private String feedbackLabel = "";
    private static final String logTag = "TemperatureFeedBackActivity";
    private TextView startTimeView;
    private TextView endTimeView;

    private ArrayList<String> timeList;
    /**
     * Both bounds stay null until applyTimeRange accepts a range, and are reset to null on every
     * new pick.
     */
    private String endTime;
    private String startTime;
    private TextView tipsView;
    private String[] timeOptions;


    /**
     * Callers must pass both extras; initEvent reads them back with a default of 0.
     */
    public static void start(Context cxt,int regulationTimes,int studyRoom){
        Intent intent = new Intent();
        intent.putExtra("regulationTimes",regulationTimes);
        intent.putExtra("studyRoom",studyRoom);
        intent.setClass(cxt,TemperatureFeedBackActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_temperature_feedback, null);

        titleView = view.findViewById(R.id.tv_title);
        radioGroup = view.findViewById(R.id.rg);
        timeLayout = view.findViewById(R.id.cl_time);

        morningCheckBox = view.findViewById(R.id.cb_morning);
        nightCheckBox = view.findViewById(R.id.cb_night);

        operateButton = view.findViewById(R.id.tv_operate);
        livingRoomLayout = view.findViewById(R.id.cl_living_room);
        tipsView =  view.findViewById(R.id.tv_tips);
        startTimeView = view.findViewById(R.id.tv_start_time);
        endTimeView = view.findViewById(R.id.tv_end_time);
        return view;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        regulationTimes = getIntent().getIntExtra("regulationTimes",0);
        studyRoom = getIntent().getIntExtra("studyRoom",0);

        // The two modes show different time inputs: checkboxes when studyRoom is 1, otherwise the
        // time-range layout.
        if(studyRoom==1){
            livingRoomLayout.setVisibility(View.GONE);
            morningCheckBox.setVisibility(View.VISIBLE);
            nightCheckBox.setVisibility(View.VISIBLE);
        }else{
            livingRoomLayout.setVisibility(View.VISIBLE);
            morningCheckBox.setVisibility(View.GONE);
            nightCheckBox.setVisibility(View.GONE);
        }

        titleView.setText("过去24小时已自动为您调温"+regulationTimes+"次，您感觉客厅温度：");

        mTitleView.setTitleText("调温反馈");

        // The button starts disabled and gray and is enabled by the first radio selection, so a
        // click always has a level unless none was chosen.
        operateButton.setEnabled(false);
        operateButton.setBackground(getDrawable(R.drawable.bg_gray_radius_4));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                operateButton.setEnabled(true);
                operateButton.setBackground(getDrawable(R.drawable.bg_blue_radius_4));
                switch (checkedId){
                    // Every choice except comfort shows the time section, since only comfort may
                    // be submitted without a time.
                    case R.id.rb_hot:
                        timeLayout.setVisibility(View.VISIBLE);
                        feedbackLevel = 5;
                        feedbackLabel = "热";
                        break;
                    case R.id.rb_warm:
                        timeLayout.setVisibility(View.VISIBLE);
                        feedbackLevel = 4;
                        feedbackLabel = "偏热";
                        break;
                    case R.id.rb_comfort:
                        timeLayout.setVisibility(View.GONE);
                        feedbackLevel = 3;
                        feedbackLabel = "舒适";
                        break;
                    case R.id.rb_cool:
                        timeLayout.setVisibility(View.VISIBLE);
                        feedbackLevel = 2;
                        feedbackLabel = "偏冷";
                        break;
                    case R.id.rb_cold:
                        timeLayout.setVisibility(View.VISIBLE);
                        feedbackLevel = 1;
                        feedbackLabel = "冷";
                        break;
                    default:
                        break;

                }

            }
        });

        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit path follows the same studyRoom value that chose which time inputs
                // are visible.
                if(studyRoom==1){
                    submitStudyRoomFeedback();
                }else{
                    submitLivingRoomFeedback();
                }
            }
        });

        livingRoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSelectDialog dialog = new TimeSelectDialog(mContext);
                dialog.setOnTimeSelectListener(new TimeSelectDialog.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String startTime, String endTime) {
                        applyTimeRange(startTime,endTime);
                    }
                });
                dialog.show();

            }
        });
    }

    private  void applyTimeRange(String start,String end){
        // Both picked strings are converted into full date-time text before any comparison.
        Logc.e(logTag,resolveDate(start)+"====="+resolveDate(end));


        String startResportTime = resolveDate(start);
        String endResportTime = resolveDate(end);
        // Clearing first means any rejected pick leaves both bounds null, which blocks a
        // non-comfort living-room submission.
        startTime = null;
        endTime = null;
        // Each check rejects the range when compareDateMinutes returns 1. The first two compare
        // the start and end against the current minute; the third compares start against end.
        if(TimeUtil.compareDateMinutes(startResportTime,TimeUtil.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd HH:mm"))==1){
            startTimeView.setText("起始时间");
            endTimeView.setText("结束时间");
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText("不能选择未来时间");
        }else if(TimeUtil.compareDateMinutes(endResportTime,TimeUtil.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd HH:mm"))==1){
            startTimeView.setText("起始时间");
            endTimeView.setText("结束时间");
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText("不能选择未来时间");
        }else if(TimeUtil.compareDateMinutes(startResportTime,endResportTime)==1){
            startTimeView.setText("起始时间");
            endTimeView.setText("结束时间");
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText("起始时间小于结束时间");
        }else{
            tipsView.setVisibility(View.GONE);
            startTimeView.setText(start);
            endTimeView.setText(end);
            // Only an accepted range is stored, in the resolved form, while the views show the
            // original picked text.
            startTime = startResportTime;
            endTime = endResportTime;
        }
    }

    /**
     * Replaces a leading day word with a date. "今天" becomes today's yyyy-MM-dd plus a space, and
     * otherwise "昨天" becomes yesterday's date. For example "昨天08:30" turns into yesterday's date,
     * a space, then 08:30; text with neither word comes back unchanged.
     */
    private String  resolveDate(String dateStr){
        String str = "";
        String yesDate = TimeUtil.formatMillis(DateUtil.getDateBeforeToday(1).getTime(), "yyyy-MM-dd");
        String curDate = TimeUtil.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd");
        if(dateStr.contains("今天")){
            str = dateStr.replace("今天", curDate+" ");
        }else{
            str = dateStr.replace("昨天", yesDate+" ");
        }
        return str;
    }

    // -1 未选择 1 冷 2 偏冷  3 舒适  4 偏热  5 热
    private void submitStudyRoomFeedback(){
        // The slot string encodes the checkboxes: both checked gives "1,2", only morning "1", only
        // night "2", none "".
        String timeSlot = "";
        if(feedbackLevel==-1){
            ToastUtil.showToast(mContext,"未选择舒适度");
            return;
        }else{
            if(morningCheckBox.isChecked()&&nightCheckBox.isChecked()){
                timeSlot = "1,2";
            }
            if(morningCheckBox.isChecked()&&!nightCheckBox.isChecked()){
                timeSlot = "1";
            }
            if(!morningCheckBox.isChecked()&&nightCheckBox.isChecked()){
                timeSlot = "2";
            }
            if(!morningCheckBox.isChecked()&&!nightCheckBox.isChecked()){
                timeSlot = "";
            }
            // A level other than comfort requires at least one checkbox; comfort may be sent with
            // an empty slot string.
            if(feedbackLevel!=3){
                if(!morningCheckBox.isChecked()&&!nightCheckBox.isChecked()){
                    timeSlot = "";
                    ToastUtil.showToast(mContext,"请选择时间");
                    return;
                }
            }
        }

        SmartTemperatureApi
                .getInstance()
                .submitSleepFeedback(feedbackLevel,timeSlot)
                .subscribe((apiResult) -> onFeedbackSuccess(apiResult)
                        , (throwable) -> onFeedbackFailed(throwable));

    }

    private void submitLivingRoomFeedback(){
        // Unlike the study-room path, no time check applies at level 3, so a comfort submission
        // can go out with both bounds null.
        if(feedbackLevel==-1){
            ToastUtil.showToast(mContext,"未选择舒适度");
            return;
        }
        if(feedbackLevel!=3){
            if(startTime==null||endTime==null){
                ToastUtil.showToast(mContext,"请选择时间");
                return;
            }
        }


        FeedBack feedBack = new FeedBack();
        // When no range was accepted, string concatenation makes this "null-null".
        feedBack.content = startTime+"-"+endTime;
        feedBack.contact = feedbackLabel;


        // The feedback object is serialized to JSON and that string is placed inside the request,
        // which is serialized again, so the server receives JSON nested as a string.
        String feedbackContentStr = GsonUtil.getInstance().toJson(feedBack);

        FeedBackRequest feedBackRequest = new FeedBackRequest();
        feedBackRequest.content = feedbackContentStr;

        String feedbackRequestStr = GsonUtil.getInstance().toJson(feedBackRequest);

        SmartTemperatureApi
                .getInstance()
                .submitLiveRoomFeedback(feedbackRequestStr)
                .subscribe((apiResult) -> onFeedbackSuccess(apiResult)
                        , (throwable) -> onFeedbackFailed(throwable));
    }



    /**
     * Marks feedback as given for the current mode with the current time, notifies RxManage
     * subscribers under the same key, then closes the screen.
     */
    private void onFeedbackSuccess(ApiResult apiResult){
        ToastUtil.showShortToast(mContext,"反馈成功");
        if(studyRoom==1){
            SharePreferencesUtil.putBoolean(mContext, "ALREADY_FEEDBACK", true);
            SharePreferencesUtil.putLong(mContext, "FEED_BACK_TIME", System.currentTimeMillis());
            RxManage.getInstance().post("ALREADY_FEEDBACK","");
        }else{
            SharePreferencesUtil.putBoolean(mContext, "ALREADY_LIVINGROOM_FEEDBACK", true);
            SharePreferencesUtil.putLong(mContext, "LIVINGROOM_FEED_BACK_TIME", System.currentTimeMillis());
            RxManage.getInstance().post("ALREADY_LIVINGROOM_FEEDBACK","");
        }


        finish();
    }

    /**
     * A failure stores the flag as false but still updates the timestamp, and the screen stays
     * open so the user can retry.
     */
    private void onFeedbackFailed(Throwable throwable){
        ToastUtil.showShortToast(mContext,"反馈失败");
        if(studyRoom==1){
            SharePreferencesUtil.putBoolean(mContext, "ALREADY_FEEDBACK", false);
            SharePreferencesUtil.putLong(mContext, "FEED_BACK_TIME", System.currentTimeMillis());
        }else{
            SharePreferencesUtil.putBoolean(mContext, "ALREADY_LIVINGROOM_FEEDBACK", false);
            SharePreferencesUtil.putLong(mContext, "LIVINGROOM_FEED_BACK_TIME", System.currentTimeMillis());
        }

    }
}
