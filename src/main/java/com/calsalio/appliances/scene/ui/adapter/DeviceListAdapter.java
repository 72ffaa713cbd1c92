/*
 * Binds scene devices to rows showing an icon, a name and a summary of the device's actions. Which
 * name is shown depends on whether the list belongs to a simulator scene.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.SceneDeviceBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class DeviceListAdapter extends HelperRecyclerViewAdapter<SceneDeviceBean> {

    private boolean isSimulatorScene;

    public DeviceListAdapter(Context context) {
        super(context, R.layout.item_device_list);
    }

    /**
     * This only stores the flag; rows that are already bound keep their name until they are
     * rebound.
     */
    public void setSimulator(boolean simulatorScene) {
        isSimulatorScene = simulatorScene;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperHolder, int position, SceneDeviceBean itemBean) {
        SimpleDraweeView sdvDeviceIcon;

        sdvDeviceIcon = helperHolder.getView(R.id.sdv_device_icon);
        sdvDeviceIcon.setImageURI(Uri.parse("" + itemBean.getPictureUrl()));
        if (isSimulatorScene) {
            helperHolder.setText(R.id.tv_device_name, itemBean.getDeviceTypeName());
        } else {
            helperHolder.setText(R.id.tv_device_name, itemBean.getDeviceName());
        }
        // Shows the first action's parameter name and appends "..." when there are more actions.
        // For example, two actions whose first parameter name is "On" give "On...", and a null or
        // empty list gives an empty value.
        String value = "";
        if (itemBean.getUserActionsItems() != null && itemBean.getUserActionsItems().size() > 0) {
            value = itemBean.getUserActionsItems().get(0).getFunctionParamName();
            if (itemBean.getUserActionsItems().size() > 1) {
                value = value + "...";
            }
        }
        helperHolder.setText(R.id.tv_action_value, value);
    }
}
