package com.calsalio.mattressh5devs;

import android.content.Context;

import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.ui.H5ComBle3AControlActivity;

/**
 * Control page of the older BLE mattresses (device type 6, subtypes 1 and 2): the BLE "3A" H5
 * control page, opened for their own panel.
 */
public class MattressOldH5Activity extends H5ComBle3AControlActivity {

    public static void start(Context context, H5PackParamBean bean) {
        start(context, MattressOldH5Activity.class, bean);
    }
}
