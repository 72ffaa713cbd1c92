/*
 * Shows a sleep level by making one of four markers visible. This view fills none of the inherited
 * lists, so setLevel builds its own marker list on each call. Neither setLevel nor resetView
 * touches a description or label.
 */
package cn.tortanex.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import cn.tortanex.health.HealthConstants;
import cn.tortanex.health.databinding.HealthViewSleepDetailBinding;

import com.calsalio.log.Logc;

import java.util.Arrays;
import java.util.List;

public class SleepView extends HealthDetailViewBase {

    HealthViewSleepDetailBinding binding;

    public SleepView(Context context) {
        super(context);
        initViews();
    }

    public SleepView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SleepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SleepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    public void resetView() {
        // Only hides the markers; no text or selection is changed here.
        hideViews(binding.marker0, binding.marker1, binding.marker2, binding.marker3);
    }

    void initViews() {
        binding = HealthViewSleepDetailBinding.inflate(LayoutInflater.from(getContext()),
                this,
                false);
        setupViewLists();
        addView(binding.getRoot());
    }

    private void setupViewLists() {
    }

    @Override
    public void setLevel(int level) {
        if (!HealthConstants.isValidSleepLevel(level)) {
            Logc.log("Invalid Sleep level: " + level);
            return;
        }

        // List order sets the mapping: level n shows markerN and hides the other three.
        List<View> views = Arrays.asList(binding.marker0, binding.marker1, binding.marker2, binding.marker3);
        setVisibleIndex(views, level);
    }
}
