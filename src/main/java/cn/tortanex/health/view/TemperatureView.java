/*
 * Shows body temperature as one of six levels, each with a marker and a description.
 * setTemperature stores the reading, grades it with findLevelInclusive against five thresholds,
 * and passes the level to setLevel, which shows the matching marker and description. The inherited
 * lists are left unset, so both setLevel and resetView name the six markers directly.
 */
package cn.tortanex.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import cn.tortanex.health.R;
import cn.tortanex.health.databinding.HealthViewTemperatureDetailBinding;

import java.util.Arrays;
import java.util.List;

public class TemperatureView extends HealthDetailViewBase {

    HealthViewTemperatureDetailBinding binding;
    double temperature = -1;

    public TemperatureView(Context context) {
        super(context);
        initViews();
    }

    public TemperatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TemperatureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public TemperatureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    public void resetView() {
        hideViews(binding.marker0, binding.marker1, binding.marker2, binding.marker3, binding.marker4, binding.marker5);
        // Markers are hidden and the description is reset; this view has no labels to deselect.
        binding.desc.setText(R.string.health_no_data);
    }

    void initViews() {
        binding = HealthViewTemperatureDetailBinding.inflate(LayoutInflater.from(getContext()),
                this,
                false);
        setupViewLists();
        addView(binding.getRoot());
    }

    private void setupViewLists() {

    }

    @Override
    public void setLevel(int level) {
        // level must lie in 0 to 5, the positions shared by this list and textIds.
        List<View> views = Arrays.asList(binding.marker0, binding.marker1, binding.marker2, binding.marker3, binding.marker4, binding.marker5);
        setVisibleIndex(views, level);
        int[] textIds = {
                R.string.health_temperature_0_detail,
                R.string.health_temperature_1_detail,
                R.string.health_temperature_2_detail,
                R.string.health_temperature_3_detail,
                R.string.health_temperature_4_detail,
                R.string.health_temperature_5_detail
        };
        binding.desc.setText(textIds[level]);
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
        // Bounds are inclusive: 36 gives 0, 37.2 gives 1, 37.5 gives 2, 41 gives 4 and anything
        // above 41 gives 5, so this path always stays within 0 to 5.
        int level = findLevelInclusive(temperature, 36, 37.2, 38, 39, 41);
        setLevel(level);
    }
}
