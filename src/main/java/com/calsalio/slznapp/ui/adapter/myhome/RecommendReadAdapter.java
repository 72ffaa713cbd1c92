/*
 * Shows each news item as a title and a cover image loaded through Glide into a single item
 * layout.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.FindNewsBean;
import com.calsalio.slznapp.utils.GlideRoundTransform;

public class RecommendReadAdapter extends HelperRecyclerViewAdapter {
    public RecommendReadAdapter(Context context) {
        super(context, R.layout.item_home_read);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helper, int position, Object item) {
        bindReadItem(helper, position, (FindNewsBean) item);
    }

    protected void bindReadItem(HelperRecyclerViewHolder helper, int position,
                                final FindNewsBean item) {
        ImageView iv_read_bg = (ImageView) helper.getView(R.id.iv_read_bg);
        helper.setText(R.id.tv_title, item.getTitle());

        // CenterCrop runs before GlideRoundTransform, so the rounding applies to the cropped
        // image. The same colour serves as both placeholder and error image, so a loading cover
        // and a failed cover look alike.
        Glide.with(mContext).load(item.getCover())
                .transform(new CenterCrop(), new GlideRoundTransform(mContext, 4))
                .placeholder(R.color.color_f1f1f1)
                .error(R.color.color_f1f1f1)
                .into(iv_read_bg);
    }
}
