/*
 * RecyclerView adapter that gives each item a width worked out from the screen width, column
 * count, margins and spacing, an optional height from a ratio of that width, and an optional inner
 * view sized the same way. When a nonzero second layout id is passed, the last position uses that
 * layout and gets its size but no callback. setColumns uses the context stored by the constructor,
 * so it must run after construction and before binding; until then columnCount, margin and spacing
 * are 0.
 */
package com.calsalio.slznapp.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.math.BigDecimal;
import java.util.List;

public class CommAdapter<T> extends HelperRecyclerViewAdapter<T> {
    private ItemCallback callback;
    private Context context;
    private int[] layoutIds;
    private int screenWidth;
    private int margin;
    private int spacing;
    private double columnCount;
    private double heightRatio;
    private boolean integerColumns;
    private boolean unusedFlag;
    private int subViewId;
    private double subViewRatio;

    public void setColumns(double columns, int marginDp, int spacingDp) {
        this.columnCount = columns;
        this.margin = DensityUtils.dip2px(context, marginDp);
        this.spacing = DensityUtils.dip2px(context, spacingDp);
        this.integerColumns = isIntegerColumns(columns);
    }

    public CommAdapter(Context context, List<T> list, int... layoutResId) {
        super(list, context, layoutResId);
        this.context = context;
        this.layoutIds = layoutResId;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, T item) {
        if (mList == null || mList.size() == 0) return;
        View view = viewHolder.itemView;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Neighbouring items are separated by two halves of spacing, and the outer edges get the
        // full margin.
        int halfSpacing = spacing / 2;
        if (integerColumns) {
            if (position == 0) {
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = halfSpacing;
            } else if (position == getItemCount()-1) {
                layoutParams.rightMargin = margin;
                layoutParams.leftMargin = halfSpacing;
            } else {
                layoutParams.rightMargin = halfSpacing;
                layoutParams.leftMargin = halfSpacing;
            }
            // Whole columns share the width left after both margins and the gaps. For a 1080 px
            // screen, 3 columns, margin 30 and spacing 20: (1080 - 40 - 60) / 3 = 326 after
            // truncation. Three items of 326 plus 100 px of margins fill 1078 px.
            layoutParams.width = (int) ((screenWidth - (columnCount - 1) * spacing - 2 * margin) / columnCount);
            applySubViewSize(viewHolder, subViewId, subViewRatio, layoutParams.width);
            // Ratio and width go through BigDecimal built from their strings, which keeps binary
            // double error out of the product. intValue drops the fraction, so 0.75 * 326 gives
            // 244.
            if (this.heightRatio != 0) layoutParams.height = new BigDecimal(String.valueOf(this.heightRatio)).multiply(new BigDecimal(String.valueOf(layoutParams.width))).intValue();
        } else {
            if (position == 0) {
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = halfSpacing;
            } else {
                layoutParams.rightMargin = halfSpacing;
                layoutParams.leftMargin = halfSpacing;
            }
            // Fractional columns count only the left margin and one spacing per whole column, so
            // the row runs past the right edge. With 2.5 columns and the same numbers: (1080 - 40
            // - 30) / 2.5 = 404. After two items, half of a third one is on screen.
            layoutParams.width = (int) ((screenWidth - Math.floor(columnCount) * spacing - margin) / columnCount);
            applySubViewSize(viewHolder, subViewId, subViewRatio, layoutParams.width);
            if (this.heightRatio != 0) layoutParams.height = new BigDecimal(String.valueOf(this.heightRatio)).multiply(new BigDecimal(String.valueOf(layoutParams.width))).intValue();
        }

        view.setLayoutParams(layoutParams);


        // This is the same condition as checkLayout: the last row in the second layout is sized
        // but gets no callback.
        if (layoutIds.length > 1 && layoutIds[1] != 0 && position == getItemCount() - 1) return;

        if (callback != null && item != null) {
            callback.onItemBind(viewHolder, position, item, null);
        }
    }

    private void applySubViewSize(HelperRecyclerViewHolder viewHolder, int subViewId, double subViewRatio, int width) {
        if (subViewRatio != 0) {
            View subView = viewHolder.getView(subViewId);
            if (subView != null) {
                // The sub view needs MarginLayoutParams, or the cast fails. Its height is the
                // width times the ratio, truncated.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) subView.getLayoutParams();
                params.width = width;
                params.height = (int) (width * subViewRatio);
                subView.setLayoutParams(params);
            }
        }
    }

    private boolean isIntegerColumns(double columns) {
        // A column count whose fractional part is below 1e-10 counts as whole.
        return columns - Math.floor(columns) < 0.0000000001;
    }

    public interface ItemCallback<T> {
        void onItemBind(HelperRecyclerViewHolder viewHolder, int position, T item, View view);
    }

    public void setItemCallback(ItemCallback callback) {
        this.callback = callback;
    }

    public void setHeightRatio(double ratio) {
        // Ratios of 0 or less are ignored and the earlier ratio stays; at 0, item height is left
        // as the layout sets it.
        if (ratio <= 0) return;
        this.heightRatio = ratio;
    }

    public void setSubViewRatio(int subViewId, double subViewRatio) {
        this.subViewId = subViewId;
        this.subViewRatio = subViewRatio;
    }

    public void attachRecyclerView(RecyclerView view, boolean useDivider) {
        int count = layoutIds.length;
    }

    @Override
    public int checkLayout(T item, int position) {
        // Returns 1 for the last position when a second, nonzero layout id was given, and 0
        // otherwise.
        if (layoutIds.length > 1 && layoutIds[1] != 0 && position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }
}
