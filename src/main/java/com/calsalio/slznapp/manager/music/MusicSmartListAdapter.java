/*
 * Lists a user's devices for selection. Each item is a UserDeviceListBean whose sort order serves
 * as its layout type. Items with sort order 0 show their remark, and sort order 1 shows a
 * formatted text with the device name and serial number. Online devices are highlighted and show
 * the choice icon; offline ones use the normal colour with the icon hidden.
 */
package com.calsalio.slznapp.manager.music;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.music.SceneRequireDeviceModel;

public class MusicSmartListAdapter extends HelperRecyclerViewAdapter {
    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int viewType, Object data) {
        // The base adapter passes the view type, which bindDeviceItem receives as
        // departmentPosition and does not read.
        bindDeviceItem(viewHolder, viewType, (SceneRequireDeviceModel.ProductsBean.UserDeviceListBean) data);
    }

    @Override
    public int checkLayout(Object obj, int position) {
        return getLayoutType((SceneRequireDeviceModel.ProductsBean.UserDeviceListBean) obj, position);
    }

    public MusicSmartListAdapter(Context context) {
        super(context, R.layout.item_common_select, R.layout.item_music_smart_dialog);

    }

    protected void bindDeviceItem(HelperRecyclerViewHolder viewHolder, int departmentPosition, SceneRequireDeviceModel.ProductsBean.UserDeviceListBean model) {
        TextView tvTextName = (TextView) viewHolder.getView(R.id.tv_text_name);
        ImageView ivChoiceImage = (ImageView) viewHolder.getView(R.id.iv_choice);
        // Sort orders other than 0 and 1 leave the recycled views untouched.
        if (model.getSortOrder() == 0) {
            if (model.getOnline()) {
                String deviceName = model.getRemark();
                //设备备注名称
                tvTextName.setText(deviceName);
                tvTextName.setTextColor(mContext.getResources().getColor(R.color.color_3888ff));
                ivChoiceImage.setVisibility(View.VISIBLE);
            } else {
                tvTextName.setText(model.getRemark());
                tvTextName.setTextColor(mContext.getResources().getColor(R.color.color_30));
                // INVISIBLE rather than GONE keeps the icon's space, so online and offline rows
                // line up.
                ivChoiceImage.setVisibility(View.INVISIBLE);
            }
        } else if (model.getSortOrder() == 1) {
            // String.format fills the resource's placeholders with the device name first, then the
            // serial number.
            String strDetail = String.format(mContext.getResources().getString(R.string.smart_music_relevance_device),model.getDeviceName(),model.getSerialNo());
            if (model.getOnline()) {
                tvTextName.setText(strDetail);
                tvTextName.setTextColor(mContext.getResources().getColor(R.color.color_3888ff));
                ivChoiceImage.setVisibility(View.VISIBLE);
            } else {
                tvTextName.setText(strDetail);
                tvTextName.setTextColor(mContext.getResources().getColor(R.color.color_30));
                ivChoiceImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    public int getLayoutType(SceneRequireDeviceModel.ProductsBean.UserDeviceListBean model, int position) {
        return model.getSortOrder();
    }
}
