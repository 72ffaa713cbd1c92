/*
 * Shows heart rate as one of three levels. Construction inflates the heart-rate layout as a child
 * of this view and fills views and textViews with three markers and three labels. setHeartRate
 * grades the rate, and setLevel shows the matching marker, label and description. resetView hides
 * the markers, clears the selection and shows the no-data text.
 */
package cn.tortanex.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import cn.tortanex.health.HealthConstants;
import cn.tortanex.health.R;
import cn.tortanex.health.databinding.HealthViewHeartRateDetailBinding;

import com.calsalio.log.Logc;

import java.util.Arrays;

public class HeartRateView extends HealthDetailViewBase {

    HealthViewHeartRateDetailBinding binding;
    int heartRate = -1;

    public HeartRateView(Context context) {
        super(context);
        initViews();
    }

    public HeartRateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HeartRateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public HeartRateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    public void resetView() {
        // Hides the same three markers that setupViewLists puts into views.
        hideViews(binding.marker0, binding.marker1, binding.marker2);
        binding.desc.setText(R.string.health_no_data);
        setSelectedIndex(textViews, -1);
    }

    void initViews() {
        binding = HealthViewHeartRateDetailBinding.inflate(LayoutInflater.from(getContext()),
                this,
                false);
        setupViewLists();
        addView(binding.getRoot());
    }

    private void setupViewLists() {
        views = Arrays.asList(binding.marker0, binding.marker1, binding.marker2);
        textViews = Arrays.asList(binding.label0, binding.label1, binding.label2);
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
        int level;
        // 心率在 60-100 之间为等级 1
        if (heartRate > 100) {
            level = 2;
        } else if (heartRate >= 60) {
            level = 1;
        } else {
            level = 0;
        }

        setLevel(level);
    }

    @Override
    public void setLevel(int level) {
        // setHeartRate only produces 0, 1 or 2.
        if (!HealthConstants.isValidHeartRateLevel(level)) {
            Logc.log("Invalid heart rate level: " + level);
            return;
        }

        // Positions in textIds match the marker and label positions, 0 to 2.
        int[] textIds = {
                R.string.health_heart_rate_0_detail,
                R.string.health_heart_rate_1_detail,
                R.string.health_heart_rate_2_detail
        };

        setVisibleIndex(views, level);
        setSelectedIndex(textViews, level);
        binding.desc.setText(textIds[level]);
    }
}
