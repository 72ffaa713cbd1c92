/*
 * Binds RecommendSceneBean items into item_find_scene rows with a cover, the scene name and up to
 * five tags. A row with an empty scene name stays in the list but is hidden. The cover comes from
 * findIcon: two keywords select bundled images, and any other non-empty value is loaded as a URI.
 */
package com.calsalio.slznapp.ui.adapter.find;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;

public class FindSceneRecAdapter extends HelperRecyclerViewAdapter {
    public FindSceneRecAdapter(Context context) {
        super(context, R.layout.item_find_scene);
    }

    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int position, Object itemData) {
        this.bindScene(helperRecyclerViewHolder, position, (RecommendSceneBean)itemData);
    }

    protected void bindScene(HelperRecyclerViewHolder holder, int position, RecommendSceneBean bean) {
        if (TextUtils.isEmpty(bean.getSceneName())) {
            // 8 is View.GONE and 0 is View.VISIBLE. The visible branch is needed because a
            // recycled row hidden earlier would otherwise stay gone.
            holder.itemView.setVisibility(8);
        } else {
            holder.itemView.setVisibility(0);
        }

        SimpleDraweeView skin = (SimpleDraweeView)holder.getView(R.id.sdv_scene_skin);
        TextView name = (TextView)holder.getView(R.id.tv_scene_name);
        LinearLayout ll_tag = (LinearLayout)holder.getView(R.id.ll_tag);
        if (!TextUtils.isEmpty(bean.getFindIcon())) {
            // "defeat1" and "defeat2" select local images, any other non-empty value is parsed as
            // a URI, and an empty value leaves the image unchanged.
            if (bean.getFindIcon().equals("defeat1")) {
                skin.setImageResource(R.mipmap.ic_find_bg1);
            } else if (bean.getFindIcon().equals("defeat2")) {
                skin.setImageResource(R.mipmap.ic_find_bg2);
            } else {
                skin.setImageURI(Uri.parse(bean.getFindIcon()));
            }
        }

        name.setText(bean.getSceneName());
        // Old tags are removed first because the row is recycled; otherwise tags from earlier
        // binds would build up.
        ll_tag.removeAllViews();
        if (bean.getLabelName() != null && !bean.getLabelName().isEmpty()) {
            // show at most five tags
            for(int i = 0; i < bean.getLabelName().size() && i != 5; ++i) {
                TextView tv = new TextView(this.mContext);
                tv.setText("#" + bean.getLabelName().get(i));
                // -1 is opaque white as an ARGB int, and unit 2 is sp, so tags are white 12sp
                // text.
                tv.setTextColor(-1);
                tv.setTextSize(2, 12.0F);
                // The first tag gets 20dp left padding and later tags 6dp; all get 6dp right
                // padding.
                if (i == 0) {
                    tv.setPadding(DensityUtils.dip2px(this.mContext, 20.0F), 0, DensityUtils.dip2px(this.mContext, 6.0F), 0);
                } else {
                    tv.setPadding(DensityUtils.dip2px(this.mContext, 6.0F), 0, DensityUtils.dip2px(this.mContext, 6.0F), 0);
                }

                tv.setSingleLine(true);
                tv.setMaxLines(1);
                ll_tag.addView(tv);
            }
        }

    }
}
