/*
 * Binds health data source rows, each with a logo loaded from getDataName, a title from
 * getDataTime, and a tip button. The button's text and enabled state, and the content line, depend
 * on the data status. Only status 0 wires the button to notifyAddBindDevice, which forwards to the
 * listener registered through setAddBindClickListener.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.healthpan.HealthDataBindBean;

public class HealthDeviceDataAdapter extends HelperRecyclerViewAdapter {

    private OnAddBindClickListener listener;

    public HealthDeviceDataAdapter(Context context) {
        super(context, R.layout.item_health_device_data);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object o) {
        bindItem(holder, position, (HealthDataBindBean.DataBean) o);
    }

    protected void bindItem(HelperRecyclerViewHolder holder, final int position, HealthDataBindBean.DataBean item) {
        SimpleDraweeView ivLogo = holder.getView(R.id.iv_logo);
        ivLogo.setImageURI(item.getDataName());
        holder.setText(R.id.tv_title, item.getDataTime());

        bindActionButton(holder, item);
    }

    private void bindActionButton(HelperRecyclerViewHolder holder, HealthDataBindBean.DataBean item) {
        // Status 0 offers adding a device with the unit as content, 1 shows it as added with the
        // source, and 2 shows it as added with the description. Any other value changes nothing,
        // so a recycled view keeps whatever the previous row set.
        switch (item.getDataStatus()) {
            case 0:
                holder.setText(R.id.btn_tip, mContext.getString(R.string.add_device));
                holder.setText(R.id.tv_content, item.getDataUnit());
                // The click handler is attached only in this case; views recycled into status 1 or
                // 2 keep it, but their button is disabled.
                holder.setOnClickListener(R.id.btn_tip, v -> {
                    notifyAddBindDevice(v);
                });
                holder.getView(R.id.btn_tip).setEnabled(true);
                break;
            case 1:   //已绑定
                holder.setText(R.id.btn_tip, mContext.getString(R.string.already_add));
                holder.setText(R.id.tv_content, item.getDataSource());
                holder.getView(R.id.btn_tip).setEnabled(false);
                break;
            case 2:
                holder.setText(R.id.btn_tip, mContext.getString(R.string.already_add));
                holder.setText(R.id.tv_content, item.getDataDesc());
                holder.getView(R.id.btn_tip).setEnabled(false);
                break;
        }
    }


    private void notifyAddBindDevice(View v) {
        // Calls the listener without a null check, so setAddBindClickListener has to run before a
        // status 0 button can be tapped.
        listener.onAddBindDevice();
    }

    public void setAddBindClickListener(OnAddBindClickListener onAddBindClickListener) {
        listener = onAddBindClickListener;
    }

    public interface OnAddBindClickListener {
        void onAddBindDevice();
    }
}
