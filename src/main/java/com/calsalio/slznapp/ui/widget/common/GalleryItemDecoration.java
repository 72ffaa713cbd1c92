/*
 * Sets item width and horizontal margins through layout params, with sizes chosen by the item
 * count. A single item is 324dp wide with 18dp on both sides. In a longer list each item is 312dp
 * wide, the first item's left margin and the last item's right margin are (screen width - 312dp) /
 * 2, and every other side is 6dp. At density 3 on a 1080 px screen, 312dp is 936 px, giving 72 px
 * edge margins, so the first and last items sit centered.
 */
package com.calsalio.slznapp.ui.widget.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.ScreenUtils;

public class GalleryItemDecoration extends RecyclerView.ItemDecoration {

    private int     itemWidth;
    private int     edgeMargin;
    private int     centerMargin;
    private Context context;
    private int     endMargin;

    public GalleryItemDecoration(Context context) {
        this.context = context;
        edgeMargin = DensityUtils.dip2px(this.context, 6.0f);
        centerMargin = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 312))/2;
        endMargin = DensityUtils.dip2px(this.context, 18.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        int pos = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        int leftM = edgeMargin;
        int rightM = edgeMargin;

        if (itemCount == 1) {
            itemWidth = DensityUtils.dip2px(context, 324);
            leftM = endMargin;
            rightM = endMargin;
        } else {
            itemWidth = DensityUtils.dip2px(context, 312);
            if (pos == 0) {
                leftM = centerMargin;
            }

            if (pos == itemCount - 1) {
                rightM = centerMargin;
            }
        }
        // Width and margins go to layout params, not outRect; the base call below leaves outRect
        // empty.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        lp.width = itemWidth;
        lp.setMargins(leftM, 0, rightM, 0);
        view.setLayoutParams(lp);
        super.getItemOffsets(outRect, view, parent, state);
    }
}
