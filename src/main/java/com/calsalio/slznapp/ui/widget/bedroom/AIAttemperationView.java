/*
 * Shows a status card for AI temperature learning and opens the smart-temperature scene screen
 * when its action text is tapped. BaseView supplies the layout through getLayoutID, then initView
 * looks up the two text views and bindEvent wires the click, so the click handler relies on
 * initView having run first. setSceneParams only stores values, and the click forwards whatever is
 * stored at tap time: 0, 0 and null if it was never called. loadStudyProgress fetches progress for
 * a product id, and for an ok result showStudyProgress picks both texts from the day count.
 */
package com.calsalio.slznapp.ui.widget.bedroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.SmartTemperatureApi;
import com.calsalio.slznapp.model.smarttemperature.StudyProgress;
import com.calsalio.slznapp.ui.activity.bedroom.SmartTemperatureSceneActivity;
import com.calsalio.slznapp.utils.TimeUtil;

import rx.functions.Action1;

public class AIAttemperationView extends BaseView {

    /**
     * Scene values forwarded to SmartTemperatureSceneActivity on tap; they keep their Java
     * defaults until setSceneParams runs.
     */
    private int startTemperature;
    private int endTemperature;
    private String sceneId;
    private TextView guideText;
    private TextView attemperationText;

    public AIAttemperationView(Context context) {
        super(context);
    }

    public AIAttemperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AIAttemperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_ai_attemperation;
    }

    @Override
    public void initView(View layout) {
        guideText = (TextView) findViewById(R.id.tv_ai_guide);
        attemperationText = (TextView) findViewById(R.id.tv_ai_attemperation);
    }

    @Override
    public void bindEvent() {
        // The handler reads the fields when the tap happens, so a later setSceneParams call still
        // changes what the next tap sends.
        attemperationText.setOnClickListener(this::onAttemperationClick);
    }

    private void onAttemperationClick(View v){
        SmartTemperatureSceneActivity.start(mContext, startTemperature, endTemperature, sceneId);
    }

    public void setSceneParams(int startTemperature, int endTemperature, String sceneId){
        this.startTemperature = startTemperature;
        this.endTemperature = endTemperature;
        this.sceneId = sceneId;
    }

    /**
     * A result that is not ok leaves both texts as they were, and so does an ok result with null
     * data; a failed request is only logged.
     */
    public void loadStudyProgress(int productId){
        SmartTemperatureApi
                .getInstance()
                .fetchStudyProgress(productId)
                .subscribe(new Action1<ApiResult<StudyProgress>>() {

                    @Override
                    public void call(ApiResult<StudyProgress> result) {
                        handleProgressResult(result);
                    }

                    public void handleProgressResult(ApiResult<StudyProgress> result) {
                        if (result.isOk()) {
                            showStudyProgress(result.getData());
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        handleProgressError(throwable);
                    }

                    public void handleProgressError(Throwable throwable) {
                        Logc.info(throwable.toString());
                    }
                });
    }

    private void showStudyProgress(StudyProgress progress){
        // Null data returns early and keeps whatever text the card already shows.
        if (progress == null) return;
        int dayCount = progress.getDayCount();
        Double score = progress.getScore();
        // A null score shows as 0%; otherwise the score is rounded half up, so 72.5 becomes 73.
        int progressPercent = 0;
        if(progress.getScore() != null){
            progressPercent = (int) Math.round(score);
        }
        // dayCount acts as a status code: 0 and 3 show the same invitation, 1 shows learning with
        // the percent, -1 to -3 show failure with the percent, and 2 is handled below; any other
        // value leaves both texts unchanged.
        switch (dayCount){
            case 0 :
                guideText.setText("想要空调自动调节到最舒适的温度吗");
                attemperationText.setText("去体验AI智能调温");
                break;
            case 1 :
                guideText.setText("AI智能调温正在学习你的温度偏好");
                attemperationText.setText("学习进度" + progressPercent + "%");
                break;
            case -1 :
            case -2 :
            case -3 :
                guideText.setText("AI智能调温学习失败");
                attemperationText.setText("当前学习进度" + progressPercent + "%");
                break;
            case 3 :
                guideText.setText("想要空调自动调节到最舒适的温度吗");
                attemperationText.setText("去体验AI智能调温");
                break;
            // For status 2 the serving message appears only when rating and duration both equal 1.
            // A rating that is null or not 1, or a duration other than 1, gives the
            // learning-success texts, and rating 1 with a null duration changes nothing.
            case 2 :
                if(progress.getRating() == null){
                    guideText.setText("AI智能调温学习成功");
                    attemperationText.setText("去开启智能调温");
                    break;
                }
                if(progress.getRating() != 1){
                    guideText.setText("AI智能调温学习成功");
                    attemperationText.setText("去开启智能调温");
                    break;
                }
                if(progress.getDuration() == null){
                    break;
                }
                if(progress.getDuration() != 1){
                    guideText.setText("AI智能调温学习成功");
                    attemperationText.setText("去开启智能调温");
                    break;
                }
                // Without a start time the message starts with a bare space.
                String time = "";
                if(progress.getStartTime() != null){
                    time = TimeUtil.formatMillisOrDefault(progress.getStartTime(),"HH:mm");
                }
                // getStudyDate supplies the temperature shown here; the dashes appear when it is
                // null.
                String temperature = "--℃";
                if(progress.getStudyDate() != null){
                    temperature = progress.getStudyDate() + "℃";
                }
                guideText.setText("AI智能调温正在为您服务");
                attemperationText.setText(time + " 已自动将空调初始温度设为" + temperature);
                break;
        }
    }
}
