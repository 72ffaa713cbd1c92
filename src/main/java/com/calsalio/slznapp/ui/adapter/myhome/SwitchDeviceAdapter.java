/*
 * Binds device rows that show an icon loaded from a URI, the device name and a check box. A
 * device's check box is ticked when its getDeviceId() equals the id given to setSelectedId, so at
 * most one id is marked at a time.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.net.Uri;
import android.widget.CheckBox;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.myhome.SwitchDeviceBean;

public class SwitchDeviceAdapter extends HelperRecyclerViewAdapter<SwitchDeviceBean> {
    /**
     * Null until setSelectedId is called, so no row is checked before then.
     */
    private String selectedId;

    public SwitchDeviceAdapter(Context context) {
        super(context, R.layout.item_switch_device);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        // Redraws every row, so the previous selection is unticked as the new one is ticked.
        notifyDataSetChanged();
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, SwitchDeviceBean itemBean) {
        SimpleDraweeView sdv_device_icon = (SimpleDraweeView) holder.getView(R.id.sdv_device_icon);
        // The empty-string concatenation turns the icon value into a String before it is parsed.
        sdv_device_icon.setImageURI(Uri.parse("" + itemBean.getDeviceIcon()));
        holder.setText(R.id.tv_device_name, itemBean.getDeviceName());
        CheckBox check_select = (CheckBox) holder.getView(R.id.check_select);
        check_select.setChecked(itemBean.getDeviceId().equals(selectedId));
    }
}
