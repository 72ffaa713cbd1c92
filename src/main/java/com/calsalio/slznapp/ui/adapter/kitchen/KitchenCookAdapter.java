/*
 * Shows recipe entries as cells with an image and a text, and gives the first and last cells a
 * wider outer margin. The base adapter calls checkLayout and HelperBindData, which hand off to
 * getLayoutType and bindItem. initMargins fills the margin fields that bindItem reads, so it has
 * to run before binding or every margin is 0.
 */
package com.calsalio.slznapp.ui.adapter.kitchen;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.kitchen.CookBookBean;

import java.util.List;

public class KitchenCookAdapter extends HelperRecyclerViewAdapter<CookBookBean.ResultsBean.RecipesBean>{
    private Context context;
    private int edgeMargin;
    private int itemMargin;
    private int verticalMargin;
    public KitchenCookAdapter(List list, Context context) {
        super(list, context, R.layout.item_kitchen_menu, R.layout.layout_all);
        this.context = context;
    }


    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, CookBookBean.ResultsBean.RecipesBean baseInfoBean) {

        bindItem(viewHolder, position, baseInfoBean);

    }

    @Override
    public int checkLayout(CookBookBean.ResultsBean.RecipesBean s, int position) {
        return getLayoutType(s, position);
    }


    /**
     * Both arguments are taken in dip and converted with DensityUtils.dip2px using mContext. The
     * vertical margin is fixed at 4 dip whatever the arguments are.
     */
    public void initMargins(int edgeMargin, int itemMargin) {
        this.edgeMargin = DensityUtils.dip2px(mContext, edgeMargin);
        this.itemMargin = DensityUtils.dip2px(mContext, itemMargin);
        this.verticalMargin = DensityUtils.dip2px(mContext, 4.0F);
    }

    protected void bindItem(HelperRecyclerViewHolder holder, int position, CookBookBean.ResultsBean.RecipesBean item) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Every branch sets all four sides because holders are reused and would otherwise keep an
        // earlier position's margins. With 5 items, position 0 gets edgeMargin on the left,
        // position 4 gets it on the right, and positions 1 to 3 get itemMargin on both sides. A
        // lone item takes the first branch.
        if (position == 0) {
            // first item
            params.setMargins(edgeMargin, verticalMargin, itemMargin, verticalMargin);
        } else if (position == getItemCount() - 1) {
            // last item
            params.setMargins(itemMargin, verticalMargin, edgeMargin, verticalMargin);
        } else {
            params.setMargins(itemMargin, verticalMargin, itemMargin, verticalMargin);
        }
        holder.itemView.setLayoutParams(params);

        SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.iv_menu_icon);
        // The item's name is parsed as the image URI. An empty name skips loading.
        if (!TextUtils.isEmpty(item.name)) {
            draweeView.setImageURI(Uri.parse(item.name));
        }

        holder.setText(R.id.iv_menu_name, item.description);

    }

    public int getLayoutType(CookBookBean.ResultsBean.RecipesBean item, int position) {
        // Returns 1 for a null or empty description and 0 otherwise; position is ignored.
        if (TextUtils.isEmpty(item.description)) {
            return 1;
        } else {
            return 0;
        }
    }


}
