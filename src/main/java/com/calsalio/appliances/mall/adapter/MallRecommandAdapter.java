/*
 * Binds MallBean items into recommendation cards that show the cover image and product name, with
 * the name view sized from the screen width. HelperBindData casts each item and delegates to
 * bindRecommendItem.
 */
package com.calsalio.appliances.mall.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.mall.R;
import com.calsalio.appliances.mall.model.MallBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class MallRecommandAdapter extends HelperRecyclerViewAdapter {

    private Context context;

    public MallRecommandAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
    }

    /**
     * A null cover clears the image rather than being passed to Uri.parse.
     */
    protected void bindRecommendItem(HelperRecyclerViewHolder holder, int position, MallBean item) {
        ((SimpleDraweeView) holder.getView(R.id.mall_icon)).setImageURI(item.getCover() == null ? null : Uri.parse(item.getCover()));

        TextView mallName = (TextView) holder.getView(R.id.mall_name);

        ViewGroup.LayoutParams lp = mallName.getLayoutParams();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // With more than two items each card is the screen width divided by 2.5, so part of a
        // third card shows: 1080 px gives 432 px. With two or fewer items each card is half the
        // width, 540 px. The size is read at bind time, so rows already bound keep their old width
        // until they are rebound.
        if(getList().size() > 2) {
            lp.width = (int)(width / 2.5);
        }else {
            lp.width = width / 2;
        }
        mallName.setLayoutParams(lp);

        mallName.setText(item.getProductName());
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object item) {
        this.bindRecommendItem(viewHolder, position, (MallBean) item);
    }
}
