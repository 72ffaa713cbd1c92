/*
 * Screen for manually entering one health record, for the measurement type and family role passed
 * in the launching Intent. onCreate reads the extras first, then initViews shows only the matching
 * input section and wires the save button. Wheel pickers write the chosen value into text fields
 * and enable save once the required values are present. Save runs the Runnable field for that
 * type, which builds JSON through HealthEntryData and calls postRecord. postRecord blocks touches,
 * shows a loading dialog and sends the record with the measure-time text, and the result handlers
 * either finish the screen or restore input.
 */
package cn.tortanex.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.tortanex.familymember.FamilyBaseActivity;
import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.familymember.entity.HealthEntryData;
import cn.tortanex.familymember.entity.Role;
import cn.tortanex.familymember.view.ChoiceWheelDialog;
import cn.tortanex.familymember.view.DateWheelDialog;
import cn.tortanex.familymember.view.DoubleStepWheelViewDialog;
import cn.tortanex.health.databinding.HealthActivityAddRecordBinding;

import com.google.gson.Gson;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class HealthAddRecordActivity extends FamilyBaseActivity {
    /**
     * These constants index both the section list in initViews and typeLabelResIds. They are not
     * the type codes sent by postRecord: blood pressure is 0 here but is posted as 4.
     */
    public static class Type {
        public static final int BLOOD_PRESSURE = 0;
        public static final int GLUCOSE = 1;
        public static final int SLEEP = 2;
        public static final int WEIGHT = 3;
        public static final int HEART_RATE = 4;
    }

    /**
     * Written by start and read back by readIntentExtras.
     */
    static final String START_TYPE_KEY = "key.start.type";
    static final String START_ROLE_KEY = "key.start.role";
    static final int DEFAULT_TYPE = Type.BLOOD_PRESSURE;
    /**
     * Indexed by classifyType, so the order must follow the Type constants; for example, index 2
     * is the sleep label.
     */
    @StringRes
    static final int[] typeLabelResIds = { R.string.health_bloodpressure, R.string.health_glucose,
            R.string.health_sleep, R.string.health_weight, R.string.health_heart_rate_no_unit };

    HealthActivityAddRecordBinding binding;
    /**
     * The measure-time field is written in this pattern, and the field's text is both sent with
     * the record and split back into five numbers by showMeasureTimePicker.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    /**
     * Set from the Intent before initViews runs. A value outside 0 to 4 would make the
     * typeLabelResIds lookup throw ArrayIndexOutOfBoundsException.
     */
    int classifyType = 0;
    /**
     * Stays null if the Intent has no usable role extra. postRecord reads its virtualAccountId.
     */
    Role role = null;
    /**
     * Created lazily by postRecord and reused afterwards; its showing state also tells postRecord
     * that a request is in flight.
     */
    Dialog loadingDialog = null;
    Subscription submitSubscription = null;
    /**
     * Save clicks run these fields rather than calling the submit methods directly, so assigning a
     * different Runnable changes what save does for that type without re-wiring the listener.
     */
    Runnable heartRateSubmitAction = this::submitHeartRate;
    Runnable bloodPressureSubmitAction = this::submitBloodPressure;
    Runnable glucoseSubmitAction = this::submitGlucose;
    Runnable weightSubmitAction = this::submitWeight;

    private void showHeartRatePicker(View v) {
        // buildNumberList(20, 250, 1) yields 231 labels, "20" through "250", and "90" is the value
        // shown first.
        List<String> data = buildNumberList(20, 250, 1);
        ChoiceWheelDialog dialog = new ChoiceWheelDialog(this,
                data, getString(R.string.health_heart_rate_unit), "90", this::onHeartRateSelected);
        dialog.show();
    }

    private void showGlucosePicker(View v) {
        List<String> data = new ArrayList<>();
        // Values run from 10 to 199 divided by 10.0, giving "1.0" to "19.9" in 0.1 steps (190
        // labels). String.valueOf prints 50 / 10.0 as "5.0", which matches the default.
        for (int i = 10; i <= 199; i++) {
            data.add(String.valueOf(i / 10.0));
        }
        ChoiceWheelDialog dialog = new ChoiceWheelDialog(this, data,
                getString(R.string.health_glucose_unit), "5.0", this::onGlucoseSelected);
        dialog.show();
    }

    private void showWeightPicker(View v) {
        // 2 to 300 inclusive gives 299 labels.
        List<String> data = buildNumberList(2, 300, 1);
        ChoiceWheelDialog dialog = new ChoiceWheelDialog(this,
                data, getString(R.string.health_weight_unit), "60", this::onWeightSelected);
        dialog.show();
    }

    private void onSubmitBloodPressure(View v) {
        bloodPressureSubmitAction.run();
    }

    private void onSubmitGlucose(View v) {
        glucoseSubmitAction.run();
    }

    private void onSubmitHeartRate(View v) {
        heartRateSubmitAction.run();
    }

    private void onSubmitWeight(View v) {
        weightSubmitAction.run();
    }

    private void showSystolicPicker(View v) {
        // Systolic and diastolic share the same 20 to 300 range, and neither picker compares one
        // value with the other.
        List<String> data = buildNumberList(20, 300, 1);
        ChoiceWheelDialog dialog = new ChoiceWheelDialog(this,
                data, getString(R.string.health_bloodpressure_unit), "110", this::onSystolicSelected);
        dialog.show();
    }

    private void showDiastolicPicker(View v) {
        List<String> data = buildNumberList(20, 300, 1);
        ChoiceWheelDialog dialog = new ChoiceWheelDialog(this,
                data, getString(R.string.health_bloodpressure_unit), "80", this::onDiastolicSelected);
        dialog.show();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The list order must follow the Type constants, because position i is compared with
        // classifyType.
        List<LinearLayout> typeViewList = Arrays.asList(binding.llBloodPressure, binding.llGlucose, binding.llSleep,
                binding.llWeight, binding.llHeartRate);
        for (int i = 0; i < typeViewList.size(); i++) {
            View typeView = typeViewList.get(i);
            // Only the section for classifyType stays visible. The others are GONE, so they take
            // no layout space and cannot be tapped.
            typeView.setVisibility(i == classifyType ? View.VISIBLE : View.GONE);
        }
        binding.title.setText(typeLabelResIds[classifyType]);
        binding.back.setOnClickListener(this::onBackClick);
        // The measure time starts as the current time in dateFormat's pattern.
        binding.measureTime.setText(dateFormat.format(new Date()));
        // The touch listener returns true for every event, so the field never gets its default
        // touch handling.
        binding.measureTime.setOnTouchListener(this::onMeasureTimeTouch);

        // Type.SLEEP falls through to default, so save gets no click listener for that type and
        // only a log line is written.
        switch (classifyType) {
            case Type.BLOOD_PRESSURE:
                binding.save.setOnClickListener(this::onSubmitBloodPressure);
                break;
            case Type.GLUCOSE:
                binding.save.setOnClickListener(this::onSubmitGlucose);
                break;
            case Type.WEIGHT:
                binding.save.setOnClickListener(this::onSubmitWeight);
                break;
            case Type.HEART_RATE:
                binding.save.setOnClickListener(this::onSubmitHeartRate);
                break;
            default:
                Logc.error("Not implemented for type " + classifyType);
                break;
        }

        binding.bloodPressureValueHigh.setOnClickListener(this::showSystolicPicker);
        binding.bloodPressureValueLow.setOnClickListener(this::showDiastolicPicker);
        binding.heartRateInBp.setOnClickListener(this::showPulsePicker);
        // For heart rate the whole section layout opens the picker, not just the value field.
        binding.llHeartRate.setOnClickListener(this::showHeartRatePicker);
        binding.glucose.setOnClickListener(this::showGlucosePicker);
        binding.weight.setOnClickListener(this::showWeightPicker);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            classifyType = intent.getIntExtra(START_TYPE_KEY, DEFAULT_TYPE);
            try {
                // A wrong-typed extra throws ClassCastException here and is caught, leaving role
                // null. The role is logged as JSON through Gson.
                role = (Role) intent.getSerializableExtra(START_ROLE_KEY);
                Logc.debug("Start add data type " + classifyType + " with role " + new Gson().toJson(role));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showMeasureTimePicker() {
        // Fallback values, used when the field text does not split into at least five parts.
        int year = 2022, month = 8, day = 6, hour = 10, minute = 0;
        try {
            // The separators '-', ' ' and ':' split "yyyy-MM-dd HH:mm" into exactly five numbers.
            // If parsing fails partway, the fields already parsed keep their new values and the
            // rest keep the fallbacks.
            String[] dateTimes = binding.measureTime.getText().toString().split("[- :]");
            if (dateTimes.length >= 5) {
                year = Integer.parseInt(dateTimes[0]);
                month = Integer.parseInt(dateTimes[1]);
                day = Integer.parseInt(dateTimes[2]);
                hour = Integer.parseInt(dateTimes[3]);
                minute = Integer.parseInt(dateTimes[4]);
            }
        } catch (Exception ex) {
            Logc.error("ERROR! Unexpected measure time: " + binding.measureTime.getText());
            ex.printStackTrace();
        }
        DateWheelDialog dlg = new DateWheelDialog(this, false, "#333336");
        dlg.setDate(year, month, day)
                .setTime2(hour, minute, 0)
                .setDateSelectCallback(new DateWheelDialog.DateSelectCallback() {
                    @Override
                    public void onDateSelected(int year, int month, int day, int hour, int minute, int second) {
                        Logc.debug("selected " + year + ", " + month + ", " + day + ", " + hour + ", " + minute + ", " + second);
                        // The result is written back in dateFormat's layout with %02d padding, so
                        // the next split parses it again. Seconds are dropped.
                        binding.measureTime.setText(String.format(Locale.US, "%d-%02d-%02d %02d:%02d", year, month, day, hour, minute));
                    }

                    // Empty bodies: the interface requires these callbacks, but the repeat options
                    // have no effect on this screen.
                    @Override
                    public void onDateEveryDayClick(boolean isEveryDay) {

                    }

                    @Override
                    public void onDateRepeatClick(boolean isRepeat) {

                    }
                })
                .setBottomViewType(DoubleStepWheelViewDialog.WheelViewType.TWO).show();
    }

    private void submitHeartRate() {
        // 2 is the heart-rate code, the same key that ClassifyData uses for heart rate.
        postRecord(2, HealthEntryData.getHeartRateJson(binding.heartRate.getText().toString()));
    }

    /**
     * type should be one of the Type constants, because initViews uses it as an index into
     * typeLabelResIds and the section list.
     */
    public static void start(@NonNull Activity activity, int type, Role role) {
        Intent intent = new Intent(activity, HealthAddRecordActivity.class);
        intent.putExtra(START_TYPE_KEY, type);
        intent.putExtra(START_ROLE_KEY, role);
        activity.startActivity(intent);
    }

    public static void startBloodPressure(@NonNull Activity activity, @NonNull Role role) {
        start(activity, Type.BLOOD_PRESSURE, role);
    }

    private void submitBloodPressure() {
        // 4 is the blood-pressure code. The pulse text is sent with the two pressure values and
        // may be blank, because picking a pulse does not enable save.
        postRecord(4, HealthEntryData.getBpJson(binding.bloodPressureValueHigh.getText().toString(),
                binding.bloodPressureValueLow.getText().toString(), binding.heartRateInBp.getText().toString()));
    }

    public static void startGlucose(@NonNull Activity activity, @NonNull Role role) {
        start(activity, Type.GLUCOSE, role);
    }

    public static void startHeartRate(@NonNull Activity activity, @NonNull Role role) {
        start(activity, Type.HEART_RATE, role);
    }

    private void submitGlucose() {
        // 1 is the glucose code.
        postRecord(1, HealthEntryData.getGlucoseJson(binding.glucose.getText().toString()));
    }

    public static void startSleep(@NonNull Activity activity, @NonNull Role role) {
        start(activity, Type.SLEEP, role);
    }

    public static void startWeight(@NonNull Activity activity, @NonNull Role role) {
        start(activity, Type.WEIGHT, role);
    }

    private void submitWeight() {
        // 3 is the weight code.
        postRecord(3, HealthEntryData.getWeightJson(binding.weight.getText().toString()));
    }

    private void setPulse(String selection) {
        // Unlike the other selection handlers, this one leaves the save button's enabled state
        // unchanged; only the two pressure values enable it.
        binding.heartRateInBp.setText(selection);
    }

    private void onHeartRateSelected(String selection) {
        binding.heartRate.setText(selection);
        binding.save.setEnabled(true);
    }

    private void onGlucoseSelected(String selection) {
        binding.glucose.setText(selection);
        binding.save.setEnabled(true);
    }

    private void onWeightSelected(String selection) {
        binding.weight.setText(selection);
        binding.save.setEnabled(true);
    }

    private void onSystolicSelected(String selection) {
        binding.bloodPressureValueHigh.setText(selection);
        // Save becomes enabled only once both pressure fields hold text, whichever is picked
        // first.
        if (!TextUtils.isEmpty(binding.bloodPressureValueLow.getText())) {
            binding.save.setEnabled(true);
        }
    }

    private void onDiastolicSelected(String selection) {
        binding.bloodPressureValueLow.setText(selection);
        if (!TextUtils.isEmpty(binding.bloodPressureValueHigh.getText())) {
            binding.save.setEnabled(true);
        }
    }

    private void onSubmitResult(ApiResult result) {
        // A null result counts as a failure. That path restores touches and hides the dialog so
        // the user can submit again, while success just finishes the screen.
        if (result == null || !result.isOk()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Logc.error("ERROR: " + result);
            Toast.makeText(this, R.string.cb_network_err, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.health_data_add_success, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void onSubmitError(Throwable throwable) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // No null check here; this relies on postRecord having created loadingDialog before it
        // subscribes.
        loadingDialog.dismiss();
        Logc.error("ERROR: " + throwable);
        throwable.printStackTrace();
        Toast.makeText(this, R.string.cb_network_err, Toast.LENGTH_SHORT).show();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    // Opens the time picker only when the trailing drawable of the time field is tapped
    private boolean onMeasureTimeTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only ACTION_UP counts. Taps at or past width minus total right padding (padding plus
            // the trailing drawable) open the picker: with a width of 600 and a total right
            // padding of 80, x ≥ 520 opens it.
            if (event.getX() >= binding.measureTime.getWidth() - binding.measureTime.getTotalPaddingRight()) {
                showMeasureTimePicker();
            }
        }
        return true;
    }

    private void showPulsePicker(View v) {
        List<String> pulseData = buildNumberList(20, 250, 1);
        new ChoiceWheelDialog(this, pulseData, getString(R.string.health_heart_rate_unit), "90", this::setPulse)
                .show();
    }

    /**
     * Both ends are included, so a step of 1 yields vMax - vMin + 1 labels. vStep must be
     * positive, or i never passes vMax.
     */
    List<String> buildNumberList(int vMin, int vMax, int vStep) {
        List<String> numberList = new ArrayList<>();
        for (int i = vMin; i <= vMax; i += vStep) {
            numberList.add(String.valueOf(i));
        }
        return numberList;
    }

    void postRecord(int type, String data) {
        // Touches stay blocked for the whole request; the failure branch of onSubmitResult and
        // onSubmitError clear the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // A showing dialog means a request is already in flight, so a second save does not post
        // again.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        // The measure time is sent as the field's text. Results are observed on the main thread so
        // the handlers can update views and show Toasts. The Subscription is kept so onDestroy can
        // cancel it.
        submitSubscription = new FamilyApi().addManualEntryData(type, role.virtualAccountId, null, data, binding.measureTime.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSubmitResult, this::onSubmitError);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which reads classifyType and role.
        readIntentExtras();
        binding = HealthActivityAddRecordBinding.inflate(getLayoutInflater());
        initViews();
        setContentView(binding.getRoot());
    }

    @Override
    protected void onPause() {
        // The dialog is dismissed and dropped only when the activity is finishing, so its window
        // is not leaked. An ordinary pause keeps it showing.
        if (isFinishing() && loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (submitSubscription != null) {
            // Unsubscribing stops onSubmitResult and onSubmitError from running against a
            // destroyed activity.
            submitSubscription.unsubscribe();
            submitSubscription = null;
        }
        super.onDestroy();
    }
}
