/*
 * Binds each RecommendSceneBean in the scene search results to an item_scene_search row. The
 * scene's home icon is loaded into a Fresco SimpleDraweeView, its name goes into a text view, and
 * the row's margins are set by its position.
 */
package com.calsalio.slznapp.ui.adapter.search;

import android.content.Context;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;

/**
 * 搜索场景时Adapter
 *
 */

public class SceneSearchAdapter extends HelperRecyclerViewAdapter<RecommendSceneBean> {



    public SceneSearchAdapter(Context context) {
        super(context, R.layout.item_scene_search);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, RecommendSceneBean item) {
        bindItem(viewHolder, position, item);
    }


    protected void bindItem(HelperRecyclerViewHolder holder, int position, RecommendSceneBean item) {
        RecyclerView.LayoutParams params;
        params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Positions 0 and 1 get a 27dp top margin and every other row none, with 14dp below each
        // row. The top value is written on every bind, so a recycled row moved from position 1 to
        // position 6 drops its 27dp.
        params.setMargins(0, position < 2 ? DensityUtils.dip2px(mContext, 27) : 0, 0, DensityUtils.dip2px(mContext, 14));
        holder.itemView.setLayoutParams(params);
        ((SimpleDraweeView) holder.getView(R.id.sdv_scene_skin)).setImageURI(Uri.parse("" + item.getHomeIcon()));
        holder.setText(R.id.tv_scene_name, item.getSceneName());
    }
}
