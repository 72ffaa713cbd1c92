package com.zalsarel.android.api;

import com.zalsarel.android.api.net.dto.DTOPersonalAnalyticsData;
import com.zalsarel.lib.core.BleScannerJB;

public interface WeightStateListener {
    /** live weight in kg */
    void onWeighting(double weight);

    /** the finished measurement; weight in grams */
    void onWeightCompleted(int errorCode, DTOPersonalAnalyticsData data);

    /** waiting for someone to step on the scale */
    void onIdle(BleScannerJB.ScaleMode scaleMode);
}
