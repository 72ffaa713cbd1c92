/*
 * Binds simulator devices to rows showing each device's icon and name.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.simulator.SimulatorDeviceBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class DeviceInputAdapter extends HelperRecyclerViewAdapter<SimulatorDeviceBean> {

    /**
     * The layout is supplied by the caller and must contain the image_section and text_section
     * views that each bind looks up.
     */
    public DeviceInputAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperHolder, int position, SimulatorDeviceBean bean) {
        SimpleDraweeView draweeView = helperHolder.getView(R.id.image_section);
        TextView tvSection = helperHolder.getView(R.id.text_section);
        // The icon string is parsed directly into a Uri for the drawee view to load.
        draweeView.setImageURI(Uri.parse(bean.getDeviceIcon()));
        tvSection.setText(bean.getDeviceName());
    }
}
