/*
 * Binds each RecommendSceneBean to an item_type_scene row that shows the scene icon, its name and
 * up to five label tags. Tags are built as TextViews at bind time and added to the ll_tag
 * LinearLayout. That layout is emptied first, so a recycled row never keeps another scene's tags.
 */
package com.calsalio.slznapp.ui.adapter.search;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;

public class SceneTypeAdapter extends HelperRecyclerViewAdapter<RecommendSceneBean> {



    public SceneTypeAdapter(Context context) {
        super(context, R.layout.item_type_scene);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, RecommendSceneBean item) {
        bindItem(viewHolder, position, item);
    }


    protected void bindItem(HelperRecyclerViewHolder holder, int position, RecommendSceneBean item) {
        RecyclerView.LayoutParams params;
        params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Only the first row gets a 30dp top margin, and every row gets 12dp below. The top margin
        // is rewritten on each bind, so recycled rows are reset.
        params.setMargins(0, position == 0 ? DensityUtils.dip2px(mContext, 30) : 0, 0, DensityUtils.dip2px(mContext, 12));
        holder.itemView.setLayoutParams(params);
        ((SimpleDraweeView) holder.getView(R.id.sdv_scene_skin)).setImageURI(Uri.parse("" + item.getHomeIcon()));
        holder.setText(R.id.tv_scene_name, item.getSceneName());
        LinearLayout tags = (LinearLayout) holder.getView(R.id.ll_tag);
        tags.removeAllViews();
        // A null or empty label list leaves the tag row empty after the removeAllViews above.
        if (item.getLabelName() != null && !item.getLabelName().isEmpty()) {
            for (int i = 0; i < item.getLabelName().size(); i++) {
                // show at most five tags
                if (i == 5) {
                    break;
                }
                TextView textView = new TextView(mContext);
                textView.setText("#" + item.getLabelName().get(i));
                textView.setTextColor(0xFFFFFFFF);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                // The first tag gets 20dp left padding and later ones 12dp, with 12dp on the right
                // of each. For example, three labels give left/right paddings of 20/12, 12/12 and
                // 12/12.
                if (i == 0) {
                    textView.setPadding(DensityUtils.dip2px(mContext, 20), 0, DensityUtils.dip2px(mContext, 12), 0);
                } else {
                    textView.setPadding(DensityUtils.dip2px(mContext, 12), 0, DensityUtils.dip2px(mContext, 12), 0);
                }
                tags.addView(textView);
            }
        }
    }
}
