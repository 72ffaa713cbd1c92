/*
 * Sizes each RecyclerView item to 300dp wide and sets its horizontal margins through layout params
 * rather than outRect. A single item gets equal margins of (screen width - 300dp) / 2, e.g. (1080
 * - 900) / 2 = 90 px at density 3, which centers it. Otherwise the first item gets a 20dp left
 * margin, the last a 20dp right margin, and every other side 6dp.
 */
package com.calsalio.slznapp.ui.widget.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.ScreenUtils;

public class GalleryItem2Decoration extends RecyclerView.ItemDecoration {

    private int     itemWidth;
    private int     edgeMargin;
    private int     centerMargin;
    private int     endMargin;
    private Context context;

    public GalleryItem2Decoration(Context context) {
        this.context = context;
        edgeMargin = DensityUtils.dip2px(this.context, 6.0f);
        endMargin = DensityUtils.dip2px(this.context, 20.0f);
        centerMargin = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 300))/2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        int pos = parent.getChildAdapterPosition(view);
        // An adapter must be attached, since its item count is read directly.
        int itemCount = parent.getAdapter().getItemCount();
        int leftM = edgeMargin;
        int rightM = edgeMargin;

        if (itemCount == 1) {
            leftM = centerMargin;
            rightM = centerMargin;
        } else {
            if (pos == 0) {
                leftM = endMargin;
            }

            if (pos == itemCount - 1) {
                rightM = endMargin;
            }
        }
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        itemWidth = DensityUtils.dip2px(context, 300);
        lp.width = itemWidth;
        lp.setMargins(leftM, 0, rightM, 0);
        view.setLayoutParams(lp);
        // The base call empties outRect, so all spacing comes from the margins set above.
        super.getItemOffsets(outRect, view, parent, state);
    }
}
