/*
 * Shows scene pack cover images in a grid through the common BaseAdapter, with a mask over the
 * selected cover. Each cell is sized as a square from the screen width on every bind.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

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
import com.calsalio.slznapp.R;

public class ScenePackCoverAdapter extends BaseAdapter {

    private Context context;
    private int selectedIndex;

    public ScenePackCoverAdapter(Context context,int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    /**
     * Rebinds all cells so the mask moves to the new index at once.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, int position, Object object) {
        bindCover(helper, position, (String) object);
    }


    public void bindCover(BaseViewHolder helper, int position, String coverUrl){
        // 每行4个，左右边距20dp，间距11dp
        int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 20.0F) * 2 - DensityUtils.dip2px(context, 11.0F) * 3) / 4;
        // For example, on a 1080 px screen at density 3, the width is (1080 - 60*2 - 33*3) / 4 =
        // 861 / 4 = 215 px after integer division, and the cell is that width in both directions.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, width);
        // The layout params type has to match the AbsListView parent that holds these cells.
        helper.getConvertView().setLayoutParams(layoutParams);

        SimpleDraweeView sdvbgIcon = (SimpleDraweeView) helper.getView(R.id.item_cover);
        sdvbgIcon.setImageURI(Uri.parse(coverUrl));

        LinearLayout mask = (LinearLayout) helper.getView(R.id.ll_mask);
        // selectedIndex starts at 0, so the first cover is masked until setSelectedIndex is
        // called.
        if (selectedIndex == position) {
            mask.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.GONE);
        }
    }
}
