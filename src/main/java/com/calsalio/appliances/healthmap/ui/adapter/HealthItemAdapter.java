/*
 * Binds each EventBean into item_health_view as a row with an icon, a name, the duration in hours,
 * and a progress bar that shows that duration as a share of a 24-hour day. HelperBindData casts
 * the item and delegates to bindHealthItem. A row with no name instead shows a placeholder label
 * and icon, plus an edit button.
 */
package com.calsalio.appliances.healthmap.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.healthmap.R;
import com.calsalio.appliances.healthmap.model.EventBean;
import com.calsalio.appliances.healthmap.utils.DataUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class HealthItemAdapter extends HelperRecyclerViewAdapter {
    
    public HealthItemAdapter(Context context) {
        super(context, R.layout.item_health_view);
    }
    
    /**
     * 绑定数据到列表项
     */
    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object item) {
        EventBean eventBean = (EventBean) item;
        bindHealthItem(viewHolder, position, eventBean);
    }
    
    protected void bindHealthItem(HelperRecyclerViewHolder viewHolder, int position, EventBean eventBean) {
        SimpleDraweeView iconView = (SimpleDraweeView) viewHolder.getView(R.id.iv_icon);
        iconView.setImageURI(DataUtils.getEventIcon2(eventBean.getName()));
        
        TextView tv_health_time = (TextView) viewHolder.getView(R.id.tv_health_time);
        // The typeface is loaded from assets on every bind of every row.
        tv_health_time.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DINCond-Bold.otf"));
        // The duration is treated as milliseconds; dividing by 1000, 60 and 60 gives hours, so
        // 5,400,000 ms becomes 1.5.
        double dValue = eventBean.getDuration() * (1.0) / 1000 / 60 / 60;
        // Rounds to one decimal: 1.46 h becomes 14.6, which rounds to 15, which gives 1.5.
        double hours = Math.round(dValue * 10) / 10.0;//保留一位小数
        tv_health_time.setText(String.valueOf(hours));
        
        TextView tv_health_type = (TextView) viewHolder.getView(R.id.tv_health_type);
        tv_health_type.setText(eventBean.getName());
        
        ProgressBar progressBar = (ProgressBar) viewHolder.getView(R.id.progressBar);
        progressBar.setProgressDrawable(mContext.getResources()
                .getDrawable(R.drawable.shape_radius_back));
        // Percent of 24 hours plus one, so a zero-hour item still shows a sliver. For example, 12
        // h gives 50 + 1 = 51, and 24 h gives 101.
        int progress = (int) (hours * 100 / 24) + 1;
        progressBar.setProgress(progress);
        
        ImageView editView = (ImageView) viewHolder.getView(R.id.iv_edit_event);
        // This check runs after the icon and label are set above, so for a null or empty name it
        // overrides them. The edit view is visible only in this case.
        if (eventBean.getName() == null || eventBean.getName().isEmpty()) {
            editView.setVisibility(View.VISIBLE);
            tv_health_type.setText("未知");
            iconView.setImageResource(R.mipmap.healthmap_unknown);
        } else {
            editView.setVisibility(View.GONE);
        }
        
    }
}
