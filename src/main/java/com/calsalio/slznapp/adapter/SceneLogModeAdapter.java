/*
 * Formats one line per device action of a scene log: the device name, the function name and a
 * result text chosen from the action's resultStatus.
 */
package com.calsalio.slznapp.adapter;

import android.content.Context;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.scene.model.NewModelBean;

import java.util.List;

public class SceneLogModeAdapter extends HelperRecyclerViewAdapter<NewModelBean> {

    public SceneLogModeAdapter(Context context, List<NewModelBean> modeBeanList) {
        super(modeBeanList, context, R.layout.item_scene_log_mode);
    }


    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, NewModelBean itemBean) {
        int status = itemBean.resultStatus;
        String res;
        // Status 0 means success, the two specific codes each get their own message, and every
        // other non-zero code reads as a general failure.
        if (status == 0) {
            res = "执行成功";
        } else if (status == 100022006) {
            res = "设备不在线";
        } else if (status == 100022800) {
            res = "命令发送失败";
        } else {
            res = "执行失败";
        }

        viewHolder.setText(R.id.tv_mode_result, itemBean.deviceName + "：" + itemBean.deviceFunctionName + "，" + res);
    }
}
