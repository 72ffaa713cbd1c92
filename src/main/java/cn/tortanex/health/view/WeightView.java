/*
 * Shows body mass index as one of four levels, alongside the computed value. setWeight and
 * setHeight each store one input and call updateBmi, so the two may arrive in either order; until
 * both are positive, the value shows "--". updateBmi computes the index, grades it with findLevel,
 * and hands setLevel the level, or -1 when an input is missing. setLevel's invalid-level branch
 * clears the markers and labels and shows the no-height description. setupViewLists also hides the
 * second card row and two of the layout's cards.
 */
package cn.tortanex.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import cn.tortanex.health.HealthConstants;
import cn.tortanex.health.R;
import cn.tortanex.health.databinding.HealthViewWeightDetailBinding;

import com.calsalio.log.Logc;

import java.util.Arrays;
import java.util.Locale;

public class WeightView extends HealthDetailViewBase {

    HealthViewWeightDetailBinding binding;
    double weight = -1;
    int height = -1;

    public WeightView(Context context) {
        super(context);
        initViews();
    }

    public WeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public WeightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void setupViewLists() {
        // 隐藏部分身体数值显示
        binding.llCardRow2.setVisibility(View.GONE);
        binding.cardBone.setVisibility(View.INVISIBLE);
        binding.cardMetabolism.setVisibility(View.INVISIBLE);

        views = Arrays.asList(
                binding.marker0,
                binding.marker1,
                binding.marker2,
                binding.marker3
        );
        textViews = Arrays.asList(
                binding.label0,
                binding.label1,
                binding.label2,
                binding.label3
        );
    }

    @Override
    public void resetView() {
        hideAll(views);
        setSelectedIndex(textViews, -1);
        binding.desc.setText(R.string.health_no_data);
        binding.bmi.setText("--");
    }

    void initViews() {
        // attachToParent is false because initViews attaches the root with addView after the lists
        // are set up.
        binding = HealthViewWeightDetailBinding.inflateWithParent(LayoutInflater.from(getContext()),
                this,
                false);
        setupViewLists();
        addView(binding.getRoot());
    }

    void updateBmi() {
        double bmi = -1;
        int level = -1;
        if (height > 0 && weight > 0) {
            // height is an int but the product is a double, so the division is floating-point.
            // Example: weight 70 and height 175 give 70*10000/175/175 ≈ 22.86, shown as 22.9, and
            // findLevel(22.86, 18.5, 24, 28) gives level 1.
            bmi = weight * 100 * 100 / height / height;
            // Formatting with the default locale may use a comma as the decimal separator.
            binding.bmi.setText(String.format(Locale.getDefault(), "%.1f", bmi));
            level = findLevel(bmi, 18.5, 24, 28);
        } else {
            binding.bmi.setText("--");
        }
        setLevel(level);
    }

    public void setHeight(int height) {
        this.height = height;
        updateBmi();
    }

    @Override
    public void setLevel(int level) {
        // Clears the marker and label state and shows the no-height text, so an invalid level also
        // undoes any earlier one.
        if (!HealthConstants.isValidWeightLevel(level)) {
            Logc.log("Invalid weight level: " + level);
            hideAll(views);
            setSelectedIndex(textViews, -1);
            binding.desc.setText(R.string.health_bmi_no_height);
            return;
        }

        int[] textIds = {
                R.string.health_bmi_0_detail,
                R.string.health_bmi_1_detail,
                R.string.health_bmi_2_detail,
                R.string.health_bmi_3_detail
        };

        setVisibleIndex(views, level);
        setSelectedIndex(textViews, level);
        binding.desc.setText(textIds[level]);
    }

    public void setWeight(double weight) {
        this.weight = weight;
        updateBmi();
    }
}
