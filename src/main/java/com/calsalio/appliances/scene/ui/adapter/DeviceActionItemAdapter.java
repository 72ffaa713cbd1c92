/*
 * Binds each device function to a row showing its function name and, when present, its parameter
 * name. Every bind sets both text views, so a recycled row does not keep earlier text.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.DeviceFunctionListBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class DeviceActionItemAdapter extends HelperRecyclerViewAdapter<DeviceFunctionListBean> {

    public DeviceActionItemAdapter(Context context) {
        super(context, R.layout.item_action_item);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperHolder, int position, DeviceFunctionListBean itemBean) {
    
        // The function name is set as returned, with no empty check.
        helperHolder.setText(R.id.tv_action_name, itemBean.getDeviceFunctioinName());

        // An empty parameter name clears the value view's text.
        if (!TextUtils.isEmpty(itemBean.getFunctionParamName())) {
            helperHolder.setText(R.id.tv_action_value, itemBean.getFunctionParamName());
        } else {
            helperHolder.setText(R.id.tv_action_value, "");
        }
    }
}
