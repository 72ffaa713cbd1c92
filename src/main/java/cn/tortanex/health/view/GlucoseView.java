/*
 * Shows a blood glucose reading as one of four levels. initViews inflates the glucose layout
 * directly into this view and binds against this view itself, so this LinearLayout is the binding
 * root rather than holding a separate child root. setGlucose maps the value to a level from 0 to 3
 * with findLevelInclusive, and setLevel shows the matching marker, label and description.
 */
package cn.tortanex.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.tortanex.health.HealthConstants;
import cn.tortanex.health.R;
import cn.tortanex.health.databinding.HealthViewGlucoseDetailBinding;

import com.calsalio.log.Logc;

import java.util.Arrays;

public class GlucoseView extends HealthDetailViewBase {

    HealthViewGlucoseDetailBinding binding;
    double glucose = -1;

    public GlucoseView(Context context) {
        super(context);
        initViews();
    }

    public GlucoseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GlucoseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public GlucoseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflates straight into this view, so the layout's views become children of this
        // LinearLayout and the next line binds against this view itself.
        LinearLayout.inflate(getContext(), R.layout.health_view_glucose_detail, this);
        binding = HealthViewGlucoseDetailBinding.bind(this);
        views = Arrays.asList(
                binding.marker0, binding.marker1, binding.marker2, binding.marker3
        );
        textViews = Arrays.asList(
                binding.label0, binding.label1, binding.label2, binding.label3
        );
    }

    @Override
    public void resetView() {
        hideAll(views);
        binding.desc.setText(R.string.health_no_data);
        setSelectedIndex(textViews, -1);
    }

    public void setGlucose(double glucose) {
        this.glucose = glucose;
        int level;
        // Bounds are inclusive: 3.8 gives level 0, 7 gives 1, 9 gives 2 and 11.5 gives 3.
        level = findLevelInclusive(glucose, 3.8, 7, 11);
        setLevel(level);
    }

    @Override
    public void setLevel(int level) {
        if (!HealthConstants.isValidGlucoseLevel(level)) {
            Logc.log("Illegal glucose index " + level);
            return;
        }
        // Built on each call; this view leaves the inherited descriptionIds unset.
        int[] descIds = {
                R.string.health_glucose_0_detail,
                R.string.health_glucose_1_detail,
                R.string.health_glucose_2_detail,
                R.string.health_glucose_3_detail
        };
        setVisibleIndex(views, level);
        setSelectedIndex(textViews, level);
        binding.desc.setText(descIds[level]);
    }
}
