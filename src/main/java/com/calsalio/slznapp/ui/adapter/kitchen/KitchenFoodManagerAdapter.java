/*
 * Shows ingredient items as cells with a picture from imageUrl and the alias as text, with wider
 * outer margins on the first and last cells. The base adapter calls checkLayout and
 * HelperBindData, which delegate to getLayoutType and bindItem. initMargins stores pixel margins
 * that bindItem reads on each bind, so calling it first avoids zero margins.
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
import com.calsalio.slznapp.model.kitchen.IngredientsBean;

import java.util.List;

public class KitchenFoodManagerAdapter extends HelperRecyclerViewAdapter<IngredientsBean>{
    private Context context;
    private int edgeMargin;
    private int itemMargin;
    private int verticalMargin;
    public KitchenFoodManagerAdapter(List list, Context context) {
        super(list, context, R.layout.item_kitchen_menu, R.layout.layout_all);
        this.context = context;
    }


    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, IngredientsBean item) {
        bindItem(viewHolder, position, item);
    }

    @Override
    public int checkLayout(IngredientsBean menuItem, int position) {
        return getLayoutType(menuItem, position);
    }


    /**
     * Arguments are dip values passed through DensityUtils.dip2px with mContext. Top and bottom
     * always use 4 dip.
     */
    public void initMargins(int edgeMargin, int itemMargin) {
        this.edgeMargin = DensityUtils.dip2px(mContext, edgeMargin);
        this.itemMargin = DensityUtils.dip2px(mContext, itemMargin);
        this.verticalMargin = DensityUtils.dip2px(mContext, 4.0F);
    }

    protected void bindItem(HelperRecyclerViewHolder holder, int position, IngredientsBean item) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Margins are reset on every bind because a recycled holder keeps its old params. With 3
        // items, taking the left side first and then the right, position 0 gets edge then item,
        // position 2 gets item then edge, and position 1 gets item on both sides.
        if (position == 0) {
            // first item
            params.setMargins(edgeMargin, verticalMargin, itemMargin, verticalMargin);
        } else if (position == getItemCount() - 1) {
            // last item
            params.setMargins(itemMargin, verticalMargin, edgeMargin, verticalMargin);
        } else {
            params.setMargins(itemMargin, verticalMargin, itemMargin, verticalMargin);
        }
        // Setting the params back applies the changed margins to the view.
        holder.itemView.setLayoutParams(params);

        SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.iv_menu_icon);
        // An empty imageUrl skips loading and leaves the image view unchanged.
        if (!TextUtils.isEmpty(item.imageUrl)) {
            draweeView.setImageURI(Uri.parse(item.imageUrl));
        }

        holder.setText(R.id.iv_menu_name, item.alias);

    }

    public int getLayoutType(IngredientsBean item, int position) {
        // Type 1 marks an item whose alias is null or empty. The alias is also the text shown. Any
        // other alias gives 0.
        if (TextUtils.isEmpty(item.alias)) {
            return 1;
        } else {
            return 0;
        }
    }

}
