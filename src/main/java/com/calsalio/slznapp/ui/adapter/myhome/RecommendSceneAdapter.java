/*
 * Binds recommended scenes as cards with an icon and a name, using the same first, middle and last
 * margin scheme as the recipe strip. An item whose scene id is 0 gets layout type 1 and no
 * content, though it still receives margins. setItemMargins must be called before binding, or
 * every margin is zero.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.scene.model.NewRecommendSceneBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;

/**
 * 首页推荐场景Adapter
 */
public class RecommendSceneAdapter extends HelperRecyclerViewAdapter {
    private int edgeMargin;
    private int itemSpacing;
    private int verticalMargin;

    public RecommendSceneAdapter(Context context) {
        super(context, R.layout.item_home_scene, R.layout.view_whole_scene);
    }

    public void setItemMargins(int edgeMagin, int itemSpacing) {
        // Converts dp to pixels; the vertical margin is fixed at 4 dp.
        this.edgeMargin = DensityUtils.dip2px(mContext, edgeMagin);
        this.itemSpacing = DensityUtils.dip2px(mContext, itemSpacing);
        this.verticalMargin = DensityUtils.dip2px(mContext, 4.0F);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helper, int position, Object item) {
        bindSceneItem(helper, position, (NewRecommendSceneBean) item);
    }

    @Override
    public int checkLayout(Object item, int pos) {
        return resolveLayoutType((NewRecommendSceneBean) item, pos);
    }

    protected void bindSceneItem(HelperRecyclerViewHolder helper, int position,
                                 final NewRecommendSceneBean item) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // The first cell gets the edge margin on its left and the last cell on its right. Other
        // sides get itemSpacing, so two neighbouring cells end up 2 × itemSpacing apart.
        if (position == 0) {
            params.setMargins(edgeMargin, verticalMargin, itemSpacing, verticalMargin);
        } else if (position == getItemCount() - 1) {
            params.setMargins(itemSpacing, verticalMargin, edgeMargin, verticalMargin);
        } else {
            params.setMargins(itemSpacing, verticalMargin, itemSpacing, verticalMargin);
        }
        helper.itemView.setLayoutParams(params);

        // Scene id 0 marks the type-1 cell, which gets no icon or name.
        if (item.getSceneId() != 0) {
            SimpleDraweeView sdvbgIcon = (SimpleDraweeView) helper.getView(R.id.sdv_scene_skin);
            // Concatenating with the empty string turns the icon value into a String for
            // Uri.parse.
            sdvbgIcon.setImageURI(Uri.parse("" + item.getSceneIcon()));
            helper.setText(R.id.tv_scene_name, item.getSceneName());
        }
    }

    public int resolveLayoutType(NewRecommendSceneBean recommendSceneBean, int pos) {
        // Unlike the recipe adapter, the type here depends on the item's scene id, not on its
        // position.
        if (recommendSceneBean.getSceneId() == 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
