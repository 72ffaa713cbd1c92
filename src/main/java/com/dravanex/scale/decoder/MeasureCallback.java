package com.dravanex.scale.decoder;

import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;

/** What a ScaleDecoder reports while it reads a scale. */
public interface MeasureCallback {
    /** weight in grams of a kitchen scale; negative when tared below zero, overload past its range */
    void getFoodScaleData(boolean isWeightNegative, boolean isWeightOverload, double weight);

    void onGetRealTimeWeight(double weightKg, double heart);

    /** see MeasureDispatcher.STATE_* */
    void onMeasureStateChange(int state);

    void onGetData(ScaleMeasuredBean scaleMeasuredBean);

    void onGetStoreData(List<ScaleMeasuredBean> list);
}
