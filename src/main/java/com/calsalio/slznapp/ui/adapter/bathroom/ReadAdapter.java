/*
 * Binds ReadBean items into item_read rows. The title goes into tv_title, and the image at imgUrl
 * is loaded by Glide into iv_read_bg. HelperBindData casts each item and bindItem does the work
 * for each row.
 */
package com.calsalio.slznapp.ui.adapter.bathroom;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.bathroom.ReadBean;
import com.calsalio.slznapp.utils.GlideRoundTransform;

import java.util.List;

public class ReadAdapter extends HelperRecyclerViewAdapter {


    public ReadAdapter(List mData, Context mContext) {
        super(mData, mContext, R.layout.item_read);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object itemData) {
        bindItem(viewHolder, position, (ReadBean) itemData);
    }

    protected void bindItem(HelperRecyclerViewHolder helper, int position, ReadBean item) {
        ImageView iv_read_bg = (ImageView) helper.getView(R.id.iv_read_bg);
        // feedTitle and imgUrl are read directly as fields of ReadBean.
        helper.setText(R.id.tv_title, item.feedTitle);

        // CenterCrop comes before GlideRoundTransform(4) in the array, so the corners are rounded
        // on the already cropped image. Both placeholder and error receive color_f1f1f1.
        Glide.with(mContext).load(item.imgUrl)
                .transform(new CenterCrop(), new GlideRoundTransform(mContext, 4))
                .placeholder(R.color.color_f1f1f1)
                .error(R.color.color_f1f1f1)
                .into(iv_read_bg);
    }

}
