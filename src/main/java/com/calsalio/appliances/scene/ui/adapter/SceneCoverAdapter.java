/*
 * Shows the fixed set of twelve scene cover images as square grid cells. It is fed one Boolean per
 * cell that says whether that cover is selected. convert sizes each cell from the screen width,
 * loads the cover for that position and shows the mask overlay for selected cells. getIconArr lets
 * callers turn a chosen position back into its image resource.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.baseui.utils.DensityUtils;
import com.calsalio.appliances.baseui.utils.ScreenUtils;
import com.calsalio.appliances.common.base.adapter.BaseAdapter;
import com.calsalio.appliances.common.base.adapter.BaseViewHolder;
import com.calsalio.appliances.scene.R;

import java.util.List;

public class SceneCoverAdapter extends BaseAdapter<Boolean> {
    /**
     * The cover for cell N is mIconArr[N], so the data list must hold no more than these twelve
     * entries or convert indexes past the end.
     */
    private int[] mIconArr = {
            R.mipmap.scene_bg_00,
            R.mipmap.scene_bg_01,
            R.mipmap.scene_bg_02,
            R.mipmap.scene_bg_03,
            R.mipmap.scene_bg_04,
            R.mipmap.scene_bg_05,
            R.mipmap.scene_bg_06,
            R.mipmap.scene_bg_07,
            R.mipmap.scene_bg_08,
            R.mipmap.scene_bg_09,
            R.mipmap.scene_bg_10,
            R.mipmap.scene_bg_11};
    private Context mContext;

    /**
     * Returns the array itself, so callers that change it also change what convert shows.
     */
    public int[] getIconArr() {
        return mIconArr;
    }

    public SceneCoverAdapter(List<Boolean> mData, Context mContext, int mLayoutId) {
        super(mData, mContext, mLayoutId);
        this.mContext = mContext;
    }


    @Override
    public void convert(BaseViewHolder holder, int position, Boolean data) {
        // Square cell side. Example: if getScreenWidth gives 1080 and dip2px gives 60 and 33, then (1080 - 120 - 99)
        // / 4 = 215. Integer division drops the remainder.
        int width = (ScreenUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 20) * 2
                - DensityUtils.dip2px(mContext, 11) * 3) / 4;
        holder.getConvertView().setLayoutParams(new AbsListView.LayoutParams(width, width));
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.item_cover);
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(mIconArr[position]))
                .build();
        imageView.setImageURI(uri);
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_mask);
        // Unboxes the flag, so every entry in the data list must be non-null. True shows the
        // selection mask and false hides it.
        if (data) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }
}
