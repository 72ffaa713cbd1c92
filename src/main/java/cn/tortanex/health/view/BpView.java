/*
 * Shows blood pressure as one of six levels, each with a marker, a label and a description string.
 * Every constructor calls initViews, which inflates the blood-pressure binding, fills the
 * inherited lists in setupViewLists and adds the root to this view. setBloodPressure stores both
 * readings, grades each against its own thresholds with findLevel, and merges the two grades in
 * getBpLevel. It then passes the result to setLevel, which updates the marker, label and
 * description together. resetView returns the view to the no-data state.
 */
package cn.tortanex.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import cn.tortanex.health.HealthConstants;
import cn.tortanex.health.R;
import cn.tortanex.health.databinding.HealthViewBpDetailBinding;

import com.calsalio.log.Logc;

import java.util.Arrays;

public class BpView extends HealthDetailViewBase {

    HealthViewBpDetailBinding binding;
    /**
     * Both readings stay -1 until setBloodPressure is called.
     */
    int systolic = -1;
    int diastolic = -1;

    public BpView(Context context) {
        super(context);
        initViews();
    }

    public BpView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public BpView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    public void resetView() {
        hideAll(views);
        binding.desc.setText(R.string.health_no_data);
        // -1 matches no position, so every label is deselected.
        setSelectedIndex(textViews, -1);
    }

    /**
     * 功能描述:
     * Constructor and initializing methods
     */
    void initViews() {
        binding = HealthViewBpDetailBinding.inflate(LayoutInflater.from(getContext()),
                this,
                false);
        // Must run after the binding is inflated, because it reads the binding's views.
        setupViewLists();
        addView(binding.getRoot());
    }

    private void setupViewLists() {
        views = Arrays.asList(
                binding.marker0, binding.marker1, binding.marker2, binding.marker3, binding.marker4, binding.marker5
        );
        textViews = Arrays.asList(
                binding.label0, binding.label1, binding.label2, binding.label3, binding.label4, binding.label5
        );
        descriptionIds = new int[] {
                R.string.health_blood_pressure_0_detail,
                R.string.health_blood_pressure_1_detail,
                R.string.health_blood_pressure_2_detail,
                R.string.health_blood_pressure_3_detail,
                R.string.health_blood_pressure_4_detail,
                R.string.health_blood_pressure_5_detail
        };
    }

    public void setBloodPressure(int sys, int dia){
        this.systolic = sys;
        this.diastolic = dia;

        setLevel(getBpLevel());
    }

    // 收缩压或舒张压之一处于等级 1 时取另一项的等级，否则取两者中较高的等级
    int getBpLevel() {
        // Example: systolic 110 gives level 1 and diastolic 50 gives level 0, so the diastolic 0
        // is returned. Systolic 150 gives 3 and diastolic 85 gives 2, so the maximum, 3, is
        // returned. Each result lies in 0 to 5, matching the six markers and descriptions.
        int sysLevel = findLevel(systolic, 90, 120, 140, 160, 180);
        int diaLevel = findLevel(diastolic, 60, 80, 90, 100, 110);
        if (sysLevel == 1) {
            return diaLevel;
        }

        if (diaLevel == 1) {
            return sysLevel;
        }

        return Math.max(sysLevel, diaLevel);
    }

    @Override
    public void setLevel(int level) {
        if (!HealthConstants.isValidBpLevel(level)) {
            Logc.log("Invalid BP level: " + level);
            return;
        }

        // Markers, labels and descriptionIds share positions, so one level index drives all three.
        setVisibleIndex(views, level);
        setSelectedIndex(textViews, level);
        binding.desc.setText(descriptionIds[level]);
    }
}
