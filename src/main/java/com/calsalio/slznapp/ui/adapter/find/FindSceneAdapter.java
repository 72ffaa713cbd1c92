/*
 * Binds RecommendSceneBean items through the shared BaseAdapter into cards with a banner image, a
 * scene name and a row of label tags. convert casts each item and forwards it to bindScene, which
 * rebuilds the tag row on every bind.
 */
package com.calsalio.slznapp.ui.adapter.find;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.adapter.BaseAdapter;
import com.calsalio.appliances.common.base.adapter.BaseViewHolder;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.slznapp.R;

import java.util.List;

public class FindSceneAdapter extends BaseAdapter {
    public FindSceneAdapter(List data, Context context, int layoutId) {
        super(data, context, layoutId);
    }

    public void convert(BaseViewHolder holder, int type, Object data) {
        this.bindScene(holder, type, (RecommendSceneBean)data);
    }

    public <BH extends BaseViewHolder> void bindScene(BH holder, int type, RecommendSceneBean bean) {
        SimpleDraweeView skin = (SimpleDraweeView)holder.getView(R.id.sdv_scene_skin);
        TextView name = (TextView)holder.getView(R.id.tv_scene_name);
        LinearLayout ll_tag = (LinearLayout)holder.getView(R.id.ll_tag);
        // An empty banner leaves the image view as it already is.
        if (!TextUtils.isEmpty(bean.getBanner())) {
            skin.setImageURI(Uri.parse(bean.getBanner()));
        }

        name.setText(bean.getSceneName());
        // The holder's layout is reused, so old tags are removed first; without this, tags from
        // earlier binds would pile up.
        ll_tag.removeAllViews();
        if (bean.getLabelName() != null && !bean.getLabelName().isEmpty()) {
            // show at most five tags
            for(int i = 0; i < bean.getLabelName().size() && i != 5; ++i) {
                // Each tag is a new TextView holding "#" plus the label; a label "a" shows "#a".
                TextView tv = new TextView(this.mContext);
                tv.setText("#" + bean.getLabelName().get(i));
                // -1 is the ARGB int 0xFFFFFFFF, opaque white.
                tv.setTextColor(-1);
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 12sp.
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
