/*
 * Lists Baidu map point-of-interest results as rows showing each place's name and address.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;
import com.calsalio.appliances.scene.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class PoiSearchTipAdapter extends HelperRecyclerViewAdapter<PoiInfo> {

    private int[] mPoiResultIntFlags;

    public PoiSearchTipAdapter(Context context) {
        super(context, R.layout.item_poi_search_tip_list);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperHolder, int position, PoiInfo itemBean) {
        // Both texts are read directly from the PoiInfo public fields.
        helperHolder.setText(R.id.tv_title, itemBean.name);
        helperHolder.setText(R.id.tv_detail, itemBean.address);
    }

    /**
     * Stores the given array reference and does not trigger a rebind.
     */
    public void setSelectedFlags(int[] selectedFlags) {
        mPoiResultIntFlags = selectedFlags;
    }
}
