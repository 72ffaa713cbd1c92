/*
 * Shows one line per flattened device action: its device name, function name and a result text
 * chosen from resultStatus.
 */
package com.calsalio.slznapp.ui.adapter.integral;

import android.content.Context;

import com.calsalio.appliances.scene.model.NewModelBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;

import java.util.List;

public class SceneLogModeAdapter extends HelperRecyclerViewAdapter<NewModelBean> {

    public SceneLogModeAdapter(Context context, List<NewModelBean> list) {
        super(list, context, R.layout.item_scene_log_mode);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, NewModelBean itemData) {
        bindModelItem(holder, position, itemData);
    }

    protected void bindModelItem(HelperRecyclerViewHolder holder, int position, NewModelBean itemData) {
        String executeStatus;
        int resultStatus = itemData.resultStatus;
        // 0 means success, the two listed codes get their own messages, and any other nonzero
        // value falls back to the generic failure text, the same text LogActionAdapter uses for
        // its overall status.
        if (resultStatus == 0) {
            executeStatus = "执行成功";
        } else if (resultStatus == 100022006) {
            executeStatus = "设备不在线";
        } else if (resultStatus == 100022800) {
            executeStatus = "命令发送失败";
        } else {
            executeStatus = "执行失败";
        }
        // Full-width colon and comma separate device name, function name and result.
        holder.setText(R.id.tv_mode_result, itemData.deviceName + "：" + itemData.deviceFunctionName + "，" + executeStatus);
    }

}
