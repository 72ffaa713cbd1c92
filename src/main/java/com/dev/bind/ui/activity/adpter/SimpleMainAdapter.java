/*
 * Binds DevProductBean rows for the main list, putting the product code, the name and the icon URL
 * into their views.
 */
package com.dev.bind.ui.activity.adpter;

import android.content.Context;

import com.dev.bind.ui.R;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.HashMap;
import java.util.Map;

public class SimpleMainAdapter extends HelperRecyclerViewAdapter<DevProductBean> {
    private boolean flag = true;
    private Map<String, Integer> typeCounts;
    private int count = 0;

    public SimpleMainAdapter(Context context, int res) {
        super(context, res);
        typeCounts = new HashMap<String, Integer>();
        typeCounts.clear();
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, DevProductBean Object) {
        final DevProductBean productBean = Object;
        // This assumes a non-null bean because getProductCode is called on it directly, and the
        // content view shows the product code even though the local is named productId.
        String productId = productBean.getProductCode();
        viewHolder.setText(R.id.simple_main_content, productId);

        String name = productBean.getProductName();
        viewHolder.setText(R.id.simple_main_name, name);
        viewHolder.setImageUrl(R.id.simple_main_icon, productBean.getProductIcon());
    }

}
