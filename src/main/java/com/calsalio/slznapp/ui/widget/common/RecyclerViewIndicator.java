/*
 * Horizontal row of dot images in which one dot shows the selected drawable and the rest the
 * normal one. setSize adds the dots and marks the first, which matches currentIndex starting at 0;
 * setIndicator then moves the selection.
 */
package com.calsalio.slznapp.ui.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewIndicator extends LinearLayout {

    private int indicatorCount;
    private List<ImageView> indicators = new ArrayList<>();
    private  int currentIndex = 0;
    private Context context;

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
        initLayout();
    }



    private void initLayout(){
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setSize(int size){
        // Negative sizes are ignored; zero sets indicatorCount to 0 and adds no dots.
        if(size<0)
            return;
        indicatorCount =size;
        for (int i = 0; i <size ; i++) {
            ImageView indicator = new ImageView(context);
            indicator.setImageResource(R.drawable.bg_activity_indicator_normal);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(DensityUtil.dp2px(context,6),0,6,0);
            indicator.setLayoutParams(lp);

            addView(indicator);
            indicators.add(indicator);
        }

        if (!indicators.isEmpty()) {
            indicators.get(0).setImageResource(R.drawable.bg_activity_indicator_select);
        }
    }


    public void setIndicator(int index){
        // The old dot is reset only when currentIndex lies inside the list, and the new one is
        // marked only when index is below indicatorCount. index is stored either way, so after an
        // out-of-range call the next call has no dot to reset. Example: from 0, setIndicator(2)
        // turns dot 0 normal and dot 2 selected.
        if(currentIndex>=0&&currentIndex<indicators.size()) {
            indicators.get(currentIndex).setImageResource(R.drawable.bg_activity_indicator_normal);
        }
        if(index>=0&&index<indicatorCount) {
            indicators.get(index).setImageResource(R.drawable.bg_activity_indicator_select);
        }
        currentIndex =index;
    }


}
