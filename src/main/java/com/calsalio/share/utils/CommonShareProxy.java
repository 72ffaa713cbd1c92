/*
 * The activity that started a share forwards its onActivityResult here. The pending bean is taken
 * from CommonShareOperate, and its listener gets success or cancel with a message read from the
 * activity's string resources.
 */
package com.calsalio.share.utils;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.R;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.model.CommonShareBaseBean;

/**
 * Receives the activity result of a share started by CommonShareOperate and tells the share's
 * listener: OK is success, anything else a cancel.
 */
public class CommonShareProxy {
    private final Activity activity;

    public CommonShareProxy(Activity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored and do not consume the pending bean.
        if (requestCode != CommonShareOperate.REQUEST_CODE) {
            return;
        }
        // takePending empties the slot, so a repeated result is not reported twice.
        CommonShareBaseBean bean = CommonShareOperate.takePending();
        if (bean == null || bean.getUiListener() == null) {
            return;
        }
        ICommonShareListener listener = bean.getUiListener();
        // Any code other than RESULT_OK counts as a cancel, including RESULT_CANCELED when the app
        // returns no result.
        if (resultCode == Activity.RESULT_OK) {
            listener.onShareSuccess(bean.getSharePlatform(), activity.getString(R.string.common_share_success));
        } else {
            listener.onShareCancel(bean.getSharePlatform(), activity.getString(R.string.common_share_cancel));
        }
    }
}
