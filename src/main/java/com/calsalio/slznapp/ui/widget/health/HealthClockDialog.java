/*
 * Records one health task (a "clock") from a bottom sheet. setTask, or setStepDetail which builds
 * a task and calls it, sets the title and builds one of three input views into contentContainer.
 * It then calls the activity's showDialog and requests a count from HealthApi. showClockNumber
 * writes that count, calls hideDialog and only then shows this dialog. The clock button submits a
 * step record, joins the task or inserts a clock record. inputValue, minValue, rightValue,
 * recordStatus, buttonEnabled and clickEnabled are shared across these steps, and the context must
 * be a BaseTortaNexActivity.
 */
package com.calsalio.slznapp.ui.widget.health;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.appliances.common.utils.KeyboardUtils;
import com.calsalio.appliances.common.utils.NumberUtil;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.ClockNumberBean;
import com.calsalio.slznapp.model.health.ClockReturnBean;
import com.calsalio.slznapp.model.health.StepDetailListBean;
import com.calsalio.slznapp.model.health.TaskBean;
import com.calsalio.slznapp.ui.activity.health.clock.ClockSuccessActivity;
import com.calsalio.slznapp.ui.activity.health.clock.RemindSettingActivity;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.today.step.lib.TodayStepManager;

import java.util.Date;

public class HealthClockDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Used as a plain Context for inflation and resources, and cast to Activity and
     * BaseTortaNexActivity for keyboard, navigation and progress calls.
     */
    private Context context;
    private TextView titleView;
    /**
     * Assigned by whichever content builder ran last, and written by showClockNumber, so
     * showContent must run before any count arrives.
     */
    private TextView clockNumberView;
    private ImageView remindIcon;
    private Button clockButton;
    private LinearLayout contentContainer;

    /**
     * Format string loaded once in initView and filled with the record count plus one in
     * showClockNumber.
     */
    private String clockNumberFormat;

    private int taskId;
    private TaskBean task;
    /**
     * Unit labels indexed by task.getUnitId(), appended to the minimum and to the entered value.
     */
    private String[] unitArray;
    /**
     * Task minimum as text from NumberUtil.doubleTrans; it is compared by parsing it with
     * Double.parseDouble wherever the button state is computed.
     */
    private String minValue;
    /**
     * The value sent with insertClockRecord and insertTargetRecord: the step count, the ruler
     * value or the keypad text, and null when the keypad field is emptied.
     */
    private String inputValue;
    /**
     * Ruler range bounds; rightValue is also the upper limit checked for ruler and keypad input.
     */
    private double leftValue;
    private double rightValue;
    /**
     * Copied from the task; 0 makes an out-of-range value show the join label and stay clickable,
     * and statusCompleted switches the count request and text to the lack-count form.
     */
    private int recordStatus;

    /**
     * Non-null only after setStepDetail, and then the clock button always goes to submitClock
     * instead of join or clock.
     */
    private Integer categoryId;
    private StepDetailListBean stepDetail;

    private static final int statusCompleted = 3;

    public HealthClockDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        initView();
    }

    /**
     * Cleared on click and restored by every result and error handler, so a second tap while a
     * request is pending does nothing.
     */
    private boolean clickEnabled = true;
    /**
     * Turned off for good by showClockNumber when a completed task has zero lack count;
     * setButtonState ANDs it in, so later input cannot re-enable the button.
     */
    private boolean buttonEnabled = true;

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_health_clock, null);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        remindIcon = (ImageView) view.findViewById(R.id.iv_remind);
        clockButton = (Button) view.findViewById(R.id.btn_clock);
        contentContainer = (LinearLayout) view.findViewById(R.id.ll_dialog_content_container);
        remindIcon.setOnClickListener(this);
        clockButton.setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.HetUi_AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);

        clockNumberFormat = context.getResources().getString(R.string.clock_number);
        unitArray = context.getResources().getStringArray(R.array.unit_string_array);
    }

    /**
     * Fills the step views only for recordWayId 0; any other id returns the bare layout, which is
     * what the fallback branch in showContent gets.
     */
    private View createStepView(int recordWayId) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_clock_type_1, null);

        TextView stepTips = (TextView) view.findViewById(R.id.tv_step_tips);
        TextView info1 = (TextView) view.findViewById(R.id.tv_info_1);
        TextView info2 = (TextView) view.findViewById(R.id.tv_info_2);
        clockNumberView = (TextView) view.findViewById(R.id.tv_clock_number);

        if (recordWayId == 0) {
            int currentStepCount = 0;
            if (hasStepSensor()) {
                try {
                    // Reads today's steps through the step library's remote interface; on
                    // RemoteException the count stays 0.
                    currentStepCount = TodayStepManager.iSportStepInterface.getCurrentTimeSportStep();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                stepTips.setVisibility(View.GONE);
            } else {
                stepTips.setVisibility(View.VISIBLE);
            }
            info1.setVisibility(View.VISIBLE);
            info2.setVisibility(View.VISIBLE);
            inputValue = "" + currentStepCount;
            info1.setText(inputValue);
            info2.setText(String.format(context.getString(R.string.task_min_value), minValue + unitArray[task.getUnitId()]));
            // Example: minValue "8000" with 5230 steps gives false, so the button follows
            // recordStatus (join label when 0).
            setButtonState(currentStepCount >= Double.parseDouble(minValue));
        }

        return view;
    }

    private boolean hasStepSensor() {
        // The step counter feature is only checked from KitKat on; older devices report no sensor
        // and show the tips view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return context.getPackageManager().hasSystemFeature("android.hardware.sensor.stepcounter");
        } else {
            return false;
        }
    }

    private View createRulerView() {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_clock_type_2, null);

        TextView infoCount = (TextView) view.findViewById(R.id.tv_info_count);
        TextView infoUnit = (TextView) view.findViewById(R.id.tv_info_unit);
        TextView infoTarget = (TextView) view.findViewById(R.id.tv_info_1);
        clockNumberView = (TextView) view.findViewById(R.id.tv_clock_number);
        RulerView rulerView = (RulerView) view.findViewById(R.id.ruler_view);
        // The ruler starts at the task minimum, so inputValue equals minValue until the user drags
        // it.
        inputValue = minValue;
        rulerView.setRange(Double.parseDouble(inputValue), leftValue, rightValue,
                task.getOriginalClassScale() != null ? task.getOriginalClassScale() : 0.1, 10);
        infoTarget.setText(String.format(context.getString(R.string.task_min_value), minValue + unitArray[task.getUnitId()]));

        bindValueViews(infoCount, infoUnit);

        // Each ruler change rewrites inputValue and recomputes the button through bindValueViews.
        rulerView.setOnValueChangeListener(value -> updateValue(infoCount, infoUnit, value));

        return view;
    }

    private void updateValue(TextView infoCount, TextView infoUnit, String value) {
        inputValue = value;
        bindValueViews(infoCount, infoUnit);
    }

    private void bindValueViews(TextView infoCount, TextView infoUnit) {
        infoCount.setText(inputValue);
        infoUnit.setText(unitArray[task.getUnitId()]);
        // Valid only when minValue <= value <= rightValue; with minimum 60 and right value 200,
        // 250 gives false and 120 gives true.
        setButtonState(Double.parseDouble(inputValue) >= Double.parseDouble(minValue) && Double.parseDouble(inputValue) <= rightValue);
    }

    private View createInputView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_clock_type_3, null);
        clockNumberView = (TextView) view.findViewById(R.id.tv_clock_number);
        EditText editText = (EditText) view.findViewById(R.id.ed_value);
        TextView unitView = (TextView) view.findViewById(R.id.tv_unit);

        // The system keyboard is suppressed for this field because MyKeyBoardView types into it
        // directly.
        KeyboardUtils.hideSoftInputMethod((Activity) context, editText);
        MyKeyBoardView keyboardView = (MyKeyBoardView) view.findViewById(R.id.kv_clock);
        keyboardView.setStrReceiver(editText);

        unitView.setText(unitArray[task.getUnitId()]);

        editText.setText(minValue);
        // Added after the initial setText, so the preset minimum does not run this watcher.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text becomes null so the check below disables the button instead of
                // parsing an empty string.
                if (s.toString().length() > 0) {
                    inputValue = s.toString();
                } else {
                    inputValue = null;
                }

                if (!TextUtils.isEmpty(inputValue)) {
                    setButtonState(Double.parseDouble(inputValue) >= Double.parseDouble(minValue) && Double.parseDouble(inputValue) <= rightValue);
                } else {
                    setButtonState(false);
                }
            }
        });

        return view;
    }

    /**
     * True enables the button (unless buttonEnabled is off) with the clock label. False keeps it
     * enabled only when recordStatus is 0 and labels it join; otherwise it shows clock and is
     * disabled. onClick reads this label back to choose join over clock.
     */
    private void setButtonState(boolean value) {
        if (value) {
            clockButton.setEnabled(buttonEnabled);
            clockButton.setText(context.getString(R.string.clock));
        } else {
            clockButton.setEnabled(buttonEnabled && recordStatus == 0);
            clockButton.setText(recordStatus == 0 ? context.getString(R.string.join) : context.getString(R.string.clock));
        }
    }

    public void setTitle(String title) {
        // Null or empty titles leave whatever text the view already had.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * @param recordWayId 0：系统自动获取步数
     * @param buttonWayId 1：刻度尺录入，2：数字键盘录入
     */
    public void showContent(int recordWayId, int buttonWayId) {
        // Clears the previous content so repeated calls do not stack views.
        contentContainer.removeAllViews();
        try {
            // Value-recording tasks load the minimum and ruler bounds here; an exception from any
            // of these lines is caught below, and the view is still built with the previous
            // values.
            if (recordWayId == 0 || buttonWayId == 1 || buttonWayId == 2) {
                minValue = NumberUtil.doubleTrans(task.getTaskMinValue());
                leftValue = Double.valueOf(task.getOriginalClassLeftValue());
                rightValue = Double.valueOf(task.getOriginalClassRightValue());
            } else if (!TextUtils.isEmpty(task.getTaskLeftValue()) && !TextUtils.isEmpty(task.getTaskRightValue())) {
                // Today's date is prefixed to both task times, so a time like "06:00" becomes a
                // full date-time for DateUtil.belongDate; a completed task stays enabled outside
                // that window too.
                String todayString = DateUtil.format(new Date(), "yyyy-MM-dd");
                boolean isInTime = DateUtil.belongDate(todayString + " " + task.getTaskLeftValue(),
                        todayString + " " + task.getTaskRightValue());
                setButtonState(isInTime || recordStatus == statusCompleted);
            } else {
                // Same result as setButtonState(false), for tasks with neither an input way nor a
                // time window.
                clockButton.setEnabled(buttonEnabled && recordStatus == 0);
                clockButton.setText(recordStatus == 0 ? context.getString(R.string.join) : context.getString(R.string.clock));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // recordWayId 0 means steps; otherwise buttonWayId 1 is the ruler and 2 the keypad, and
        // anything else falls back to the step layout with no data filled in.
        View contentView = recordWayId == 0 ? createStepView(recordWayId)
                : buttonWayId == 1 ? createRulerView() : buttonWayId == 2 ? createInputView() : createStepView(recordWayId);
        contentContainer.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setStepDetail(int categoryId, StepDetailListBean stepDetail) {
        // Step records have no reminder, so the icon is hidden but still takes its space.
        remindIcon.setVisibility(View.INVISIBLE);
        this.categoryId = categoryId;
        this.stepDetail = stepDetail;
        // The synthesized TaskBean goes through setTask, which builds the content, shows progress
        // and requests the count like any task.
        setTask(new TaskBean(stepDetail.getStepId(), stepDetail.getDate(),
                stepDetail.getDistance(), stepDetail.getStartTime(), stepDetail.getEndTime(),
                stepDetail.getSteps(), stepDetail.getCalories(), stepDetail.getHeartRate(),
                stepDetail.getWeight(), stepDetail.getRemark(), stepDetail.getNote(), stepDetail.getSortIndex()));
    }

    /**
     * A null task is ignored. The title and content are built first so clockNumberView exists when
     * the count arrives. The dialog itself is shown later in showClockNumber. The context must be
     * a BaseTortaNexActivity.
     */
    public void setTask(TaskBean task) {
        this.task = task;
        if (this.task != null) {
            taskId = this.task.getTaskId();
            recordStatus = this.task.getTaskRecordStatus();
            setTitle(this.task.getTaskName());
            showContent(this.task.getOriginalClassRecordWay(), this.task.getOriginalClassButtonWay());
            ((BaseTortaNexActivity) context).showDialog();
            // Completed tasks ask for the lack count; others ask for this task's record count.
            if (recordStatus == statusCompleted) {
                loadClockNumber();
            } else {
                loadTaskClockNumber(taskId);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_remind:
                // Dismisses before opening reminder settings for this task, passing 1 as the
                // second argument.
                dismiss();
                RemindSettingActivity.start((Activity) context,
                        taskId, 1);
                break;

            case R.id.btn_clock:
                if (clickEnabled) {
                    clickEnabled = false;
                    // Step records take priority; for other tasks the button label set by
                    // setButtonState or showContent decides join versus clock.
                    if (categoryId != null && stepDetail != null) {
                        submitClock(categoryId, stepDetail.getActiveMinutes(), stepDetail.getStepId());
                    } else if (clockButton.getText().equals(context.getString(R.string.join))) {
                        joinTask(taskId);
                    } else {
                        clockTask(taskId);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 提交打卡数据
     */
    private void submitClock(int type, int minTime, int exerciseId) {
        ((BaseTortaNexActivity) context).showDialog();
        // Sends the category id, the step detail's active minutes and step id, and the current
        // inputValue.
        HealthApi.getInstance().insertTargetRecord(type, minTime, exerciseId, inputValue)
                .subscribe(this::handleClockSubmitResult
                        , this::handleClockSubmitError);
    }

    /**
     * On success the dialog closes and the success screen opens as a step task; on failure it
     * stays open with the server message. Either way clickEnabled is restored.
     */
    private void handleClockSubmitResult(ApiResult result) {
        ((BaseTortaNexActivity) context).hideDialog();
        if (result.isOk()) {
            dismiss();
            onClockSuccess(true, (ClockReturnBean) result.getData());
        } else {
            CommonToast.showErrorToast(context, result.getMsg());
        }
        clickEnabled = true;
    }

    /**
     * Network or parse failures hide progress, show the activity's message for the throwable, and
     * re-enable clicks.
     */
    private void handleClockSubmitError(Throwable throwable) {
        ((BaseTortaNexActivity) context).hideDialog();
        throwable.printStackTrace();
        CommonToast.showErrorToast(context, ((BaseTortaNexActivity) context).handleException(throwable));
        clickEnabled = true;
    }

    private void joinTask(int taskId) {
        ((BaseTortaNexActivity) context).showDialog();
        HealthApi.getInstance().joinTask(taskId)
                .subscribe(this::handleJoinResult
                        , this::handleJoinError);
    }

    /**
     * A successful join posts "clock_update" through RxManage and closes the dialog without
     * opening the success screen.
     */
    private void handleJoinResult(ApiResult result) {
        ((BaseTortaNexActivity) context).hideDialog();
        if (result.isOk()) {
            RxManage.getInstance().post("clock_update", null);
            dismiss();
        } else {
            CommonToast.showErrorToast(context, result.getMsg());
        }
        clickEnabled = true;
    }

    private void handleJoinError(Throwable throwable) {
        ((BaseTortaNexActivity) context).hideDialog();
        throwable.printStackTrace();
        CommonToast.showErrorToast(context, ((BaseTortaNexActivity) context).handleException(throwable));
        clickEnabled = true;
    }

    private void clockTask(int taskId) {
        ((BaseTortaNexActivity) context).showDialog();
        // Records the current inputValue against this task.
        HealthApi.getInstance().insertClockRecord(taskId, inputValue)
                .subscribe(this::handleClockResult, this::handleClockError);
    }

    /**
     * Same as the step-record handler except the success screen is told this is not a step task.
     */
    private void handleClockResult(ApiResult result) {
        ((BaseTortaNexActivity) context).hideDialog();
        if (result.isOk()) {
            dismiss();
            onClockSuccess(false, (ClockReturnBean) result.getData());
        } else {
            CommonToast.showErrorToast(context, result.getMsg());
        }
        clickEnabled = true;
    }

    private void handleClockError(Throwable throwable) {
        ((BaseTortaNexActivity) context).hideDialog();
        throwable.printStackTrace();
        CommonToast.showErrorToast(context, ((BaseTortaNexActivity) context).handleException(throwable));
        clickEnabled = true;
    }

    private void loadTaskClockNumber(int taskId) {
        // Any failure, whether a result that is not ok or a thrown error, ends in
        // showClockNumber(null), which counts as 0 and still shows the dialog.
        HealthApi.getInstance().getClockRecordCount(taskId)
                .subscribe(this::handleTaskClockNumberResult
                        , this::handleTaskClockNumberError);
    }

    private void handleTaskClockNumberResult(ApiResult result) {
        if (result.isOk()) {
            showClockNumber((ClockNumberBean) result.getData());
        } else {
            showClockNumber((ClockNumberBean) null);
        }
    }

    private void handleTaskClockNumberError(Throwable throwable) {
        showClockNumber((ClockNumberBean) null);
        throwable.printStackTrace();
    }

    private void loadClockNumber() {
        // Used only for completed tasks; the count feeds the lack-count text.
        HealthApi.getInstance().getLackClockCount()
                .subscribe(this::handleClockNumberResult
                        , this::handleClockNumberError);
    }

    private void handleClockNumberResult(ApiResult result) {
        if (result.isOk()) {
            showClockNumber((ClockNumberBean) result.getData());
        } else {
            showClockNumber((ClockNumberBean) null);
        }
    }

    private void handleClockNumberError(Throwable throwable) {
        showClockNumber((ClockNumberBean) null);
        throwable.printStackTrace();
    }

    public void showClockNumber(ClockNumberBean clockNumberBean) {
        // A null bean counts as 0. For a completed task the lack-count string is shown as HTML,
        // and 0 disables the button permanently. Otherwise the next record number is shown: 4
        // existing records display 5. Progress is hidden and the dialog shown last, so it appears
        // only after the count is in place.
        int number = clockNumberBean != null ? clockNumberBean.getNumber() : 0;
        if (recordStatus == statusCompleted) {
            clockNumberView.setText(Html.fromHtml(context.getResources().getString(R.string.lack_clock_number, number)));
            if (number == 0) {
                buttonEnabled = false;
                clockButton.setEnabled(buttonEnabled);
            }
        } else {
            clockNumberView.setText(String.format(clockNumberFormat, number + 1));
        }
        ((BaseTortaNexActivity) context).hideDialog();
        show();
    }

    private void onClockSuccess(boolean isStepTask, ClockReturnBean clockReturnBean) {
        // Posts "clock_update" through RxManage before launching ClockSuccessActivity with the
        // returned data.
        RxManage.getInstance().post("clock_update", null);
        ClockSuccessActivity.launch(context, isStepTask, clockReturnBean);
    }
}
