/*
 * Checks that each detail view marks a reading's severity level, shows that level's label and
 * description, and that HealthUtils gives the same level numbers for the same readings. Each view
 * keeps one marker view per level; shown answers the index of the single visible marker, -1 when
 * none is visible, and fails if two are.
 */
package cn.tortanex.health.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.tortanex.health.HealthUtils;
import cn.tortanex.health.R;

/** The detail views mark a reading's severity level and describe it; HealthUtils grades the same readings. */
@RunWith(RobolectricTestRunner.class)
public class HealthDetailViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static int shown(List<View> markers) {
        int shown = -1;
        for (int i = 0; i < markers.size(); i++) {
            if (markers.get(i).getVisibility() == View.VISIBLE) {
                // Finding a second visible marker fails the test, so every level check also proves
                // only one marker shows.
                assertEquals("one marker at a time", -1, shown);
                shown = i;
            }
        }
        return shown;
    }

    @Test
    public void readingsAreMarkedAtTheirLevel() {
        BpView bp = new BpView(context);
        // After resetView no marker is visible, and the description falls back to the no-data
        // text.
        bp.resetView();
        assertEquals(-1, shown(bp.views));
        assertEquals(context.getString(R.string.health_no_data), bp.binding.desc.getText().toString());
        // one side normal: the other decides, even when it is low (85/70 is low, not normal)
        bp.setBloodPressure(85, 70);
        assertEquals(0, shown(bp.views));
        // Reading 150/95 lands on level 3; its label is selected and worded with the scale's
        // level-3 text.
        bp.setBloodPressure(150, 95);
        assertEquals(3, shown(bp.views));
        assertTrue(bp.textViews.get(3).isSelected());
        // the scale's word at each level, the selected one in its own color
        assertEquals(context.getString(R.string.health_blood_pressure_3), bp.textViews.get(3).getText().toString());
        // Only the selected label takes its own color, so levels 2 and 3 differ here.
        assertNotEquals(bp.textViews.get(2).getCurrentTextColor(), bp.textViews.get(3).getCurrentTextColor());
        assertEquals(context.getString(R.string.health_blood_pressure_3_detail), bp.binding.desc.getText().toString());
        assertEquals(3, HealthUtils.bloodPressureLevel(150, 95));
        assertEquals(0, HealthUtils.bloodPressureLevel(85, 70));

        GlucoseView glucose = new GlucoseView(context);
        // A reading of 7 is still level 1 and 7.1 is level 2, so 7 is the upper bound of level 1,
        // included in it.
        glucose.setGlucose(7);
        assertEquals(1, shown(glucose.views));
        assertEquals(1, HealthUtils.glucoseLevel(7));
        assertEquals(2, HealthUtils.glucoseLevel(7.1));

        HeartRateView heart = new HeartRateView(context);
        // Heart rate 100 is the top of level 1; 101 switches the description to the level-2 text.
        heart.setHeartRate(100);
        assertEquals(1, shown(heart.views));
        heart.setHeartRate(101);
        assertEquals(context.getString(R.string.health_heart_rate_2_detail), heart.binding.desc.getText().toString());
        // A negative heart rate grades as -1, no level at all.
        assertEquals(-1, HealthUtils.heartRateLevel(-5));

        TemperatureView temperature = new TemperatureView(context);
        // A temperature of 37.5 falls on level 2 and gets that level's description.
        temperature.setTemperature(37.5);
        assertEquals(context.getString(R.string.health_temperature_2_detail), temperature.binding.desc.getText().toString());

        SleepView sleep = new SleepView(context);
        sleep.setLevel(2);
        assertEquals(View.VISIBLE, sleep.binding.marker2.getVisibility());
        sleep.setLevel(7);   // no such level: the marks stay
        assertEquals(View.VISIBLE, sleep.binding.marker2.getVisibility());
    }

    @Test
    public void bmiNeedsAHeight() {
        WeightView weight = new WeightView(context);
        // With no height set, BMI shows -- and the description asks for a height.
        weight.setWeight(70);
        assertEquals("--", weight.binding.bmi.getText().toString());
        assertEquals(context.getString(R.string.health_bmi_no_height), weight.binding.desc.getText().toString());
        weight.setHeight(175);
        // BMI 70 / 1.75² = 22.857, shown to one decimal as 22.9, which is level 1.
        assertEquals("22.9", weight.binding.bmi.getText().toString());
        assertEquals(1, shown(weight.views));
        assertEquals(context.getString(R.string.health_bmi_1_detail), weight.binding.desc.getText().toString());
        // A height of 0 grades as -1 instead of dividing by zero.
        assertEquals(-1, HealthUtils.bmiLevel(70, 0));
    }
}
