/*
 * Binds phone-side health data rows with a logo, title, tip button and content line, and routes
 * button taps to onPhotoSkin or onStartNow by data level. bindItem first sets the button text from
 * the level and, for level 2, rewrites the bean's status from HealthMapUtil.isOpened. bindStatus
 * then uses that status to fill the content and to enable or disable the button. It attaches the
 * click handler through bindActionButton only for status 0.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.healthmap.utils.HealthMapUtil;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.healthpan.HealthDataBindBean;

public class HealthPhoneDataAdapter extends HelperRecyclerViewAdapter {

    private OnAddBindClickListener listener;

    public HealthPhoneDataAdapter(Context context) {
        super(context, R.layout.item_health_phone_data);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, Object o) {
        bindItem(holder, position, (HealthDataBindBean.DataBean) o);
    }

    protected void bindItem(HelperRecyclerViewHolder holder, final int position, HealthDataBindBean.DataBean item) {
        SimpleDraweeView ivLogo = holder.getView(R.id.iv_logo);
        ivLogo.setImageURI(item.getDataName());
        holder.setText(R.id.tv_title, item.getDataTime());
        // Only levels 2 and 4 set button text; for other levels the button keeps the text of
        // whichever row the view last showed. Level 2 stores status 1 when the health map is
        // opened and 0 otherwise, so the status switch below follows the current setting rather
        // than the loaded value.
        switch (item.getDataLevel()) {
            case 2:  //处理健康地图逻辑
                if (HealthMapUtil.isOpened(mContext)) {
                    holder.setText(R.id.btn_tip, mContext.getString(R.string.already_add));
                    item.setDataStatus(1);
                } else {
                    holder.setText(R.id.btn_tip, mContext.getString(R.string.start_now));
                    item.setDataStatus(0);
                }
                break;
            case 4:   //肤质检测
                // For level 4, a status other than 0 or 1 leaves the button text as it was.
                if (item.getDataStatus() == 0) {
                    holder.setText(R.id.btn_tip, mContext.getString(R.string.photo_skin));
                } else if (item.getDataStatus() == 1) {
                    holder.setText(R.id.btn_tip, mContext.getString(R.string.already_add));
                }
                break;
        }

        bindStatus(holder, item);
    }

    private void bindActionButton(HelperRecyclerViewHolder holder, HealthDataBindBean.DataBean item) {
        // Repeats the content text that bindStatus has just set for status 0, then attaches the
        // tap handler.
        holder.setText(R.id.tv_content, item.getDataUnit());
        holder.setOnClickListener(R.id.btn_tip, v -> {
            onActionClick(item, v);
        });
    }

    private void onActionClick(HealthDataBindBean.DataBean item, View v) {
        // Levels other than 2 and 4 do nothing on tap; the listener is called without a null
        // check, so it must be registered before any tap.
        if (item.getDataLevel() == 4) {   //肤质检测
            listener.onPhotoSkin();
        } else if (item.getDataLevel() == 2) {    //健康地图
            listener.onStartNow();
        }
    }


    private void bindStatus(HelperRecyclerViewHolder holder, HealthDataBindBean.DataBean item) {
        switch (item.getDataStatus()) {
            case 0:
                holder.setText(R.id.tv_content, item.getDataUnit());
                bindActionButton(holder, item);
                holder.getView(R.id.btn_tip).setEnabled(true);
                break;
            case 1:   //已绑定
                holder.setText(R.id.tv_content, item.getDataSource());
                holder.getView(R.id.btn_tip).setEnabled(false);
                break;
            case 2:
                holder.setText(R.id.tv_content, item.getDataDesc());
                holder.getView(R.id.btn_tip).setEnabled(false);
                break;
        }
    }

    public void setAddBindClickListener(OnAddBindClickListener onAddBindClickListener) {
        listener = onAddBindClickListener;
    }

    public interface OnAddBindClickListener {
        void onPhotoSkin();

        void onStartNow();
    }
}
