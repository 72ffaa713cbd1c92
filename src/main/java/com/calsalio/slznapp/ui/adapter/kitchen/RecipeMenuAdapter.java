/*
 * Shows recommended recipes as image-and-text cells using item_kitchen_recipe_menu, with wider
 * outer margins on the first and last cells. The base adapter's checkLayout and HelperBindData
 * calls delegate to getLayoutType and bindItem. initMargins sets the pixel margin fields that
 * bindItem reads, so binding before it runs lays cells out with zero margins.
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
import com.calsalio.slznapp.model.kitchen.RecipeRecommendationBean;

import java.util.List;

public class RecipeMenuAdapter extends HelperRecyclerViewAdapter<RecipeRecommendationBean.ResultsBean.RecipesBean>{
    private Context context;
    private int edgeMargin;
    private int itemMargin;
    private int verticalMargin;
    public RecipeMenuAdapter(List list, Context context) {
        super(list, context, R.layout.item_kitchen_recipe_menu, R.layout.layout_all);
        this.context = context;
    }


    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, RecipeRecommendationBean.ResultsBean.RecipesBean item) {
        bindItem(viewHolder, position, item);

    }

    @Override
    public int checkLayout(RecipeRecommendationBean.ResultsBean.RecipesBean item, int position) {
        return getLayoutType(item, position);
    }


    /**
     * Callers pass dip values, which DensityUtils.dip2px converts using mContext. The vertical
     * margin is fixed at 4 dip, so only the horizontal spacing can be set.
     */
    public void initMargins(int edgeMargin, int itemMargin) {
        this.edgeMargin = DensityUtils.dip2px(mContext, edgeMargin);
        this.itemMargin = DensityUtils.dip2px(mContext, itemMargin);
        this.verticalMargin = DensityUtils.dip2px(mContext, 4.0F);
    }

    protected void bindItem(HelperRecyclerViewHolder holder, int position, RecipeRecommendationBean.ResultsBean.RecipesBean item) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first-item check comes before the last-item check, so in a single-item list the only
        // cell gets edgeMargin on its left side only. With 4 items, position 3 gets edgeMargin on
        // its right side.
        if (position == 0) {
            // first item
            params.setMargins(edgeMargin, verticalMargin, itemMargin, verticalMargin);
        } else if (position == getItemCount() - 1) {
            // last item
            params.setMargins(itemMargin, verticalMargin, edgeMargin, verticalMargin);
        } else {
            params.setMargins(itemMargin, verticalMargin, itemMargin, verticalMargin);
        }
        // Setting the params back applies the new margins to the view.
        holder.itemView.setLayoutParams(params);

        SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.iv_menu_icon);
        // A non-empty name is used as the image URI. Otherwise the image is cleared.
        if (!TextUtils.isEmpty(item.name)) {
            draweeView.setImageURI(Uri.parse(item.name));
        } else {
            // The cast selects the Uri overload of setImageURI, since a bare null could match more
            // than one overload.
            draweeView.setImageURI((Uri) null);
        }

        holder.setText(R.id.iv_menu_name, item.description);

    }

    public int getLayoutType(RecipeRecommendationBean.ResultsBean.RecipesBean item, int position) {
        // The description decides the type: null or empty gives 1 and anything else gives 0. The
        // position argument is unused.
        if (TextUtils.isEmpty(item.description)) {
            return 1;
        } else {
            return 0;
        }
    }

}
