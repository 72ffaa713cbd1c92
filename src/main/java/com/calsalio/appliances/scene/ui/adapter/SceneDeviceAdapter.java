/*
 * Shows each device-type condition as one row with an icon loaded from its URL and its option name
 * as the title, using the item layout the caller passes in.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.DeviceTypeConditionsBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class SceneDeviceAdapter extends HelperRecyclerViewAdapter<DeviceTypeConditionsBean> {


    public SceneDeviceAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, DeviceTypeConditionsBean itemData) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewHolder.getView(R.id.image_section);
        TextView titleTv = (TextView) viewHolder.getView(R.id.text_section);
        // Concatenating with an empty string makes a null URL the text "null" before it is parsed.
        simpleDraweeView.setImageURI(Uri.parse("" + itemData.getIcoUrl()));
        titleTv.setText(itemData.getConditionOptionName());
    }
}
